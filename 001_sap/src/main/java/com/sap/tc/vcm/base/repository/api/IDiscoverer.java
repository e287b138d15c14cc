/*
 * Finds all items of type T in a repository, or resolves one candidate item, and supplies
 * work-item progress configuration.
 */
package com.sap.tc.vcm.base.repository.api;

import com.sap.nw.lm.aci.engine.base.work.WIProgressConfig;

import java.util.List;

public interface IDiscoverer<T extends IDiscoverable> {
  public List<T> discoverItems(IRepository repository) throws DiscoverException;
  
  public T discoverItem(T candidateItem) throws DiscoverException;
  
  public WIProgressConfig[] getWorkItemsConfig();
}

/*
 * Item found in a repository, addressed by repository id and path, rechecked and matched against
 * others.
 */
package com.sap.tc.vcm.base.repository.api;

public interface IDiscoverable {
  String getRepositoryId();
  void setRepositoryId(String repositoryId);
  
  String getPath();
  void setPath(String path);
  
  boolean checkWithRepository() throws DiscoverException;
  
  boolean matches(IDiscoverable other);

}

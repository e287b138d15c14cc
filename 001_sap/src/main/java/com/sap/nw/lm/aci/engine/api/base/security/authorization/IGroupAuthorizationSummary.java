/*
 * Reports a principal's granted and revoked group permissions as two sets, with no entity
 * attached.
 */
package com.sap.nw.lm.aci.engine.api.base.security.authorization;

import java.util.Set;

public interface IGroupAuthorizationSummary {

  public IPrincipal getPrincipal();
  
  public Set<IPermissions.GroupPermissions> getGroupPermissions();

  public Set<IPermissions.GroupPermissions> getRevokedGroupPermission();
}

/*
 * Reports, for one principal and one entity, the granted entity permissions and the revoked ones
 * as two separate sets.
 */
package com.sap.nw.lm.aci.engine.api.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.EntityPermissions;

import java.util.Set;

public interface IEntityAuthorizationSummary {

  public IPrincipal getPrincipal();
  
  public IEntityReference getEntityReference();
  
  public Set<EntityPermissions> getEntityPermissions();

  public Set<EntityPermissions> getRevokedEntityPermissions();
}

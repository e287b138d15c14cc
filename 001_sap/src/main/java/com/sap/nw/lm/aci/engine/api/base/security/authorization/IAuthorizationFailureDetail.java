package com.sap.nw.lm.aci.engine.api.base.security.authorization;

import java.util.Set;

/**
 * Pairs one failed entity with the names of the permissions it lacked.
 */
public interface IAuthorizationFailureDetail {

  /**
   * Get the entity reference to the resource or service where an authorization check failed.
   */
  public abstract IEntityReference getEntityReference();

  /**
   * Get the missing permissions (entity and group)
   */
  public abstract Set<String> getMissingPermissions();

}

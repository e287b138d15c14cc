package com.sap.nw.lm.aci.engine.api.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference.EntityType;

/**
 * Invalid input is reported through IllegalArgumentException. It is unchecked, so the compiler
 * does not force callers to handle it.
 */
public interface IEntityReferenceFactory {
  /**
   * Creates an entity reference from only its type and id, without needing the
   * referenced resource itself.
   * 
   * It is upto the implementation to decide on how to construct these from the provided values
   * 
   */
  public IEntityReference createEntityReference(EntityType type, String id) throws IllegalArgumentException ;
}

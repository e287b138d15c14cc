/*
 * Names an entity by type and id; value comparison lets references serve as keys of the permission
 * maps used by the calculator and manager.
 */
package com.sap.nw.lm.aci.engine.api.base.security.authorization;

public interface IEntityReference  {
  
  public enum EntityType { POOL, APPLIANCE, SYSTEM, SERVICE };

  public EntityType getEntityType(); 
  public String getEntityId();
  
  // entity references are compared by value
  public abstract boolean equals(Object obj);
  public abstract int hashCode();
  
  public String toString();
}

package com.sap.nw.lm.aci.engine.api.base.security.authorization;

/**
 * This interfaces defines access to a SAP defined (custom) principal
 *
 * 
 */
public interface IPrincipal {

  public enum PrincipalType {
    USER, ROLE, GROUP
  };

  public PrincipalType getType();

  public String getUniqueName();

  public String getUniqueId();

  public String getName();

@Override
public boolean equals(Object obj);

/**
 * Principals are map keys in addEntityAuthorization and setEntityAuthorization, so hashCode must
 * agree with equals.
 */
@Override
public int hashCode();
}

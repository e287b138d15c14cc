/*
 * Write side of an LDAP service configuration, adding one setter for each of the seven getters of
 * ILDAPConfig so that an implementation can be filled field by field and read back through the
 * read interface.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the write access for LDAP service configuration.
 */
public interface ILDAPEditConfig extends ILDAPConfig {

  public static final String ATTR_DN = "dn";

  public void setName(String name);

  public void setUrl(String url);

  public void setAdminDN(String adminDN);

  public void setAdminPassword(String adminPassword);

  public void setUseTLS(boolean useTLS);

  public void setBaseDN(String baseDN);
  
  public void setLdapTypeName(String ldapType);

}

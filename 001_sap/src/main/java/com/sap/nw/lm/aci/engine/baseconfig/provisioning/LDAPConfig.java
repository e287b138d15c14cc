/*
 * Common LDAP connection settings shared by the DNS and user provisioning configurations: server
 * name, URL, administrator DN and password, a TLS flag, base DN and LDAP type name. The class is
 * abstract; LDAPDNSConfig and LDAPUserConfig extend it, add their own annotated fields, and each
 * returns its own key collection from getAllConfigValueKeys. Every setter stores its argument as
 * given and every getter returns the public field, so callers can also read and write the fields
 * directly.
 */
package com.sap.nw.lm.aci.engine.baseconfig.provisioning;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;
import com.sap.nw.lm.aci.engine.baseconfig.data.ConfigData;

/**
 * Connection parameters for the ldap server
 */
public abstract class LDAPConfig extends ConfigData implements ILDAPEditConfig {

  /**
   * a string describing this configuration
   */
  @ConfigDataValue(position = 0, group = "General", label = "Name of this server")
  public String name = "";

  /**
   * the ldap url in format ldap:// etc.
   */
  @ConfigDataValue(position = 1, group = "Connection", label = "LDAP URL, starts with ldap:// or ldaps:// (for ssl connections)")
  public String url = "ldap://";

  /**
   * the distinguished name of an admin user
   */
  @ConfigDataValue(position = 2, group = "Connection", label = "DN of LDAP Administrator")
  public String adminDN = "cn=Admin,dc=example,dc=com";

  /**
   * the password of the admin user
   */
  @ConfigDataValue(position = 3, group = "Connection", label = "Passwort for LDAP Administrator", secure = true)
  public String adminPassword = "";

  /**
   * does the ldap connection require tls ?
   */
  @ConfigDataValue(position = 4, group = "Connection", label = "Use TLS for LDAP communication")
  public boolean useTLS = false;

  /**
   * the base dn for user administration
   */
  @ConfigDataValue(position = 5, group = "Base DN", label = "Base DN for user administration")
  public String baseDN = "";

  /**
   * the name of the ldap type, either ldap or ad for active directory
   */
  @ConfigDataValue(position = 6, group = "Settings", label = "type of this LDAP, either LDAP or AD for active directory")
  public String ldapTypeName = "ldap";


  public LDAPConfig() {
    // Passes NO_SHEET to ConfigData, as AbstractHAConfig does; the subclasses reach this
    // constructor through super().
    super(NO_SHEET);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String getAdminDN() {
    return adminDN;
  }

  @Override
  public void setAdminDN(String adminDN) {
    this.adminDN = adminDN;
  }

  @Override
  public String getAdminPassword() {
    return adminPassword;
  }

  @Override
  public void setAdminPassword(String adminPassword) {
    this.adminPassword = adminPassword;
  }

  @Override
  public boolean isUseTLS() {
    return useTLS;
  }

  @Override
  public void setUseTLS(boolean useTLS) {
    this.useTLS = useTLS;
  }

  @Override
  public String getBaseDN() {
    return baseDN;
  }

  @Override
  public void setBaseDN(String baseDN) {
    this.baseDN = baseDN;
  }

  @Override
  public String getLdapTypeName() {
    return ldapTypeName;
  }

  /**
   * The value is not limited to ldap or AD here; whatever text is given is kept.
   */
  @Override
  public void setLdapTypeName(String ldapTypeName) {
    this.ldapTypeName = ldapTypeName;
  }

  /**
   * Returns a fixed value: the timestamp is always 0 and isInitial is always false, independent of
   * the fields.
   */
  @Override
  public long getBaseConfigUpdateTimestamp() {
    return 0;
  }

  @Override
  public boolean isInitial() {
    return false;
  }

}

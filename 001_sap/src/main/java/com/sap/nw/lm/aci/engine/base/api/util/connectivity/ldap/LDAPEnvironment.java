/*
 * Holds the settings for connecting to and administering one LDAP server. The ConfigDataSheet and
 * ConfigDataValue annotations give each value a position, a group (General, Connection, Base DN or
 * Settings) and a label. Most fields carry defaults and are read and written through plain getters
 * and setters.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap;

import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

@ConfigDataSheet(
    path="UserManagement",
    sheetName="LDAPServerSettings",
    label="LDAP Server Settings"
  )
public final class LDAPEnvironment {
	
	@ConfigDataValue(
			position = 0, 
			group = "General", 
			label = "Name of this server"
			)
	public String name ="";	
	
	@ConfigDataValue(
			position = 1, 
			group = "Connection", 
			label = "LDAP URL, starts with ldap:// or ldaps:// (for ssl connections)"
			)
	public String url = "ldap://";
	
	/**
	 * Defaults to a placeholder DN under the example domain.
	 */
	@ConfigDataValue(
			position = 2, 
			group = "Connection", 
			label = "DN of LDAP Administrator"
			)
	public String adminDN = "cn=Admin,dc=example,dc=com";
	
	/**
	 * The only value marked secure; it defaults to empty.
	 */
	@ConfigDataValue(
			position = 3, 
			group = "Connection", 
			label = "Passwort for LDAP Administrator", 
			secure = true
			)
	public String adminPassword = "";
	
	@ConfigDataValue(
			position = 4, 
			group = "Connection", 
			label = "Use TLS for LDAP communication"
			)
	public boolean useTLS = false;
	
	/**
	 * Unlike the other values, it is private and has no default, so getBaseDN returns null until
	 * setBaseDN is called.
	 */
	@ConfigDataValue(
			position = 5, 
			group = "Base DN", 
			label = "Base DN for user administration"
			)
	private String baseDN;
	
	/**
	 * Kept as text of the form low-high; the default spans 2000 to 3000, and the gidNumber range
	 * below uses the same form and default.
	 */
	@ConfigDataValue(
			position = 6, 
			group = "Settings", 
			label = "Range for uidNumbers used for unix users"
			)
	public String uidNumberRange = "2000-3000";
	
	@ConfigDataValue(
			position = 7, 
			group = "Settings", 
			label = "Range for gidNumbers used for unix groups"
			)
	public String gidNumberRange = "2000-3000";
	
	/**
	 * Has no default, so it is null until set; its label names LDAP and AD as the expected values.
	 */
	@ConfigDataValue(
			position = 8, 
			group = "Settings", 
			label = "type of this LDAP, either LDAP or AD for active directory"
			)
	public String type;

	public String getUrl() {
	    return url;
	}

	public void setUrl(String url) {
	    this.url = url;
	}

	public String getAdminDN() {
	    return adminDN;
	}

	public void setAdminDN(String adminDN) {
	    this.adminDN = adminDN;
	}

	public String getAdminPassword() {
	    return adminPassword;
	}

	public void setAdminPassword(String adminPassword) {
	    this.adminPassword = adminPassword;
	}

	public boolean isUseTLS() {
	    return useTLS;
	}

	public void setUseTLS(boolean useTLS) {
	    this.useTLS = useTLS;
	}

	public String getBaseDN() {
	    return baseDN;
	}

	public void setBaseDN(String baseDN) {
	    this.baseDN = baseDN;
	}

	public String getUidNumberRange() {
	    return uidNumberRange;
	}

	public void setUidNumberRange(String uidNumberRange) {
	    this.uidNumberRange = uidNumberRange;
	}

	public String getGidNumberRange() {
	    return gidNumberRange;
	}

	public void setGidNumberRange(String gidNumberRange) {
	    this.gidNumberRange = gidNumberRange;
	}

	public String getName() {
	    return name;
	}

	public void setName(String name) {
	    this.name = name;
	}

	public String getType() {
	    return type;
	}

	public void setType(String type) {
	    this.type = type;
	}
}

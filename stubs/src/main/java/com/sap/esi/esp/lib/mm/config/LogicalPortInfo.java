/*
 * Stand-in for the application server's web-service configuration: a logical port (name,
 * endpoint URL, authentication type and credentials).
 */
package com.sap.esi.esp.lib.mm.config;

public class LogicalPortInfo {

	private String lpName;
	private String endpointURL;
	private String authType;
	private String user;
	private String pass;

	public String getLpName() {
		return lpName;
	}

	public void setLpName(String lpName) {
		this.lpName = lpName;
	}

	public String getEndpointURL() {
		return endpointURL;
	}

	public void setEndpointURL(String endpointURL) {
		this.endpointURL = endpointURL;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

}

/*
 * Read-only view of one infrastructure assignment. It holds a network id, the names of the DNS,
 * NIS and LDAP configurations, an HTTP proxy id, the router string, and one usage flag per
 * operating-system family.
 */
package com.sap.nw.lm.aci.engine.api.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.IConfigData;

public interface IInfraAssignmentData extends IConfigData
{
	/**
	 * id of the network configuration
	 */
	public String getNetworkId();

	public String getDnsConfigName();

	public String getNisNameConfigName();

	public String getLdapUserConfigName();

	public String getLdapDNSConfigName();

	public String getNisUserConfigName();

	public String getHttpProxyId();

	public String getSapRouterString();

	/**
	 * The seven platform flags are separate booleans, so one assignment can report true for
	 * several platforms at once.
	 */
	public boolean isUsedForWindows();

	public boolean isUsedForLinux();

	public boolean isUsedForAix();

	public boolean isUsedForSolaris();

	public boolean isUsedForHpUx();

	public boolean isUsedForZOS();

	public boolean isUsedForAS400();
}

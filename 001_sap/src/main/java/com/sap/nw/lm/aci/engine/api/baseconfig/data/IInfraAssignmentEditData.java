/*
 * Editable form of the infrastructure assignment. It combines the read-only getters with the
 * IConfigEditData contract and adds a setter for every value that IInfraAssignmentData exposes, so
 * a caller can read and change the same object through one reference.
 */
package com.sap.nw.lm.aci.engine.api.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.IConfigEditData;

public interface IInfraAssignmentEditData extends IInfraAssignmentData, IConfigEditData
{
	/**
	 * These string constants are published alongside the setters. The setters themselves take free
	 * strings, so nothing in this interface limits callers to these values.
	 */
	public static final String USERMANAGER_SAPINST	= "SAPINST";
	public static final String USERMANAGER_PASSWD	= "PASSWD";
	public static final String COMPONENT_UNDEFINED	= "UNDEFINED";

	public void setNetworkId(String networkId);

	public void setDnsConfigName(String newDnsConfigName);

	public void setNisNameConfigName(String newNisNameConfigName);

	public void setLdapUserConfigName(String newLdapUserConfigName);

	public void setLdapDNSConfigName(String newLdapDNSConfigName);

	public void setNisUserConfigName(String nisUserConfigName);

	public void setHttpProxyId(String httpProxyId);

	public void setSapRouterString(String sapRouterString);

	/**
	 * Each platform flag has its own setter, matching the getters one to one. Setting one flag
	 * does not imply anything about the others.
	 */
	public void setUsedForWindows(boolean isUsedForWindows);

	public void setUsedForLinux(boolean isUsedForLinux);

	public void setUsedForAix(boolean isUsedForAix);

	public void setUsedForSolaris(boolean isUsedForSolaris);

	public void setUsedForHpUx(boolean isUsedForHpUx);

	public void setUsedForZOS(boolean isUsedForZOS);

	public void setUsedForAS400(boolean isUsedForAS400);
}

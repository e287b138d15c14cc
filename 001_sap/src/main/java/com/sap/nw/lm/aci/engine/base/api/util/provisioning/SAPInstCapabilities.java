/*
 * Maps sapinst features to the lowest sapinst version that offers them, together with the
 * command-line argument that enables each feature, if any.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil.AgentReleaseVersion;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil.IPatchVersion;

public enum SAPInstCapabilities {

	/**
	 * Both features need release 720-2 with changelist 1415260 and patch 0. WIN_MESSAGE_STDOUT has
	 * no argument, so getSapinstArgument returns null for it.
	 */
	WIN_NO_MESSAGE_BOX("720-2", 1415260, "-noMessageBox"), WIN_MESSAGE_STDOUT("720-2", 1415260, null),;

	private final IPatchVersion version;
	private final String sapinstArg;

	SAPInstCapabilities(String release, int changelist, String sapinstArg) {
		this(release, 0, changelist, sapinstArg);
	}

	SAPInstCapabilities(String release, int patch, int changelist, String sapinstArg) {
		this.sapinstArg = sapinstArg;
		this.version = new AgentReleaseVersion(release, null, patch, changelist);
	}

	public String getSapinstArgument() {
		return this.sapinstArg;
	}

	/**
	 * 
	 * @param sapinstversion
	 * @return true if sapinstversion is equal or newer than version
	 */
	public boolean hasCapability(IPatchVersion sapinstversion) {
		// A null version has no capability, and a version equal to the minimum counts as having
		// it.
		return sapinstversion != null && sapinstversion.compareTo(this.version) >= 0;
	}
}

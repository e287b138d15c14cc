/*
 * Describes a system-copy release configuration. generateName builds a name by appending its
 * attributes with no separators, and matches decides whether two such configurations are
 * equivalent by comparing only version, export path, mount options and OS type.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.tc.vcm.base.repository.api.IDiscoverable;

import java.util.Properties;

public class SCDiscoverableReleaseConfiguration extends DiscoverableReleaseConfiguration {
	
	public SCDiscoverableReleaseConfiguration() {
		// default constructor to create stub
		super();
	}
	
	public SCDiscoverableReleaseConfiguration(Properties pProps) {
		super(pProps);
	}
	
	@Override
	public void generateName() {
		StringBuilder aBuilder = new StringBuilder();
		aBuilder.append(getVersion());
		aBuilder.append(getOsType());
		aBuilder.append(getOSArch());
		aBuilder.append(getAdressSpace());
		aBuilder.append(getDbType());
		// The Unicode flag is compared as a string, so anything other than exactly "true" is
		// appended as NON-UNICODE.
		aBuilder.append(getIsUnicode().equals("true") ? "UNICODE" : "NON-UNICODE" );
		aBuilder.append(getId());
		setName(aBuilder.toString());
	}
	
	/**
	 * Name, id, architecture, address space, DB type and Unicode flag are not compared, so
	 * configurations differing only in those still match.
	 */
	@Override
	public boolean matches(IDiscoverable pOtherDiscoverable) {
		// shortcut -> not same object class
		if (!(pOtherDiscoverable instanceof SCDiscoverableReleaseConfiguration)) {
			return false;
		}
		
		SCDiscoverableReleaseConfiguration other = (SCDiscoverableReleaseConfiguration) pOtherDiscoverable;
		if (!(getVersion().equals(other.getVersion()))) {
			return false;
		}
		if (!(getInstMasterExport().equals(other.getInstMasterExport()))) {
			return false;
		}
		
		// Null mount options are passed to MiscUtil.equals as empty strings, so a null on one side
		// and an empty string on the other are compared alike.
		String thisOpts = getInstMasterMountOptions();
		String otherOpts = other.getInstMasterMountOptions();
		if (!MiscUtil.equals(thisOpts != null ? thisOpts : "", otherOpts != null ? otherOpts : "")) {
			return false;
		}
		
		if (!getOsType().equals(other.getOsType())) {
			return false;
		}
		
		return true;
	}
}

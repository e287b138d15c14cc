package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;

/**
 * This object represents a particular library version
 */
public class LibraryVersion extends VersionValidationUtil.AgentReleaseVersion implements ILibraryVersion {

	/**
	 * This identifies who put the library or where the library comes from.
	 * Each partner can introduce his own id. 
	 */
	public String partnerId;
	
	public String versionInformation;
	
	/**
	 * Represents the API version to which this library compiles
	 */
	private int partnerAPIVersion; 

	
	/**
	 * Indicates the type of the library 
	 * true - for platform context
	 * false - for storage context 
	 */
	private boolean isPlattformLib;
 
	public LibraryVersion(String partnerId, int majorVersion, int minorVersion, int patchVersion, 
			String versionInformation, int partnerAPIVersion, boolean isPlattformLib) {
		super(Integer.toString(majorVersion), "all", minorVersion, patchVersion);
		this.partnerId = partnerId;
		this.versionInformation = versionInformation;
		this.partnerAPIVersion = partnerAPIVersion;
		this.isPlattformLib = isPlattformLib;
	}

	@Override
	public String getPartnerId() {
		return partnerId;
	}

	@Override
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}


	@Override
	public String getVersionInformation() {
		return versionInformation;
	}

	@Override
	public void setVersionInformation(String versionInformation) {
		this.versionInformation = versionInformation;
	}


	@Override
	public int getMajorVersion() {
		return Integer.parseInt(getRelease());
	}

	@Override
	public int getMinorVersion() {
		return getPatch();
	}

	@Override
	public int getPatchVersion() {
		return getChangelist();
	}

	@Override
	public int getPartnerAPIVersion() {
		return partnerAPIVersion;
	}

	@Override 
	public void setPartnerAPIVersion(int partnerAPIVersion) {
		this.partnerAPIVersion = partnerAPIVersion;
	}

	
	public int compareTo(ILibraryVersion o) {
		if (this == o) return 0;
		if (o == null) return 1;
		//first compare the partner 
		if (!MiscUtil.equalsIgnoreCase(o.getPartnerId(), getPartnerId())) {
			//no comparison possible
			return Integer.MIN_VALUE;
		}
		
	
		return super.compareTo(o);
	}

	@Override
	public boolean isStorageLibrary()  {
		return !isPlattformLib;
	}

}

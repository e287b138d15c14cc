package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.tc.vcm.base.repository.api.IDiscoverable;

import java.util.Properties;

/**
 * RKSDiscoverableReleaseConfiguration describes one media configuration for a
 * release
 * 
 * All read and write access is done through strings representation of the
 * values
 */

public class RKSDiscoverableReleaseConfiguration extends DiscoverableReleaseConfiguration {

	public RKSDiscoverableReleaseConfiguration() {
	}

	/**
	 * describes a ReleaseConfiguration and the content provided on its insts
	 * and exports
	 * 
	 * @param pProps
	 *            properties map to contain
	 */
	public RKSDiscoverableReleaseConfiguration(Properties pProps) {
		super(pProps);
	}

	/* ************** IDiscoverable implementation ************ */

	/**
	 * Method that generates a natural key for this instance. A natural key that
	 * is valid during a
	 * 
	 * lifetime of a JVM, doesn't matter between JVM restarts. This key must be
	 * generated out of the
	 * 
	 * fields of the instance.
	 * 
	 */
	@Override
	public void generateName() {
		// The parts are joined without separators, so the name depends on this exact order. getId
		// is included, so configurations with equal attributes still get different names.
		StringBuilder aBuilder = new StringBuilder();
		aBuilder.append(this.getVersion());
		aBuilder.append(this.getOsType());
		aBuilder.append(this.getOSArch());
		aBuilder.append(this.getAdressSpace());
		aBuilder.append(this.getDbType());
		// Only the exact string "true" counts as UNICODE. A null value throws
		// NullPointerException.
		aBuilder.append(this.getIsUnicode().equals("true") ? "UNICODE" : "NON-UNICODE");
		aBuilder.append(this.getId());
		
		this.setName(aBuilder.toString());
	}

	/**
	 * Method that is called to decide whether this instance represents the same
	 * element in the real world
	 * 
	 * as an existing instance (pOtherDiscoverable). This way instances can be
	 * matched while rediscovery
	 * 
	 * is happening and eliminates the need to create in memory caches on
	 * discovering plugin side.
	 * 
	 * 
	 * 
	 * @param pOtherDiscoverable
	 * @return true if equal
	 */
	@Override
	public boolean matches(IDiscoverable pOtherDiscoverable) {
		// instanceof is false for null, so a null argument returns false.
		if (!(pOtherDiscoverable instanceof RKSDiscoverableReleaseConfiguration)) {
			return false;
		}
	
		// Version and id are not compared, so two configurations can match while their names
		// differ. A null getter on this instance throws NullPointerException.
		RKSDiscoverableReleaseConfiguration other = (RKSDiscoverableReleaseConfiguration) pOtherDiscoverable;
		if (!this.getAdressSpace().equals(other.getAdressSpace())) {
			return false;
		}
		if (!this.getDbType().equals(other.getDbType())) {
			return false;
		}
		if (!this.getInstMasterExport().equals(other.getInstMasterExport())) {
			return false;
		}
		if (!this.getInstMasterMountOptions().equals(other.getInstMasterMountOptions())) {
			return false;
		}
		if (!this.getInstMasterPath().equals(other.getInstMasterPath())) {
			return false;
		}
	
		if (!this.getIsUnicode().equals(other.getIsUnicode())) {
			return false;
		}
		if (!this.getKernelRelease().equals(other.getKernelRelease())) {
			return false;
		}
		if (!this.getOSArch().equals(other.getOSArch())) {
			return false;
		}
		if (!this.getOsType().equals(other.getOsType())) {
			return false;
		}
	
		return true;
	}

	/* ************** end IDiscoverable implementation ************ */
}

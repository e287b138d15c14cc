/*
 * Describes a release configuration for DA repositories. Its name is built by joining version, OS
 * type, architecture, address space, database type, a Unicode marker and id with no separators.
 * Two configurations match when their version, export, mount options, sapinst folder and OS type
 * are equal.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.tc.vcm.base.repository.api.IDiscoverable;

import java.util.Properties;

/**
 * Helper class for DA
 *
 */
public class DADiscoverableReleaseConfiguration extends DiscoverableReleaseConfiguration {
    
    public DADiscoverableReleaseConfiguration(){
    }
    
    public DADiscoverableReleaseConfiguration(final Properties pProps) {
        super(pProps);
    }
    
    @Override
    public void generateName() {
        final StringBuilder aBuilder = new StringBuilder();

        aBuilder.append(getVersion());
        aBuilder.append(getOsType());
        
        aBuilder.append(getOSArch());
        aBuilder.append(getAdressSpace());
        aBuilder.append(getDbType());
        // Only the exact, case-sensitive text "true" gives UNICODE; any other value gives
        // NON-UNICODE.
        aBuilder.append(getIsUnicode().equals("true") ? "UNICODE" : "NON-UNICODE");
        
        aBuilder.append(getId());
        setName(aBuilder.toString());

    }

    @Override
    public boolean matches(final IDiscoverable pOtherDiscoverable) {
        // Database type, Unicode flag, address space and kernel release are not compared, so
        // configurations that differ only in those fields still match.
        if (!(pOtherDiscoverable instanceof DADiscoverableReleaseConfiguration)) {
            return false;
        }
        final DADiscoverableReleaseConfiguration other = (DADiscoverableReleaseConfiguration)pOtherDiscoverable;
        
        if (!getVersion().equals(other.getVersion())) {
            return false;
        }
        if (!getInstMasterExport().equals(other.getInstMasterExport())) {
            return false;
        }
        if (!getInstMasterMountOptions().equals(other.getInstMasterMountOptions())) {
            return false;
        }
        if (!getSapinstFolder().equals(other.getSapinstFolder())) {
            return false;
        }
        if (!getOsType().equals(other.getOsType())) {
            return false;
        }
        return true;
    }   
}

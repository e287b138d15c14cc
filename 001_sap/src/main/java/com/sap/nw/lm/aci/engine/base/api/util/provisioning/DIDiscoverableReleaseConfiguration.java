/*
 * Describes a release configuration for DI, which adds a product id to the inherited fields. The
 * product id is read by the properties constructor and by fromProperties, and written by
 * toProperties, all under the same key. Names are built exactly as for DA configurations, from
 * version, OS, architecture, address space, database type, a Unicode marker and id. Matching is
 * stricter than for DA: database type, Unicode flag, address space and kernel release must also be
 * equal, while the product id is never compared.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.tc.vcm.base.repository.api.IDiscoverable;

import java.util.Properties;

public class DIDiscoverableReleaseConfiguration extends DiscoverableReleaseConfiguration {

    /**
     * Name of the corresponding property {@value}
     */
    static final String PROP_PRODUCT_ID = "fProductID";
    
    private String fProductID;
        
    public DIDiscoverableReleaseConfiguration(){
    }
    
    public DIDiscoverableReleaseConfiguration(final Properties pProps) {
        super(pProps);
        // The product id is loaded after the inherited properties, from the same Properties
        // object.
        fProductID = pProps.getProperty(PROP_PRODUCT_ID);
    }
    
    @Override
    public void generateName() {
        final StringBuilder aBuilder = new StringBuilder();

        aBuilder.append(getVersion());
        aBuilder.append(getOsType());
        
        aBuilder.append(getOSArch());
        aBuilder.append(getAdressSpace());
        aBuilder.append(getDbType());
        // Only the exact text "true" gives UNICODE; any other value gives NON-UNICODE.
        aBuilder.append(getIsUnicode().equals("true") ? "UNICODE" : "NON-UNICODE");
        
        aBuilder.append(getId());
        setName(aBuilder.toString());

    }

    @Override
    public boolean matches(final IDiscoverable pOtherDiscoverable) {
        // Any object that is not a DI configuration, including a DA configuration, never matches.
        if (!(pOtherDiscoverable instanceof DIDiscoverableReleaseConfiguration)) {
            return false;
        }
        final DIDiscoverableReleaseConfiguration other = (DIDiscoverableReleaseConfiguration)pOtherDiscoverable;
        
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
        if (!getDbType().equals(other.getDbType())) {
            return false;
        }
        if (!getIsUnicode().equals(other.getIsUnicode())) {
            return false;
        }
        if (!getAdressSpace().equals(other.getAdressSpace())) {
            return false;
        }
        // Kernel release is compared here although it does not appear in the generated name.
        if (!getKernelRelease().equals(other.getKernelRelease())) {
            return false;
        }
        
        return true;
    }


    public void setProductID(final String productId) {
        this.fProductID = productId;
    }

    public String getProductID() {
        return this.fProductID;
    }
    
    @Override
    void fromProperties(final Properties pPops) {
        // The inherited fields are restored first, then the product id is read from the same
        // properties.
        super.fromProperties(pPops);
        fProductID = pPops.getProperty(PROP_PRODUCT_ID);

    }

    @Override
    public Properties toProperties() {
        final Properties result = super.toProperties();
        // The product id is stored under PROP_PRODUCT_ID, the key the constructor and
        // fromProperties read back.
        result.put(PROP_PRODUCT_ID, MiscUtil.getNotNull(fProductID));
        return result;
    }
    
}

/*
 * Whether a service type is enabled for a system config; getSvcTypeEnabled maps unknown or null
 * names to INVALID.
 */
package com.sap.tc.vcm.persistence.types;

public enum WLMSystemConfigPerSvcTypeEnabled {
    ENABLED, DISABLED, INVALID;
    
    public static WLMSystemConfigPerSvcTypeEnabled getSvcTypeEnabled(String name) {
        for(WLMSystemConfigPerSvcTypeEnabled pat : WLMSystemConfigPerSvcTypeEnabled.values()) {
            if(pat.name().equals(name)) {
                return pat;
            }
        }
        
        return WLMSystemConfigPerSvcTypeEnabled.INVALID;
    }
}

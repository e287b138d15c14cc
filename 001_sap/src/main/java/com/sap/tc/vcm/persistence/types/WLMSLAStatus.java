/*
 * SLA activity state; getWLASLAStatus matches exact names, mapping unknown or null names to
 * INVALID.
 */
package com.sap.tc.vcm.persistence.types;

public enum WLMSLAStatus {
    ACTIVE,
    INACTIVE,
    INVALID;
    
    public static WLMSLAStatus getWLASLAStatus(String name) {
        for(WLMSLAStatus pat : WLMSLAStatus.values()) {
            if(pat.name().equals(name)) {
                return pat;
            }
        }
        
        return WLMSLAStatus.INVALID;
    }
}

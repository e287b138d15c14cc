/*
 * Service types for per-type system configs; getConfigSvcType maps unknown or null names to
 * INVALID, and DI is the only other value.
 */
package com.sap.tc.vcm.persistence.types;

public enum WLMSystemConfigSvcType {
    INVALID, DI;
    
    public static WLMSystemConfigSvcType getConfigSvcType(String name) {
        for(WLMSystemConfigSvcType st : WLMSystemConfigSvcType.values()) {
            if(st.name().equals(name)) {
                return st;
            }
        }
        
        return WLMSystemConfigSvcType.INVALID;
    }
}

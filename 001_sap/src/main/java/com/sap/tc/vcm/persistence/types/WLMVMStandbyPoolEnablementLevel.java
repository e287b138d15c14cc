package com.sap.tc.vcm.persistence.types;

/**
 * Has no INVALID constant or lookup, so valueOf throws on unknown names.
 */
public enum WLMVMStandbyPoolEnablementLevel {
    NOT_ENABLED,  // standbypool support disabled
    ENABLED_BASIC
}

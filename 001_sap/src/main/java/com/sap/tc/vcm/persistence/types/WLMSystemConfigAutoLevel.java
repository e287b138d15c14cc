/*
 * Whether WLM configuration changes need approval or are applied automatically.
 */
package com.sap.tc.vcm.persistence.types;

public enum WLMSystemConfigAutoLevel {
    APPROVAL_BASED, 
    AUTOMATIC;
}

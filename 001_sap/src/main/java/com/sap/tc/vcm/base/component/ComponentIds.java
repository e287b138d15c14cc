/*
 * Holds the fixed string identifiers of two standard components; the private constructor keeps the
 * class from being instantiated.
 */
package com.sap.tc.vcm.base.component;

/**
 * Standard component identifiers.
 * 
 */
public final class ComponentIds {

    public static final String ENGINE_COMPONENT_ID = "LVM_ENGINE";

    public static final String PROCESS_COMPONENT_ID = "LVM_PROCESS";

    private ComponentIds() {
    }

}

package com.sap.nw.lm.aci.engine.api.base.property;

/**
 * A single typed value.
 */
public interface ISimpleProperty {

    IPropertyType.ValueType getValueType();

    /**
     * @return the value as a string, or null if there is none
     */
    String getValueToString();
}

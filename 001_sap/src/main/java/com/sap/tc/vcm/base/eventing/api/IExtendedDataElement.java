package com.sap.tc.vcm.base.eventing.api;

import java.io.Serializable;

/**
 * Represents elements from the extended data of a situation.
 */
public interface IExtendedDataElement extends Serializable {
    /**
     * Key of the extended data element.
     */
    public String getKey();
    /**
     * An element is a key, a value and a type name, all plain strings.
     */
    public void setKey(String key);

    /**
     * Corresponding value of the extended data element.
     */
    public String getValue();
    public void setValue(String value);

    /**
     * The type of the extended data element, for example, integer.
     */
    public String getType();
    /**
     * The type only names how to read the value, for example integer. The value itself stays a
     * String.
     */
    public void setType(String type);

}

/*
 * Holds one custom property as a mutable key, value and secure flag. The clone copies all three
 * fields, and toString masks the value of a secure property so the object can be printed or logged
 * without showing it.
 */
package com.sap.nw.lm.aci.engine.base.property;

import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;

/**
 * One custom property: key, value and whether it is secure (kept in secure storage).
 */
public class CustomProperty implements ICustomProperty {

    private String key;

    private String value;

    private boolean secure;

    public CustomProperty(String key, String value, boolean secure) {
        this.key = key;
        this.value = value;
        this.secure = secure;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean isSecure() {
        return secure;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setSecure(boolean isSecure) {
        this.secure = isSecure;
    }

    @Override
    public CustomProperty clone() {
        try {
            // Object.clone copies key, value and the secure flag field by field into a new
            // instance of the same class.
            return (CustomProperty) super.clone();
        } catch (CloneNotSupportedException e) {
            // The checked CloneNotSupportedException is wrapped as IllegalStateException, so
            // callers of clone need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value of a secure property is not shown.
     */
    @Override
    public String toString() {
        // With key "pw", value "x" and secure true this gives "pw=****"; with secure false it
        // gives "pw=x".
        return key + '=' + (secure ? "****" : value);
    }
}

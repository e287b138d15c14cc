/*
 * Defines wrappers that carry operation parameter values by name, with a multi variant that groups
 * child wrappers of one class under a prefix, and a Parameter holder pairing a string value with a
 * secure flag for JAXB and the serialization annotations.
 */
package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import java.util.Collection;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Base interface for every wrapper used for the parameter within an operation 
 * 
 */
public interface ICustomOperationParameterWrapper {

    
    public interface IMultiCustomOperationParameterWrapper extends ICustomOperationParameterWrapper {
        /**
         * All entity based parameters 
         */
        public Collection<? extends ICustomOperationParameterWrapper> getChildWrappers();
     
        public Class< ? extends ICustomOperationParameterWrapper> getChildClass();
        

        public String getPrefix();
    }
    
    /**
     * All other parameters
     */
    public Map<String, Parameter> getParameters();
    
    /**
     * PROPERTY access makes JAXB bind through the getter/setter pairs getValue/setValue and
     * isSecure/setSecure rather than through the fields.
     */
    @SerializableClass
    @XmlRootElement
    @XmlAccessorType(XmlAccessType.PROPERTY)
    public static class Parameter {
        @SerializableField
        private boolean secure = false;

        @SerializableField
        private String value = null;

        /**
         * JAXB needs this no-argument constructor; it leaves value null and secure false.
         */
        public Parameter() {
        }

        @Override
        public String toString() {
            // Secure values are masked as "xxx" so string conversion never shows them; a
            // non-secure parameter may return null here.
            if (isSecure()) {
                return "xxx";
            }

            return getValue();
        }

        public Parameter(boolean secure, String parameterValue) {
            setSecure(secure);
            setValue(parameterValue);
        }

        public Parameter(String parameterValue) {
            setValue(parameterValue);

            // Unlike the two-argument constructor, this one turns a null value into an empty
            // string.
            if (getValue() == null) {
                setValue("");
            }
        }

        public String getValue() {
            return value;
        }

        public void setSecure(boolean secure) {
            this.secure = secure;
        }

        public boolean isSecure() {
            return secure;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}

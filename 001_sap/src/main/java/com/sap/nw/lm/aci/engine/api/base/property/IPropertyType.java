package com.sap.nw.lm.aci.engine.api.base.property;

import com.sap.nw.lm.aci.engine.base.api.i18n.ITranslatable;
import com.sap.nw.lm.aci.engine.base.api.i18n.TranslatableString;

import java.util.List;

import javax.xml.bind.annotation.XmlEnum;

/**
 * 
 * A property type describes a property: its key, description, value type,
 * default value and predefined values.
 * 
 */
public interface IPropertyType extends ITranslatable {

	/**
	 * Simple primitive and file access types for the host system
	 */
	@XmlEnum
    public static enum ValueType {
        BOOLEAN, STRING, INT, DOUBLE, LONG, URL, CUST_OP, RESOURCE, CUST_PROP_MAPPING, CUST_PARAM_MAPPING, CUST_OUTPUT_PARAM, CONFIG_STRING, REFERENCE, GEN_PWD_STRING
    };
    
    /**
	 * Used as a basis for serving Property classes and type mapping
	 */
    String getKey();
    /**
     * description of the value
     */
    TranslatableString getDescription();
    /**
     * Type object for the value
     */
    ValueType getValueType();
    /**
     * Optional default value
     */
    String getDefaultValue();
    /**
     * True if the field has a set of predefined values
     */
    boolean isValueSet();
    /**
     * False if the field can have only one value, true if more than one field
     */
    boolean isValueArray();
    /**
     * If the field needs predefined values, they can be obtained
     * over this method.
     */
    List<TranslatableString> getValueSet();
}

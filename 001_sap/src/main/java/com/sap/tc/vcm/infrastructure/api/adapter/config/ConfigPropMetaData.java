/*
 * Metadata for one adapter configuration property. The name, description, value type and the
 * mandatory and secure flags are fixed at construction, while an optional default value and a set
 * of allowed values are set afterwards.
 */
package com.sap.tc.vcm.infrastructure.api.adapter.config;

import com.sap.nw.lm.aci.engine.api.base.property.IPropertyType;
import com.sap.nw.lm.aci.engine.base.api.i18n.TranslatableString;

import java.util.List;

/**
 * Describes one configuration property of an adapter.
 */
public class ConfigPropMetaData {

	private final TranslatableString name;
	private final IPropertyType.ValueType valueType;
	private final TranslatableString description;
	private final boolean mandatory;
	private final boolean secure;
	/**
	 * Null until setDefaultValue is called; unlike the final fields, it can change after
	 * construction.
	 */
	private String defaultValue;
	private List<TranslatableString> valueSet;

	public ConfigPropMetaData(TranslatableString name, IPropertyType.ValueType valueType, TranslatableString description,
		boolean mandatory, boolean secure) {
		this.name = name;
		this.valueType = valueType;
		this.description = description;
		this.mandatory = mandatory;
		this.secure = secure;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setValueSet(List<TranslatableString> valueSet) {
		this.valueSet = valueSet;
	}
}

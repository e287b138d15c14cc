/*
 * Wraps a property value either as one SimpleProperty or as a collection of them, and builds
 * ordered maps of such wrappers from property type descriptions plus raw string values. Both
 * static converters look up each value by key and hand it to convertToProperty, which picks an
 * empty SimpleProperty, a split list or a single typed value from the value and the type's
 * isValueArray flag. The results go into a LinkedHashMap, so map order follows the input list.
 * equals and hashCode compare both fields, and either field may be null.
 */
package com.sap.nw.lm.aci.engine.api.base.property;

import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Holds either a single simple property or a collection of simple properties.
 */
@SerializableClass
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class Property implements IProperty {
    /**
     * Holds the value in single-value mode; stays null when only the collection is used.
     */
    @SerializableField
    @XmlElement(name = "simpleProp", type = SimpleProperty.class)
    private ISimpleProperty simpleProperty;
    /**
     * Holds the values in collection mode; a non-null value here is what
     * isASimplePropertyCollection tests.
     */
    @SerializableField
    @XmlAnyElement(lax = true)
    private Collection<ISimpleProperty> simplePropertyCollection;

    public Property() {

    }

    /**
     * Keeps the caller's collection object itself, so later changes to that collection show
     * through this Property.
     */
    public Property(Collection<ISimpleProperty> simpleProps) {
        this.simplePropertyCollection = simpleProps;
    }

    public Property(ISimpleProperty simpleProp) {

        setSimpleProperty(simpleProp);
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.api.base.property.IProperty#getSimpleProperty()
     */
    @Override
    public ISimpleProperty getSimpleProperty() {
        return simpleProperty;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.api.base.property.IProperty#getSimplePropertyCollection()
     */
    @Override
    public Collection<ISimpleProperty> getSimplePropertyCollection() {
        return simplePropertyCollection;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.api.base.property.IProperty#isASimplePropertyCollection()
     */
    @Override
    public boolean isASimplePropertyCollection() {
        // Only the collection field decides the mode: a Property built with the single-property
        // constructor reports false, and one with both fields set by the setters reports true.
        return (this.simplePropertyCollection != null);
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.api.base.property.IProperty#setSimplePropertyCollection(java.util.Collection)
     */
    @Override
    public void setSimplePropertyCollection(Collection<ISimpleProperty> simplePropertyCollection) {
        this.simplePropertyCollection = simplePropertyCollection;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.api.base.property.IProperty#setSimpleProperty(com.sap.nw.lm.aci.engine.api.base.property.ISimpleProperty)
     */
    @Override
    public void setSimpleProperty(ISimpleProperty simpleProperty) {
        this.simpleProperty = simpleProperty;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((simpleProperty == null) ? 0 : simpleProperty.hashCode());
        result = prime * result + ((simplePropertyCollection == null) ? 0 : simplePropertyCollection.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass means an instance of a subclass never equals a plain Property.
        if (getClass() != obj.getClass())
            return false;
        Property other = (Property) obj;
        if (simpleProperty == null) {
            if (other.simpleProperty != null)
                return false;
        } else if (!simpleProperty.equals(other.simpleProperty))
            return false;
        if (simplePropertyCollection == null) {
            if (other.simplePropertyCollection != null)
                return false;
        } else if (!simplePropertyCollection.equals(other.simplePropertyCollection))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Property [simpleProperty=" + simpleProperty + ", simplePropertyCollection=" + simplePropertyCollection + "]";
    }
    
    /**
     * Map keys are the type keys in list order; a type with no value in propertyValues still gets
     * an entry holding an empty SimpleProperty. A null or empty type list gives an empty map. With
     * duplicate keys the later Property replaces the earlier one, but the entry keeps its first
     * position.
     */
    public static <PT extends IPropertyType> LinkedHashMap<String,IProperty> convertToPropertyMap(final List<PT> propertyTypeList, Map<String, String> propertyValues, String valueArraySeparator) {
        
        LinkedHashMap<String,IProperty> map = new LinkedHashMap<String,IProperty>();
        if(MiscUtil.notNullAndEmpty(propertyTypeList)) {
            for(PT propertyType : propertyTypeList) {
                String value = propertyValues.get(propertyType.getKey());
                Property prop = convertToProperty(valueArraySeparator, propertyType, value);
                map.put(propertyType.getKey(), prop);
            }
        }
        return map;
    }

	/**
	 * Like convertToPropertyMap, except each tuple pairs a type with an internal key that is used
	 * both to look up the value and as the map key, so one type can appear under several keys.
	 */
	public static <PT extends IPropertyType> LinkedHashMap<String,IProperty> convertToPropertyMapWithInternalKeys(
			final List<Tuple<PT, String>> propertyTypeToInternalKeyList, 
			Map<String, String> propertyValues, 
			String valueArraySeparator) {

		LinkedHashMap<String,IProperty> map = new LinkedHashMap<String,IProperty>();
		if(MiscUtil.notNullAndEmpty(propertyTypeToInternalKeyList)) {
			for(Tuple<PT, String> propertyTypeToValue : propertyTypeToInternalKeyList) {
				PT propertyType = propertyTypeToValue.getA();
				String internalKey = propertyTypeToValue.getB();
				String value = propertyValues.get(internalKey);
				Property prop = convertToProperty(valueArraySeparator, propertyType, value);
				map.put(internalKey, prop);

			}
		}
		return map;
	}

    private static <PT extends IPropertyType> Property convertToProperty(String valueArraySeparator, PT propertyType, String value) {
        IPropertyType.ValueType valueType = propertyType.getValueType();
        boolean valueArray = propertyType.isValueArray();
        
        Property prop;
        // A null or empty value gives a single empty SimpleProperty, never a collection, even when
        // the type is a value array.
        if(MiscUtil.nullOrEmpty(value)) {
            prop = new Property(new SimpleProperty());
        } else if(valueArray) {
            List<ISimpleProperty> simplePropCol = new ArrayList<ISimpleProperty>();
            // String.split treats the separator as a regular expression and drops trailing empty
            // pieces: with "," the value "a,,b" gives three SimpleProperty entries ("a", "", "b"),
            // each with the type's ValueType, while "a,b," gives two.
            String[] split = value.split(valueArraySeparator);
            for (String string : split) {
                ISimpleProperty simpleProperty = new SimpleProperty(valueType, string);
                simplePropCol .add(simpleProperty);
            }
            prop = new Property(simplePropCol);
        } else {
            // Not an array type, so the whole string becomes one SimpleProperty with the type's
            // ValueType.
            prop = new Property(new SimpleProperty(valueType, value));
        }
        return prop;
    }
}

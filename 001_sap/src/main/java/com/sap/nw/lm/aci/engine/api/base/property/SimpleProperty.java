/*
 * Holds one typed value whose public fields the serializer and JAXB fill directly, so the
 * no-argument constructor leaves both fields null. The typed constructors store the value
 * unchanged, while the (ValueType, String) constructor parses text for the boolean and numeric
 * types. equals and hashCode combine the value type with the stored object, so that parsing
 * decides which properties compare equal.
 */
package com.sap.nw.lm.aci.engine.api.base.property;

import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import java.net.URL;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A single value with its value type: a Boolean, Double, Integer, Long, String or URL, or
 * whatever object an XML adapter puts into the value field.
 */
@SerializableClass
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SimpleProperty implements ISimpleProperty {

    @SerializableField
    public Object value;

    @SerializableField
    public IPropertyType.ValueType valueType;

    public SimpleProperty() {
    }

    /**
     * Stores the string as a Boolean, Integer, Long or Double for those value types; other types,
     * and strings that are no such number, are kept as the string.
     */
    public SimpleProperty(IPropertyType.ValueType valueType, String value) {
        this.valueType = valueType;
        this.value = value;
        // A null value or a null type keeps the value exactly as given.
        if (value != null && valueType != null) {
            try {
                switch (valueType) {
                    case BOOLEAN:
                        // Boolean.valueOf never throws, so any text other than "true" (in any
                        // case) becomes false; for example "yes" gives false.
                        this.value = Boolean.valueOf(value.trim());
                        break;
                    case INT:
                        // For example " 42 " is trimmed to Integer 42. "4.2" throws instead, so it
                        // stays the String "4.2" even though the type says INT.
                        this.value = Integer.valueOf(value.trim());
                        break;
                    case LONG:
                        this.value = Long.valueOf(value.trim());
                        break;
                    case DOUBLE:
                        this.value = Double.valueOf(value.trim());
                        break;
                    default:
                        break;
                }
            } catch (NumberFormatException e) {
                // The untrimmed original string is kept.
                this.value = value;
            }
        }
    }

    public SimpleProperty(boolean value) {
        // A Boolean is not a String, so this call resolves to the private constructor and skips
        // parsing; the same holds for the other primitive constructors.
        this(IPropertyType.ValueType.BOOLEAN, Boolean.valueOf(value));
    }

    public SimpleProperty(double value) {
        this(IPropertyType.ValueType.DOUBLE, Double.valueOf(value));
    }

    public SimpleProperty(int value) {
        this(IPropertyType.ValueType.INT, Integer.valueOf(value));
    }

    public SimpleProperty(long value) {
        this(IPropertyType.ValueType.LONG, Long.valueOf(value));
    }

    public SimpleProperty(String value) {
        // The cast selects the private constructor, so the text is stored untrimmed and unparsed.
        this(IPropertyType.ValueType.STRING, (Object) value);
    }

    public SimpleProperty(URL value) {
        this(IPropertyType.ValueType.URL, (Object) value);
    }

    private SimpleProperty(IPropertyType.ValueType valueType, Object value) {
        this.valueType = valueType;
        this.value = value;
    }

    @Override
    public IPropertyType.ValueType getValueType() {
        return valueType;
    }

    @Override
    public String getValueToString() {
        return value == null ? null : value.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        result = prime * result + ((valueType == null) ? 0 : valueType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SimpleProperty other = (SimpleProperty) obj;
        // For example, (INT, "7") equals SimpleProperty(7) because both hold Integer 7, while
        // (LONG, "7") differs in its type.
        if (valueType != other.valueType)
            return false;
        if (value == null) {
            return other.value == null;
        }
        return value.equals(other.value);
    }

    @Override
    public String toString() {
        return "SimpleProperty [valueType=" + valueType + ", value=" + value + "]";
    }
}

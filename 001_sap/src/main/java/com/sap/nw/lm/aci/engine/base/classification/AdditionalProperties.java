package com.sap.nw.lm.aci.engine.base.classification;

import com.sap.nw.lm.aci.engine.api.base.classification.IAdditionalProperties;
import com.sap.nw.lm.aci.engine.api.base.classification.TypedEnum;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Additional properties of a classification object, keyed by the constants of an enum whose
 * getValueType gives each value's class (boolean, int or String and their wrappers). Values are
 * kept as strings, so that a serialized form read back from the database needs no enum class
 * until a key is used. The serialized form is java.util.Properties text: one entry per constant
 * name, plus the enum class under {@link #ENUM_CLASS_KEY}.
 *
 * @param <E> enum of the property keys
 */
public class AdditionalProperties<E extends Enum<E> & TypedEnum> implements IAdditionalProperties<E> {

	static final String ENUM_CLASS_KEY = "@enum";

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	private String enumClassName = null;

	/**
	 * @param serialized the form {@link #serialize()} returned, or null for no properties
	 * @throws IllegalArgumentException if the serialized form cannot be read
	 */
	public AdditionalProperties(String serialized) {
		if (serialized == null) {
			return;
		}
		Properties props = new Properties();
		try {
			props.load(new StringReader(serialized));
		} catch (IOException | IllegalArgumentException e) {
			throw new IllegalArgumentException("Invalid serialized additional properties: " + serialized, e);
		}
		enumClassName = props.getProperty(ENUM_CLASS_KEY);
		for (String name : props.stringPropertyNames()) {
			if (!ENUM_CLASS_KEY.equals(name)) {
				values.put(name, props.getProperty(name));
			}
		}
	}

	/**
	 * @return the serialized form, or null if no property is set
	 */
	public String serialize() throws EngineBaseException {
		if (values.isEmpty()) {
			return null;
		}
		Properties props = new Properties();
		props.putAll(values);
		if (enumClassName != null) {
			props.setProperty(ENUM_CLASS_KEY, enumClassName);
		}
		StringWriter writer = new StringWriter();
		try {
			props.store(writer, null);
		} catch (IOException e) {
			throw new EngineBaseException("Could not serialize additional properties", e);
		}
		return writer.toString();
	}

	@Override
	public int size() {
		return values.size();
	}

	@Override
	public void clear() {
		values.clear();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Collection<E> getKeys() {
		Collection<E> keys = new ArrayList<E>(values.size());
		if (values.isEmpty() || enumClassName == null) {
			return keys;
		}
		Class<E> enumClass;
		try {
			enumClass = (Class<E>) Class.forName(enumClassName);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Unknown key class " + enumClassName, e);
		}
		for (String name : values.keySet()) {
			keys.add(Enum.valueOf(enumClass, name));
		}
		return keys;
	}

	@Override
	public Object getProperty(E key) {
		String value = values.get(key.name());
		if (value == null) {
			return null;
		}
		Class<?> type = key.getValueType();
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		}
		return value;
	}

	@Override
	public String getProp(E key, String defaultValue) {
		String value = values.get(key.name());
		return value == null ? defaultValue : value;
	}

	@Override
	public int getProp(E key, int defaultValue) {
		Object value = getProperty(key);
		return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
	}

	@Override
	public boolean getProp(E key, boolean defaultValue) {
		Object value = getProperty(key);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
	}

	/**
	 * A null value removes the property.
	 *
	 * @throws IllegalArgumentException if the value is not of the key's value type
	 */
	@Override
	public void setProperty(E key, Object value) throws IllegalArgumentException {
		if (value == null) {
			removeProperty(key);
			return;
		}
		if (!wrap(key.getValueType()).isInstance(value)) {
			throw new IllegalArgumentException("Value " + value + " of " + key + " is not of type "
					+ key.getValueType().getName());
		}
		put(key, value.toString());
	}

	@Override
	public void setProperty(E key, int value) throws IllegalArgumentException {
		setProperty(key, Integer.valueOf(value));
	}

	@Override
	public void setProperty(E key, boolean value) throws IllegalArgumentException {
		setProperty(key, Boolean.valueOf(value));
	}

	@Override
	public Object removeProperty(E key) {
		Object old = getProperty(key);
		values.remove(key.name());
		return old;
	}

	@Override
	public String getPropertyAsString(E key) {
		return values.get(key.name());
	}

	/**
	 * @throws IllegalArgumentException if the string is no value of the key's value type
	 */
	@Override
	public void setPropertyFromString(E key, String value) throws IllegalArgumentException {
		if (value == null) {
			removeProperty(key);
			return;
		}
		Class<?> type = wrap(key.getValueType());
		if (type == Integer.class) {
			try {
				Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Value " + value + " of " + key + " is no integer", e);
			}
			value = value.trim();
		} else if (type == Boolean.class) {
			if (!"true".equalsIgnoreCase(value.trim()) && !"false".equalsIgnoreCase(value.trim())) {
				throw new IllegalArgumentException("Value " + value + " of " + key + " is no boolean");
			}
			value = Boolean.toString(Boolean.parseBoolean(value.trim()));
		} else if (type != String.class) {
			throw new IllegalArgumentException("Values of type " + type.getName() + " cannot be read from a string");
		}
		put(key, value);
	}

	private void put(E key, String value) {
		enumClassName = key.getDeclaringClass().getName();
		values.put(key.name(), value);
	}

	private static Class<?> wrap(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == int.class) {
			return Integer.class;
		}
		return type;
	}
}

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
 * Additional properties of a characteristic or characteristic value, stored in the column
 * ADDITIONAL_DATA. The serialized form is a properties text with one line per property whose key
 * is the enum class and constant ("pkg.Enum#CONSTANT") and whose value is the property as string.
 */
class AdditionalProperties<E extends Enum<E> & TypedEnum> implements IAdditionalProperties<E>
{
	private static final char CLASS_SEPARATOR = '#';

	private final Map<E, Object> properties = new LinkedHashMap<E, Object>();

	/**
	 * @param serialized
	 *            the form {@link #serialize()} wrote, or null for no properties
	 */
	AdditionalProperties(String serialized)
	{
		if (serialized == null)
			return;
		Properties read = new Properties();
		try
		{
			read.load(new StringReader(serialized));
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("cannot read additional properties: " + e.getMessage(), e);
		}
		for (String name : read.stringPropertyNames())
		{
			int sep = name.lastIndexOf(CLASS_SEPARATOR);
			if (sep < 0)
				throw new IllegalArgumentException("additional property without enum class: " + name);
			setPropertyFromString(toKey(name.substring(0, sep), name.substring(sep + 1)), read.getProperty(name));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private E toKey(String enumClassName, String constant)
	{
		try
		{
			Class enumClass = Class.forName(enumClassName, false, AdditionalProperties.class.getClassLoader());
			return (E) Enum.valueOf(enumClass, constant);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalArgumentException("unknown additional property class " + enumClassName, e);
		}
	}

	String serialize() throws EngineBaseException
	{
		Properties out = new Properties();
		for (Map.Entry<E, Object> entry : properties.entrySet())
		{
			E key = entry.getKey();
			out.setProperty(key.getDeclaringClass().getName() + CLASS_SEPARATOR + key.name(), String.valueOf(entry.getValue()));
		}
		StringWriter writer = new StringWriter();
		try
		{
			out.store(writer, null);
		}
		catch (IOException e)
		{
			throw new EngineBaseException("cannot write additional properties", e);
		}
		// drop the date comment that store writes first
		StringBuilder text = new StringBuilder();
		for (String line : writer.toString().split("\\R"))
		{
			if (!line.startsWith("#"))
				text.append(line).append('\n');
		}
		return text.toString();
	}

	public int size()
	{
		return properties.size();
	}

	public void clear()
	{
		properties.clear();
	}

	public Collection<E> getKeys()
	{
		return new ArrayList<E>(properties.keySet());
	}

	public Object getProperty(E key)
	{
		return properties.get(key);
	}

	public String getProp(E key, String defaultValue)
	{
		Object value = properties.get(key);
		return value == null ? defaultValue : String.valueOf(value);
	}

	public int getProp(E key, int defaultValue)
	{
		Object value = properties.get(key);
		return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
	}

	public boolean getProp(E key, boolean defaultValue)
	{
		Object value = properties.get(key);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
	}

	public void setProperty(E key, Object value) throws IllegalArgumentException
	{
		if (value == null)
		{
			properties.remove(key);
			return;
		}
		if (!boxed(key.getValueType()).isInstance(value))
			throw new IllegalArgumentException("property " + key + " takes " + key.getValueType().getName() + ", not "
					+ value.getClass().getName());
		properties.put(key, value);
	}

	public void setProperty(E key, int value) throws IllegalArgumentException
	{
		setProperty(key, Integer.valueOf(value));
	}

	public void setProperty(E key, boolean value) throws IllegalArgumentException
	{
		setProperty(key, Boolean.valueOf(value));
	}

	public Object removeProperty(E key)
	{
		return properties.remove(key);
	}

	public String getPropertyAsString(E key)
	{
		Object value = properties.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public void setPropertyFromString(E key, String value) throws IllegalArgumentException
	{
		if (value == null)
		{
			properties.remove(key);
			return;
		}
		Class<?> type = boxed(key.getValueType());
		if (type == Boolean.class)
			setProperty(key, Boolean.valueOf(value));
		else if (type == Integer.class)
			setProperty(key, Integer.valueOf(value));
		else
			setProperty(key, (Object) value);
	}

	private static Class<?> boxed(Class<?> type)
	{
		if (type == boolean.class)
			return Boolean.class;
		if (type == int.class)
			return Integer.class;
		return type;
	}
}

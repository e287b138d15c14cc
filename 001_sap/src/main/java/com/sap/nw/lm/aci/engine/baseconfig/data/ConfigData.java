/*
 * Base for settings objects whose public instance fields are the settings themselves. Each field
 * is found by name through Class.getField and then read, written or described according to its
 * ConfigDataValue or ConfigDataList annotation. Subclasses build their editable key list once via
 * initConfigValueKeys and pass USE_SHEET or NO_SHEET to the constructor. Scalar values go through
 * ReflectionHelper when string conversion is asked for or the field is an enum; list fields only
 * take arrays. Accessors and annotation queries wrap failures in EngineBaseException, while the
 * type probes swallow them and return null or false.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.IConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IConfigEditData;
import com.sap.nw.lm.aci.engine.base.api.util.ReflectionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigDataManager;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataList;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Base class for config data objects.
 */
public abstract class ConfigData implements IConfigData, IConfigEditData {

	/**
	 * Constructor arguments. USE_SHEET makes the constructor require a ConfigDataSheet annotation
	 * on the concrete class.
	 */
	public static boolean NO_SHEET = false;
	public static boolean USE_SHEET = true;

	/**
	 * Fixed at construction; isConfigSheet reports it.
	 */
	private boolean isConfigSheet;

	/**
	 * Constructor.
	 *
	 * @param isConfigSheet the config sheet indicator used to check the config object
	 */
	public ConfigData(boolean isConfigSheet) {
		this.isConfigSheet = isConfigSheet;
		if (isConfigSheet) {
			@SuppressWarnings("unchecked")
			final Class<? extends ConfigData> cl = (Class<? extends ConfigData>) this.getClass();
			if (!cl.isAnnotationPresent(ConfigDataSheet.class)) {
				throw new IllegalArgumentException("Not a valid config object class for a config sheet: " + cl.getName());
			}
		}
	}

	/**
	 * Initialize config value keys.
	 *
	 * @param cl config data class
	 * @return keys
	 */
	final protected static Collection<String> initConfigValueKeys(Class<? extends ConfigData> cl) {
		final Collection<String> configValueKeys = new ArrayList<>();

		// collect configurable properties
		Field[] flds = cl.getFields();
		// getFields returns only public fields, including inherited ones. The static check below
		// skips constants such as NO_SHEET and USE_SHEET.
		for (Field f : flds) {
			int modifiers = f.getModifiers();
			if (!Modifier.isStatic(modifiers)) {
				if (f.isAnnotationPresent(ConfigDataValue.class)) {
					ConfigDataValue cdv = f.getAnnotation(ConfigDataValue.class);
					// Read-only and CTC-only values are left out of the editable keys but stay
					// reachable by name through getConfigValue.
					if (!cdv.readOnly() && !cdv.ctcOnly())
						configValueKeys.add(f.getName());
				} else
					if (f.isAnnotationPresent(ConfigDataList.class)) {
						configValueKeys.add(f.getName());
					} else {
						// Called from a static initializer, this aborts loading of the subclass.
						// Any public instance field must therefore carry one of the two
						// annotations.
						throw new IllegalArgumentException("Not a valid Config property " + f.getName()
								+ "Missing annotation");
					}

			}
		}

		return configValueKeys;
	}

	@Override
	public String getConfigValueAsString(String propKey) throws EngineBaseException {
		// The string form goes through ReflectionHelper. For a list field the raw array comes back
		// instead, so the cast below fails and is rethrown as EngineBaseException.
		Object value = getConfigValue(propKey, true);
		try {
			// A null value, from a list field that is not an array type, casts without error and
			// is returned as null.
			return (String) value;
		} catch (ClassCastException e) {
			throw new EngineBaseException("Failed to get value as string for " + propKey, e);
		}
	}

	@Override
	public Object getConfigValue(String propKey) throws EngineBaseException {
		return getConfigValue(propKey, false);
	}

	/**
	 * Returns null when the field has neither annotation, or when it is a list field whose type is
	 * not an array. An unknown key surfaces as a wrapped NoSuchFieldException.
	 */
	private Object getConfigValue(String propKey, boolean valueAsString) throws EngineBaseException {
		Object value = null;
		Class<?> cl = this.getClass();
		try {
			Field field = cl.getField(propKey);
			if (field.isAnnotationPresent(ConfigDataValue.class)) {
				if (valueAsString) {
					value = ReflectionHelper.getFieldValue(this, field);
				} else {
					// Primitive fields come back boxed: an int field yields an Integer.
					value = field.get(this);
				}
			} else if (field.isAnnotationPresent(ConfigDataList.class)) {
				if (field.getType().isArray()) {
					value = field.get(this);
				}
			}
		} catch (Exception e) {
			throw new EngineBaseException("Failed to get value for " + propKey, e);
		}
		return value;
	}

	@Override
	public void setConfigValueAsString(String propKey, String value) throws EngineBaseException {
		setConfigValue(propKey, value, true);
	}

	@Override
	public void setConfigValue(String propKey, Object value) throws EngineBaseException {
		setConfigValue(propKey, value, false);
	}

	@Override
	public boolean isSecureProperty(String propKey) {
		boolean isSecure = false;
		Class<?> cl = this.getClass();
		try {
			Field field = cl.getField(propKey);
			if (field != null && field.isAnnotationPresent(ConfigDataValue.class)) {
				ConfigDataValue cdf = field.getAnnotation(ConfigDataValue.class);
				isSecure = cdf.secure();
			}
		} catch (Exception e) {
		}

		return isSecure;
	}

	@Override
	public String[] getAllEnumValuesAsString(String propKey) {
		try {
			Class<?> cl = this.getClass();

			Field field = cl.getField(propKey);
			Class<?> type = field.getType();

			// A non-enum field, or an unknown key caught below, gives null rather than an empty
			// array.
			if (!type.isEnum()) {
				return null;
			}

			Object[] cons = type.getEnumConstants();
			String[] vals = new String[cons.length];
			for (int i = 0; i < cons.length; ++i) {
				// getEnumConstants keeps declaration order, so the strings follow the enum's
				// order.
				vals[i] = cons[i].toString();
			}

			return vals;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean isEnum(String propKey) {
		try {
			Class<?> cl = this.getClass();

			Field field = cl.getField(propKey);

			return field.getType().isEnum();
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public Class<?> getType(String propKey) {
		try {
			Class<?> cl = this.getClass();

			Field field = cl.getField(propKey);

			return field.getType();
		} catch (Exception e) {
			return null;
		}		
	}
	
	@Override
	public boolean isType(String propKey, Class<?> type) {
		try {
			Class<?> cl = this.getClass();

			Field field = cl.getField(propKey);

			// An exact match only: an Integer field does not count as int.class, so isInteger is
			// false for it.
			return type.equals(field.getType());
		} catch (Exception e) {
			return false;
		}		
	}

	@Override
	public boolean isBoolean(String propKey) {
		return isType(propKey, boolean.class);
	}

	@Override
	public boolean isInteger(String propKey) {
		return isType(propKey, int.class);
	}
	
	private void setConfigValue(String propKey, Object value, boolean valueAsString) throws EngineBaseException {
		try {
			Field field = getField(propKey);
			if (field.isAnnotationPresent(ConfigDataValue.class)) {
				// Enum fields always take the string path, so even setConfigValue must be given a
				// String for them; any other type fails the cast and is wrapped.
				if (valueAsString || field.getType().isEnum()) {
					ReflectionHelper.setFieldValue(this, field, (String) value);
				} else {
					// Reflection unboxes here, so an Integer may be set into an int field; a
					// mismatched type throws and is wrapped. No range check is made.
					field.set(this, value);
				}
			} else {
				if (field.isAnnotationPresent(ConfigDataList.class)) {
					// A non-array value is dropped without an error. A null value throws
					// NullPointerException, which is wrapped. Fields with neither annotation
					// ignore the call.
					if (value.getClass().isArray()) {
						field.set(this, value);
					}
				}
			}
		} catch (Exception e) {
			throw new EngineBaseException("Failed to set value for " + propKey, e);
		}
	}

	@Override
	public String getValidValues(String propKey) throws EngineBaseException {
		try {
			Field field = getField(propKey);

			if (!field.isAnnotationPresent(ConfigDataValue.class))
				return null;

			ConfigDataValue cdv = field.getAnnotation(ConfigDataValue.class);

			if (!(field.getType().equals(int.class) || field.getType().equals(float.class)))
				return null;

			StringBuilder sb = new StringBuilder();

			int[] allowedSpecialValues = cdv.allowedSpecialValues();
			// Each special value is followed by a comma, so values {-1} with range 5 to 3600 give
			// "-1, 5 - 3600".
			for (int i = 0; i < allowedSpecialValues.length; i++) {
				sb.append(allowedSpecialValues[i]).append(", ");
			}

			sb.append(cdv.min()).
			append(" - ").
			append(cdv.max());
			return sb.toString();
		} catch (Exception e) {
			throw new EngineBaseException("Failed to get the valid values for " + propKey, e);
		}
	}


	@Override
	public boolean isValidValue(String propKey, Object value) throws EngineBaseException {
		try {
			Field field = getField(propKey);

			if (!field.isAnnotationPresent(ConfigDataValue.class))
				return true;

			// List fields and other unannotated fields count as always valid. Annotated values are
			// checked by ConfigDataManager.
			return ConfigDataManager.isValidValue(field, value);
		} catch (Exception e) {
			throw new EngineBaseException("Failed to check for value validity for " + propKey, e);
		}
	}

	@Override
	public boolean isCTCOnly(String propKey) throws EngineBaseException {
		try {
			Field field = getField(propKey);

			if (!field.isAnnotationPresent(ConfigDataValue.class))
				return false;

			ConfigDataValue cdv = field.getAnnotation(ConfigDataValue.class);

			return cdv.ctcOnly();
		} catch (Exception e) {
			throw new EngineBaseException("Failed to check for CTC only annotation for " + propKey, e);
		}
	}

	@Override
	public boolean isConfigDataValue(String propKey) throws EngineBaseException {
		try {
			Field field = getField(propKey);
			return field.isAnnotationPresent(ConfigDataValue.class);
		} catch (Exception e) {
			throw new EngineBaseException("Failed to check for configdatavalue annotation for " + propKey, e);
		}
	}

	@Override
	public boolean isConfigDataList(String propKey) throws EngineBaseException {
		try {
			Field field = getField(propKey);
			return field.isAnnotationPresent(ConfigDataList.class);
		} catch (Exception e) {
			throw new EngineBaseException("Failed to check for configdatalist annotation for " + propKey, e);
		}
	}

	@Override
	public boolean isConfigSheet() {
		return isConfigSheet;
	}

	@Override
	public boolean isExportEnabled(String propKey) throws EngineBaseException {
		try {
			Field field = getField(propKey);
			// Only list fields can be export-enabled; scalar values report false.
			if (!field.isAnnotationPresent(ConfigDataList.class))
				return false;

			ConfigDataList cdl = field.getAnnotation(ConfigDataList.class);

			return cdl.export();
		} catch (Exception e) {
			throw new EngineBaseException("Failed to check for attribute export on configdatalist annotation for " + propKey, e);
		}
	}

	private Field getField(String propKey) throws EngineBaseException {
		Class<?> cl = this.getClass();
		Field field = null;
		try {
			// Only public fields, including inherited ones, are found. A private field name fails
			// here and is wrapped.
			field = cl.getField(propKey);
		} catch (Exception e) {
			throw new EngineBaseException("Failed to get property field " + propKey, e);
		}
		if (null == field)
			throw new IllegalArgumentException("Property Field not found " + propKey);

		return field;
	}
}

package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class PropertiesUtil {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(PropertiesUtil.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * @param properties
	 *            String containing key/value pairs (separated by '=' and one pair per line) which
	 *            should be converted to a Properties object.
	 * @return the deserialized Properties object. Never null. Returns an empty Properties object
	 *         when the given input string is null or empty.
	 */
	public static Properties deserializeProperties(String properties) {

		Properties props = new Properties();
		// Whitespace-only input counts as empty and also yields an empty object.
		if (properties == null || properties.trim().length() == 0) {
			return props;
		}

		StringReader sr = new StringReader(properties);
		try {
			// On an IOException the error is only logged, and whatever was loaded up to that point
			// is returned.
			props.load(sr);
		} catch (IOException e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "deserializeProperties(String)",
					"Failed to deserialize properties: " + properties, null, e);
		}
		return props;
	}

	/**
	 * Method to serialize properties objects without any restrictions.
	 * 
	 * 
	 * @param props
	 *            object to convert to a serialized String of key=value pairs.
	 * @return serialized Properties. Never null. Empty String for empty Properties object.
	 */
	public static String serializePropertiesForHA(Properties props) {
		// A maxSize of -1, like any value up to 0, disables the size check.
		return serializePropertiesForHA(props, -1, new Properties());
	}

	/**
	 * Special method to serialize properties objects in such a way that only a limited number of
	 * characters are used to create the string.
	 * 
	 * @param props
	 *            object to convert to a serialized String of Key=Value pairs.
	 * @param maxSize
	 *            maximum number of characters allowed in the generated string.<br/>
	 *            will not include any of the properties that do not fit into the given size limit.
	 * @param unusedProps
	 *            Object containing the properties that have not been put in the String due to size
	 *            limitations. An empty properties object if all properties have been serialized.
	 * @return serialized Properties. Never null. Empty String for empty Properties object.
	 */
	public static String serializePropertiesForHA(Properties props, int maxSize,
			Properties unusedProps) {
		// Null or empty input returns "" and leaves unusedProps untouched.
		if (props != null && !props.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			Set<String> usedKeys = new HashSet<>();

			Set<Map.Entry<Object, Object>> entries = props.entrySet();
			if (entries != null) {
				for (Map.Entry<Object, Object> entry : entries) {
					if (entry == null) {
						continue;
					}

					Object keyObj = entry.getKey();
					if (keyObj != null) {
						Object valueObj = entry.getValue();
						String value = null;
						if (valueObj != null) {
							value = valueObj.toString();
						}

						String key = keyObj.toString();

						// check for length: only check anything if there is a MaxSize defined:
						if (maxSize > 0) {
							// we have to add +2 for = and \n
							int expectedLength = sb.length() + value.length() + 2 + key.length();
							// Example: with 10 characters already written, key "a" and value "bc"
							// need 10 + 1 + 2 + 2 = 15, so with maxSize 14 serialization stops
							// before this entry.
							if (expectedLength > maxSize) {
								// give away the for us unused properties
								unusedProps.putAll(props);
								// remove all properties we used
								for (String usedKey : usedKeys) {
									// unusedProps is not cleared beforehand, so its earlier
									// entries stay. It receives the overflowing entry plus every
									// entry not yet visited. Iteration follows Hashtable order,
									// not insertion order.
									unusedProps.remove(usedKey);
								}
								// exit here as the current value takes us over the limit...
								return sb.toString();
							}
						}
						// Keys and values are written raw, without the escaping Properties.store
						// applies. A null value produces "key=" with nothing after it.
						usedKeys.add(key);
						sb.append(key);
						sb.append("=");
						if (value != null) {
							sb.append(value);
						}
						sb.append("\n");
					}
				}
			}

			return sb.toString();
		}
		return "";
	}

	/**
	 * Method to serialize properties objects without any restrictions.
	 * 
	 * 
	 * @param props
	 *            Properties object to convert to a serialized String
	 * @return serialized Properties. Never null. Empty String for empty Properties object
	 */
	public static String serializeProperties(Properties props) {
		if (props != null && !props.isEmpty()) {

			// convert the key and values in props to string if they aren't already
			Properties newProps = new Properties();

			Set<Map.Entry<Object, Object>> entries = props.entrySet();
			if (entries != null) {
				for (Map.Entry<Object, Object> entry : entries) {
					if (entry == null) {
						continue;
					}

					Object keyObj = entry.getKey();
					if (keyObj != null) {
						Object valueObj = entry.getValue();
						String value = null;
						if (valueObj != null) {
							value = valueObj.toString();
						}
						// Properties.store only handles String keys and values, hence this copy
						// through toString.
						newProps.setProperty(keyObj.toString(), value);
					}
				}
			}

			StringWriter stringWriter = new StringWriter();
			// store always writes a date comment line first. This writer drops that line and the
			// line break after it, so the result holds only key=value lines.
			BufferedWriter sw = new PropsStringWriter(stringWriter);

			try {
				newProps.store(sw, null);
			} catch (IOException e) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "serializeProperties(Properties)",
						"Failed to serialize properties: " + props.toString(), null, e);
			}

			// store flushes the writer before returning, so the StringWriter already holds the
			// full text.
			return stringWriter.toString();
		}
		return "";
	}


	/**
	 * Writer that drops comment lines and the blank lines following them.
	 */
	private static class PropsStringWriter extends BufferedWriter {

		/**
		 * Set after a comment so that the next whitespace-only write (the line separator) is
		 * skipped. Any other write clears it.
		 */
		private boolean lastLineComment = false;

		public PropsStringWriter(Writer out) {
			super(out);
		}

		@Override
		public void write(String str) throws IOException {
			// Expects each call to carry one whole line or one line separator, as Properties.store
			// issues them. A comment is recognised only by '#' at the start of that call's string.
			if (str != null) {
				if (str.charAt(0) != '#') {
					if (lastLineComment && str.trim().length() == 0) {
						// do not write this to the string, would result in high amounts of useless
						// data...
					} else {
						lastLineComment = false;
						super.write(str);
					}
				} else {
					lastLineComment = true;
				}
			}
		}
	}

	/**
	 * This Method will create a String-Map (String,String) of the given Properties. If the object
	 * is a Object instead of a String it will be converted with toString.
	 * 
	 * 
	 * @param props
	 *            Properties object to convert to a map.
	 * @return Map representation of the given properties, or null if the given properties object is
	 *         null.
	 */
	public static Map<String, String> toMap(Properties props) {
		if (props == null)
			return null;

		Map<String, String> map = new HashMap<>(props.size());
		Set<Object> keys = props.keySet();
		if (keys != null) {
			for (Object object : keys) {
				if (object == null) {
					continue;
				}
				String key = object.toString();
				String value = props.getProperty(key);
				if (value != null) {
					map.put(key, value);
				}
			}
		}
		return map;
	}

	/**
	 * @param map
	 *            Map containing string key/value pairs which should be converted to a Properties
	 *            object.
	 * @return Properties containing all entries out of the map. Null if the given map was null.
	 */
	public static Properties toProperties(Map<String, String> map) {
		if (map == null)
			return null;

		Properties properties = new Properties();
		addToProperties(properties, map);

		return properties;
	}

	/**
	 * Adds all of the properties in the map into this properties object.
	 * 
	 * @param props
	 *            Properties to which the contents are added.
	 * @param map2add
	 *            Map with all of the mappings that are to be added.
	 */
	public static void addToProperties(Properties props, Map<String, String> map2add) {
		if (map2add == null || props == null)
			return;

		Set<String> keys = map2add.keySet();
		if (keys != null) {
			Iterator<String> keyIterator = keys.iterator();
			while (keyIterator.hasNext()) {
				Object object = keyIterator.next();
				if (object == null) {// Properties object is not happy with null keys
					continue;
				}
				String key = object.toString();
				String value = map2add.get(key);
				if (value != null) {// Properties object is not happy with null values
					props.setProperty(key, value);
				}
			}
		}
	}

	/**
	 * Removes the key-value pair from the given properties which has the given value. In case that
	 * there are multiple pairs with the given value, the one will be deleted which comes first in
	 * the key set. Matching of the values is performed with {@link MiscUtil#equals(Object, Object)}
	 * . Null values will not match.
	 * 
	 * @param props
	 *            Properties object containing thek-v pairs.
	 * @param value
	 *            the value being searched for and removed.
	 * @return true if a k-v pair was removed, false else.
	 */
	public static boolean removeValue(Properties props, String value) {
		if (props == null || value == null) {
			return false;
		}

		// The key set of a Properties object has no defined order, so with duplicate values it
		// cannot be predicted which key is removed.
		Set<Object> keyObjs = props.keySet();
		if (keyObjs != null) {
			String removeKey = null;
			for (Object object : keyObjs) {
				if (object == null) {
					continue;
				}
				String key = object.toString();
				String propValue = props.getProperty(key);
				// getProperty returns null for non-String values, so such entries never match.
				if (MiscUtil.equals(value, propValue)) {
					// just store the key for now, because you have to remove the key from the map,
					// not the entry. Otherwise you get a CoModException because of
					// concurrentModification
					removeKey = key;
					break;
				}
			}

			if (removeKey != null) {
				// remove the key-value pair from the properties
				return props.remove(removeKey) != null;
			} else {
				return false;
			}
		}

		return false;
	}

}

/*
 * Converts between text and typed values through reflection, either on Field objects directly or
 * through public get/is/set accessor methods found with getMethods. getAllFieldValues and
 * getAllFieldValuesWithTypes turn an object's getter results into a string map, and
 * setAllFieldValues reads such a map back through the setters. The two maps line up because both
 * derive keys the same way: strip the prefix, then optionally apply toLowerCase. getStringValue
 * writes dates with DATE_PATTERN, and getObjectValue(Object, Class) parses them back with the same
 * pattern. The bulk map methods swallow every per-accessor failure, while the single-field methods
 * let exceptions reach the caller.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * class with few reflection helper methods
 */
public class ReflectionHelper {

    /**
     * date pattern that getStringValue writes and getObjectValue reads back, with the full year,
     * seconds, milliseconds and the UTC offset
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";

    /**
     * sets the property value (String) to the specified
     * Field object (converted if possible to the experted
     * data type) 
     */
    public static void setFieldValue(Object obj, Field f, String val) throws IllegalArgumentException, IllegalAccessException, 
    	IOException, SecurityException, InstantiationException, InvocationTargetException, NoSuchMethodException {
	
	// Each branch is picked by the declared field type. For String[] and for the primitives in the
	// nested block, a null or empty val leaves the field unchanged. A String field instead gets ""
	// for null, and a boolean gets false for null or any text other than "true" in any case.
	Class<?> type = f.getType();
	if (String[].class.equals(type)) {
	    if (val != null && val.length() > 0) {
		f.set(obj, cleanWhiteSpaces(val.split("\n")));
	    }
	} else if (type.equals(String.class)) {
	    String s = val == null ?  "" : val;
	    f.set(obj, s.trim());
	} else if (type.equals(boolean.class)){
	    boolean b = Boolean.parseBoolean(val);
	    f.setBoolean(obj, b);
	} else if (type.isEnum()) {
	    // Enum constants must match the name exactly, so "red" does not find RED.
	    Enum<?> eval = Enum.valueOf((Class<Enum>) type, val);
	    f.set(obj, eval);
	} else if (val != null && val.length() > 0) {

	    if (type.equals(byte.class)) {
		byte b = Byte.parseByte(val);
		f.setByte(obj, b);
	    } else if (type.equals(char.class)) {
		// Only the first character is used, so "abc" stores 'a'.
		char c = val.charAt(0);
		f.setChar(obj, c);
	    } else if (type.equals(short.class)) {
		short s = Short.parseShort(val);
		f.setShort(obj, s);
	    } else if (type.equals(int.class)) {
		int i = Integer.parseInt(val);
		f.setInt(obj, i);
	    } else if (type.equals(long.class)) {
		long l = Long.parseLong(val);
		f.setLong(obj, l);
	    } else if (type.equals(float.class)) {
		float fl = Float.parseFloat(val);
		f.setFloat(obj, fl);
	    } else if (type.equals(double.class)) {
		double d = Double.parseDouble(val);
		f.setDouble(obj, d);
	    } else if (Number.class.isAssignableFrom(type)) {
		// Wrapper and other Number types are built through their String constructor, for example
		// Integer("42").
		Object oval = (Object) type.getConstructor(String.class)
		    	.newInstance(val);
		f.set(obj, oval);
	    } else {
		throw new IllegalArgumentException("no conversion from String to " + type.getName() + " available");
	    }
	}
    }
    
    /**
     * Drops blank entries after trimming, so the split of " a \n\n b " gives ["a", "b"]. A null
     * input gives an empty array.
     */
    private static String[] cleanWhiteSpaces(String[] sa) {
	ArrayList<String> al = new ArrayList<String>();
		
	if (sa != null) {
	    for(int i=0; i<sa.length; i++) {
		String s = sa[i].trim();
		if (s.length() > 0) {
		    al.add(s);
		}
	    }
	}
	return al.toArray(new String[al.size()]);
    }
    
    /**
     * Values that are not strings pass through unconverted. An empty string for any type other
     * than String or boolean is returned as "" rather than converted.
     */
    public static Object getObjectValue(Field f, Object value) throws IllegalArgumentException, IllegalAccessException {
	
	Class<?> type = f.getType();
	if(!(value instanceof String)) 
	    return value;
	
	String val = (String) value;

	if (type.equals(String.class)) {
	    return val;
	} else if (type.equals(boolean.class) || type.equals(Boolean.class)){
	    return Boolean.valueOf(val);
	} else if (val.length() > 0) {
	    if (type.equals(byte.class) || type.equals(Byte.class)) {
		return Byte.valueOf(val);
	    } else if (type.equals(char.class) || type.equals(Character.class)) {
		// Only the first character is kept, as in setFieldValue.
		return new Character(val.charAt(0));
	    } else if (type.equals(short.class) || type.equals(Short.class)) {
		return Short.valueOf(val);
	    } else if (type.equals(int.class) || type.equals(Integer.class)) {
		return Integer.valueOf(val);
	    } else if (type.equals(long.class) || type.equals(Long.class)) {
		return Long.valueOf(val);
	    } else if (type.equals(float.class) || type.equals(Float.class)) {
		return Float.valueOf(val);
	    } else if (type.equals(double.class) || type.equals(Double.class)) {
		return Double.valueOf(val);
	    } else if (type.equals(URL.class)) {
		try {
		    return new URL(val);
		} catch (MalformedURLException e) {
		    throw new IllegalArgumentException("Malformed URL:" + val, e);
		}
	    } else {
		throw new IllegalArgumentException("no conversion from String to " + type.getName() + " available");
	    }
	}
	return val;
    }
    
    /**
     * Joining with a newline after each element and then trimming gives the form that
     * setFieldValue splits back. For example ["a", "b"] becomes "a\nb\n" and then "a\nb". A null
     * obj yields null without reading the field.
     */
    public static String getFieldValue(Object obj, Field f) throws IllegalAccessException {
	 	
	Object val = obj == null ? null : f.get(obj);
	
	if (val != null && String[].class.equals(f.getType())) {
	    String[] vals = (String[]) val;
	    StringBuilder sb = new StringBuilder();
	    for (String s : vals) {
		sb.append(s).append("\n");
	    }
	    val = sb.toString();
	}
	return val == null ? null : val.toString().trim();
    }

    
    /**
     * set all property values of an object using the getAllFieldValues result
     */
    public static void setAllFieldValues(Object o, Map<String, String> valueMap, boolean lowerCase) {
	// Each setter is tried on its own. A missing or null map entry skips it. A setter with no
	// parameter, a failed conversion such as new Integer("") or a setter that throws is swallowed,
	// and the loop goes on.
	for (Method m : o.getClass().getMethods()) {
	    try {
		if (m.getName().startsWith("set") && !Object.class.equals(m.getDeclaringClass())) {
		    // With lowerCase, setFooBar looks up key "foo_bar", matching what getAllFieldValues
		    // produces for getFooBar.
		    String fieldName = m.getName().substring(3);
		    if (lowerCase) {
			fieldName = toLowerCase(fieldName);
		    }
		    
		    Object value = valueMap.get(fieldName);
		    if (value != null) {
			m.invoke(o, getObjectValue(value, m.getParameterTypes()[0]));
		    }
		}
	    } catch (Exception e) {
		//silent
	    }
	}
    }
    
    /**
     * get all property values of an object as map
     */
    public static Map<String, String[]> getAllFieldValuesWithTypes(Object o, boolean lowerCase) {
	// Each value array holds the return type's simple name at index 0 and the string form at index
	// 1.
	Map<String, String[]> valueMap = new HashMap<String, String[]>();
	for (Method m : o.getClass().getMethods()) {
	    try {
		if ((m.getName().startsWith("get") || m.getName().startsWith("is"))
			&& !Object.class.equals(m.getDeclaringClass())) {
		    String fieldName = m.getName().substring(m.getName().startsWith("is") ? 2 : 3, m.getName().length());
		    String fieldType = m.getReturnType().getSimpleName();
		    if (lowerCase) {
			fieldName = toLowerCase(fieldName);
			fieldType = toLowerCase(fieldType);
		    }
		    // If both getX and isX exist they share key "X", and the later one in getMethods order
		    // overwrites the earlier. Getters that need arguments fail in invoke and are skipped.
		    valueMap.put(fieldName, new String[]{fieldType, getStringValue(m.invoke(o))});
		}
	    } catch (Exception e) {
		//silent
	    }
	}
	return valueMap;
    }
    
    /**
     * get all property values of an object as map
     */
    public static Map<String, String> getAllFieldValues(Object o, boolean lowerCase) {
	Map<String, String> valueMap = new HashMap<String, String>();
	for (Method m : o.getClass().getMethods()) {
	    try {
		if ((m.getName().startsWith("get") || m.getName().startsWith("is"))
			&& !Object.class.equals(m.getDeclaringClass())) {
		    // "isActive" gives "Active" and "getFooBar" gives "FooBar", which with lowerCase
		    // become "active" and "foo_bar".
		    String fieldName = m.getName().substring(m.getName().startsWith("is") ? 2 : 3, m.getName().length());
		    if (lowerCase) {
			fieldName = toLowerCase(fieldName);
		    }
		    valueMap.put(fieldName, getStringValue(m.invoke(o)));
		}
	    } catch (Exception e) {
		//silent
	    }
	}
	return valueMap;
    }
    
    /**
     * Unlike the setters, names match case-sensitively, so after mixed-case conversion "foo_bar"
     * must match getFooBar or isFooBar exactly. The first match in getMethods order wins.
     */
    public static Object getFieldValue(Object o, String fieldName, boolean mixedCase) throws Exception {
	if (mixedCase) {
	    fieldName = toMixedCase(fieldName);
	}
	for (Method m : o.getClass().getMethods()) {
	    if (m.getName().equals("get" + fieldName) || m.getName().equals("is" + fieldName)) {
		return m.invoke(o);
	    }
	}
	throw new Exception("Field with fieldName '" + fieldName + "' not found on object '" + o.getClass().getName()
		+ "'");
    }
    
    /**
     * set field value using a set method
     * @param o		the object to assign the value to
     * @param fieldName	the field name maybe with underscored notations for new upper case letters
     * @param fieldValue the "typed" field value
     * @param lowerCase if true, the field name is converted from underscored notation to mixed case
     * @throws Exception
    */
    public static void setFieldValue(Object o, String fieldName, Object fieldValue, boolean lowerCase) throws Exception {
	// Matches "set" + name ignoring case and invokes only the first match. If no setter matches,
	// the call silently does nothing. The value is passed as is, so its type must already fit the
	// parameter.
	if (lowerCase) {
	    fieldName = toMixedCase(fieldName);
	}
	for (Method m : o.getClass().getMethods()) {
	    if (m.getName().equalsIgnoreCase("set" + fieldName)) {
		m.invoke(o,fieldValue);
		break;
	    }
	}
    }
    
    /**
     * Same lookup as the Object overload, but the string is first converted to the setter's
     * parameter type.
     */
    public static void setFieldValue(Object o, String fieldName, String fieldValue, boolean lowerCase) throws Exception {
	if (lowerCase) {
	    fieldName = toMixedCase(fieldName);
	}
	for (Method m : o.getClass().getMethods()) {  //loop through all exposed methods
	    if (m.getName().equalsIgnoreCase("set" + fieldName)) {  //is this the set method of the field?
		m.invoke(o,getObjectValue(fieldValue, m.getParameterTypes()[0]));
		break;
	    }
	}
    }

    /**
     * Only names containing an underscore are rewritten. "foo_bar" becomes "FooBar", while
     * "fooBar" is returned unchanged. upper starts as true, so the first letter is capitalised,
     * and repeated underscores act as one.
     */
    public static String toMixedCase(String s) {
	if (s == null || s.length() < 1 || s.indexOf('_') == -1)
	    return s;
	String s2 = "";
	boolean upper = true;
	for (int i = 0; i < s.length(); i++) {
	    if (s.charAt(i) == '_')
		upper = true;
	    else {
		s2 = s2
			+ (upper ? Character.toUpperCase(s.charAt(i))
				: Character.toLowerCase(s.charAt(i)));
		upper = false;
	    }
	}
	return s2;
    }

    /**
     * An underscore goes after a lower-case letter that is followed by an upper-case letter, then
     * everything is lower-cased. "FooBar" becomes "foo_bar". Runs of capitals get no breaks, so
     * "URLPath" becomes "urlpath", and digits never start a word. Locale.ENGLISH keeps case
     * mapping independent of the default locale.
     */
    public static String toLowerCase(String s) {
	if (s == null || s.length() < 1)
	    return s;
	String s2 = "";
	for (int i = 0; i < s.length() - 1; i++) {
	    s2 = s2 + s.charAt(i);
	    // new word, because this char is lower case...
	    if (s.charAt(i) != s.toUpperCase(Locale.ENGLISH).charAt(i)
		    // ... and next is NOT lower case
		    && s.charAt(i + 1) == s.toUpperCase(Locale.ENGLISH).charAt(i + 1)
		    // ... and the next one is an upper case letter
		    && s.charAt(i + 1) != s.toLowerCase(Locale.ENGLISH).charAt(i + 1))
		s2 = s2 + "_";
	}
	// The loop stops one short because each check peeks at i + 1, so the last character is
	// appended here.
	s2 = s2 + s.charAt(s.length() - 1);
	return s2.toLowerCase(Locale.ENGLISH);
    }
    
    /**
     * Same word splitting as toLowerCase, but the result is upper-cased, so "FooBar" becomes
     * "FOO_BAR".
     */
    public static String toUpperCase(String s) {
	if (s == null || s.length() < 1)
	    return s;
	String s2 = "";
	for (int i = 0; i < s.length() - 1; i++) {
	    s2 = s2 + s.charAt(i);
	    // new word, because this char is lower case...
	    if (s.charAt(i) != s.toUpperCase(Locale.ENGLISH).charAt(i)
		    // ... and next is NOT lower case
		    && s.charAt(i + 1) == s.toUpperCase(Locale.ENGLISH).charAt(i + 1)
		    // ... and the next one is an upper case letter
		    && s.charAt(i + 1) != s.toLowerCase(Locale.ENGLISH).charAt(i + 1))
		s2 = s2 + "_";
	}
	s2 = s2 + s.charAt(s.length() - 1);
	return s2.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Null becomes "", and a Date, including a Timestamp, is formatted with DATE_PATTERN. Every
     * other value uses toString.
     */
    protected static String getStringValue(Object value) throws Exception {
	if (value == null) {
	    return "";
	}
	if (value instanceof Date) {
	    // Uses DATE_PATTERN, the same one the date parsing in getObjectValue expects.
	    value = new SimpleDateFormat(DATE_PATTERN).format((Date) value);
	}
	return value.toString();
    }

    /**
     * @param value value to convert; a string is
     *  converted to the correct object type based on the 
     *  requested type
     * @param type
     * @return an object of the requested type if possible
     * @throws Exception
     */
    protected static Object getObjectValue(Object value, Class<?> type) throws Exception {
	// A string is converted according to the target type. Types not listed, and dates that fail to
	// parse, keep the original string.
	if (value instanceof String) {
	    String valueString = (String) value;
	    Object obj = valueString;
	    if (Boolean.class.isAssignableFrom(type) || type == boolean.class) {
		obj = new Boolean(valueString);
	    } else if (Short.class.isAssignableFrom(type) || type == short.class) {
		obj = new Short(valueString);
	    } else if (Integer.class.isAssignableFrom(type) || type == int.class) {
		obj = new Integer(valueString);
	    } else if (Long.class.isAssignableFrom(type) || type == long.class) {
		obj = new Long(valueString);
	    } else if (Float.class.isAssignableFrom(type) || type == float.class) {
		obj = new Float(valueString);
	    } else if (Double.class.isAssignableFrom(type) || type == double.class) {
		obj = new Double(valueString);
	    } else if (Timestamp.class.isAssignableFrom(type)) {
		try {
		    obj = new Timestamp(new SimpleDateFormat(DATE_PATTERN).parse(valueString).getTime());
		} catch (ParseException pe) {
		    // is not a date
		}
	    } else if (Date.class.isAssignableFrom(type)) {
		try {
		    obj = new SimpleDateFormat(DATE_PATTERN).parse(valueString);
		} catch (ParseException pe) {
		    // is not a date
		}
	    } else if (type.isEnum()) {
		obj = Enum.valueOf((Class<Enum>) type, valueString);
	    }
	    return obj;
	}
	// Primitive targets are mapped to their wrapper by reading the default element of a
	// one-element array. For example, int gives Integer 0 and hence Integer.class, so an Integer
	// value passes while a Long value for an int target throws.
	Class<?> target = type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
	if (target.isAssignableFrom(value.getClass())) {
	    return value;
	}
	throw new Exception("Cannot map value to requested object");
    }

    

    /**
     * Finds the getter by case-insensitive name. If it returns null, a new ArrayList is installed
     * through the matching setter before adding. With no getter nothing happens, and with no
     * setter a null collection stays null and the item is dropped. Any reflection failure is
     * wrapped in one exception.
     */
    public static <T> void addItemToListMember(Object parent, String fieldName, T item) throws Exception {

	fieldName = "get" + fieldName;
	try {
	    for (Method mGet : parent.getClass().getMethods()) {
		if (fieldName.equalsIgnoreCase(mGet.getName())) {
		    @SuppressWarnings("unchecked")
		    Collection<T> col = (Collection<T>) mGet.invoke(parent);
		    if (col == null) {
			// Only the first "get", the prefix just added, is replaced.
			fieldName = fieldName.replaceFirst("get", "set");
			for (Method mSet : parent.getClass().getMethods()) {
			    if (fieldName.equalsIgnoreCase(mSet.getName())) {
				col = new ArrayList<T>();
				mSet.invoke(parent, col);
				break;
			    }
			}
		    }
		    if (col != null) {
			col.add(item);
		    }
		    return;
		}
	    }
	} catch (Exception e) {
	    throw new Exception("Could not dynamically add item to list.", e);
	}
    }

    /**
     * True for every non-null object that is neither a Collection nor in the isPrimitiveClass set,
     * including arrays and maps.
     */
    public static boolean isCustomClass(Object o) {
	if (o == null) {
	    return false;
	}
	if (Collection.class.isAssignableFrom(o.getClass()) || isPrimitiveClass(o.getClass())) {
	    return false;
	}
	return true;
    }

    public static boolean isPrimitiveClass(Class<?> c) {
	if (c == null) {
	    return false;
	}
	// Matching is exact, so Byte, Character and Date subclasses such as Timestamp are not counted,
	// while String, Date and every enum are.
	if (Boolean.class.equals(c) || boolean.class.equals(c) || String.class.equals(c) || Short.class.equals(c)
		|| short.class.equals(c) || Integer.class.equals(c) || int.class.equals(c) || Long.class.equals(c)
		|| long.class.equals(c) || Double.class.equals(c) || double.class.equals(c) || Float.class.equals(c)
		|| float.class.equals(c) || Date.class.equals(c) || c.isEnum()) {
	    return true;
	}
	return false;
    }

}

/*
 * Maps EDM type names from OData metadata to Java type names, and moves property values between
 * their wire text and Java objects. typeConvert picks the Java type for a declared EDM type.
 * convertToString turns a Java value back into text, and the getAs methods read an ODataProperty's
 * raw string into a typed value. Reflection and date failures are logged through the shared
 * Location and give null.
 */
package com.sap.nw.gateway.odata.client.parser.impl;

import com.sap.nw.gateway.odata.client.exceptions.TypeConversionException;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataProperty;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class TypeConverter {
	private static final String DOT = ".";
	private static Location LOGGER = Location.getLocation(TypeConverter.class);

	/**
	 * Several EDM types are widened or narrowed to one Java type: Int64 and UInt64 become double,
	 * Decimal becomes float, and Byte and Time stay strings.
	 */
	public static String typeConvert(String type) throws TypeConversionException {
		switch (EdmTypes.toEdmTypes(type)) {
		case Boolean:
			type = JavaVariableTypeConstants.BOOLEAN;
			break;
		case Byte:
			type = JavaVariableTypeConstants.STRING;
			break;
		case Double:
			type = JavaVariableTypeConstants.DOUBLE;
			break;
		case DateTime:
			type = JavaVariableTypeConstants.DATE;
			break;
		case Time:
			type = JavaVariableTypeConstants.STRING;
			break;
		case Int32:
			type = JavaVariableTypeConstants.INT;
			break;
		case String:
			type = JavaVariableTypeConstants.STRING;
			break;
		case Single:
			type = JavaVariableTypeConstants.FLOAT;
			break;
		case Decimal:
			type = JavaVariableTypeConstants.FLOAT;
			break;
		case UInt16:
			type = JavaVariableTypeConstants.INT;
			break;
		case UInt32:
			type = JavaVariableTypeConstants.INT;
			break;
		case UInt64:
			type = JavaVariableTypeConstants.DOUBLE;
			break;
		case Int16:
			type = JavaVariableTypeConstants.INT;
			break;
		case Int64:
			type = JavaVariableTypeConstants.DOUBLE;
			break;
		case Binary:
			type = JavaVariableTypeConstants.INT;
			break;
		case SByte:
			type = JavaVariableTypeConstants.INT;
			break;
		case Guid:
			type = JavaVariableTypeConstants.UUID;
			break;
		case Datetimeoffset:
			type = JavaVariableTypeConstants.DATE;
			break;
		// A name the switch does not match but that contains a dot is treated as a qualified
		// complex type; cutting at the first dot turns "A.B.C" into "B.C".
		default:
			if (type.contains(DOT)) {
				type = type.substring(type.indexOf(DOT) + 1);
			} else {
				throw new TypeConversionException("Unknown EDM Type found : " + type);
			}
		}
		return type;
	}

	public static String convertToString(String edmxType, Object value) {

		String res = "";
		switch (EdmTypes.toEdmTypes(edmxType)) {
		case Boolean:
			res = value.toString();
			break;
		case Byte:
			res = value.toString();
			break;
		case Double:
			res = value.toString();
			break;
		// Formats as "yyyy-MM-dd HH:mm:ss" and swaps the space for the 'T' separator, the reverse
		// of getAsDate; SimpleDateFormat accepts only a Date or Number here.
		case DateTime:			
			 SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		     String s= formatter.format(value);
				res=s.replace(" ", "T");
			break;
		case Time:
			res = value.toString();
			break;
		case Int32:
			res = value.toString();
			break;
		case String:
			res = value.toString();
			break;
		// Single and Decimal values must arrive as Float, otherwise the cast throws
		// ClassCastException.
		case Single:
			res = Float.toString((Float) value);
			break;
		case Decimal:
			res = Float.toString((Float) value);
			break;
		case UInt16:
			res = value.toString();
			break;
		case UInt32:
			res = value.toString();
			break;
		case UInt64:
			res = value.toString();
			break;
		case Int16:
			res = value.toString();
			break;
		case Int64:
			res = value.toString();
			break;
		case Binary:
			res = value.toString();
			break;
		case SByte:
			res = value.toString();
			break;
		case Guid:
			res = value.toString();
			break;
		// Types with no case, such as Datetimeoffset or complex types, yield the empty string.
		default:
			break;
		}
		return res;

	}

	/**
	 * Builds a complex-type wrapper through javaType's public constructor that takes one
	 * ODataProperty. Any failure, such as no such constructor or an exception inside it, is logged
	 * at ERROR and gives null.
	 */
	public static <T> T castToComplexType(ODataProperty property, Class<T> javaType) {
		T res = null;
		try {
			@SuppressWarnings("unchecked")
			Class<ODataProperty>[] partypes = new Class[1];
			partypes[0] = ODataProperty.class;
			Constructor<T> c = javaType.getConstructor(partypes);
			res = c.newInstance(property);
		} catch (Exception e) {
			LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);	
		}
		return res;
	}

	public static float getAsFloat(ODataProperty property) {
		if (null == property) {
			return 0f;
		}
		return Float.valueOf(property.getValue());

	}
	/**
	 * T is fixed only by an unchecked cast, so binding T to anything but String fails with
	 * ClassCastException where the result is used.
	 */
	public static<T> T  getAsString(ODataProperty property) {		
		T res;
		if (null == property) {
			res = (T) "";
		}
		else {
			res= (T) new String(property.getValue());
		}
		return res;
	}
	public static<T> T getAsDate(ODataProperty property) {
		T res = null;
		if (null == property) {
			return null;
		}
		try {
			// An empty value means no date and returns null without logging.
			if (property.getValue().equals("")) {
				return null;
			}else {
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
			// Every 'T' becomes a space to match the pattern; text after the seconds, such as
			// fractions, is left unparsed.
			res =(T) formatter.parse(property.getValue().replace("T", " "));
			}
		} catch (Exception e) {
			LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
		return res;

	}

	public static <T> T getAsDouble(ODataProperty property) {
		T res ;
		if (null == property) {
			res=(T) Double.valueOf(0.0);		
		}else {
			res= (T) Double.valueOf(property.getValue());
		}
		return res;


	}
	public static <T> T getAsBoolean(ODataProperty property) {
		T res ;
		if (null == property) {
			res=(T) Boolean.TRUE;		
		}else {
			res= (T) Boolean.valueOf(property.getValue());
		}
		return res;


	}

	public static int getAsInt(ODataProperty property) {

		if (null == property) {
			return 0;
		}
		return Integer.valueOf(property.getValue());


	}
	public static<T> T getAsUUID(ODataProperty property) {
		
		T res ;
		if (null == property) {
			res = (T) UUID.fromString("");
		}else {
			res = (T) UUID.fromString(property.getValue());
		}   
		
		return res;

	}

}

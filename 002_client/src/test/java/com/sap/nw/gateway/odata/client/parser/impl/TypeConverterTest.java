/*
 * Checks the static conversions of TypeConverter and EdmTypes. These map EDM type names to Java
 * type constants, turn values into text, read typed values back from an ODataProperty and build
 * complex types through a constructor. The property helper gives every test a fresh property, so
 * each getter sees only the value under test.
 */
package com.sap.nw.gateway.odata.client.parser.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.nw.gateway.odata.client.exceptions.TypeConversionException;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataProperty;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataPropertyImpl;

import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The EDM type rules of TypeConverter and EdmTypes.
 */
class TypeConverterTest {

	/** A complex type as castToComplexType builds it: constructed from the property. */
	public static class Address {
		final String city;

		public Address(ODataProperty property) {
			// The child is looked up by name, so a test must attach a child named "City" before
			// casting.
			this.city = property.getChildProperty("City").getValue();
		}
	}

	/**
	 * The name is always "P" and only the value varies; a null value serves as a parent that holds
	 * child properties.
	 */
	private static ODataPropertyImpl property(String value) {
		ODataPropertyImpl property = new ODataPropertyImpl();
		property.setName("P");
		property.setValue(value);
		return property;
	}

	@Test
	void edmTypesMapToJavaTypes() throws Exception {
		assertEquals(JavaVariableTypeConstants.INT, TypeConverter.typeConvert("Edm.Int32"));
		assertEquals(JavaVariableTypeConstants.FLOAT, TypeConverter.typeConvert("Edm.Decimal"));
		assertEquals(JavaVariableTypeConstants.DOUBLE, TypeConverter.typeConvert("Edm.Int64"));
		assertEquals(JavaVariableTypeConstants.UUID, TypeConverter.typeConvert("Edm.Guid"));
		// a qualified name that is no EDM type keeps what follows the first dot
		assertEquals("Sub.Address", TypeConverter.typeConvert("NS.Sub.Address"));
		// A name without a dot is neither an EDM type nor a qualified name, so typeConvert throws
		// instead of returning it.
		assertThrows(TypeConversionException.class, () -> TypeConverter.typeConvert("Address"));
		// names match with case, after the first dot only
		assertEquals(EdmTypes.Int32, EdmTypes.toEdmTypes("Int32"));
		// A wrong case finds no constant and gives NOVALUE rather than an exception; null gives
		// NOVALUE too.
		assertEquals(EdmTypes.NOVALUE, EdmTypes.toEdmTypes("Edm.int32"));
		assertEquals(EdmTypes.NOVALUE, EdmTypes.toEdmTypes(null));
	}

	@Test
	void dateTimeOffsetIsADate() throws Exception {
		assertEquals(EdmTypes.Datetimeoffset, EdmTypes.toEdmTypes("Edm.DateTimeOffset"));
		assertEquals(JavaVariableTypeConstants.DATE, TypeConverter.typeConvert("Edm.DateTimeOffset"));
	}

	@Test
	void valuesConvertToTextAndBack() throws Exception {
		Date date = new Date(1700000000000L);
		// 1700000000000 ms formats to 19 characters with 'T' at index 10, so no zone or
		// milliseconds are written. The round trip still gives an equal Date because that instant
		// has whole seconds.
		String text = TypeConverter.convertToString("Edm.DateTime", date);
		assertEquals(19, text.length());
		assertEquals('T', text.charAt(10));
		assertEquals(date, TypeConverter.getAsDate(property(text)));
		assertEquals("1.5", TypeConverter.convertToString("Edm.Decimal", 1.5f));
		// The value must already have the Java type of its EDM type: a Double given for Edm.Single
		// is not converted.
		assertThrows(ClassCastException.class, () -> TypeConverter.convertToString("Edm.Single", 1.5d));
		assertEquals("", TypeConverter.convertToString("NS.Address", "x"));

		assertEquals(42, TypeConverter.getAsInt(property("42")));
		assertEquals(2.5f, TypeConverter.getAsFloat(property("2.5")));
		assertEquals(Double.valueOf(7), TypeConverter.<Double>getAsDouble(property("7")));
		// Text that is not a true value reads as FALSE, including "yes".
		assertEquals(Boolean.FALSE, TypeConverter.<Boolean>getAsBoolean(property("yes")));
		UUID id = UUID.randomUUID();
		assertEquals(id, TypeConverter.<UUID>getAsUUID(property(id.toString())));
		// Malformed numbers are not caught: the NumberFormatException reaches the caller.
		assertThrows(NumberFormatException.class, () -> TypeConverter.getAsInt(property("x")));
	}

	@Test
	void missingOrEmptyValuesGiveDefaults() {
		// A null property gives the type's default value: 0, 0f or the empty string.
		assertEquals(0, TypeConverter.getAsInt(null));
		assertEquals(0f, TypeConverter.getAsFloat(null));
		assertEquals("", TypeConverter.<String>getAsString(null));
		// For dates, empty or unparsable text gives null rather than an exception.
		assertNull(TypeConverter.getAsDate(property("")));
		assertNull(TypeConverter.getAsDate(property("yesterday")));
	}

	@Test
	void complexValuesAreCastThroughAConstructor() {
		ODataPropertyImpl address = property(null);
		ODataPropertyImpl city = property("Berlin");
		city.setName("City");
		address.putChildDataValue(city);

		assertEquals("Berlin", TypeConverter.castToComplexType(address, Address.class).city);
		// String has no constructor that takes an ODataProperty, so castToComplexType returns null
		// instead of throwing.
		assertNull(TypeConverter.castToComplexType(address, String.class));
	}
}

/*
 * Part of the JCo stand-in (com.sap.conn.jco): the values of one structure, table row or parameter list.
 */
package stubs.jco;

import com.sap.conn.jco.ConversionException;
import com.sap.conn.jco.JCoTable;

import java.util.regex.Pattern;

/** Values by field index: String for elementary fields (INT as Integer), Structure and Table for the others. */
final class Record {

	private static final Pattern DIGITS = Pattern.compile("\\d*");

	final Meta meta;
	final Object[] values;

	Record(Meta meta) {
		this.meta = meta;
		this.values = new Object[meta.getFieldCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = initial(meta.field(i));
		}
	}

	private static Object initial(Meta.FieldMeta field) {
		switch (field.type) {
		case INT:
			return Integer.valueOf(0);
		case STRUCTURE:
			return new Structure(field.record);
		case TABLE:
			return new Table(field.record);
		default:
			return "";
		}
	}

	Record copy() {
		Record copy = new Record(meta);
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];
			if (value instanceof Structure) {
				value = ((Structure) value).copy();
			} else if (value instanceof Table) {
				value = ((Table) value).copy();
			}
			copy.values[i] = value;
		}
		return copy;
	}

	String getString(String name) {
		int index = meta.indexOf(name);
		Object value = values[index];
		if (value instanceof Structure || value instanceof Table) {
			throw new ConversionException("Cannot convert field " + name + " of type " + meta.field(index).type + " to String");
		}
		return String.valueOf(value);
	}

	Object getValue(int index) {
		return values[index];
	}

	Structure getStructure(String name) {
		int index = meta.indexOf(name);
		if (!(values[index] instanceof Structure)) {
			throw new ConversionException("Field " + name + " of " + meta.getName() + " is not a structure");
		}
		return (Structure) values[index];
	}

	Table getTable(String name) {
		int index = meta.indexOf(name);
		if (!(values[index] instanceof Table)) {
			throw new ConversionException("Field " + name + " of " + meta.getName() + " is not a table");
		}
		return (Table) values[index];
	}

	void setValue(String name, String value) {
		int index = meta.indexOf(name);
		Meta.FieldMeta field = meta.field(index);
		String text = value == null ? "" : value;
		switch (field.type) {
		case INT:
			try {
				values[index] = Integer.valueOf(text.trim().isEmpty() ? "0" : text.trim());
			} catch (NumberFormatException e) {
				throw new ConversionException("Cannot convert '" + text + "' to INT for field " + name);
			}
			return;
		case NUM:
			if (!DIGITS.matcher(text).matches()) {
				throw new ConversionException("Cannot convert '" + text + "' to NUM for field " + name);
			}
			values[index] = text;
			return;
		case DATE:
			values[index] = date(text, name);
			return;
		case TIME:
			values[index] = time(text, name);
			return;
		case STRUCTURE:
		case TABLE:
			throw new ConversionException("Cannot convert a String to " + field.type + " for field " + name);
		default:
			values[index] = text;
		}
	}

	void setValue(String name, int value) {
		int index = meta.indexOf(name);
		Meta.FieldMeta field = meta.field(index);
		if (field.type == Meta.Type.STRUCTURE || field.type == Meta.Type.TABLE) {
			throw new ConversionException("Cannot convert an int to " + field.type + " for field " + name);
		}
		if (field.type == Meta.Type.INT) {
			values[index] = Integer.valueOf(value);
		} else {
			setValue(name, String.valueOf(value));
		}
	}

	void setValue(String name, JCoTable value) {
		int index = meta.indexOf(name);
		if (!(values[index] instanceof Table)) {
			throw new ConversionException("Field " + name + " of " + meta.getName() + " is not a table");
		}
		if (values[index] != value) {
			values[index] = ((Table) value).copy();
		}
	}

	/** Dates as yyyyMMdd; yyyy-MM-dd is accepted as JCo does. */
	private static String date(String text, String name) {
		String compact = text.replace("-", "");
		if (compact.isEmpty() || compact.matches("\\d{8}")) {
			return compact.isEmpty() ? "00000000" : compact;
		}
		throw new ConversionException("Cannot convert '" + text + "' to DATE for field " + name);
	}

	/** Times as HHmmss; HH:mm:ss is accepted as JCo does. */
	private static String time(String text, String name) {
		String compact = text.replace(":", "");
		if (compact.isEmpty() || compact.matches("\\d{6}")) {
			return compact.isEmpty() ? "000000" : compact;
		}
		throw new ConversionException("Cannot convert '" + text + "' to TIME for field " + name);
	}
}

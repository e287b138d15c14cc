/*
 * Part of the JCo stand-in (com.sap.conn.jco): the layout of a parameter list, structure or table row.
 */
package stubs.jco;

import com.sap.conn.jco.JCoListMetaData;
import com.sap.conn.jco.JCoRecordMetaData;
import com.sap.conn.jco.JCoRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields in declaration order, each with a type, a description and (in parameter lists) an optional flag.
 * A table whose row is of an elementary type has one field with the empty name.
 */
public final class Meta implements JCoListMetaData, JCoRecordMetaData {

	public enum Type {
		CHAR, STRING, NUM, INT, DATE, TIME, STRUCTURE, TABLE
	}

	static final class FieldMeta {
		final String name;
		final Type type;
		final String description;
		final boolean optional;
		final Meta record;

		FieldMeta(String name, Type type, String description, boolean optional, Meta record) {
			this.name = name;
			this.type = type;
			this.description = description;
			this.optional = optional;
			this.record = record;
		}
	}

	private final String name;
	private final List<FieldMeta> fields = new ArrayList<FieldMeta>();

	public Meta(String name) {
		this.name = name;
	}

	/** An elementary field. */
	public Meta add(String fieldName, Type type, String description, boolean optional) {
		if (type == Type.STRUCTURE || type == Type.TABLE) {
			throw new IllegalArgumentException(fieldName + ": structures and tables need their record layout");
		}
		fields.add(new FieldMeta(fieldName, type, description, optional, null));
		return this;
	}

	/** A structure or table field with the layout of its record (row). */
	public Meta add(String fieldName, Type type, String description, boolean optional, Meta record) {
		fields.add(new FieldMeta(fieldName, type, description, optional, record));
		return this;
	}

	public String getName() {
		return name;
	}

	public int getFieldCount() {
		return fields.size();
	}

	public String getName(int index) {
		return fields.get(index).name;
	}

	public String getDescription(int index) {
		return fields.get(index).description;
	}

	public boolean isStructure(int index) {
		return fields.get(index).type == Type.STRUCTURE;
	}

	public boolean isTable(int index) {
		return fields.get(index).type == Type.TABLE;
	}

	public JCoRecordMetaData getRecordMetaData(int index) {
		return fields.get(index).record;
	}

	public boolean isOptional(int index) {
		return fields.get(index).optional;
	}

	FieldMeta field(int index) {
		return fields.get(index);
	}

	/** The index of the field, or JCO_ERROR_FIELD_NOT_FOUND. */
	int indexOf(String fieldName) {
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).name.equals(fieldName)) {
				return i;
			}
		}
		throw new JCoRuntimeException(JCoRuntimeException.JCO_ERROR_FIELD_NOT_FOUND, "JCO_ERROR_FIELD_NOT_FOUND",
				"Field " + fieldName + " not a member of " + name);
	}
}

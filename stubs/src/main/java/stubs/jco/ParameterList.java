/*
 * Part of the JCo stand-in (com.sap.conn.jco): the import, export or table parameters of a function.
 */
package stubs.jco;

import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoListMetaData;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParameterList implements JCoParameterList {

	final Record record;

	ParameterList(Meta meta) {
		this.record = new Record(meta);
	}

	public JCoListMetaData getMetaData() {
		return record.meta;
	}

	public String getString(String name) {
		return record.getString(name);
	}

	public JCoStructure getStructure(String name) {
		return record.getStructure(name);
	}

	public JCoTable getTable(String name) {
		return record.getTable(name);
	}

	public void setValue(String name, String value) {
		record.setValue(name, value);
	}

	public void setValue(String name, int value) {
		record.setValue(name, value);
	}

	public void setValue(String name, JCoTable value) {
		record.setValue(name, value);
	}

	public Iterator<JCoField> iterator() {
		List<JCoField> fields = new ArrayList<JCoField>();
		for (int i = 0; i < record.meta.getFieldCount(); i++) {
			final String name = record.meta.getName(i);
			final Object value = record.getValue(i);
			fields.add(new JCoField() {
				public String getName() {
					return name;
				}

				public Object getValue() {
					return value;
				}
			});
		}
		return fields.iterator();
	}
}

/*
 * Part of the JCo stand-in (com.sap.conn.jco): a structure value.
 */
package stubs.jco;

import com.sap.conn.jco.JCoStructure;

public final class Structure implements JCoStructure {

	final Record record;

	Structure(Meta meta) {
		this.record = new Record(meta);
	}

	private Structure(Record record) {
		this.record = record;
	}

	Structure copy() {
		return new Structure(record.copy());
	}

	public String getString(String name) {
		return record.getString(name);
	}

	public void setValue(String name, String value) {
		record.setValue(name, value);
	}
}

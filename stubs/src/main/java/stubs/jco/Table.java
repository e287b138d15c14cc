/*
 * Part of the JCo stand-in (com.sap.conn.jco): a table value, rows with a cursor.
 */
package stubs.jco;

import com.sap.conn.jco.JCoRuntimeException;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.List;

public final class Table implements JCoTable {

	final Meta rowMeta;
	final List<Record> rows = new ArrayList<Record>();
	private int cursor = -1;

	Table(Meta rowMeta) {
		this.rowMeta = rowMeta;
	}

	Table copy() {
		Table copy = new Table(rowMeta);
		for (Record row : rows) {
			copy.rows.add(row.copy());
		}
		copy.cursor = rows.isEmpty() ? -1 : 0;
		return copy;
	}

	public int getNumRows() {
		return rows.size();
	}

	public void firstRow() {
		cursor = rows.isEmpty() ? -1 : 0;
	}

	public boolean nextRow() {
		if (cursor + 1 < rows.size()) {
			cursor++;
			return true;
		}
		return false;
	}

	public void appendRow() {
		rows.add(new Record(rowMeta));
		cursor = rows.size() - 1;
	}

	private Record current() {
		if (cursor < 0 || cursor >= rows.size()) {
			throw new JCoRuntimeException(JCoRuntimeException.JCO_ERROR_ILLEGAL_TABLE_POSITION, "JCO_ERROR_ILLEGAL_TABLE_POSITION",
					"Table " + rowMeta.getName() + " has no current row (" + rows.size() + " rows)");
		}
		return rows.get(cursor);
	}

	public String getString(String name) {
		return current().getString(name);
	}

	public JCoTable getTable(String name) {
		return current().getTable(name);
	}

	public void setValue(String name, String value) {
		current().setValue(name, value);
	}

	public void setValue(String name, JCoTable value) {
		current().setValue(name, value);
	}
}

/*
 * Part of the stand-in ABAP system (stubs.abap): declares the interface of a function module.
 */
package stubs.abap;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;

import stubs.jco.FunctionTemplate;
import stubs.jco.Meta;
import stubs.jco.RfcSession;

/**
 * Field specs are "NAME", "NAME?" (optional) and "NAME:TYPE" (CHAR, STRING, NUM, INT, DATE, TIME); a field
 * with an empty name is the one field of a table of an elementary type.
 */
final class Fm {

	interface Handler {
		void run(JCoFunction function, RfcSession session) throws AbapException;
	}

	final FunctionTemplate template;
	final Handler handler;

	Fm(String name, Handler handler) {
		this.template = new FunctionTemplate(name);
		this.handler = handler;
	}

	/** A record (structure or table row) of elementary fields. */
	static Meta rec(String name, String... fields) {
		Meta meta = new Meta(name);
		for (String field : fields) {
			add(meta, field);
		}
		return meta;
	}

	/** A record with a table field at the end. */
	static Meta rec(String name, String[] fields, String tableField, Meta row) {
		return rec(name, fields).add(tableField, Meta.Type.TABLE, tableField, false, row);
	}

	private static void add(Meta meta, String spec) {
		boolean optional = spec.contains("?");
		String s = spec.replace("?", "");
		Meta.Type type = Meta.Type.CHAR;
		int colon = s.indexOf(':');
		if (colon >= 0) {
			type = Meta.Type.valueOf(s.substring(colon + 1));
			s = s.substring(0, colon);
		}
		meta.add(s, type, s.isEmpty() ? "value" : s, optional);
	}

	Fm in(String... fields) {
		for (String field : fields) {
			add(template.imports(), field);
		}
		return this;
	}

	Fm inStruct(String name, Meta record) {
		template.imports().add(name, Meta.Type.STRUCTURE, name, true, record);
		return this;
	}

	Fm inTable(String name, Meta row) {
		template.imports().add(name, Meta.Type.TABLE, name, false, row);
		return this;
	}

	Fm out(String... fields) {
		for (String field : fields) {
			add(template.exports(), field);
		}
		return this;
	}

	Fm outStruct(String name, Meta record) {
		template.exports().add(name, Meta.Type.STRUCTURE, name, false, record);
		return this;
	}

	Fm outTable(String name, Meta row) {
		template.exports().add(name, Meta.Type.TABLE, name, false, row);
		return this;
	}

	Fm table(String name, Meta row) {
		template.tables().add(name, Meta.Type.TABLE, name, true, row);
		return this;
	}

	Fm exc(String key, String text) {
		template.exception(key, text);
		return this;
	}
}

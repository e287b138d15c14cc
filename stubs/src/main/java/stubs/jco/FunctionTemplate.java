/*
 * Part of the JCo stand-in (com.sap.conn.jco): the interface of a function module as its system declares it.
 */
package stubs.jco;

import java.util.LinkedHashMap;
import java.util.Map;

/** Name, import/export/table parameter layouts and the exceptions (key and text) of a function module. */
public final class FunctionTemplate {

	final String name;
	final Meta imports;
	final Meta exports;
	final Meta tables;
	final Map<String, String> exceptions = new LinkedHashMap<String, String>();

	public FunctionTemplate(String name) {
		this.name = name;
		this.imports = new Meta(name + ".IMPORT");
		this.exports = new Meta(name + ".EXPORT");
		this.tables = new Meta(name + ".TABLES");
	}

	public String getName() {
		return name;
	}

	public Meta imports() {
		return imports;
	}

	public Meta exports() {
		return exports;
	}

	public Meta tables() {
		return tables;
	}

	public FunctionTemplate exception(String key, String text) {
		exceptions.put(key, text);
		return this;
	}
}

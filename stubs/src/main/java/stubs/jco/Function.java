/*
 * Part of the JCo stand-in (com.sap.conn.jco): one call of a function module, with its parameter values.
 */
package stubs.jco;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;

import java.util.Map;

public final class Function implements JCoFunction {

	final FunctionTemplate template;
	private final ParameterList imports;
	private final ParameterList exports;
	private final ParameterList tables;

	Function(FunctionTemplate template) {
		this.template = template;
		this.imports = template.imports.getFieldCount() == 0 ? null : new ParameterList(template.imports);
		this.exports = template.exports.getFieldCount() == 0 ? null : new ParameterList(template.exports);
		this.tables = template.tables.getFieldCount() == 0 ? null : new ParameterList(template.tables);
	}

	public String getName() {
		return template.name;
	}

	public void execute(JCoDestination destination) throws JCoException {
		if (!(destination instanceof DestinationImpl)) {
			throw new JCoException(JCoException.JCO_ERROR_RESOURCE, "JCO_ERROR_RESOURCE",
					"Not a destination of this connector: " + destination);
		}
		((DestinationImpl) destination).execute(this);
	}

	public JCoParameterList getImportParameterList() {
		return imports;
	}

	public JCoParameterList getExportParameterList() {
		return exports;
	}

	public JCoParameterList getTableParameterList() {
		return tables;
	}

	public AbapException[] getExceptionList() {
		AbapException[] list = new AbapException[template.exceptions.size()];
		int i = 0;
		for (Map.Entry<String, String> exception : template.exceptions.entrySet()) {
			list[i++] = new AbapException(exception.getKey(), exception.getValue());
		}
		return list;
	}

	public String toXML() {
		StringBuilder xml = new StringBuilder();
		xml.append('<').append(template.name).append('>');
		section(xml, "INPUT", imports);
		section(xml, "OUTPUT", exports);
		section(xml, "TABLES", tables);
		xml.append("</").append(template.name).append('>');
		return xml.toString();
	}

	private static void section(StringBuilder xml, String tag, ParameterList list) {
		if (list != null) {
			xml.append('<').append(tag).append('>');
			fields(xml, list.record);
			xml.append("</").append(tag).append('>');
		}
	}

	private static void fields(StringBuilder xml, Record record) {
		for (int i = 0; i < record.meta.getFieldCount(); i++) {
			String name = record.meta.getName(i);
			if (name.isEmpty()) {
				value(xml, record.getValue(i));
			} else {
				xml.append('<').append(name).append('>');
				value(xml, record.getValue(i));
				xml.append("</").append(name).append('>');
			}
		}
	}

	private static void value(StringBuilder xml, Object value) {
		if (value instanceof Structure) {
			fields(xml, ((Structure) value).record);
		} else if (value instanceof Table) {
			for (Record row : ((Table) value).rows) {
				xml.append("<item>");
				fields(xml, row);
				xml.append("</item>");
			}
		} else {
			escape(xml, String.valueOf(value));
		}
	}

	private static void escape(StringBuilder xml, String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				xml.append("&lt;");
				break;
			case '>':
				xml.append("&gt;");
				break;
			case '&':
				xml.append("&amp;");
				break;
			default:
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
					xml.append("&#").append((int) c).append(';');
				} else {
					xml.append(c);
				}
			}
		}
	}
}

/*
 * Part of the JCo stand-in (com.sap.conn.jco): function metadata read from the system.
 */
package stubs.jco;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRepository;

final class Repository implements JCoRepository {

	private final RfcBackend backend;

	Repository(RfcBackend backend) {
		this.backend = backend;
	}

	public JCoFunction getFunction(String functionName) {
		FunctionTemplate template = backend.getFunctionTemplate(functionName);
		return template == null ? null : new Function(template);
	}
}

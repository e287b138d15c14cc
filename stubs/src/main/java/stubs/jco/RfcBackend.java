/*
 * Part of the JCo stand-in (com.sap.conn.jco): what a system reached through a destination offers.
 */
package stubs.jco;

import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;

import java.util.Properties;

/** A system that answers RFC calls; registered with Destinations under its host and instance number. */
public interface RfcBackend {

	/** The interface of the function module, or null when the system has none of that name. */
	FunctionTemplate getFunctionTemplate(String name);

	/** Checks client, user and password of the logon properties (jco.client.*) and opens a session. */
	RfcSession logon(Properties logonProperties) throws JCoException;

	/** Runs the function module in the session: reads its import and table parameters, fills export and tables. */
	void execute(JCoFunction function, RfcSession session) throws JCoException;

	void logoff(RfcSession session);

	void changePassword(Properties logonProperties, String oldPassword, String newPassword) throws JCoException;
}

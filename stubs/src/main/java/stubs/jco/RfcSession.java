/*
 * Part of the JCo stand-in (com.sap.conn.jco): one user session in the system behind a destination.
 */
package stubs.jco;

import java.util.HashMap;
import java.util.Map;

/** Lives for one call, or from JCoContext.begin to end; keeps what the system remembers per session. */
public final class RfcSession {

	private final String client;
	private final String user;
	private final String language;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public RfcSession(String client, String user, String language) {
		this.client = client;
		this.user = user;
		this.language = language;
	}

	public String getClient() {
		return client;
	}

	public String getUser() {
		return user;
	}

	public String getLanguage() {
		return language;
	}

	public Map<String, Object> attributes() {
		return attributes;
	}
}

/*
 * Part of the JCo stand-in (com.sap.conn.jco): a destination built from the JCo properties of a stored RFC
 * destination; it reaches the system registered under its application server host and instance number.
 */
package stubs.jco;

import com.sap.conn.jco.JCoAttributes;
import com.sap.conn.jco.JCoCustomDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunctionUnitState;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoRuntimeException;
import com.sap.conn.jco.JCoThroughput;
import com.sap.conn.jco.JCoUnitIdentifier;
import com.sap.conn.jco.monitor.JCoDestinationMonitor;

import java.util.Properties;
import java.util.UUID;

/**
 * Reads every setting straight from the stored properties and reaches the system registered under
 * jco.client.ashost and jco.client.sysnr; unlike JCo it keeps no connection pool, so each call
 * outside a JCoContext logs on and off again, and it offers no bgRFC units.
 */
final class DestinationImpl implements JCoCustomDestination {

	private final String name;
	private final Properties properties;
	private JCoThroughput throughput;

	DestinationImpl(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
	}

	private String property(String key) {
		return properties.getProperty(key);
	}

	private long longProperty(String key, long defaultValue) {
		String value = property(key);
		return value == null ? defaultValue : Long.parseLong(value.trim());
	}

	private RfcBackend backend() throws JCoException {
		RfcBackend backend = Destinations.backend(getApplicationServerHost(), getSystemNumber());
		if (backend == null) {
			throw new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION",
					"Connect to SAP gateway failed: partner '" + getApplicationServerHost() + ":sapgw" + getSystemNumber() + "' not reached");
		}
		return backend;
	}

	RfcSession logon() throws JCoException {
		return backend().logon(properties);
	}

	void logoff(RfcSession session) {
		RfcBackend backend = Destinations.backend(getApplicationServerHost(), getSystemNumber());
		if (backend != null) {
			backend.logoff(session);
		}
	}

	/** Runs the function in the context session of this thread, or in a session of its own. */
	void execute(Function function) throws JCoException {
		RfcBackend backend = backend();
		RfcSession session = Destinations.contextSession(this);
		if (session != null) {
			backend.execute(function, session);
			return;
		}
		session = backend.logon(properties);
		try {
			backend.execute(function, session);
		} finally {
			backend.logoff(session);
		}
	}

	public void ping() throws JCoException {
		RfcBackend backend = backend();
		backend.logoff(backend.logon(properties));
	}

	/**
	 * Unlike JCo, whose repository caches function metadata, each call pings and builds a new
	 * Repository that asks the system for the template on every getFunction.
	 */
	public JCoRepository getRepository() throws JCoException {
		ping();
		return new Repository(backend());
	}

	public void changePassword(String oldPassword, String newPassword) throws JCoException {
		backend().changePassword(properties, oldPassword, newPassword);
	}

	/**
	 * These attributes give only a toString with the logon's client, user and language, while
	 * JCo's attributes report the partner system, such as its system ID.
	 */
	public JCoAttributes getAttributes() throws JCoException {
		final RfcSession session = logon();
		logoff(session);
		return new JCoAttributes() {
			@Override
			public String toString() {
				return "client " + session.getClient() + ", user " + session.getUser() + ", language " + session.getLanguage();
			}
		};
	}

	public JCoCustomDestination createCustomDestination() {
		return new DestinationImpl(name, (Properties) properties.clone());
	}

	public String createTID() throws JCoException {
		backend();
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
	}

	/**
	 * Only the length of 24 is checked; unlike JCo, no confirmation reaches the system.
	 */
	public void confirmTID(String tid) throws JCoException {
		backend();
		if (tid == null || tid.length() != 24) {
			throw new JCoRuntimeException(JCoRuntimeException.JCO_ERROR_ILLEGAL_TID, "JCO_ERROR_ILLEGAL_TID", "Illegal TID " + tid);
		}
	}

	public void confirmFunctionUnit(JCoUnitIdentifier unitIdentifier) throws JCoException {
		throw new JCoException(JCoException.JCO_ERROR_SYSTEM_FAILURE, "JCO_ERROR_SYSTEM_FAILURE", "The system offers no bgRFC units");
	}

	public JCoFunctionUnitState getFunctionUnitState(JCoUnitIdentifier unitIdentifier) throws JCoException {
		throw new JCoException(JCoException.JCO_ERROR_SYSTEM_FAILURE, "JCO_ERROR_SYSTEM_FAILURE", "The system offers no bgRFC units");
	}

	/** False once the stored destination is gone or its properties changed. */
	public boolean isValid() {
		try {
			return properties.equals(Destinations.storedProperties(name));
		} catch (JCoException e) {
			return false;
		}
	}

	public JCoDestinationMonitor getMonitor() throws JCoRuntimeException {
		return new JCoDestinationMonitor() {
			@Override
			public String toString() {
				return "monitor of " + name;
			}
		};
	}

	public JCoDestinationMonitor getRepositoryDestinationMonitor() {
		return getMonitor();
	}

	public JCoThroughput getThroughput() {
		return throughput;
	}

	public void setThroughput(JCoThroughput throughput) {
		this.throughput = throughput;
	}

	public void removeThroughput() {
		throughput = null;
	}

	/** The properties without the password, as JCo hands them out. */
	public Properties getProperties() {
		Properties copy = (Properties) properties.clone();
		if (copy.containsKey("jco.client.passwd")) {
			copy.setProperty("jco.client.passwd", "******");
		}
		return copy;
	}

	public char getType() {
		return property("jco.client.mshost") != null ? 'B' : 'A';
	}

	public String getDestinationName() {
		return name;
	}

	public String getDestinationID() {
		return name;
	}

	public String getAliasUser() {
		return property("jco.client.alias_user");
	}

	public String getApplicationServerHost() {
		return property("jco.client.ashost");
	}

	public String getClient() {
		return property("jco.client.client");
	}

	public long getExpirationCheckPeriod() {
		return longProperty("jco.destination.expiration_check_period", 60000);
	}

	public long getExpirationTime() {
		return longProperty("jco.destination.expiration_time", 60000);
	}

	public String getExternalIDData() {
		return property("jco.client.extid_data");
	}

	public String getExternalIDType() {
		return property("jco.client.extid_type");
	}

	public String getGatewayHost() {
		return property("jco.client.gwhost") != null ? property("jco.client.gwhost") : getApplicationServerHost();
	}

	public String getGatewayService() {
		return property("jco.client.gwserv") != null ? property("jco.client.gwserv") : "sapgw" + getSystemNumber();
	}

	public String getLanguage() {
		return property("jco.client.lang") != null ? property("jco.client.lang") : "EN";
	}

	public String getLogonCheck() {
		return property("jco.client.logon_check");
	}

	public String getLogonGroup() {
		return property("jco.client.group");
	}

	public long getMaxGetClientTime() {
		return longProperty("jco.destination.max_get_client_time", 30000);
	}

	public String getMessageServerHost() {
		return property("jco.client.mshost");
	}

	public String getMessageServerService() {
		return property("jco.client.msserv");
	}

	public int getPeakLimit() {
		return (int) longProperty("jco.destination.peak_limit", 10);
	}

	public int getPoolCapacity() {
		return (int) longProperty("jco.destination.pool_capacity", 1);
	}

	public String getR3Name() {
		return property("jco.client.r3name");
	}

	public String getRepositoryUser() {
		return property("jco.destination.repository.user");
	}

	public String getSAPRouterString() {
		return property("jco.client.saprouter");
	}

	public String getSncLibrary() {
		return property("jco.client.snc_lib");
	}

	public String getSncMode() {
		return property("jco.client.snc_mode") != null ? property("jco.client.snc_mode") : "0";
	}

	public String getSncMyName() {
		return property("jco.client.snc_myname");
	}

	public String getSncPartnerName() {
		return property("jco.client.snc_partnername");
	}

	public String getSncQOP() {
		return property("jco.client.snc_qop");
	}

	public String getSncSSO() {
		return property("jco.client.snc_sso");
	}

	public String getSystemNumber() {
		return property("jco.client.sysnr");
	}

	public String getTPHost() {
		return property("jco.client.tphost");
	}

	public String getTPName() {
		return property("jco.client.tpname");
	}

	public String getUser() {
		return property("jco.client.user");
	}
}

/*
 * Validates and keeps the settings for an HTTPS connection to a virtualization or storage manager:
 * URL, user, password, trust store name and two certificate-checking flags. The fields are
 * protected so that subclasses can build their connection from them. One constructor takes a URL
 * and a property set whose keys match the metadata from getAdditionalConfigMetaData, and the other
 * takes host, port and the flags directly. Both log and throw IBM_AdapterException at the first
 * missing or invalid value, so a constructed object always has a URL and a non-empty user and
 * password. checkConnectivity is a separate reachability probe that uses only the stored host and
 * port.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection;

import com.sap.nw.lm.aci.engine.api.base.property.IPropertyType;
import com.sap.nw.lm.aci.engine.base.api.i18n.TranslatableString;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions.IBM_AdapterException;
import com.sap.tc.vcm.infrastructure.api.adapter.config.ConfigPropMetaData;
import com.tssap.dtr.client.lib.protocol.URL;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class IBM_HTTPSConnector {

	public enum AdapterType {
		VIRTUALIZATION, STORAGE
	}

	private static final Location loc = Location.getLocation(IBM_HTTPSConnector.class);

	protected URL url = null;
	protected String user = null;
	protected String pwd = null;
	protected String trustStore = null;
	/**
	 * Relaxes only the host-name match on the server certificate; IBM_SecureSocketProvider turns
	 * it into a non-strict hostname verifier.
	 */
	protected boolean useWeakHostnameVerification = false;
	/**
	 * When true, the certificate is not checked at all and no trust store is required; the
	 * property-based constructor then also sets useWeakHostnameVerification.
	 */
	protected boolean ignoreServerCertificate = false;

	/**
	 * Checks, in this order, the URL (non-null, protocol "https"), the user, the password and that
	 * the property set is non-empty. It then derives the two flags from "%HTTPS Security" and
	 * requires "%Certificate Truststore" unless the certificate is ignored.
	 */
	protected IBM_HTTPSConnector(final URL url, final String user,
			final String password, final Properties additionalProps,
			final String targetName) throws IBM_AdapterException {
		final String subLoc = "IBM_HTTPSConnector()";

		if (url == null) {
			loc.logT(Severity.ERROR, subLoc, "Parameter \"url\" is null.");
			throw new IBM_AdapterException("Error initializing connection to "
					+ targetName + ". Parameter \"url\" is null.");
		}
		if (!url.getProtocol().equals("https")) {
			loc.logT(Severity.ERROR, subLoc,
					"Parameter \"url\" should start with 'https://'.");
			throw new IBM_AdapterException("Error initializing connection to "
					+ targetName
					+ ". Parameter \"url\" should start with 'https'.");
		}
		this.url = url;

		this.user = user;

		if (user == null || user.isEmpty()) {
			loc.logT(Severity.ERROR, subLoc,
					"Parameter \"user\" is null or empty.");
			throw new IBM_AdapterException("Error initializing connection to "
					+ targetName
					+ ". Parameter \"user\" is null or empty.");
		}

		this.pwd = password;

		if (pwd == null || pwd.isEmpty()) {
			loc.logT(Severity.ERROR, subLoc,
					"Parameter \"pwd\" is null or empty.");
			throw new IBM_AdapterException("Error initializing connection to "
					+ targetName
					+ ". Parameter \"pwd\" is null or empty.");
		}

		if (additionalProps == null || additionalProps.isEmpty()) {
			loc.logT(Severity.ERROR, subLoc,
					"Additional parameters of the adapter are not defined.");
			throw new IBM_AdapterException(
					"Error initializing connection to " + targetName
							+ ". Additional parameters of the adapter are not"
							+ " defined.");
		}

		// A missing security property leaves both flags false, which means strong checking.
		String httpsSecurity = additionalProps
				.getProperty("%HTTPS Security");
		if (httpsSecurity != null) {
			// Drops the first character of the value, so a stored "%Ignore server certificate"
			// becomes "Ignore server certificate" and matches below; any other text, including the
			// strong-checking option, leaves both flags false.
			httpsSecurity = httpsSecurity.substring(1);
			if ("Ignore server certificate".equals(httpsSecurity)) {
				this.ignoreServerCertificate = true;
				this.useWeakHostnameVerification = true;
			} else if ("Use server certificate - weak hostname checking"
					.equals(httpsSecurity)) {
				this.useWeakHostnameVerification = true;
			}
		}

		this.trustStore = additionalProps
				.getProperty("%Certificate Truststore");
		// This check runs only after the flags are known. With strong or weak checking and a
		// missing or empty truststore property the constructor throws, while ignore mode accepts
		// its absence.
		if ((!this.ignoreServerCertificate)
				&& (this.trustStore == null || this.trustStore.isEmpty())) {
			loc.logT(
					Severity.ERROR,
					subLoc,
					"Not ignoring server certificate and no trust store for server certificates was specified.");
			throw new IBM_AdapterException(
					"Error initializing connection to "
							+ targetName
							+ ". Not ignoring server certificate and no trust store for server"
							+ " certificates was specified.");
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param host
	 *            the virtualization management host
	 * @param port
	 *            the port of the virtualization manager
	 * @param user
	 *            the virtualization manager user in case of password
	 *            authentication
	 * @param pwd
	 *            the virtualization manager password in case of password
	 *            authentication
	 * 
	 * @param useWeakHostnameCheck
	 *            switch whether to check the hostname of the server or not
	 * @param ignoreServerCertificate
	 *            switch decides to check certificate when establishing HTTPS
	 *            connection.
	 * 
	 * @param targetName
	 *            name of the target (virtualization or storage)
	 * 
	 * @throws IBM_AdapterException
	 *             throws if access data or URL are missing
	 */
	protected IBM_HTTPSConnector(final String host, final String port,
			final String user, final String pwd,
			final boolean useWeakHostnameCheck,
			final boolean ignoreServerCertificate, final String targetName)
			throws IBM_AdapterException {
		final String subLoc = "IBM_HTTPSConnector()";

		final String urlString = "https://" + host + ":" + port;
		try {
			this.url = new URL(urlString);
		} catch (final MalformedURLException e) {
			loc.traceThrowableT(Severity.ERROR, subLoc, targetName + " URL \""
					+ urlString + "\" is malformed.", e);
			throw new IBM_AdapterException("Error initializing connection to "
					+ targetName + ". " + targetName + " URL \"" + urlString
					+ "\" is malformed.", e);
		}
		
		if (user == null || user.isEmpty()) {
			loc.logT(Severity.ERROR, subLoc,
					"Parameter \"user\" is null or empty.");
			throw new IBM_AdapterException("Error initializing connection to "
					+ targetName
					+ ". Parameter \"user\" is null or empty.");
		}
		this.user = user;

		if (pwd == null || pwd.isEmpty()) {
			loc.logT(Severity.ERROR, subLoc,
					"Parameter \"pwd\" is null or empty.");
			throw new IBM_AdapterException("Error initializing connection to "
					+ targetName
					+ ". Parameter \"pwd\" is null or empty.");
		}
		this.pwd = pwd;

		// Unlike the property-based constructor, the flags are taken as given and no trust store
		// is set, so trustStore stays null here.
		this.useWeakHostnameVerification = useWeakHostnameCheck;
		this.ignoreServerCertificate = ignoreServerCertificate;

	}

	/**
	 * Opens a plain TCP socket to the URL's host and port with the shared SOCKET_CONNECT_TIMEOUT
	 * and closes it again. No TLS handshake or login takes place, so true only means that the port
	 * accepts connections. A timeout or any other I/O failure is logged and gives false.
	 */
	public boolean checkConnectivity() {

		final String subLoc = "checkForTimeout()";
		final String host = this.url.getHost();
		final int port = this.url.getPort();
		final Socket sock = new Socket();
		final int timeoutMs = IBM_ConnectionConstants.SOCKET_CONNECT_TIMEOUT;
		try {
			sock.connect(new InetSocketAddress(host, port), timeoutMs);
			sock.close();
		} catch (final SocketTimeoutException e) {
			loc.traceThrowableT(Severity.ERROR, subLoc,
					"SocketTimeoutException occured, checking connect to \""
							+ host + ":" + port + "\". Connect timeout is "
							+ timeoutMs + " ms.", e);
			return false;
		} catch (final IOException e) {
			loc.traceThrowableT(Severity.ERROR, subLoc,
					"IOException occured, checking connect to \"" + host + ":"
							+ port + "\".", e);
			return false;
		}
		return true;
	}

	/**
	 * Method constructs adapters http security - meta data.
	 * 
	 * @return list of meta data for configurations
	 */
	public static List<ConfigPropMetaData> getAdditionalConfigMetaData() {
		// The keys here are the ones the property-based constructor reads, and the three allowed
		// values, once their leading "%" is dropped, are the strings it compares against.
		final ConfigPropMetaData httpsSecurity = new ConfigPropMetaData(
				new TranslatableString("%HTTPS Security", null),
				IPropertyType.ValueType.STRING,
				new TranslatableString(
						"%HTTPS security level (e.g. strong = use a "
								+ "stored certificate (standard), "
								+ "use a stored certificate with weak "
								+ "hostname check, ignore server certificate)."
								, null),
				true, false);
		// The default selects strong checking, under which neither flag is set and a trust store
		// becomes mandatory.
		httpsSecurity
				.setDefaultValue("%Use server certificate - strong checking");
		final List<TranslatableString> httpsSecurityValues = new ArrayList<TranslatableString>();
		httpsSecurityValues.add(new TranslatableString(
				"%Use server certificate - strong checking", null));
		httpsSecurityValues.add(new TranslatableString(
				"%Use server certificate - weak hostname checking", null));
		httpsSecurityValues.add(new TranslatableString(
				"%Ignore server certificate", null));
		httpsSecurity.setValueSet(httpsSecurityValues);

		final ConfigPropMetaData trustStore = new ConfigPropMetaData(
				new TranslatableString("%Certificate Truststore", null),
				IPropertyType.ValueType.STRING,
				new TranslatableString(
						"%Certificate truststore of SAP NetWeaver that contains the server "
								+ "certificate of the virtualization manager. Not needed when "
								+ "ignoring the server certificate.", null),
				false, false);
		// This name reaches IBM_SecureSocketProvider through IBM_RestConnector.connect(), which
		// hands it to SecureConnectionFactory.
		trustStore.setDefaultValue("TrustedCAs");

		final List<ConfigPropMetaData> additionalConfig = new ArrayList<ConfigPropMetaData>();
		additionalConfig.add(httpsSecurity);
		additionalConfig.add(trustStore);

		return additionalConfig;
	}

	/**
	 * 
	 * @return url of this connection
	 */
	public String getUrl() {
		// Returns the string form of the stored URL, which both constructors guarantee is
		// non-null.
		return this.url.toString();
	}

}

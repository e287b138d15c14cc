/*
 * Stand-in for the application server's TLS socket factory. It trusts the certificates of the key
 * store file named as trust store (the JVM's trusted certificates when no such file exists), or
 * every server when told to ignore the server certificate; it presents client certificates from the
 * given key managers, restricted to the aliases asked for. The server's host name is checked by
 * the host name verifier set, else against its certificate during the handshake. The JNDI LDAP
 * provider takes it by class name as its socket factory through getDefault().
 */
package com.sap.security.core.server.https;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * Builds a new TLS context on each socket request. The setters must come before createSocket,
 * because factory reads the flags on each call. factory uses trust managers that accept any server
 * when ignoreServerCertificate is set; otherwise it uses the trust store file, read as PKCS12 when
 * its name ends in .p12 or .pfx, or the JVM defaults when the file is missing. When client aliases
 * are given, it wraps each X509KeyManager in AliasKeyManager, which offers the first listed alias
 * it knows and no server alias. createSocket(host, port, socket, ...) runs the handshake itself.
 * Without a verifier it checks the host through HTTPS endpoint identification, unless certificates
 * are ignored. With a verifier, a rejected host closes the socket and throws.
 */
public class SecureConnectionFactory extends SSLSocketFactory {

	/** Kept for callers that set it; the JVM's own TLS provider does the work. */
	public boolean _isIAIKavailable;

	private final String trustStore;
	private final KeyManager[] keyManagers;
	private HostnameVerifier hostnameVerifier;
	private boolean ignoreServerCertificate;

	public SecureConnectionFactory(String trustStore, KeyManager[] keyManagers) {
		this.trustStore = trustStore;
		this.keyManagers = keyManagers;
	}

	public static SocketFactory getDefault() {
		return new SecureConnectionFactory(null, null);
	}

	public void setHostnameVerifier(HostnameVerifier verifier) {
		this.hostnameVerifier = verifier;
	}

	public void setIgnoreServerCertificate(boolean ignore) {
		this.ignoreServerCertificate = ignore;
	}

	/** A TLS socket over the connected socket, handshake done and server checked. */
	public Socket createSocket(String host, int port, Socket socket) throws IOException {
		return createSocket(host, port, socket, null);
	}

	/** As createSocket(host, port, socket), presenting one of the client certificates named. */
	public Socket createSocket(String host, int port, Socket socket, String[] clientAliases) throws IOException {
		SSLSocket ssl = (SSLSocket) factory(clientAliases).createSocket(socket, host, port, true);
		if (hostnameVerifier == null && !ignoreServerCertificate) {
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
		}
		ssl.startHandshake();
		if (hostnameVerifier != null && !hostnameVerifier.verify(host, ssl.getSession())) {
			ssl.close();
			throw new SSLPeerUnverifiedException("Host name " + host + " does not match the server certificate");
		}
		return ssl;
	}

	private SSLSocketFactory factory(String[] clientAliases) throws IOException {
		try {
			TrustManager[] trust;
			if (ignoreServerCertificate) {
				trust = new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				} };
			} else {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(loadTrustStore());
				trust = tmf.getTrustManagers();
			}
			KeyManager[] keys = keyManagers;
			if (keys != null && clientAliases != null) {
				keys = new KeyManager[keyManagers.length];
				for (int i = 0; i < keys.length; i++) {
					keys[i] = keyManagers[i] instanceof X509KeyManager
							? new AliasKeyManager((X509KeyManager) keyManagers[i], Arrays.asList(clientAliases)) : keyManagers[i];
				}
			}
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys, trust, null);
			return context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new IOException("Cannot set up TLS", e);
		}
	}

	private KeyStore loadTrustStore() throws IOException, GeneralSecurityException {
		if (trustStore == null || !new java.io.File(trustStore).isFile()) {
			return null;
		}
		String lower = trustStore.toLowerCase(java.util.Locale.ENGLISH);
		KeyStore ks = KeyStore.getInstance(lower.endsWith(".p12") || lower.endsWith(".pfx") ? "PKCS12" : KeyStore.getDefaultType());
		InputStream in = new FileInputStream(trustStore);
		try {
			ks.load(in, null);
		} finally {
			in.close();
		}
		return ks;
	}

	private static final class AliasKeyManager implements X509KeyManager {
		private final X509KeyManager keys;
		private final List<String> aliases;

		AliasKeyManager(X509KeyManager keys, List<String> aliases) {
			this.keys = keys;
			this.aliases = aliases;
		}

		public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
			for (String type : keyType) {
				String[] known = keys.getClientAliases(type, issuers);
				for (int i = 0; known != null && i < known.length; i++) {
					if (aliases.contains(known[i])) {
						return known[i];
					}
				}
			}
			return null;
		}

		public String[] getClientAliases(String keyType, Principal[] issuers) {
			return keys.getClientAliases(keyType, issuers);
		}

		public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
			return null;
		}

		public String[] getServerAliases(String keyType, Principal[] issuers) {
			return null;
		}

		public X509Certificate[] getCertificateChain(String alias) {
			return keys.getCertificateChain(alias);
		}

		public PrivateKey getPrivateKey(String alias) {
			return keys.getPrivateKey(alias);
		}
	}

	// javax.net.ssl.SSLSocketFactory, for the JNDI LDAP provider

	@Override
	public String[] getDefaultCipherSuites() {
		return ((SSLSocketFactory) SSLSocketFactory.getDefault()).getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		return factory(null).createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return factory(null).createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return factory(null).createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return factory(null).createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return factory(null).createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return factory(null).createSocket(address, port, localAddress, localPort);
	}
}

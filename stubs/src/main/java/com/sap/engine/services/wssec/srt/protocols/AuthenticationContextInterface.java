/*
 * Stand-in for the application server's web-service security runtime: the TLS settings of one
 * client stub (client certificate, server certificates to trust or none checked). They are kept
 * in the stub's request context, and each change installs the matching SSL socket factory and
 * host name verifier there for the JAX-WS runtime to use on https calls.
 */
package com.sap.engine.services.wssec.srt.protocols;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.xml.ws.BindingProvider;

/**
 * Each setter stores its value in the request context and then calls install, which builds a new
 * TLS SSLContext from every value stored so far, so settings made in any order combine. Where no
 * client key or no server certificate list is stored, the matching manager array is null, and
 * SSLContext.init then uses the JVM's default managers.
 */
public class AuthenticationContextInterface {

	private static final String SSL_SOCKET_FACTORY = "com.sun.xml.ws.transport.https.client.SSLSocketFactory";
	private static final String HOSTNAME_VERIFIER = "com.sun.xml.ws.transport.https.client.hostname.verifier";
	private static final String PREFIX = AuthenticationContextInterface.class.getName() + ".";
	private static final String IGNORE = PREFIX + "ignoreServerCertificate";
	private static final String CLIENT_KEY = PREFIX + "clientKey";
	private static final String CLIENT_CERTS = PREFIX + "clientCertificates";
	private static final String SERVER_CERTS = PREFIX + "serverCertificates";
	private static final char[] KEY_PASSWORD = new char[0];

	private final Map<String, Object> context;

	AuthenticationContextInterface(BindingProvider stub) {
		this.context = stub.getRequestContext();
	}

	public void addClientCertificate(X509Certificate[] certificates, PrivateKey privateKey) throws GeneralSecurityException {
		context.put(CLIENT_CERTS, certificates.clone());
		context.put(CLIENT_KEY, privateKey);
		install();
	}

	public boolean isIgnoreSSLServerCertificate() {
		return Boolean.TRUE.equals(context.get(IGNORE));
	}

	public void setIgnoreSSLServerCertificate(boolean ignore) throws GeneralSecurityException {
		context.put(IGNORE, ignore);
		install();
	}

	public void setServerCertificateList(List<X509Certificate> certificates) throws GeneralSecurityException {
		context.put(SERVER_CERTS, certificates.toArray(new X509Certificate[0]));
		install();
	}

	private void install() throws GeneralSecurityException {
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers(), trustManagers(), null);
		context.put(SSL_SOCKET_FACTORY, ssl.getSocketFactory());
		if (isIgnoreSSLServerCertificate()) {
			context.put(HOSTNAME_VERIFIER, (HostnameVerifier) (host, session) -> true);
		} else {
			context.remove(HOSTNAME_VERIFIER);
		}
	}

	private javax.net.ssl.KeyManager[] keyManagers() throws GeneralSecurityException {
		PrivateKey key = (PrivateKey) context.get(CLIENT_KEY);
		if (key == null) {
			return null;
		}
		KeyStore store = emptyStore();
		store.setKeyEntry("client", key, KEY_PASSWORD, (X509Certificate[]) context.get(CLIENT_CERTS));
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, KEY_PASSWORD);
		return kmf.getKeyManagers();
	}

	private TrustManager[] trustManagers() throws GeneralSecurityException {
		if (isIgnoreSSLServerCertificate()) {
			return new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} };
		}
		X509Certificate[] trusted = (X509Certificate[]) context.get(SERVER_CERTS);
		if (trusted == null) {
			return null;
		}
		KeyStore store = emptyStore();
		for (int i = 0; i < trusted.length; i++) {
			store.setCertificateEntry("server" + i, trusted[i]);
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		return tmf.getTrustManagers();
	}

	private static KeyStore emptyStore() throws GeneralSecurityException {
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		try {
			store.load(null, null);
		} catch (java.io.IOException e) {
			throw new GeneralSecurityException(e);
		}
		return store;
	}
}

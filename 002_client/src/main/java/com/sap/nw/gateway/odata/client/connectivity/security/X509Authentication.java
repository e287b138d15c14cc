package com.sap.nw.gateway.odata.client.connectivity.security;

import com.sap.nw.gateway.odata.client.connectivity.api.IAuthentication;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Client certificate authentication: the key store's key is presented in the TLS handshake.
 */
public class X509Authentication implements IAuthentication {

	private final SSLSocketFactory sslSocketFactory;

	/**
	 * @param keyStore the key store holding the client key and certificate
	 * @param keyPassword the password of the key
	 * @param trustStore the trusted server certificates, or null for the JVM's default trust
	 * @throws GeneralSecurityException if the stores cannot be used for TLS
	 */
	public X509Authentication(KeyStore keyStore, char[] keyPassword, KeyStore trustStore) throws GeneralSecurityException {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, keyPassword);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		this.sslSocketFactory = context.getSocketFactory();
	}

	public SSLSocketFactory getSslSocketFactory() {
		return sslSocketFactory;
	}
}

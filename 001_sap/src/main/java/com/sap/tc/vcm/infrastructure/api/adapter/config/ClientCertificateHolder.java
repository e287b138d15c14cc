package com.sap.tc.vcm.infrastructure.api.adapter.config;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * A client certificate for TLS client authentication: the private key and its certificate chain,
 * the client's own certificate first.
 */
public class ClientCertificateHolder {

	public PrivateKey privateKey;

	public X509Certificate[] certificates;

	public ClientCertificateHolder(PrivateKey privateKey, X509Certificate[] certificates) {
		this.privateKey = privateKey;
		this.certificates = certificates;
	}
}

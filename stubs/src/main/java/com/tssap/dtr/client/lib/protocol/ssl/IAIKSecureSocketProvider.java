/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: the default TLS
 * socket provider; it trusts the certificates of the named trust store (without one, the JVM's
 * trusted certificates) through the server's TLS socket factory stand-in.
 */
package com.tssap.dtr.client.lib.protocol.ssl;

import com.sap.security.core.server.https.SecureConnectionFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class IAIKSecureSocketProvider implements ISecureSocketProvider {

	private final SecureConnectionFactory factory;

	public IAIKSecureSocketProvider(String trustStore, String keyStore) {
		this.factory = new SecureConnectionFactory(trustStore, null);
	}

	public Socket createSocket(String hostname, int port) throws IOException {
		return createSocket(hostname, port, null);
	}

	public Socket createSocket(String hostname, int port, String alias) throws IOException {
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(hostname, port), 5000);
		return createSocket(socket, hostname, port, alias);
	}

	public Socket createSocket(Socket socket, String hostname, int port) throws IOException {
		return createSocket(socket, hostname, port, null);
	}

	public Socket createSocket(Socket socket, String hostname, int port, String alias) throws IOException {
		return factory.createSocket(hostname, port, socket, alias == null ? null : new String[] { alias });
	}
}

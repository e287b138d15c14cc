/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: the source of TLS
 * sockets for https connections.
 */
package com.tssap.dtr.client.lib.protocol.ssl;

import java.io.IOException;
import java.net.Socket;

public interface ISecureSocketProvider {

	Socket createSocket(String hostname, int port) throws IOException;

	Socket createSocket(String hostname, int port, String alias) throws IOException;

	Socket createSocket(Socket socket, String hostname, int port) throws IOException;

	Socket createSocket(Socket socket, String hostname, int port, String alias) throws IOException;
}

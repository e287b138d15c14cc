/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: a connection
 * to one server. Each request goes over a new socket (TLS through the secure socket provider for
 * https, the default IAIKSecureSocketProvider with the JVM's trusted certificates when none is
 * set), is sent as HTTP/1.1 with the session's credentials, and its whole response is read.
 */
package com.tssap.dtr.client.lib.protocol;

import com.tssap.dtr.client.lib.protocol.requests.RequestBase;
import com.tssap.dtr.client.lib.protocol.session.SessionContext;
import com.tssap.dtr.client.lib.protocol.ssl.IAIKSecureSocketProvider;
import com.tssap.dtr.client.lib.protocol.ssl.ISecureSocketProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Connection {

	private final URL url;
	private ISecureSocketProvider secureSocketProvider;
	private SessionContext sessionContext;
	private int readTimeout;
	private int connectTimeout = 5000;

	public Connection(URL url) {
		this.url = url;
	}

	public void setSecureSocketProvider(ISecureSocketProvider provider) {
		this.secureSocketProvider = provider;
	}

	public void setSessionContext(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}

	/** Milliseconds to wait for answer data; 0 waits without end. */
	public void setSocketReadTimeout(int millis) {
		this.readTimeout = millis;
	}

	/** Milliseconds to wait for a plain socket's connection. */
	public void setSocketConnectTimeout(int millis) {
		this.connectTimeout = millis;
	}

	/** Sends the request and returns its response; the request keeps it, too. */
	public IResponse send(RequestBase request, boolean readBody) throws IOException, HTTPException {
		Socket socket = open();
		try {
			StringBuilder head = new StringBuilder();
			String path = url.getPath() + request.getPath();
			if (request.getQuery() != null) {
				path += (path.contains("?") ? "&" : "?") + request.getQuery();
			}
			head.append(request.getMethod()).append(' ').append(path.isEmpty() ? "/" : path).append(" HTTP/1.1\r\n");
			head.append("Host: ").append(url.getHost()).append(':').append(url.getPort()).append("\r\n");
			Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
			if (sessionContext != null) {
				sessionContext.addCredentials(headers);
			}
			byte[] body = new byte[0];
			IRequestEntity entity = request.getRequestEntity();
			if (entity != null) {
				body = entity.getBytes();
				if (entity.getContentType() != null && !entity.getContentType().isEmpty()) {
					headers.put("Content-Type", entity.getContentType());
				}
			}
			for (Map.Entry<String, String> h : headers.entrySet()) {
				head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
			}
			head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
			OutputStream out = socket.getOutputStream();
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
			Response response = read(new BufferedInputStream(socket.getInputStream()));
			if (sessionContext != null) {
				sessionContext.received(response);
			}
			request.setResponse(response);
			return response;
		} finally {
			socket.close();
		}
	}

	private Socket open() throws IOException {
		if ("https".equals(url.getProtocol())) {
			ISecureSocketProvider provider = secureSocketProvider != null ? secureSocketProvider : new IAIKSecureSocketProvider(null, null);
			Socket socket = provider.createSocket(url.getHost(), url.getPort());
			socket.setSoTimeout(readTimeout);
			return socket;
		}
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(url.getHost(), url.getPort()), connectTimeout);
		socket.setSoTimeout(readTimeout);
		return socket;
	}

	private static Response read(InputStream in) throws IOException, HTTPException {
		String statusLine = line(in);
		String[] parts = statusLine == null ? new String[0] : statusLine.split(" ", 3);
		if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
			throw new HTTPException("Malformed status line: " + statusLine);
		}
		int status;
		try {
			status = Integer.parseInt(parts[1]);
		} catch (NumberFormatException e) {
			throw new HTTPException("Malformed status line: " + statusLine);
		}
		Map<String, String> headers = new HashMap<String, String>();
		for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) {
			int colon = l.indexOf(':');
			if (colon > 0) {
				headers.put(l.substring(0, colon).trim().toLowerCase(), l.substring(colon + 1).trim());
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0; size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
				body.write(in.readNBytes(size));
				line(in);
			}
		} else if (headers.get("content-length") != null) {
			body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
		} else {
			in.transferTo(body);
		}
		return new Response(status, headers, body.toByteArray());
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	public void close() {
		// each request has its own socket, closed when its response is read
	}
}

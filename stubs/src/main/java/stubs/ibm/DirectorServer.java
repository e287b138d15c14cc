/*
 * Stand-in for an IBM Systems Director manager's REST interface: an HTTPS server on 127.0.0.1
 * (self-signed certificate, see PowerVcServer) under "/ibm/director/rest". Each request needs HTTP
 * basic credentials of a user it was given (else 401) and the ISDAPIVersion header (else 400); a
 * GET answers the resources added under its path from an in-memory inventory, as a JSON list.
 */
package stubs.ibm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DirectorServer implements AutoCloseable {

	public static final String ROOT = "/ibm/director/rest";

	private final HttpsServer server;
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final Map<String, List<Map<String, Object>>> inventory = new ConcurrentHashMap<String, List<Map<String, Object>>>();

	public DirectorServer() throws Exception {
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(PowerVcServer.selfSigned()));
		server.createContext(ROOT, this::handle);
		server.start();
	}

	public String getUrl() {
		return "https://127.0.0.1:" + server.getAddress().getPort();
	}

	public void addUser(String name, String password) {
		users.put(name, password);
	}

	/** Adds one resource (its JSON properties) to the list answered at the path. */
	public void addResource(String path, Map<String, Object> properties) {
		inventory.computeIfAbsent(path, k -> new ArrayList<Map<String, Object>>()).add(new LinkedHashMap<String, Object>(properties));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			ex.getRequestBody().readAllBytes();
			if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"director\"");
				PowerVcServer.send(ex, HttpURLConnection.HTTP_UNAUTHORIZED, "{}");
			} else if (ex.getRequestHeaders().getFirst("ISDAPIVersion") == null) {
				PowerVcServer.send(ex, HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\": \"ISDAPIVersion header missing\"}");
			} else if ("GET".equals(ex.getRequestMethod()) && inventory.containsKey(ex.getRequestURI().getPath())) {
				PowerVcServer.send(ex, HttpURLConnection.HTTP_OK, PowerVcServer.json(inventory.get(ex.getRequestURI().getPath())));
			} else {
				PowerVcServer.send(ex, HttpURLConnection.HTTP_NOT_FOUND, "{}");
			}
		} finally {
			ex.close();
		}
	}

	private boolean authorized(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		return colon > 0 && pair.substring(colon + 1).equals(users.get(pair.substring(0, colon)));
	}

	@Override
	public void close() {
		server.stop(0);
	}
}

/*
 * Stand-in for an IBM PowerVC manager's REST interface: an HTTPS server on 127.0.0.1 (a
 * self-signed certificate made with the JDK's keytool) that issues and checks Keystone v3 tokens
 * for the users it is given and answers compute resource lists ("/compute/v2/{project}/{kind}/detail")
 * from an in-memory inventory. Requests without a valid token get 401.
 */
package stubs.ibm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PowerVcServer implements AutoCloseable {

	public static final String TOKENS = "/powervc/openstack/admin/v3/auth/tokens";
	private static final String COMPUTE = "/powervc/openstack/compute/v2/";
	private static final Pattern USER = Pattern.compile("\"password\"\\s*:\\s*\\{\\s*\"user\"\\s*:\\s*\\{.*?\"password\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*,\\s*\"name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"", Pattern.DOTALL);

	private final HttpsServer server;
	private final String projectId = UUID.randomUUID().toString().replace("-", "");
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
	private final Map<String, List<Map<String, Object>>> inventory = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	private volatile long tokenLifetimeMillis = 6 * 3600 * 1000L;

	public PowerVcServer() throws Exception {
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
		server.createContext("/powervc/openstack", this::handle);
		server.start();
	}

	/** An SSL context with a fresh self-signed key pair for 127.0.0.1. */
	public static SSLContext selfSigned() throws Exception {
		File dir = Files.createTempDirectory("pvc").toFile();
		File store = new File(dir, "server.p12");
		try {
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "pvc", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} finally {
			store.delete();
			dir.delete();
		}
	}

	public String getUrl() {
		return "https://127.0.0.1:" + server.getAddress().getPort();
	}

	public String getProjectId() {
		return projectId;
	}

	public void addUser(String name, String password) {
		users.put(name, password);
	}

	public void setTokenLifetimeMillis(long millis) {
		tokenLifetimeMillis = millis;
	}

	/** Adds one resource (its JSON properties) to the list of the given kind, e.g. "flavors". */
	public void addResource(String kind, Map<String, Object> properties) {
		inventory.computeIfAbsent(kind, k -> new ArrayList<Map<String, Object>>()).add(new LinkedHashMap<String, Object>(properties));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.equals(TOKENS) && "POST".equals(ex.getRequestMethod())) {
				issueToken(ex, body);
			} else if (path.equals(TOKENS) && "GET".equals(ex.getRequestMethod())) {
				send(ex, valid(ex.getRequestHeaders().getFirst("X-Subject-Token")) ? 200 : 404, "{}");
			} else if (!valid(ex.getRequestHeaders().getFirst("X-Auth-Token"))) {
				send(ex, 401, "{\"error\": {\"code\": 401, \"message\": \"The request you have made requires authentication.\"}}");
			} else if (path.startsWith(COMPUTE + projectId + "/") && path.endsWith("/detail")) {
				String kind = path.substring((COMPUTE + projectId + "/").length(), path.length() - "/detail".length());
				Map<String, Object> answer = new LinkedHashMap<String, Object>();
				answer.put(kind, inventory.getOrDefault(kind, new ArrayList<Map<String, Object>>()));
				send(ex, 200, json(answer));
			} else {
				send(ex, 404, "{\"itemNotFound\": {\"code\": 404}}");
			}
		} finally {
			ex.close();
		}
	}

	private void issueToken(HttpExchange ex, String body) throws IOException {
		Matcher m = USER.matcher(body);
		if (!m.find() || !unescape(m.group(1)).equals(users.get(unescape(m.group(2))))) {
			send(ex, 401, "{\"error\": {\"code\": 401, \"message\": \"The request you have made requires authentication.\"}}");
			return;
		}
		String token = UUID.randomUUID().toString();
		long expires = System.currentTimeMillis() + tokenLifetimeMillis;
		tokens.put(token, expires);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'Z", Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		Map<String, Object> project = new LinkedHashMap<String, Object>();
		project.put("id", projectId);
		project.put("name", "ibm-default");
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("expires_at", f.format(new Date(expires)));
		t.put("project", project);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("token", t);
		ex.getResponseHeaders().set("X-Subject-Token", token);
		send(ex, 201, json(answer));
	}

	private boolean valid(String token) {
		Long expires = token == null ? null : tokens.get(token);
		return expires != null && expires > System.currentTimeMillis();
	}

	private static String unescape(String s) {
		return s.replace("\\\"", "\"").replace("\\\\", "\\");
	}

	static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sb.length() > 1 ? ", " : "").append(json(String.valueOf(e.getKey()))).append(": ").append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<?>) value) {
				sb.append(sb.length() > 1 ? ", " : "").append(json(item));
			}
			return sb.append(']').toString();
		}
		if (value instanceof Number || value instanceof Boolean || value == null) {
			return String.valueOf(value);
		}
		return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}

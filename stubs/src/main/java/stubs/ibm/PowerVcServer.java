/*
 * Stand-in for an IBM PowerVC manager's REST interface: an HTTPS server on 127.0.0.1 (a
 * self-signed certificate made with the JDK's keytool) that issues and checks Keystone v3 tokens
 * for the users it is given and serves an in-memory inventory under the compute
 * ("/compute/v2/{project}"), volume ("/volume/v2/{project}": volumes, snapshots, os-hosts) and
 * network ("/network/v2.0": networks) roots: lists, single items, the hypervisor statistics and
 * storage host figures computed from the inventory, creating and deleting servers, volumes and
 * snapshots, server actions (start, stop, live migration, image capture), volume attachments and
 * unmanaging volumes of a storage host. Requests without a valid token get 401.
 */
package stubs.ibm;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every kind shares one in-memory inventory, and `serve` is synchronized, so each change is
 * visible to the next request and is lost when the server stops. Unlike OpenStack, there are no
 * transitional states: servers are created ACTIVE, volumes are created available, and actions take
 * effect at once. Conflicting state changes are not rejected.
 */
public class PowerVcServer implements AutoCloseable {

	public static final String TOKENS = "/powervc/openstack/admin/v3/auth/tokens";
	private static final String COMPUTE = "/powervc/openstack/compute/v2/";
	private static final String VOLUME = "/powervc/openstack/volume/v2/";
	private static final String NETWORK = "/powervc/openstack/network/v2.0/";
	private static final List<String> VOLUME_KINDS = Arrays.asList("volumes", "snapshots", "os-hosts");
	/** Listed at ".../{kind}"; the other kinds at ".../{kind}/detail". */
	private static final List<String> BARE_LISTS = Arrays.asList("os-hosts", "networks");
	/** The kinds that are created by a POST to the list and deleted by a DELETE of the item. */
	private static final List<String> CREATED = Arrays.asList("servers", "volumes", "snapshots");
	/**
	 * Only a user object with "password" before "name" matches, and any domain is ignored.
	 * Keystone accepts the keys in any order and identifies a user by id, or by name plus domain.
	 */
	private static final Pattern USER = Pattern.compile("\"password\"\\s*:\\s*\\{\\s*\"user\"\\s*:\\s*\\{.*?\"password\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*,\\s*\"name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"", Pattern.DOTALL);

	private static final String NOT_FOUND = "{\"itemNotFound\": {\"code\": 404}}";
	private static final ObjectMapper MAPPER = new ObjectMapper();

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

	/**
	 * Adds one resource (its JSON properties) to the list of the given kind as its path names it,
	 * e.g. "flavors", "os-hypervisors", "volumes", "os-hosts" (identified by "host_name"; its
	 * "total_capacity_gb" and "registration" feed the host's figures) or "networks".
	 */
	public synchronized void addResource(String kind, Map<String, Object> properties) {
		list(kind).add(new LinkedHashMap<String, Object>(properties));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// The query string is ignored, so the filters, sorting and paging that Nova and Cinder
			// lists honour have no effect here.
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.equals(TOKENS) && "POST".equals(ex.getRequestMethod())) {
				issueToken(ex, body);
			} else if (path.equals(TOKENS) && "GET".equals(ex.getRequestMethod())) {
				// Only the subject token is checked. Keystone also requires a valid X-Auth-Token
				// on this request and answers 401 without one.
				send(ex, valid(ex.getRequestHeaders().getFirst("X-Subject-Token")) ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, "{}");
			} else if (!valid(ex.getRequestHeaders().getFirst("X-Auth-Token"))) {
				send(ex, HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\": {\"code\": 401, \"message\": \"The request you have made requires authentication.\"}}");
			} else {
				serve(ex, route(path), ex.getRequestMethod(), body);
			}
		} catch (JsonProcessingException | RuntimeException e) {
			badRequest(ex, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** The path's segments below its root, if the first names a kind of that root; else null. */
	private String[] route(String path) {
		for (String root : new String[] {COMPUTE + projectId + "/", VOLUME + projectId + "/", NETWORK}) {
			if (path.startsWith(root)) {
				String[] p = path.substring(root.length()).split("/");
				return root.equals(VOLUME_KINDS.contains(p[0]) ? VOLUME + projectId + "/" : "networks".equals(p[0]) ? NETWORK : COMPUTE + projectId + "/") ? p : null;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private synchronized void serve(HttpExchange ex, String[] p, String method, String text) throws IOException {
		if (p == null) {
			send(ex, HttpURLConnection.HTTP_NOT_FOUND, NOT_FOUND);
			return;
		}
		String kind = p[0];
		String one = kind.replaceFirst("^os-", "").replaceFirst("s$", "");
		List<Map<String, Object>> items = list(kind);
		Map<String, Object> item = p.length > 1 ? find(kind, p[1]) : null;
		Map<String, Object> body = "POST".equals(method) ? MAPPER.readValue(text, Map.class) : null;
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		// Servers, volumes and snapshots are listed only at "/detail". A plain list GET gets 404
		// here, whereas Nova and Cinder answer it with a brief list.
		if ("GET".equals(method) && (p.length == 1 ? BARE_LISTS.contains(kind) : p.length == 2 && "detail".equals(p[1]) && !BARE_LISTS.contains(kind))) {
			answer.put(kind.replaceFirst("^os-", ""), items);
			send(ex, HttpURLConnection.HTTP_OK, json(answer));
		} else if ("GET".equals(method) && p.length == 2 && "os-hypervisors".equals(kind) && "statistics".equals(p[1])) {
			Map<String, Object> statistics = new LinkedHashMap<String, Object>();
			// Nova's statistics also report count, memory_mb, local_gb and other figures; here
			// only these four are summed.
			for (String figure : new String[] {"vcpus", "vcpus_used", "memory_mb_used", "free_ram_mb"}) {
				long sum = 0;
				for (Map<String, Object> hypervisor : items) {
					sum += number(hypervisor.get(figure));
				}
				statistics.put(figure, sum);
			}
			answer.put("hypervisor_statistics", statistics);
			send(ex, HttpURLConnection.HTTP_OK, json(answer));
		} else if (item == null && !(p.length == 1 && "POST".equals(method) && CREATED.contains(kind))) {
			send(ex, HttpURLConnection.HTTP_NOT_FOUND, NOT_FOUND);
		} else if ("GET".equals(method) && p.length == 2) {
			answer.put(one, "os-hosts".equals(kind) ? storageHost(item) : item);
			send(ex, HttpURLConnection.HTTP_OK, json(answer));
		} else if ("POST".equals(method) && p.length == 1) {
			create(ex, kind, one, (Map<String, Object>) body.get(one));
		} else if ("DELETE".equals(method) && p.length == 2 && CREATED.contains(kind)) {
			// Cinder refuses with 400 to delete a volume that is attached or has snapshots; here
			// the item is removed regardless.
			items.remove(item);
			send(ex, "servers".equals(kind) ? HttpURLConnection.HTTP_NO_CONTENT : HttpURLConnection.HTTP_ACCEPTED, "");
		} else if ("POST".equals(method) && p.length == 3 && "servers".equals(kind) && "action".equals(p[2])) {
			act(ex, item, body);
		} else if ("POST".equals(method) && p.length == 3 && "servers".equals(kind) && "os-volume_attachments".equals(p[2])) {
			Map<String, Object> volume = find("volumes", ((Map<String, Object>) body.get("volumeAttachment")).get("volumeId"));
			if (volume == null) {
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, NOT_FOUND);
				return;
			}
			// Nova answers with "serverId", "volumeId" and "device" keys and rejects a volume
			// already in use; here the snake_case entry stored on the volume is returned, and no
			// such check is made.
			Map<String, Object> attachment = new LinkedHashMap<String, Object>();
			attachment.put("id", volume.get("id"));
			attachment.put("server_id", item.get("id"));
			attachment.put("volume_id", volume.get("id"));
			attachments(volume).add(attachment);
			volume.put("status", "in-use");
			answer.put("volumeAttachment", attachment);
			send(ex, HttpURLConnection.HTTP_OK, json(answer));
		} else if ("DELETE".equals(method) && p.length == 4 && "servers".equals(kind) && "os-volume_attachments".equals(p[2])) {
			Map<String, Object> volume = find("volumes", p[3]);
			if (volume == null || !attachments(volume).removeIf(a -> item.get("id").equals(a.get("server_id")))) {
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, NOT_FOUND);
				return;
			}
			volume.put("status", attachments(volume).isEmpty() ? "available" : "in-use");
			send(ex, HttpURLConnection.HTTP_ACCEPTED, "");
		} else if ("POST".equals(method) && p.length == 3 && "os-hosts".equals(kind) && "unmanage".equals(p[2])) {
			List<Object> ids = (List<Object>) body.get("volumes");
			boolean unmanaged = list("volumes").removeIf(v -> ids.contains(v.get("id")) && p[1].equals(v.get("os-vol-host-attr:host")));
			send(ex, unmanaged ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, unmanaged ? "{}" : NOT_FOUND);
		} else {
			send(ex, HttpURLConnection.HTTP_NOT_FOUND, NOT_FOUND);
		}
	}

	/** Adds a server (202), or a volume or snapshot (200) made from its source, and answers it. */
	private void create(HttpExchange ex, String kind, String one, Map<String, Object> request) throws IOException {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", UUID.randomUUID().toString());
		item.put("name", request.containsKey("display_name") ? request.get("display_name") : request.get("name"));
		if ("servers".equals(kind)) {
			item.put("status", "ACTIVE");
			item.put("flavor", Collections.singletonMap("id", request.get("flavorRef")));
			item.put("image", Collections.singletonMap("id", request.get("imageRef")));
			Map<String, List<Object>> addresses = new LinkedHashMap<String, List<Object>>();
			for (Object n : (List<?>) request.get("networks")) {
				Map<?, ?> port = (Map<?, ?>) n;
				Map<String, Object> network = find("networks", port.get("uuid"));
				if (network != null) {
					addresses.computeIfAbsent(String.valueOf(network.get("name")), k -> new ArrayList<Object>()).add(Collections.singletonMap("addr", port.get("fixed_ip")));
				}
			}
			item.put("addresses", addresses);
			if (request.containsKey("hypervisor_hostname")) {
				item.put("OS-EXT-SRV-ATTR:hypervisor_hostname", request.get("hypervisor_hostname"));
			}
		} else {
			Object snapshotId = request.get("snapshot_id");
			Map<String, Object> source = "snapshots".equals(kind) ? find("volumes", request.get("volume_id"))
				: snapshotId != null ? find("snapshots", snapshotId) : find("volumes", request.get("source_volid"));
			if (source == null) {
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, NOT_FOUND);
				return;
			}
			item.put("status", "available");
			item.put("size", source.get("size"));
			if ("snapshots".equals(kind)) {
				item.put("volume_id", source.get("id"));
			} else {
				Map<String, Object> volume = snapshotId != null ? find("volumes", source.get("volume_id")) : source;
				item.put("attachments", new ArrayList<Object>());
				item.put(snapshotId != null ? "snapshot_id" : "source_volid", source.get("id"));
				if (request.containsKey("volume_type")) {
					item.put("volume_type", request.get("volume_type"));
				}
				if (volume != null && volume.containsKey("os-vol-host-attr:host")) {
					item.put("os-vol-host-attr:host", volume.get("os-vol-host-attr:host"));
				}
			}
		}
		list(kind).add(item);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put(one, item);
		// Cinder answers volume and snapshot creation with 202, not 200. Nova's create answer
		// holds only the id, links and password, not the whole server.
		send(ex, "servers".equals(kind) ? HttpURLConnection.HTTP_ACCEPTED : HttpURLConnection.HTTP_OK, json(answer));
	}

	/** Applies a server action: start, stop, live migration to a hypervisor's host, image capture. */
	@SuppressWarnings("unchecked")
	private void act(HttpExchange ex, Map<String, Object> server, Map<String, Object> body) throws IOException {
		// No state check is made: Nova answers 409 when the server is already in the requested
		// state.
		if (body.containsKey("os-start") || body.containsKey("os-stop")) {
			server.put("status", body.containsKey("os-start") ? "ACTIVE" : "SHUTOFF");
		} else if (body.containsKey("os-migrateLive")) {
			Object host = ((Map<String, Object>) body.get("os-migrateLive")).get("host");
			Map<String, Object> target = null;
			for (Map<String, Object> hypervisor : list("os-hypervisors")) {
				if (hypervisor.get("service") instanceof Map && host.equals(((Map<?, ?>) hypervisor.get("service")).get("host"))) {
					target = hypervisor;
				}
			}
			if (target == null) {
				badRequest(ex, "Compute service of " + host + " is unavailable");
				return;
			}
			server.put("OS-EXT-SRV-ATTR:host", host);
			server.put("OS-EXT-SRV-ATTR:hypervisor_hostname", target.get("hypervisor_hostname"));
		} else if (body.containsKey("createImage")) {
			Map<String, Object> image = new LinkedHashMap<String, Object>();
			image.put("id", UUID.randomUUID().toString());
			image.put("name", ((Map<String, Object>) body.get("createImage")).get("name"));
			image.put("status", "ACTIVE");
			image.put("server", Collections.singletonMap("id", server.get("id")));
			Map<String, Object> base = server.get("image") instanceof Map ? find("images", ((Map<?, ?>) server.get("image")).get("id")) : null;
			if (base != null && base.containsKey("metadata")) {
				image.put("metadata", base.get("metadata"));
			}
			list("images").add(image);
			ex.getResponseHeaders().set("Location", getUrl() + COMPUTE + projectId + "/images/" + image.get("id"));
		} else {
			badRequest(ex, "There is no such action: " + body.keySet());
			return;
		}
		send(ex, HttpURLConnection.HTTP_ACCEPTED, "");
	}

	/** The "(total)" resource figures of a storage host's volumes and snapshots, and its registration. */
	private List<Object> storageHost(Map<String, Object> host) {
		long volumes = 0;
		long volumeGb = 0;
		long snapshots = 0;
		long snapshotGb = 0;
		for (Map<String, Object> volume : list("volumes")) {
			if (host.get("host_name").equals(volume.get("os-vol-host-attr:host"))) {
				volumes++;
				volumeGb += number(volume.get("size"));
				for (Map<String, Object> snapshot : list("snapshots")) {
					if (Objects.equals(volume.get("id"), snapshot.get("volume_id"))) {
						snapshots++;
						snapshotGb += number(snapshot.get("size"));
					}
				}
			}
		}
		Map<String, Object> resource = new LinkedHashMap<String, Object>();
		resource.put("host", host.get("host_name"));
		resource.put("project", "(total)");
		resource.put("volume_count", volumes);
		resource.put("total_volume_gb", volumeGb);
		resource.put("snapshot_count", snapshots);
		resource.put("total_snapshot_gb", snapshotGb);
		resource.put("total_capacity_gb", number(host.get("total_capacity_gb")));
		resource.put("free_capacity_gb", number(host.get("total_capacity_gb")) - volumeGb - snapshotGb);
		List<Object> entries = new ArrayList<Object>();
		entries.add(Collections.singletonMap("resource", resource));
		if (host.containsKey("registration")) {
			entries.add(Collections.singletonMap("registration", host.get("registration")));
		}
		return entries;
	}

	private static void badRequest(HttpExchange ex, String message) throws IOException {
		send(ex, HttpURLConnection.HTTP_BAD_REQUEST, json(Collections.singletonMap("badRequest", Collections.singletonMap("message", message))));
	}

	private List<Map<String, Object>> list(String kind) {
		return inventory.computeIfAbsent(kind, k -> new ArrayList<Map<String, Object>>());
	}

	/** The item of the kind with the given id (storage hosts: host name), or null. */
	private Map<String, Object> find(String kind, Object id) {
		for (Map<String, Object> item : list(kind)) {
			if (String.valueOf(item.get("os-hosts".equals(kind) ? "host_name" : "id")).equals(String.valueOf(id))) {
				return item;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> attachments(Map<String, Object> volume) {
		return (List<Map<String, Object>>) volume.computeIfAbsent("attachments", k -> new ArrayList<Map<String, Object>>());
	}

	private static long number(Object value) {
		return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value));
	}

	private void issueToken(HttpExchange ex, String body) throws IOException {
		Matcher m = USER.matcher(body);
		if (!m.find() || !unescape(m.group(1)).equals(users.get(unescape(m.group(2))))) {
			send(ex, HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\": {\"code\": 401, \"message\": \"The request you have made requires authentication.\"}}");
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
		// A Keystone token body also carries methods, user, roles, catalog and issue time; here it
		// has only the expiry and project.
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("expires_at", f.format(new Date(expires)));
		t.put("project", project);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("token", t);
		ex.getResponseHeaders().set("X-Subject-Token", token);
		send(ex, HttpURLConnection.HTTP_CREATED, json(answer));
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
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String json(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}

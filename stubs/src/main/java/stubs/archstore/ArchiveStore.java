/*
 * Stand-in for the XML data archiving service behind the archiving connector's session API: one
 * in-memory tree of collections and resources. MKCOL creates a collection under an existing one,
 * DESTROY removes a collection with everything below it (range COL) or a resource, LIST lists
 * the children of a collection, INFO describes one collection (or the store). Archive stores are
 * assigned to collections by the administrator (assignArchiveStore) and hold for everything below.
 * Status codes as HTTP gives them: 200, 404, 405 (exists), 409 (parent missing).
 */
package stubs.archstore;

import com.sap.archtech.archconn.values.ResourceData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class ArchiveStore {

	private static final ArchiveStore INSTANCE = new ArchiveStore();

	/** A collection or resource; collections are kept under their path without trailing slash ("/" for the root). */
	private static final class Node {
		final boolean collection;
		final String user;
		final Date created = new Date();
		final byte[] content;
		String archiveStore;

		Node(boolean collection, String user, byte[] content) {
			this.collection = collection;
			this.user = user;
			this.content = content;
		}
	}

	/** The answer to a command: status, protocol message, service message and the entries listed. */
	public static final class Answer {
		public final int status;
		public final String serviceMessage;
		public final List<ResourceData> entries;

		Answer(int status, String serviceMessage, List<ResourceData> entries) {
			this.status = status;
			this.serviceMessage = serviceMessage;
			this.entries = entries;
		}
	}

	private final TreeMap<String, Node> nodes = new TreeMap<String, Node>();

	private ArchiveStore() {
		nodes.put("/", new Node(true, null, null));
	}

	public static ArchiveStore get() {
		return INSTANCE;
	}

	private static String key(String path) {
		String p = path.toLowerCase(Locale.ENGLISH);
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private static String parent(String key) {
		int slash = key.lastIndexOf('/');
		return slash <= 0 ? "/" : key.substring(0, slash);
	}

	private static boolean below(String key, String ancestor) {
		return ancestor.equals("/") ? !key.equals("/") : key.startsWith(ancestor + "/");
	}

	private static Answer answer(int status, String message) {
		return new Answer(status, message, new ArrayList<ResourceData>());
	}

	private String storeOf(String key) {
		for (String k = key;; k = parent(k)) {
			Node n = nodes.get(k);
			if (n != null && n.archiveStore != null) {
				return n.archiveStore;
			}
			if (k.equals("/")) {
				return null;
			}
		}
	}

	private ResourceData describe(String key) {
		Node n = nodes.get(key);
		return new ResourceData(n.collection ? "COL" : "RES", n.collection && !key.equals("/") ? key + "/" : key,
				n.created, n.user, n.content == null ? 0 : n.content.length, storeOf(key));
	}

	public synchronized Answer mkcol(String user, String path) {
		String key = key(path);
		if (nodes.containsKey(key)) {
			return answer(HttpURLConnection.HTTP_BAD_METHOD, "Collection " + key + " exists");
		}
		Node parent = nodes.get(parent(key));
		if (parent == null || !parent.collection) {
			return answer(HttpURLConnection.HTTP_CONFLICT, "Parent collection " + parent(key) + " does not exist");
		}
		nodes.put(key, new Node(true, user, null));
		return answer(HttpURLConnection.HTTP_OK, "Collection " + key + " created");
	}

	public synchronized Answer destroy(String path, String range) {
		String key = key(path);
		Node node = nodes.get(key);
		if (node == null || key.equals("/")) {
			return answer(HttpURLConnection.HTTP_NOT_FOUND, "No resource " + key);
		}
		boolean col = "COL".equals(range);
		if (col != node.collection) {
			return answer(HttpURLConnection.HTTP_BAD_REQUEST, key + (col ? " is no collection" : " is a collection: use delete_range:COL"));
		}
		int removed = 0;
		for (String k : new ArrayList<String>(nodes.tailMap(key, true).keySet())) {
			if (k.equals(key) || below(k, key)) {
				nodes.remove(k);
				removed++;
			}
		}
		return answer(HttpURLConnection.HTTP_OK, removed + " entries deleted");
	}

	/** Children of a collection: type COL, RES or ALL. */
	public synchronized Answer list(String path, String type) {
		String key = key(path);
		Node node = nodes.get(key);
		if (node == null || !node.collection) {
			return answer(HttpURLConnection.HTTP_NOT_FOUND, "No collection " + key);
		}
		Answer a = answer(HttpURLConnection.HTTP_OK, "");
		for (Map.Entry<String, Node> e : nodes.entrySet()) {
			String k = e.getKey();
			if (below(k, key) && parent(k).equals(key) && ("ALL".equals(type)
					|| (e.getValue().collection ? "COL" : "RES").equals(type))) {
				a.entries.add(describe(k));
			}
		}
		return a;
	}

	/** The collection or resource at path, or (path null) the root with the counts of the store. */
	public synchronized Answer info(String path) {
		String key = path == null ? "/" : key(path);
		if (!nodes.containsKey(key)) {
			return answer(HttpURLConnection.HTTP_NOT_FOUND, "No resource " + key);
		}
		int cols = 0;
		for (Node n : nodes.values()) {
			if (n.collection) {
				cols++;
			}
		}
		Answer a = answer(HttpURLConnection.HTTP_OK, "XML data archiving service: " + cols + " collections, " + (nodes.size() - cols) + " resources");
		a.entries.add(describe(key));
		return a;
	}

	/** Stores a resource in an existing collection (what a write session puts there). */
	public synchronized void put(String user, String path, byte[] content) {
		String key = key(path);
		Node parent = nodes.get(parent(key));
		if (parent == null || !parent.collection) {
			throw new IllegalArgumentException("Parent collection " + parent(key) + " does not exist");
		}
		nodes.put(key, new Node(false, user, content.clone()));
	}

	/** Assigns an archive store to an existing collection and all below it. */
	public synchronized void assignArchiveStore(String path, String archiveStore) {
		Node node = nodes.get(key(path));
		if (node == null || !node.collection) {
			throw new IllegalArgumentException("No collection " + path);
		}
		node.archiveStore = archiveStore;
	}
}

/*
 * Stand-in for the application server's configuration manager: the store behind all
 * configuration handlers. It keeps the committed configuration tree in memory (and, once a
 * storage file is set, writes it there on every commit), and the write locks the handlers hold.
 * A handler changes a private copy of each configuration it opened for writing; commit puts
 * those copies into the committed tree, rollback drops them.
 */
package com.sap.engine.frame.core.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the committed tree under a nameless root, plus a map from each write-locked path to the
 * handler that holds it; open, createRoot, commit, release and close synchronize on the factory,
 * the same monitor Configuration uses. Opening with access 1 deep-copies the node into the
 * handler's locked map and folds in that handler's own locks below the path; later opens under a
 * held lock resolve inside that copy. Commit grafts each copy into a fresh copy of the committed
 * tree, or removes it if deleted. When a storage file is set, the tree is written there through a
 * temporary file and a replacing move, and then all the handler's locks and open handles are
 * released. split normalizes paths, so "/a//b/" and "a/b" name the same configuration.
 */
public class ConfigurationHandlerFactory {

	static final int WRITE_ACCESS = 1;

	/** Nameless super root; its children are the root configurations. */
	private ConfigurationNode committed = new ConfigurationNode("");

	/** Write-locked paths and the handler holding each. */
	private final Map<String, ConfigurationHandler> locks = new HashMap<String, ConfigurationHandler>();

	private File storageFile;

	public ConfigurationHandler getConfigurationHandler() throws ConfigurationException {
		return new ConfigurationHandler(this);
	}

	/**
	 * From now on every commit writes the committed tree to this file (null: memory only). An
	 * existing file is read in as the committed tree.
	 */
	public synchronized void setStorageFile(File file) throws ConfigurationException {
		if (file != null && file.isFile()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				ConfigurationNode root = (ConfigurationNode) in.readObject();
				root.relinkChildren();
				committed = root;
			} catch (IOException | ClassNotFoundException e) {
				throw new ConfigurationException("Cannot read configuration store " + file, e);
			}
		}
		storageFile = file;
	}

	static String[] split(String path) {
		String p = path == null ? "" : path.trim();
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.isEmpty() ? new String[0] : p.split("/+");
	}

	static String join(String[] segments) {
		return String.join("/", segments);
	}

	/** True if one path equals the other or lies below it. */
	static boolean intersects(String a, String b) {
		return a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
	}

	static boolean covers(String lock, String path) {
		return path.equals(lock) || path.startsWith(lock + "/");
	}

	private String coveringLock(ConfigurationHandler handler, String path) {
		for (String lock : handler.locked.keySet()) {
			if (covers(lock, path)) {
				return lock;
			}
		}
		return null;
	}

	private ConfigurationNode resolveCommitted(String[] segments) {
		return segments.length == 0 ? null : committed.find(segments, 0);
	}

	private ConfigurationNode resolveLocked(ConfigurationHandler handler, String lock, String[] segments) {
		ConfigurationNode root = handler.locked.get(lock);
		return root.deleted ? null : root.find(segments, split(lock).length);
	}

	private void checkNotLockedByOthers(ConfigurationHandler handler, String path) throws ConfigurationLockedException {
		for (Map.Entry<String, ConfigurationHandler> lock : locks.entrySet()) {
			if (lock.getValue() != handler && intersects(lock.getKey(), path)) {
				throw new ConfigurationLockedException("Configuration " + path + " is locked by another handler ("
						+ lock.getKey() + ")");
			}
		}
	}

	synchronized Configuration open(ConfigurationHandler handler, String name, int access, boolean allowIntersection)
			throws ConfigurationException {
		String[] segments = split(name);
		String path = join(segments);
		if (!allowIntersection) {
			for (Configuration cfg : handler.open) {
				if (intersects(cfg.getPath(), path)) {
					throw new ConfigurationIntersectionException("Configuration " + path
							+ " intersects the configuration " + cfg.getPath() + " open in this handler");
				}
			}
		}
		String lock = coveringLock(handler, path);
		ConfigurationNode node = lock != null ? resolveLocked(handler, lock, segments) : resolveCommitted(segments);
		if (node == null) {
			throw new NameNotFoundException("Configuration " + path + " does not exist");
		}
		boolean write = access == WRITE_ACCESS;
		if (write && lock == null) {
			checkNotLockedByOthers(handler, path);
			node = lockCopy(handler, path, node.copy(null));
			lock = path;
		}
		Configuration cfg = new Configuration(handler, node, path, write);
		handler.open.add(cfg);
		return cfg;
	}

	/** Takes the write lock on path for the handler, folding its locks below path into the copy. */
	private ConfigurationNode lockCopy(ConfigurationHandler handler, String path, ConfigurationNode copy) {
		int depth = split(path).length;
		for (Iterator<Map.Entry<String, ConfigurationNode>> it = handler.locked.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, ConfigurationNode> own = it.next();
			if (own.getKey().startsWith(path + "/")) {
				String[] segments = split(own.getKey());
				ConfigurationNode parent = copy.find(Arrays.copyOf(segments, segments.length - 1), depth);
				if (parent != null) {
					String child = segments[segments.length - 1];
					if (own.getValue().deleted) {
						parent.children.remove(child);
					} else {
						own.getValue().parent = parent;
						parent.children.put(child, own.getValue());
					}
				}
				locks.remove(own.getKey());
				it.remove();
			}
		}
		handler.locked.put(path, copy);
		locks.put(path, handler);
		return copy;
	}

	synchronized Configuration createRoot(ConfigurationHandler handler, String name) throws ConfigurationException {
		String[] segments = split(name);
		if (segments.length != 1) {
			throw new ConfigurationException("Invalid root configuration name: " + name);
		}
		String path = segments[0];
		String lock = coveringLock(handler, path);
		boolean exists = lock != null ? resolveLocked(handler, lock, segments) != null : resolveCommitted(segments) != null;
		if (exists) {
			throw new NameAlreadyExistsException("Root configuration " + path + " already exists");
		}
		checkNotLockedByOthers(handler, path);
		ConfigurationNode node = lockCopy(handler, path, new ConfigurationNode(path));
		Configuration cfg = new Configuration(handler, node, path, true);
		handler.open.add(cfg);
		return cfg;
	}

	synchronized void commit(ConfigurationHandler handler) throws ConfigurationException {
		if (!handler.locked.isEmpty()) {
			ConfigurationNode root = committed.copy(null);
			for (Map.Entry<String, ConfigurationNode> own : handler.locked.entrySet()) {
				String[] segments = split(own.getKey());
				ConfigurationNode parent = root.find(Arrays.copyOf(segments, segments.length - 1), 0);
				if (parent == null) {
					throw new ConfigurationException("Parent of configuration " + own.getKey() + " no longer exists");
				}
				String child = segments[segments.length - 1];
				if (own.getValue().deleted) {
					parent.children.remove(child);
				} else {
					parent.children.put(child, own.getValue().copy(parent));
				}
			}
			persist(root);
			committed = root;
		}
		release(handler);
	}

	private void persist(ConfigurationNode root) throws ConfigurationException {
		if (storageFile == null) {
			return;
		}
		File tmp = new File(storageFile.getPath() + ".tmp");
		try {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
				out.writeObject(root);
			}
			Files.move(tmp.toPath(), storageFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			tmp.delete();
			throw new ConfigurationException("Cannot write configuration store " + storageFile, e);
		}
	}

	synchronized void release(ConfigurationHandler handler) {
		for (String lock : handler.locked.keySet()) {
			locks.remove(lock);
		}
		handler.locked.clear();
		handler.open.clear();
	}

	synchronized void close(ConfigurationHandler handler, Configuration cfg) {
		handler.open.remove(cfg);
	}
}

/*
 * Gives read access to result files stored either in a folder or in a zip archive, through one
 * Commons VFS root object. The constructors resolve the path and, for names ending in ".zip", open
 * the archive as its own file system. The other methods resolve '/'-separated relative paths from
 * that root, read files as lines or streams, and list folder entries with a trailing '/' on
 * folders. close releases the root and its file system and leaves root null, so it must follow all
 * reads.
 */
package com.sap.nw.performance.commons.results;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.vfs2.FileContent;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;

public class ResultFiles {
	private static final Logger logger = Logger.getLogger(ResultFiles.class.getCanonicalName());
	private FileObject root;
	private final String rootPath;

	/**
	 * @param path Folder or zip file containing the resultfiles
	 */
	public ResultFiles(String path) throws FileNotFoundException {
		if (path == null || !new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		// rootPath must be assigned before isZip() runs below, because the zip check reads it; the
		// check is case-sensitive, so "a.ZIP" is opened as a plain file.
		this.rootPath = new File(path).getAbsolutePath();
		try {
			FileSystemManager fsManager = VFS.getManager();
			if (isZip()) {
				// For an archive, VFS layers a file system over the zip file, so root becomes the
				// archive's top folder rather than the zip file itself.
				root = fsManager.createFileSystem(fsManager.resolveFile(this.rootPath));
			} else {
				root = fsManager.resolveFile(this.rootPath);
			}
		} catch (FileSystemException e) {
			// On failure only a log entry is written and root is left null.
			logger.log(Level.SEVERE, "Failed to open result files in path " + this.rootPath + ": " + e.getMessage(), e);
		}
	}
	public ResultFiles(String path,boolean checkZip) throws FileNotFoundException, FileSystemException {
		if (path == null || !new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		this.rootPath = new File(path).getAbsolutePath();
		try {
			FileSystemManager fsManager = VFS.getManager();
			if (isZip()) {
				root = fsManager.createFileSystem(fsManager.resolveFile(this.rootPath));
			} else {
				root = fsManager.resolveFile(this.rootPath);
			}
		} catch (FileSystemException e) {
			logger.log(Level.SEVERE, "Failed to open result files in path " + this.rootPath + ": " + e.getMessage(), e);
			// Unlike the one-argument constructor, checkZip set to true passes the open failure on
			// to the caller instead of only logging it.
			if(checkZip)
				throw e;
		}
	}

	public String getResultsPath() {
		return rootPath;
	}

	public List<String> readContent(String file) throws IOException {
		try (InputStream inputStream = getInputStream(file)) {
			// Decodes with the platform default charset, one list entry per line; the stream is
			// closed whether reading ends normally or fails.
			return IOUtils.readLines(new InputStreamReader(inputStream));
		}
	}

	public InputStream getInputStream(String file) throws IOException {
		FileObject fo = getFileObject(file);
		FileContent content = fo.getContent();
		return content.getInputStream();
	}

	/**
	 * Liste Dateien im Pfad. Für Verzeichnisse wird zusätzlich '/' ausgegeben.
	 * @throws FileNotFoundException
	 */
	public List<String> listFiles(String path) throws FileNotFoundException {
		FileObject dir = getFileObject(path);
		// getFileObject yields null when the last path part names no existing child, and that case
		// is reported as FileNotFoundException.
		if (dir == null) {
			throw new FileNotFoundException(path);
		}
		try {
			FileObject[] children = dir.getChildren();
			return Arrays.stream(children).map(c -> getFilename(c)).collect(Collectors.toList());
		} catch (FileSystemException e) {
			logger.severe("Failed to list files of " + path + ": " + e.getMessage());
			return Collections.emptyList();
		}
	}

	/**
	 * Filtere Dateiliste mit einem regulären Ausdruck.
	 * @throws FileNotFoundException 
	 */
	public List<String> listFiles(String path, String filter) throws FileNotFoundException {
		// String.matches must match the whole name, and folder names carry a trailing '/', so
		// ".*\.csv" accepts "a.csv" but not "sub/".
		Predicate<? super String> predicate = (name -> name.matches(filter));
		return listFiles(path).stream().filter(predicate).collect(Collectors.toList());
	}

	public void close() {
		try {
			root.close();
			FileSystemManager fsManager = VFS.getManager();
			// The root object is closed first, then the file system behind it is closed through
			// the shared VFS manager.
			fsManager.closeFileSystem(root.getFileSystem());
			root = null;
		} catch (FileSystemException e) {
			logger.severe("Failed to close filesystem " + rootPath + " : " + e.getMessage());
		}
	}

	/**
	 * Resolves a '/'-separated path relative to the root ("" for the root itself).
	 * @throws FileNotFoundException 
	 */
	private FileObject getFileObject(String path) throws FileNotFoundException {
		if ("".equals(path)) {
			return root;
		}
		// Example: "logs/run1/" loses one trailing slash, splits into "logs" and "run1", and each
		// part is looked up as a child starting at root; "" returns root itself.
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - "/".length());
		}
		String[] parts = path.split("/");
		FileObject fo = root;
		for (String part : parts) {
			try {
				fo = fo.getChild(part);
			} catch (FileSystemException e) {
				throw new FileNotFoundException("Part " + part + " of path " + path + " not found: " + e.getMessage());
			}
		}
		return fo;
	}

	/**
	 * Name der File, für Verzeichnisse mit angehängtem '/'
	 */
	private String getFilename(FileObject fo) {
		String filename = fo.getName().getBaseName();
		try {
			// If the folder check fails, the bare name without '/' is returned.
			if (fo.isFolder()) {
				filename += "/";
			}
		} catch (FileSystemException e) {
			logger.severe("Failed to get name of a file object: " + e.getMessage());
		}
		return filename;
	}

	private boolean isZip() {
		return (this.rootPath.endsWith(".zip"));
	}
}

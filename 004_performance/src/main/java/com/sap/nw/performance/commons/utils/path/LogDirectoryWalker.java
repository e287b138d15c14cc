/*
 * Walks a directory tree with the commons-io DirectoryWalker and collects the directories one
 * level below the start directory that pass the directory filter. resolve starts a walk into a new
 * Vector on each call, and the walker calls handleDirectory for each directory it enters; files
 * passing the file filter are not collected.
 */
package com.sap.nw.performance.commons.utils.path;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.filefilter.IOFileFilter;

public class LogDirectoryWalker extends DirectoryWalker {
    public LogDirectoryWalker(IOFileFilter dirFilter, IOFileFilter fileFilter, int depth) {
        super(dirFilter, fileFilter, depth);
    }
    public Vector<File> resolve(File basedir) throws IOException {
        Vector<File> results = new Vector<File>();
        walk(basedir, results);
        return results;
    }
    protected boolean handleDirectory(File directory, int depth, Collection results) {
        // The start directory is depth 0, so only its direct subdirectories are added; returning
        // true lets the walk continue down to the depth limit.
        if (depth == 1) {
            results.add(directory);
        }
        return true;
    }
}

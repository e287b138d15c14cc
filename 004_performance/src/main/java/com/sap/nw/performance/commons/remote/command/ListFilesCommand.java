/*
 * Lists the direct entries of the directory given by the dir option, one space-separated line per
 * entry after a header naming the columns. Type, permission letters, last-modified milliseconds
 * and length come straight from java.io.File queries on each entry.
 */
package com.sap.nw.performance.commons.remote.command;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

public class ListFilesCommand implements Command {

	public static final String LIST_FILES = "listFiles";
	private CommandLine cmdLine;
	private static final Object DELIM = " ";

	@Override
	public String getName() {
		return LIST_FILES;
	}

	@Override
	public Options getOptions() {
		Options options = new Options();
		
		Option test = new Option(LIST_FILES, "List all files inside of the specified directory");
		
		OptionBuilder.withArgName("-dir");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("the directory");
		Option dir = OptionBuilder.create("dir");
		
		options.addOption(test);
		options.addOption(dir);
		
		return options;
	}

	@Override
	public void setCommandLine(CommandLine line) {
		this.cmdLine = line;		
	}

	private String getDirectory() {
		return cmdLine.getOptionValue("dir");
	}
	
	@Override
	public List<String> execute() throws Exception {
		File dir = new File(getDirectory());
		List<String> lines = new ArrayList<String>();
		lines.add("filename type perm modified length");
		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, so the result
		// is then just the header line.
		if (files != null) {
			for (File file : files) {
				lines.add(getFileInfo(file));
			}
		}
		return lines;
	}

	private String getFileInfo(File file) {
		StringBuilder sb = new StringBuilder();
		sb.append(file.getName());
		sb.append(DELIM);
		sb.append(getFileType(file));
		sb.append(DELIM);
		sb.append(getFilePermissions(file));
		sb.append(DELIM);
		sb.append(file.lastModified());
		sb.append(DELIM);
		sb.append(file.length());
		return sb.toString();
	}

	private Object getFilePermissions(File file) {
		StringBuilder sb = new StringBuilder();
		// Flags reflect what this process may do, e.g. "rw-" for a readable, writable,
		// non-executable file.
		sb.append(file.canRead() ? "r" : "-");
		sb.append(file.canWrite() ? "w" : "-");
		sb.append(file.canExecute() ? "x" : "-");
		return sb.toString();
	}

	private Object getFileType(File file) {
		// Order matters: a hidden directory reports "D", a hidden regular file "H", and anything
		// that is neither directory nor file "?".
		if (file.isDirectory()) {
			return "D";
		} else if (file.isHidden()) {
			return "H";
		} else if (file.isFile()) {
			return "F";
		}
		return "?";
	}
}

/*
 * Deletes every file that PathResolver finds for the comma-separated pathList option and that
 * passes a LogFileFilter built with the extended flag. Each match gets one result line telling
 * whether its deletion worked. Failures are reported rather than thrown, so one undeletable file
 * does not stop the rest.
 */
package com.sap.nw.performance.commons.remote.command;

import com.sap.nw.performance.commons.utils.path.LogFileFilter;
import com.sap.nw.performance.commons.utils.path.PathResolver;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

public class DeleteLogsCommand implements Command {
	
	private static final String DELETE_LOGS = "deleteLogs";

	private CommandLine cmdLine;
	
	private String getPathList() {
		return cmdLine.getOptionValue("pathList");
	}
	
	/**
	 * Flag option without an argument; its presence alone turns on the extended filter.
	 */
	private boolean isExtended() {
		return cmdLine.hasOption("extended");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#getOptions()
	 */
	@Override
	public Options getOptions() {
		Options options = new Options();
		Option name = new Option(DELETE_LOGS, "Deletes log files in the given path");
		
		OptionBuilder.withArgName("-pathList");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("comma separated path list of log files (may contain * and ...)");
		Option file = OptionBuilder.create("pathList");
		
		OptionBuilder.withArgName("-extended");
		OptionBuilder.isRequired(false);
		OptionBuilder.withDescription("delete also .hprof, hs_err .gdl core .dmp .addons");
		Option extended = OptionBuilder.create("extended");
		
		options.addOption(name);
		options.addOption(file);
		options.addOption(extended);
		
		return options;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#setCommandLine(org.apache.commons.cli.CommandLine)
	 */
	@Override
	public void setCommandLine(CommandLine line) {
		this.cmdLine = line;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#execute()
	 */
	@Override
	public List<String> execute() throws IOException {		
		String pathlist = getPathList();
		Vector<File> result = new Vector<File>();
		Vector<String> deletedFiles = new Vector<String>();
		
		// Fills result in place; an empty result gives an empty list, and the executor then prints
		// nothing.
		PathResolver.resolve(pathlist, result, new LogFileFilter(isExtended()));
		for (File match : result) {
			// File.delete returns false rather than throwing, for example for a vanished file or a
			// non-empty directory.
			boolean deleted = match.delete();
			if (!deleted) {
				deletedFiles.add("File " + match.getAbsolutePath() + " could not be deleted");
			} else {
				deletedFiles.add("File " + match.getAbsolutePath() + " deleted");
			}
		}
		return deletedFiles;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#getName()
	 */
	@Override
	public String getName() {
		return DELETE_LOGS;
	}	
}

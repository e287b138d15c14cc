/*
 * Deletes the single file named by the required file option and reports it in one result line.
 */
package com.sap.nw.performance.commons.remote.command;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

public class DeleteFileCommand implements Command {
	
	private static final String DELETE_FILE = "deleteFile";
	
	private CommandLine cmdLine;
	
	/**
	 * Reads the option value on every call, so setCommandLine must have run first.
	 */
	private String getFilename() {
		return cmdLine.getOptionValue("file");
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#getOptions()
	 */
	@Override
	public Options getOptions() {
		Options options = new Options();
		
		// The option named after the command itself is only registered here, never read.
		Option name = new Option(DELETE_FILE, "Deletes the given file");
		
		OptionBuilder.withArgName("-file");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("the file");
		Option file = OptionBuilder.create("file");
		
		options.addOption(name);
		options.addOption(file);
		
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
	public List<String> execute() throws Exception {
		// A missing path throws FileNotFoundException. A path that exists but that File.delete
		// refuses, such as a non-empty directory, throws IllegalArgumentException. The executor
		// then reports either on the error stream, so only success produces output.
		File file = new File(getFilename());
		if (!file.exists()) {
			throw new FileNotFoundException(getFilename());
		}
		boolean deleted = file.delete();
		if (!deleted) {
			throw new IllegalArgumentException("File " + getFilename()
					+ " could not be deleted");
		}
		return Collections.singletonList("File " + getFilename() + " deleted");
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#getName()
	 */
	@Override
	public String getName() {
		return DELETE_FILE;
	}
}

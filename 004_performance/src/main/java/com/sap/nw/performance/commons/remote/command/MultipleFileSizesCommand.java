/*
 * Reports "absolutePath size" lines for the entries of the path directory whose names match the
 * pattern option as a Java regular expression. getFiles does the matching and fails when nothing
 * matches. execute skips directories and reads each remaining length through a read-only
 * RandomAccessFile, closed in a finally block.
 */
package com.sap.nw.performance.commons.remote.command;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

public class MultipleFileSizesCommand implements Command {

	/**
	 * Same constant name as in FileSizeCommand but a different value, so the two register distinct
	 * command names.
	 */
	public static final String FILE_SIZE = "multipleFileSizes";
	
	private CommandLine cmdLine;

	private static final String READ_ONLY = "r";
	
	private File[] getFiles() throws FileNotFoundException {
		
		final String directory = cmdLine.getOptionValue("path");
		final String pattern = cmdLine.getOptionValue("pattern");
		
		File dir = new File(directory);
		File[] files = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// String.matches needs the whole name to match: pattern "server.*\.log" accepts
				// "server0.log", but "log" accepts only a file named exactly "log". An invalid
				// pattern throws PatternSyntaxException out of listFiles.
				return name.matches(pattern);
			}
		});
		// A null array means the path is not a readable directory; both that case and no match end
		// the command with FileNotFoundException.
		if (files == null || files.length == 0) {
			throw new FileNotFoundException("No file found matching pattern " + pattern + " in directory " + directory);
		}
		
		return files;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#getOptions()
	 */
	@Override
	public Options getOptions() {
		Options options = new Options();
		
		Option test = new Option(FILE_SIZE, "Get the size of the specified file in bytes");
		
		OptionBuilder.withArgName("-path");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("the path");
		Option path = OptionBuilder.create("path");
		
		OptionBuilder.withArgName("-pattern");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("the file name pattern");
		Option pattern = OptionBuilder.create("pattern");
		
		options.addOption(test);
		options.addOption(path);
		options.addOption(pattern);
		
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
		
		File[] files = getFiles();
		List<String> lines = new ArrayList<String>();
		for (File file : files) {
			// Matching directories pass the check in getFiles but yield no line, so the result can
			// still be empty.
			if (!file.isDirectory()) {
				RandomAccessFile randomAccess = null;
				long position = -1;
				try {
					randomAccess = new RandomAccessFile(file, READ_ONLY);
					position = randomAccess.length();
					String line = file.getAbsolutePath() + " " + position;
					lines.add(line);
				} finally {
					if (randomAccess != null) {
						randomAccess.close();
					}
				}
			}
		}
		return lines;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#getName()
	 */
	@Override
	public String getName() {
		return FILE_SIZE;
	}
}

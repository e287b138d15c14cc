/*
 * Reports the length in bytes of the file named by the file option as a single decimal string. It
 * opens the file read-only through RandomAccessFile and closes it in a finally block.
 */
package com.sap.nw.performance.commons.remote.command;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

public class FileSizeCommand implements Command {
	
	public static final String FILE_SIZE = "fileSize";
	private CommandLine cmdLine;

	private static final String READ_ONLY = "r";
	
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
		
		Option test = new Option(FILE_SIZE, "Get the size of the specified file in bytes");
		
		OptionBuilder.withArgName("-file");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("the file");
		Option file = OptionBuilder.create("file");
		
		options.addOption(test);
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
		
		File file = new File(getFilename());
		
		RandomAccessFile randomAccess = null;
		// The -1 never reaches the result: if opening or reading fails, the exception propagates
		// and the executor reports it instead.
		long position = -1;
		try {
			// Opening a missing path or a directory throws FileNotFoundException, so unlike
			// File.length, which returns 0, a nonexistent file is an error rather than size zero.
			randomAccess = new RandomAccessFile(file, READ_ONLY);
			position = randomAccess.length();
		} finally {
			if (randomAccess != null) {
				randomAccess.close();
			}
		}
		return Collections.singletonList("" + position);
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#getName()
	 */
	@Override
	public String getName() {
		return FILE_SIZE;
	}
}

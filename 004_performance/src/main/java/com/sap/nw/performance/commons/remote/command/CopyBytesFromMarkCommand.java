/*
 * Copies a file's bytes from a given byte offset to its end, either into a new temporary file or
 * into a single result string. execute reads the file, mark and stdout flag from the command line
 * passed to setCommandLine, so that call must come first. Both paths share copyBytes, which checks
 * the mark and streams through a fixed buffer. The temp-file path returns the byte count, then the
 * temp file's absolute path.
 */
package com.sap.nw.performance.commons.remote.command;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.io.FilenameUtils;

public class CopyBytesFromMarkCommand implements Command {
	
	public static final String COPY_BYTES_FROM_MARK = "copyBytesFromMark";

	private CommandLine commandLine;

	private static final String READ_ONLY = "r";
	
	/**
	 * OptionBuilder keeps its settings in static fields that create consumes and resets, so each
	 * group of builder calls must directly precede its create, and concurrent calls could mix
	 * settings. The stdout option takes no argument and acts as a flag.
	 */
	@Override
	public Options getOptions() {
		Options options = new Options();
		
		Option name = new Option(COPY_BYTES_FROM_MARK, "Copy all bytes after mark in the specified file to a new file or to STDOUT");
		
		OptionBuilder.withArgName("-file");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("the file");
		Option file = OptionBuilder.create("file");
		
		OptionBuilder.withArgName("-mark");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("number of bytes");
		Option mark = OptionBuilder.create("mark");

		OptionBuilder.withArgName("-stdout");
		OptionBuilder.isRequired(false);
		OptionBuilder.withDescription("output text to STDOUT");
		Option stdout = OptionBuilder.create("stdout");
		
		options.addOption(name);
		options.addOption(file);
		options.addOption(mark);
		options.addOption(stdout);
		
		return options;
	}

	@Override
	public void setCommandLine(CommandLine line) {
		this.commandLine = line;
	}

	@Override
	public List<String> execute() throws Exception {
		
		File file = new File(getFileName());
		Long mark = getMark();
		
		return isStdout() ? copyToOutput(file, mark) : copyToTempFile(file, mark); 
	}
	
	/**
	 * Returns [count, path]; with nothing to copy, the empty temp file is closed and deleted and
	 * the path line is "", giving ["0", ""].
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "RV_RETURN_VALUE_IGNORED_BAD_PRACTICE", justification = "Can do nothing if delete fails, should not raise IOException")
	private List<String> copyToTempFile(File file, long mark) throws Exception {
		
		List<String> output = new ArrayList<String>();
		
		File tempFile = createTempFile();
		boolean copied = false;
		OutputStream os = null;
		try {
			os = new FileOutputStream(tempFile);
			long copiedBytes = copyBytes(file, mark, os);
			output.add(String.valueOf(copiedBytes));
			
			if (copiedBytes == 0L) {
				os.close();
				tempFile.delete();
				output.add("");
			} else {
				output.add(tempFile.getAbsolutePath());
			}
			// Set only after success; if copyBytes throws, the finally block closes the stream and
			// then deletes the partly written temp file.
			copied = true;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} finally {
				if (!copied) {
					tempFile.delete();
				}
			}
		}
		
		return output;
	}

	/**
	 * Collects the bytes in memory and decodes them with the platform default charset into one
	 * result element, which may hold many text lines.
	 */
	private List<String> copyToOutput(File file, long mark) throws Exception {

		OutputStream os = new ByteArrayOutputStream();
		try {
			copyBytes(file, mark, os);
			return Collections.singletonList(os.toString());
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}

	/**
	 * Copies all bytes after a given start mark to an output stream.
	 * @param file - the file to read bytes from
	 * @param mark - the mark where to start reading the bytes
	 * @param os - the output stream
	 * @return the number of bytes copied ot the output stream.
	 * @throws Exception
	 */
	private long copyBytes(File file, long mark, OutputStream os)
			throws Exception {

		long bytesCopied = 0L;
		RandomAccessFile randomAccess = null;
		try {
			randomAccess = new RandomAccessFile(file, READ_ONLY);
			
			long fileLength = randomAccess.length();
			// A mark equal to the file length is allowed and copies nothing: for a 100-byte file,
			// mark 100 returns 0 while mark 101 throws.
			if (mark > fileLength) {
				throw new IllegalArgumentException("Mark greater than file size");
			}
			
			randomAccess.seek(mark);
			if (mark < fileLength) {
				int bytesRead;
				// Each read returns up to 8096 bytes; the count sums only what was actually
				// written.
				byte[] buffer = new byte[8096];
				while ((bytesRead = randomAccess.read(buffer)) != -1) {
					os.write(buffer, 0, bytesRead);
					bytesCopied += bytesRead;
				}
			}
		} finally {
			if (randomAccess != null) {
				randomAccess.close();
			}
		}
		return bytesCopied;
	}
	
	/**
	 * Names the temp file after the source: "/logs/server.log" gives prefix "server" and suffix
	 * ".log" in the system temp directory. File.createTempFile rejects a prefix shorter than three
	 * characters with IllegalArgumentException.
	 */
	public File createTempFile() throws IOException {
		String origName = getFileName();
		String prefix = FilenameUtils.getBaseName(origName);
		String suffix = "." + FilenameUtils.getExtension(origName);
		return File.createTempFile(prefix, suffix);
	}
	
	private boolean isStdout() {
		return commandLine.hasOption("stdout");
	}
	
	private Long getMark() {
		// A non-numeric mark throws NumberFormatException; a negative one passes the size check
		// and makes seek throw IOException.
		return Long.parseLong(commandLine.getOptionValue("mark"));
	}

	private String getFileName() {
		return commandLine.getOptionValue("file");
	}

	@Override
	public String getName() {
		return COPY_BYTES_FROM_MARK;
	}
}

/*
 * Runs CopyBytesFromMarkCommand once per file and mark, taken pairwise from the comma-separated
 * files and marks options, reusing one instance, one parser and one argument array. The results
 * are reshaped: in stdout mode each file gives a header line plus its copied text, otherwise one
 * "path count" line.
 */
package com.sap.nw.performance.commons.remote.command;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.Parser;
import org.apache.commons.lang.StringUtils;

public class CopyBytesFromMultipleMarksCommand implements Command {

	public static final String COPY_BYTES_FROM_MULT_MARK = "copyBytesFromMultipleMarks";
	private CommandLine commandLine;

	@Override
	public String getName() {
		return COPY_BYTES_FROM_MULT_MARK;
	}

	@Override
	public Options getOptions() {
		Options options = new Options();

		Option name = new Option(COPY_BYTES_FROM_MULT_MARK, "Copy all bytes after marks in the specified files to new files or to STDOUT");

		OptionBuilder.withArgName("-files");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("the files");
		Option files = OptionBuilder.create("files");

		OptionBuilder.withArgName("-marks");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("number of bytes");
		Option marks = OptionBuilder.create("marks");

		OptionBuilder.withArgName("-stdout");
		OptionBuilder.isRequired(false);
		OptionBuilder.withDescription("output text to STDOUT");
		Option stdout = OptionBuilder.create("stdout");

		options.addOption(name);
		options.addOption(files);
		options.addOption(marks);
		options.addOption(stdout);

		return options;
	}

	@Override
	public void setCommandLine(CommandLine line) {
		this.commandLine = line;
	}

	@Override
	public List<String> execute() throws Exception {
		List<String> output = new ArrayList<String>();
		Command command = new CopyBytesFromMarkCommand();
		Options options = command.getOptions();
		Parser parser = new GnuParser();
		String[] fileNames = getFileNames();
		String[] marks = getMarks();
		
		// The array is laid out as [placeholder, "-file", name, "-mark", mark], plus "-stdout"
		// when set; slots 2 and 4 are overwritten on every pass.
		int n = isStdout() ? 6 : 5;
		String[] args = new String[n];
		args[0] = "bla";
		args[1] = "-file";
		args[3] = "-mark";
		if (isStdout()) {
			args[5] = "-stdout";
		}
		
		// Iterates over marks, so every mark needs a file name at the same index; surplus file
		// names are ignored.
		for(int i=0;i<marks.length;i++) {
			args[2] = fileNames[i];
			args[4] = marks[i];
			CommandLine commandLine = parser.parse(options, args);
			command.setCommandLine(commandLine);
			List<String> lines = command.execute();
			if(isStdout()) {
				if(lines.size()>1) {
					throw new Exception("Expecting single result line");
				}
				// The header is "name newlineLength length". The first newline decides 2 for
				// "\r\n", 1 for "\n" and 0 if none, so "a\r\nb" from file f gives "f 2 4",
				// counting chars, not encoded bytes.
				int bytes = 0;
				String line = lines.get(0);
				//determine if newline is \n or \r\n
				int idx = line.indexOf("\n");
				String newline = "";
				if(idx>=0) {
					if(idx>0 && line.charAt(idx-1)=='\r') {
						newline = "\r\n";
					} else {
						newline = "\n";
					}
				}
				bytes+=line.length();
				output.add(fileNames[i] + " " + newline.length() + " " + bytes);
				output.add(line);
			} else {
				// copyToTempFile always returns two lines, giving "path count"; with zero bytes
				// the path is empty, so the line is " 0".
				if(lines.size()>1) {
					output.add(lines.get(1) + " " + lines.get(0));
				}
			}
		}
		
		return output;
	}
	
	private String[] getFileNames() {
		String files = commandLine.getOptionValue("files");
		// StringUtils.split drops empty tokens, so "a,,b" yields ["a", "b"].
		return StringUtils.split(files, ",");
	}
	
	private String[] getMarks() {
		String files = commandLine.getOptionValue("marks");
		return StringUtils.split(files, ",");
	}

	private boolean isStdout() {
		return commandLine.hasOption("stdout");
	}
}

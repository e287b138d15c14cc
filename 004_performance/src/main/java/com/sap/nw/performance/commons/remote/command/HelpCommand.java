/*
 * Command whose result is prepared help text, and the constructor chosen decides the text: a list
 * of all command names, a parse error with a hint, or one command's formatted options. execute
 * returns the stored list unchanged, getOptions gives empty options and getName returns null.
 */
package com.sap.nw.performance.commons.remote.command;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.StringUtils;

public class HelpCommand implements Command {
	
	private static final String OPTIONS = " [options]";
	private static final String BLANKS = "    ";
	private static final String REMOTE_COMMAND = "java -jar RemoteCommand.jar ";
	
	private final List<String> helpLines;
	
	public HelpCommand(Map<String, Command> commands) {
		helpLines = new ArrayList<String>();
		helpLines.add(REMOTE_COMMAND + "<command>" + OPTIONS);
		helpLines.add("Commands:");
		// Names appear in the map's iteration order, each indented four spaces, e.g. "
		// deleteFile".
		for (String name : commands.keySet()) {
			helpLines.add(BLANKS + name);
		}
	}

	public HelpCommand(Command command, ParseException e) {
		helpLines = new ArrayList<String>();
		helpLines.add(e.getMessage());
		helpLines.add("Execute \"" + REMOTE_COMMAND + command.getName() + " -?\" to display help on this command");
	}

	public HelpCommand(Command command) {
		HelpFormatter formatter = new HelpFormatter();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(bos);
		// Width 80 with left and description padding of 4; the usage line reads e.g. "java -jar
		// RemoteCommand.jar fileSize [options]".
		formatter.printHelp(pw, 80, REMOTE_COMMAND + command.getName() + OPTIONS, "Options:", command.getOptions(), BLANKS.length(), BLANKS.length(), "");
		pw.flush();
		String help = bos.toString();
		// Splitting on the platform line separator treats each of its characters as a separator
		// and drops empty lines; Arrays.asList gives a fixed-size list.
		helpLines = Arrays.asList(StringUtils.split(help, IOUtils.LINE_SEPARATOR));
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#getOptions()
	 */
	@Override
	public Options getOptions() {
		return new Options();
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#setCommandLine(org.apache.commons.cli.CommandLine)
	 */
	@Override
	public void setCommandLine(CommandLine line) {
		//nothing to do
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#execute()
	 */
	@Override
	public List<String> execute() {
		return helpLines;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.performance.commons.remote.command.Command#getName()
	 */
	@Override
	public String getName() {
		return null;
	}
}

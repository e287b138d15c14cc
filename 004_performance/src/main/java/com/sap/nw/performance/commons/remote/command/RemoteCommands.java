/*
 * Command-line entry point that fills a static name-keyed registry of commands, lets a parser turn
 * the program arguments into one command from that registry, and runs it through an executor that
 * writes to standard output and standard error.
 */
package com.sap.nw.performance.commons.remote.command;

import java.util.HashMap;
import java.util.Map;

public class RemoteCommands {

	private static Map<String, Command> commands = new HashMap<String, Command>();

	static {
		addCommand(new DeleteFileCommand());
		addCommand(new FileSizeCommand());
		addCommand(new MultipleFileSizesCommand());
		addCommand(new CopyBytesFromMarkCommand());
		addCommand(new CopyBytesFromMultipleMarksCommand());
		addCommand(new ZipLogsCommand());
		addCommand(new DeleteLogsCommand());
		addCommand(new ListFilesCommand());
		addCommand(new SystemSpeedCommand());
	}

	public static void main(String[] args) {
		CommandParser parser = new CommandParser(commands);

		Command command = parser.parse(args);

		CommandExecutor executor = new CommandExecutor(System.out, System.err);

		executor.exec(command);
	}

	private static void addCommand(Command command) {
		// Commands are keyed by getName, so a later command with the same name replaces an earlier
		// one.
		commands.put(command.getName(), command);
	}

}

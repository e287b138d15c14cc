/*
 * Turns command-line arguments into the Command to run by looking up args[0] in the
 * name-to-command map. No arguments or an unknown name give a HelpCommand listing all names, and
 * "-?" as second argument gives that command's option help. Otherwise the whole array, name
 * included, is parsed by GnuParser against the command's options and handed over; a ParseException
 * becomes a HelpCommand carrying its message.
 */
package com.sap.nw.performance.commons.remote.command;

import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.Parser;

public class CommandParser {
	
	private final Map<String, Command> commands;
	
	/**
	 * Last HelpCommand any parse created; a later successful parse does not reset it, so it may
	 * belong to an earlier call.
	 */
	private Command helpCommand;
	
	public CommandParser(Map<String, Command> commands) {
		this.commands = commands;
	}
	
	public Command parse(String[] args) {
		
		if (args.length == 0) {
			helpCommand = new HelpCommand(commands);
			return helpCommand;
		}
		
		String cmdName = args[0];
		Command command = commands.get(cmdName);
		if (command == null) {
			helpCommand = new HelpCommand(commands);
			return helpCommand;
		}
		
		if ((args.length > 1) && ("-?".equals(args[1]))) {
			helpCommand = new HelpCommand(command);
			return helpCommand;
		}
		
		Options options = command.getOptions();
		Parser parser = new GnuParser();
		try {
			CommandLine line = parser.parse(options, args);
			command.setCommandLine(line);
		} catch (ParseException e) {
			helpCommand = new HelpCommand(command, e);
			command = helpCommand;
		}
		
		return command;
	}
	
	public Command getHelpCommand() {
		return helpCommand;
	}

}

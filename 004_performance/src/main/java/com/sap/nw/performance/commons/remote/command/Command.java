package com.sap.nw.performance.commons.remote.command;

import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

/**
 * A command reads its arguments only from the CommandLine given through setCommandLine, so that
 * call must come before execute; getOptions defines what the parser accepts.
 */
public interface Command {
	
	/**
	 * Returns the command name
	 * @return the command name
	 */
	public String getName();
	
	/**
	 * Returns the config options specified for this command
	 * @return the config options specified for this command
	 */
	public Options getOptions();
	
	/**
	 * Gives this command access to parsed command line arguments
	 * @param line the command line arguments
	 */
	public void setCommandLine(CommandLine line);
	
	/**
	 * Performs the command and returns a list of string lines as result.
	 * @return a list of string lines as of the command.
	 * @throws Exception raised during execution
	 */
	public List<String> execute() throws Exception;

}

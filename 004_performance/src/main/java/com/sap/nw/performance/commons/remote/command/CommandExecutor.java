/*
 * Runs one Command and writes each returned line, followed by "\n", to the out stream as
 * platform-default bytes. Any exception, from execute or from writing, goes to the err stream
 * instead as ERROR_PREFIX, class name, ": " and message, with no trailing newline.
 */
package com.sap.nw.performance.commons.remote.command;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CommandExecutor {
	
	public static final String ERROR_PREFIX = "ERROR: ";
	
	private final OutputStream out;
	
	private final OutputStream err;
	
	public CommandExecutor(OutputStream out, OutputStream err) {
		this.out = out;
		this.err = err;
	}
	
	public void exec(Command command) {
		try {
			List<String> output = command.execute();
			for (String line : output) {
				out.write(line.getBytes());
				out.write("\n".getBytes());
			}
		} catch (Exception e) {
			try {
				err.write(ERROR_PREFIX.getBytes());
				err.write((e.getClass().getName() + ": ").getBytes());
				err.write(e.getMessage() != null ? e.getMessage().getBytes() : "".getBytes());
			} catch (IOException e1) {
				// If even the err stream fails, the original exception's stack trace goes to
				// standard error.
				e.printStackTrace();
			}
		}
	}

}

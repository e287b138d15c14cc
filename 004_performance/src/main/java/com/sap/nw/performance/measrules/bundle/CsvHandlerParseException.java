/*
 * Checked exception for CSV file failures; both constructors prefix the message with "Exception
 * for file " plus the path, followed by a cause or ": msg".
 */
package com.sap.nw.performance.measrules.bundle;

public class CsvHandlerParseException extends Exception {

	private static final long serialVersionUID = 4540894672813283869L;
	
	public CsvHandlerParseException(final String pathName, final Throwable thr) {
		super("Exception for file " + pathName, thr);
	}

	public CsvHandlerParseException(final String pathName, final String msg) {
		super("Exception for file " + pathName + ": " + msg);
	}
	
}

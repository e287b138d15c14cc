package com.sap.nw.performance.measrules.bundle;

/**
 * Exception thrown from InvalidMarksParser. 
 */
public class InvalidMarksParserException extends Exception {

	private static final long serialVersionUID = -4955536506620711079L;
	
	/**
	 * Constructs a exception for invalid.marks file parsing issues.
	 * 
	 * @param msg
	 *            detail message
	 * @param details
	 *            file name for invalid.marks file or row for parsing issue
	 */
	public InvalidMarksParserException(final String msg, final String details) {
		// The message is msg, a colon and details; e.g. "Cannot parse line " with details x gives
		// "Cannot parse line : x".
		super(msg + ": " + details);
	}

}

/*
 * Stand-in for the application server's logging API (com.sap.tc.logging): the severity levels.
 */
package com.sap.tc.logging;

public final class Severity {

	public static final int DEBUG = 100;
	public static final int PATH = 200;
	public static final int INFO = 300;
	public static final int WARNING = 400;
	public static final int ERROR = 500;
	public static final int FATAL = 600;

	private Severity() {
	}

	static String toString(int severity) {
		if (severity >= FATAL) return "FATAL";
		if (severity >= ERROR) return "ERROR";
		if (severity >= WARNING) return "WARNING";
		if (severity >= INFO) return "INFO";
		if (severity >= PATH) return "PATH";
		return "DEBUG";
	}

	/** The threshold below which nothing is written, from the system property {@code com.sap.tc.logging.severity}. */
	static int threshold() {
		String value = System.getProperty("com.sap.tc.logging.severity", "INFO").trim().toUpperCase();
		switch (value) {
		case "DEBUG": return DEBUG;
		case "PATH": return PATH;
		case "INFO": return INFO;
		case "WARNING": return WARNING;
		case "ERROR": return ERROR;
		case "FATAL": return FATAL;
		default:
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				return INFO;
			}
		}
	}
}

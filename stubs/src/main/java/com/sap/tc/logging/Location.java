/*
 * Stand-in for the application server's logging API (com.sap.tc.logging): a trace location.
 * Each call writes one line (severity, location, message with its arguments filled in) to
 * java.util.logging, filtered by the threshold of the system property com.sap.tc.logging.severity.
 */
package com.sap.tc.logging;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Location {

	private static final Map<String, Location> LOCATIONS = new ConcurrentHashMap<String, Location>();

	private final String name;
	private final Logger logger;

	Location(String name) {
		this.name = name;
		this.logger = Logger.getLogger(name);
	}

	public static Location getLocation(Class<?> clazz) {
		return getLocation(clazz.getName());
	}

	public static Location getLocation(String name) {
		return LOCATIONS.computeIfAbsent(name, Location::new);
	}

	public String getName() {
		return name;
	}

	/**
	 * These checks and write read one global threshold from a system property on each call, unlike
	 * the SAP logging API, where each location has its own effective severity set through its log
	 * controller.
	 */
	public boolean beDebug() {
		return Severity.threshold() <= Severity.DEBUG;
	}

	public boolean beInfo() {
		return Severity.threshold() <= Severity.INFO;
	}

	public boolean beWarning() {
		return Severity.threshold() <= Severity.WARNING;
	}

	public boolean beError() {
		return Severity.threshold() <= Severity.ERROR;
	}

	public boolean beFatal() {
		return Severity.threshold() <= Severity.FATAL;
	}

	public LogRecord infoT(String subLoc, String msg, Object[] args) {
		return write(Severity.INFO, this, subLoc, msg, args, null);
	}

	public LogRecord pathT(String subLoc, String msg, Object[] args) {
		return write(Severity.PATH, this, subLoc, msg, args, null);
	}

	public LogRecord debugT(String msg) {
		return write(Severity.DEBUG, this, null, msg, null, null);
	}

	public LogRecord debugT(String subLoc, String msg, Object[] args) {
		return write(Severity.DEBUG, this, subLoc, msg, args, null);
	}

	public LogRecord warningT(String msg) {
		return write(Severity.WARNING, this, null, msg, null, null);
	}

	public LogRecord logT(int severity, String msg) {
		return write(severity, this, null, msg, null, null);
	}

	public LogRecord logT(int severity, String subLoc, String msg) {
		return write(severity, this, subLoc, msg, null, null);
	}

	public LogRecord logT(int severity, String subLoc, String msg, Object[] args) {
		return write(severity, this, subLoc, msg, args, null);
	}

	public LogRecord log(int severity, String msg, Object[] args) {
		return write(severity, this, null, msg, args, null);
	}

	public LogRecord traceThrowableT(int severity, String msg, Throwable exc) {
		return write(severity, this, null, msg, null, exc);
	}

	public LogRecord traceThrowableT(int severity, String subLoc, String msg, Throwable exc) {
		return write(severity, this, subLoc, msg, null, exc);
	}

	public LogRecord traceThrowableT(int severity, String subLoc, String msg, Object[] args, Throwable exc) {
		return write(severity, this, subLoc, msg, args, exc);
	}

	public LogRecord entering(String subLoc, Object[] args) {
		return write(Severity.PATH, this, subLoc, "Entering method", args, null);
	}

	public LogRecord exiting(String subLoc, Object result) {
		return write(Severity.PATH, this, subLoc, "Exiting method with {0}", new Object[] { result }, null);
	}

	/** Writes one line to java.util.logging when the severity reaches the threshold. */
	static LogRecord write(int severity, Location location, String subLoc, String msg, Object[] args, Throwable exc) {
		LogRecord record = new LogRecord();
		if (severity < Severity.threshold()) {
			return record;
		}
		String text = msg;
		if (msg != null && args != null && args.length > 0) {
			try {
				text = MessageFormat.format(msg, args);
			} catch (IllegalArgumentException e) {
				text = msg;
			}
		}
		String line = Severity.toString(severity) + " " + location.name + (subLoc != null ? "." + subLoc : "") + ": " + text;
		Level level = severity >= Severity.ERROR ? Level.SEVERE : severity >= Severity.WARNING ? Level.WARNING : Level.INFO;
		location.logger.log(level, line, exc);
		return record;
	}
}

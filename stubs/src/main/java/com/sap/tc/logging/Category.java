/*
 * Stand-in for the application server's logging API (com.sap.tc.logging): a log category.
 * Its messages are written like those of Location, naming the category and the location.
 */
package com.sap.tc.logging;

public class Category {

	public static final Category APPLICATIONS = new Category("/Applications");

	private final String name;

	private Category(String name) {
		this.name = name;
	}

	public static Category getCategory(Category parent, String name) {
		return new Category(parent.name + "/" + name);
	}

	public LogRecord fatalT(Location loc, String subLoc, String msg, Object[] args) {
		return logT(Severity.FATAL, loc, subLoc, msg, args);
	}

	public LogRecord errorT(Location loc, String subLoc, String msg, Object[] args) {
		return logT(Severity.ERROR, loc, subLoc, msg, args);
	}

	public LogRecord warningT(Location loc, String subLoc, String msg) {
		return logT(Severity.WARNING, loc, subLoc, msg, null);
	}

	public LogRecord warningT(Location loc, String subLoc, String msg, Object[] args) {
		return logT(Severity.WARNING, loc, subLoc, msg, args);
	}

	public LogRecord infoT(Location loc, String msg) {
		return logT(Severity.INFO, loc, null, msg, null);
	}

	public LogRecord logT(int severity, Location loc, String subLoc, String msg, Object[] args) {
		return Location.write(severity, loc, subLoc, "[" + name + "] " + msg, args, null);
	}

	public LogRecord logThrowableT(int severity, Location loc, String msg, Throwable exc) {
		return Location.write(severity, loc, null, "[" + name + "] " + msg, null, exc);
	}
}

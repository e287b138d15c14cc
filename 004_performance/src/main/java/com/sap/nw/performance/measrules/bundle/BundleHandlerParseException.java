/*
 * Checked exception for bundle failures; every constructor appends the root path in quotes to the
 * message, giving "msg: 'path'".
 */
package com.sap.nw.performance.measrules.bundle;

public class BundleHandlerParseException extends Exception {

	private static final long serialVersionUID = -7936327988838170944L;
	
	/**
	 * Used when only a cause is known, so a generic text precedes the path.
	 */
	public BundleHandlerParseException(final String rootPath, final Throwable thr) {
		this("Exception for folder/file", rootPath, thr);
	}
	
	public BundleHandlerParseException(final String msg, final String rootPath, final Throwable thr) {
		super(msg + ": '" + rootPath + "'", thr);
	}
	
	public BundleHandlerParseException(final String msg, final String rootPath) {
		super(msg + ": '" + rootPath + "'");
	}
		
}

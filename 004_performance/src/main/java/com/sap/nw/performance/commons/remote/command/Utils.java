/*
 * Splits space-separated lines from the end so that file names containing spaces stay whole. For
 * "my app.log 12 345", getFileName gives "my app.log 12", getContentLength gives 345, getFileName2
 * gives "my app.log" and getNewlineLength gives 12.
 */
package com.sap.nw.performance.commons.remote.command;

import org.apache.commons.lang.StringUtils;

public class Utils {

	public static String getFileName(String line) {
		return StringUtils.substringBeforeLast(line, " ");
	}

	public static Long getContentLength(String line) {
		return Long.parseLong(StringUtils.substringAfterLast(line, " "));
	}

	public static String getFileName2(String line) {
		return StringUtils.substringBeforeLast(StringUtils.substringBeforeLast(
				line, " "), " ");
	}

	public static Long getNewlineLength(String line) {
		return Long.parseLong(StringUtils.substringAfterLast(StringUtils
				.substringBeforeLast(line, " "), " "));
	}

}

/*
 * Turns step names into CSV data file names by capitalizing each space-separated word and then
 * removing the spaces.
 */
package com.sap.nw.performance.commons.utils.path;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

public class FileNameUtils {
	public static String convertFileName(String name) {
		// Wörter großschreiben und Leerzeichen entfernen
		String capitalized = WordUtils.capitalize(name);
		return StringUtils.remove(capitalized, ' ');
	}

	public static String getDataFileNameForStep(String step) {
		// Example: "load test step" becomes "LoadTestStep.csv"; only spaces are removed, other
		// whitespace stays.
		return convertFileName(step) + ".csv";
	}
}

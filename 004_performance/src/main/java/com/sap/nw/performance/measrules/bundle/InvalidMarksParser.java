package com.sap.nw.performance.measrules.bundle;

import java.io.Reader;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Invalid marks parser interface providing basic method to parse rows in the invalid.marks file and 
 * return the recognized invalid rows.
 */
public interface InvalidMarksParser {

	/**
	 * Parses the invalid.marks file.
	 * 
	 * @param reader
	 *            Reader of the invalid.marks
	 * @param stepAndPathNames
	 *            step name and path names list to match the invalid.marks file step names to
	 * @throws InvalidMarksParserException
	 *             error in invalid.marks file reported
	 */
	void parseInvalidMarks(final Reader reader, final List<Map.Entry<String, String>> stepAndPathNames)
			throws InvalidMarksParserException;

	/**
	 * Accessor for the invalid marks of a step.
	 * @param stepName name of the step with the invalid rows
	 */
	Optional<List<Integer>> getInvalidMarksForStep(String stepName);
	
}

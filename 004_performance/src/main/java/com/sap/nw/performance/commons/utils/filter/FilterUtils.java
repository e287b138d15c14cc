/*
 * Copies the lines a filter accepts into a new list in their original order, leaving the input
 * list unchanged; ACCEPT_ALL is a shared accept-everything filter.
 */
package com.sap.nw.performance.commons.utils.filter;

import java.util.ArrayList;
import java.util.List;

public final class FilterUtils {

	public static final LineFilter ACCEPT_ALL = new AcceptAllLinesFilter();

	public static List<String> applyFilter(List<String> lines, LineFilter filter) {
		List<String> filtered = new ArrayList<String>();
		for (String line: lines) {
			if (filter.accept(line)) {
				filtered.add(line);
			}
		}
		return filtered;
	}
	
	private FilterUtils(){}
	
}

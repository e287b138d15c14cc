/*
 * Line filter that rejects every line, so applyFilter with it returns an empty list.
 */
package com.sap.nw.performance.commons.utils.filter;

public class RejectAllLinesFilter implements LineFilter {

	@Override
	public boolean accept(String line) {
		return false;
	}
	
}

/*
 * Line filter that accepts every line, including null and blank ones.
 */
package com.sap.nw.performance.commons.utils.filter;

public class AcceptAllLinesFilter implements LineFilter {

	@Override
	public boolean accept(String line) {
		return true;
	}
	
}

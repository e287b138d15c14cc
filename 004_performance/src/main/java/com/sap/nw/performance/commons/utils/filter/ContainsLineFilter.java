/*
 * Accepts lines containing a fixed substring, case-sensitively unless ignoreCase is set;
 * StringUtils returns false when the line or the substring is null.
 */
package com.sap.nw.performance.commons.utils.filter;

import org.apache.commons.lang.StringUtils;

public class ContainsLineFilter implements LineFilter {
	
	private String string;
	private boolean ignoreCase;

	public ContainsLineFilter(String string, boolean ignoreCase) {
		this.string = string;
		this.ignoreCase = ignoreCase;
	}
	public ContainsLineFilter(String string) {
		this(string, false);
	}

	@Override
	public boolean accept(String line) {
		return ignoreCase ? StringUtils.containsIgnoreCase(line, this.string) : StringUtils.contains(line, this.string); 
	}

	
}

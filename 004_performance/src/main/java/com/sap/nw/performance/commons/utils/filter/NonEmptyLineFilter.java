/*
 * Accepts lines with at least one non-whitespace character; null, empty and whitespace-only lines
 * are rejected.
 */
package com.sap.nw.performance.commons.utils.filter;

import org.apache.commons.lang.StringUtils;

public class NonEmptyLineFilter implements LineFilter {

	@Override
	public boolean accept(String line) {
		return StringUtils.isNotBlank(line);
	}

	
}

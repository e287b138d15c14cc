/*
 * Predicate on single text lines, as applied by FilterUtils.applyFilter.
 */
package com.sap.nw.performance.commons.utils.filter;

public interface LineFilter {

	public boolean accept(String line);

}

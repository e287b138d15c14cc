package com.sap.nw.performance.measrules.rule.logdocs;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds the mappings from (semantic) column names to the (source) column titles.
 */
class ColNameMappingInfo {

	protected final List<Map<String, String>> colNameSemantics;

	/**
	 * A null list is rejected here, so subclasses iterate colNameSemantics without checking for
	 * null.
	 */
	ColNameMappingInfo(final List<Map<String, String>> colNameSemantics) {
		/* description to be kept consistent with ColNameMappingInfoProvider.toStatsInfoString() */
		this.colNameSemantics = Objects.requireNonNull(colNameSemantics);
	}
}

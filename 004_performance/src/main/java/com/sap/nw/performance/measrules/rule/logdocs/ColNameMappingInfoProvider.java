package com.sap.nw.performance.measrules.rule.logdocs;

import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Provides details related to the mappings from (semantic) column names to the (source) column
 * titles for statistics and/or logging.
 */
public class ColNameMappingInfoProvider extends ColNameMappingInfo implements StatsInfoProvider {

	public ColNameMappingInfoProvider(final List<Map<String, String>> colNameSemantics) {
		super(colNameSemantics);
	}

	@Override
	public String toStatsInfoString() throws Exception {
		final StringBuilder b = new StringBuilder(512);

		// Writes one tab-indented line per map, e.g. "\tsemantic name:A;column name:B;C". An empty
		// list gives an empty string.
		for (final Map<String, String> map : colNameSemantics) {
			/* \t as a general indicator for this method's subtree */
			b.append('\t');

			/* description to be kept consistent with ColNameMappingInfo.colNameSemantics */
			b.append("semantic name:");
			// Every map needs "name", "title" and "origin". A missing one throws
			// NullPointerException, and no partial string is returned.
			b.append(Objects.requireNonNull(map.get("name")));

			b.append(';');
			b.append("column name:");
			b.append(Objects.requireNonNull(map.get("title")));

			b.append(';');
			b.append(Objects.requireNonNull(map.get("origin")));

			/* one line for every element of the subtree */
			b.append(System.lineSeparator());
		}
		return b.toString();
	}
}

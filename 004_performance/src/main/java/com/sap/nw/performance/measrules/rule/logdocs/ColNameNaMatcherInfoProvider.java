package com.sap.nw.performance.measrules.rule.logdocs;

import com.sap.nw.performance.measrules.coldic.ColNameNoUnitMatcher;
import com.sap.nw.performance.measrules.rule.AggrRuleDefaults;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Provides details related to the number of missing iterations related patterns for column names
 * for statistics and/or logging.
 */
public class ColNameNaMatcherInfoProvider extends ColNameNaMatcherInfo implements StatsInfoProvider {

	/** Config information related to enforcingColMatcher. */
	public ColNameNaMatcherInfoProvider(
			final boolean useEnforcingColMatcher,
			final List<ColNameNoUnitMatcher> allowingMatcherList,
			final List<ColNameNoUnitMatcher> enforcingMatcherList) {
		super(useEnforcingColMatcher, allowingMatcherList, enforcingMatcherList);
	}

	/**
	 * Returns a header line, then one tab-indented line per matcher. The header and list follow
	 * the same three cases as ColNameNaMatcherDocLibProvider.
	 */
	@Override
	public String toStatsInfoString() throws Exception {
		final StringBuilder b = new StringBuilder(2048);

		/*
		 * description to be kept consistent with ColNameNaMatcherInfo.allowingMatcherList and
		 * ColNameNaMatcherInfo.enforcingMatcherList
		 */
		if (!this.useEnforcingColMatcher) {
			b.append(String.format(ColNameNaMatcherInfo.fmtNotUsed, ColNameNaMatcherInfo.argNotUsedConfig));
			b.append(System.lineSeparator());
			// Matchers are first turned into string maps, so the keys read in appendColNameInfo
			// must match those from asDocsLibStringMapList.
			ColNameNoUnitMatcher.asDocsLibStringMapList(allowingMatcherList).stream()
					.forEach(m -> appendColNameInfo(b, m));
		} else if (!(AggrRuleDefaults.hasNaEnforcing(enforcingMatcherList))) {
			b.append(String.format(ColNameNaMatcherInfo.fmtNotUsed, ColNameNaMatcherInfo.argNotUsedEmpty));
			b.append(System.lineSeparator());
			ColNameNoUnitMatcher.asDocsLibStringMapList(allowingMatcherList).stream()
					.forEach(m -> appendColNameInfo(b, m));
		} else {
			b.append(ColNameNaMatcherInfo.msgUsed);
			b.append(System.lineSeparator());
			ColNameNoUnitMatcher.asDocsLibStringMapList(enforcingMatcherList).stream()
					.forEach(m -> appendColNameInfo(b, m));
		}
		return b.toString();
	}

	/**
	 * Writes e.g. "\tmatch type:A;unit info:B;case info:C". A missing "matchType", "unitInfo" or
	 * "caseInfo" throws NullPointerException out of toStatsInfoString.
	 */
	private void appendColNameInfo(final StringBuilder b, final Map<String, String> map) {
		/* \t as a general indicator for this method's subtree */
		b.append('\t');
		b.append("match type:");
		b.append(Objects.requireNonNull(map.get("matchType")));
		b.append(';');
		b.append("unit info:");
		b.append(Objects.requireNonNull(map.get("unitInfo")));
		b.append(';');
		b.append("case info:");
		b.append(Objects.requireNonNull(map.get("caseInfo")));
		/* one line for every element of the subtree */
		b.append(System.lineSeparator());
	}
}

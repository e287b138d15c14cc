package com.sap.nw.performance.measrules.rule.logdocs;

import com.sap.nw.performance.measrules.coldic.ColNameNoUnitMatcher;

import java.util.List;
import java.util.Objects;

/**
 * Holds the number of missing iterations related patterns for column names.
 */
class ColNameNaMatcherInfo {

	/**
	 * fmtNotUsed has exactly one %s. It is filled with argNotUsedConfig or argNotUsedEmpty;
	 * msgUsed is used as is.
	 */
	protected static final String fmtNotUsed =
			"The following columns will not be checked for minimum number of iterations (%s)";
	protected static final String argNotUsedConfig = "according to invocation";
	protected static final String argNotUsedEmpty = "according to coding";
	protected static final String msgUsed =
			"Only the following columns will be checked for minimum number of iterations";

	/** If false, fmtNotUsed with argNotUsedConfig applies and enforcingMatcherList is ignored. */
	protected final boolean useEnforcingColMatcher;
	/**
	 * Columns not to be checked for minimum number of iterations.
	 * 
	 * Item count related to fmtNotUsed, argNotUsedConfig.
	 */
	protected final List<ColNameNoUnitMatcher> allowingMatcherList;
	/**
	 * Columns to be checked for minimum number of iterations.
	 * 
	 * Item count related to fmtNotUsed, argNotUsedEmpty or msgUsed
	 */
	protected final List<ColNameNoUnitMatcher> enforcingMatcherList;

	/**
	 * Both lists must be non-null, even though each branch shows only one of them. The flag has no
	 * check.
	 */
	protected ColNameNaMatcherInfo(
			final boolean useEnforcingColMatcher,
			final List<ColNameNoUnitMatcher> allowingMatcherList,
			final List<ColNameNoUnitMatcher> enforcingMatcherList) {
		/* description to be kept consistent with ColNameNaMatcherInfoProvider.toStatsInfoString() */
		this.useEnforcingColMatcher = useEnforcingColMatcher;
		this.allowingMatcherList = Objects.requireNonNull(allowingMatcherList);
		this.enforcingMatcherList = Objects.requireNonNull(enforcingMatcherList);
	}
}

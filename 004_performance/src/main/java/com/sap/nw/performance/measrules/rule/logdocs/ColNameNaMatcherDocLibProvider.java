/*
 * Records in the documentation store which columns the minimum-iteration check covers, under the
 * "naEnforcing" group: a header, an interpretation sentence and a list of matcher rows. The three
 * cases and their message constants from ColNameNaMatcherInfo match
 * ColNameNaMatcherInfoProvider.toStatsInfoString(), so the report and the statistics text agree on
 * the same inputs.
 */
package com.sap.nw.performance.measrules.rule.logdocs;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.TextKey;
import com.sap.nw.performance.docslib.persist.UpdateHandler;
import com.sap.nw.performance.measrules.coldic.ColNameNoUnitMatcher;
import com.sap.nw.performance.measrules.rule.AggrRuleDefaults;

import java.util.List;

public class ColNameNaMatcherDocLibProvider extends ColNameNaMatcherInfo implements DocLibProvider {

	public ColNameNaMatcherDocLibProvider(
			final boolean useEnforcingColMatcher,
			final List<ColNameNoUnitMatcher> allowingMatcherList,
			final List<ColNameNoUnitMatcher> enforcingMatcherList) {
		super(useEnforcingColMatcher, allowingMatcherList, enforcingMatcherList);
	}

	@Override
	public void addDocRenderObjects(final UpdateHandler updateHandler) {
		final PersistanceKey headerKey =
				new TextKey(Persistence.Application.Measrules, "naEnforcing", "header");
		final PersistanceKey interpretationKey =
				new TextKey(Persistence.Application.Measrules, "naEnforcing", "interpretation");
		final PersistanceKey kvKey = new TextKey(Persistence.Application.Measrules, "naEnforcing", "items");

		updateHandler.createStringValue(headerKey, "Columns used to compute number of valid iterations");
		// Enforcing is switched off by the caller. The enforcing list is ignored, and the allowing
		// list is documented as the columns left unchecked, with the "according to invocation"
		// reason.
		if (!this.useEnforcingColMatcher) {
			updateHandler.createStringValue(interpretationKey, String.format(ColNameNaMatcherInfo.fmtNotUsed,
					ColNameNaMatcherInfo.argNotUsedConfig));
			updateHandler.createStringMapListPersistanceValue(kvKey,
					ColNameNoUnitMatcher.asDocsLibStringMapList(allowingMatcherList));
		} else if (!(AggrRuleDefaults.hasNaEnforcing(enforcingMatcherList))) {
			// Enforcing was requested but AggrRuleDefaults.hasNaEnforcing rejected the enforcing
			// list. The allowing list is shown instead, with the "according to coding" reason.
			updateHandler.createStringValue(interpretationKey, String.format(ColNameNaMatcherInfo.fmtNotUsed,
					ColNameNaMatcherInfo.argNotUsedEmpty));
			updateHandler.createStringMapListPersistanceValue(kvKey,
					ColNameNoUnitMatcher.asDocsLibStringMapList(allowingMatcherList));
		} else {
			// This is the only branch that persists the enforcing list itself. It is presented as
			// the exclusive set of checked columns.
			updateHandler.createStringValue(interpretationKey, ColNameNaMatcherInfo.msgUsed);
			updateHandler.createStringMapListPersistanceValue(kvKey,
					ColNameNoUnitMatcher.asDocsLibStringMapList(enforcingMatcherList));
		}
	}
}

/*
 * Pairs a rule name with a ResultTableModel.Rule built from a code, a reason, a weight, a WHERE
 * clause and related column names, and forwards setup calls to that rule. Prerequisite rule,
 * column titles and the missing-columns getter are applied to the wrapped rule first.
 * addKpiAggrRule then registers it under its name in a table model.
 */
package com.sap.nw.performance.measrules.rule;

import com.sap.nw.performance.measrules.model.ResultTableModel;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.util.Locale;
import java.util.Objects;
import java.util.function.Supplier;

class KpiAggrRule implements StatsInfoProvider {
	
	final String name;
	private final ResultTableModel.Rule rule;

	KpiAggrRule(String code, String giveAwayReason, String name, double weight, String whereClause, String... relColNames) {
		this.name = Objects.requireNonNull(name);
		rule = new ResultTableModel.Rule(code, giveAwayReason, weight, whereClause, relColNames);
	}
	
	/**
	 * Links the rules by the prerequisite's name and its wrapped rule, so prereqRule must not be
	 * null.
	 */
	void setPreqRule(KpiAggrRule prereqRule) {
		rule.setPreqRule(prereqRule.name, prereqRule.rule);
	}
	
	void setRelColTitles(String... relColTitles) {
		rule.setRelColTitles(relColTitles);
	}
	
	boolean isPrereqRule() {
		return rule.isPrereqRule();
	}
	
	void setAllPrereqColsAreMissing(Supplier<Boolean> getter, String... prereqColNames) {
		rule.setAllPrereqColsAreMissing(getter, prereqColNames);
	}

	void addKpiAggrRule(ResultTableModel tableModel) {
		tableModel.addRule(name, rule);
	}
	
	@Override
	public String toStatsInfoString() {
		StringBuilder b = new StringBuilder(1024);
		rule.appendRuleDetails(b, name, System.lineSeparator());
		return b.toString();
	}

	// stddev must stay below the larger of avg * avgPercentage and stddevAbs
	public static String maxAvgToStddevClause(String stddevColName, String avgColName, double avgPercentage, double stddevAbs) {
		// Locale.US keeps "." as the decimal separator, and %f prints six decimals. With
		// AVG_E2E_RESP_TIME, 0.1 and 200, the clause reads "... CASE WHEN AVG_E2E_RESP_TIME *
		// 0.100000 > 200.000000 THEN ...".
		return String.format(Locale.US, 
				"WHERE %1$s < " + 
				"CASE WHEN %2$s * %3$f > %4$f THEN %2$s * %3$f ELSE %4$f END",
				stddevColName, avgColName, avgPercentage, stddevAbs);
	}
}

/*
 * Abstract base for step aggregation rules, holding the value class, the target column name and
 * the missing-data default. All three must be non-null at construction, and concrete subclasses
 * supply the StatsInfoProvider methods.
 */
package com.sap.nw.performance.measrules.rule;

import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.util.Objects;

abstract class StepAggrRule<R> implements StatsInfoProvider {

	protected final Class<R> valueClass;
	protected final String tgtColName;
	protected final R missingDataDflt;
	
	protected StepAggrRule(Class<R> valueClass, String tgtColName, R missingDataDflt) {
		this.valueClass = Objects.requireNonNull(valueClass);
		this.tgtColName = Objects.requireNonNull(tgtColName);
		this.missingDataDflt = Objects.requireNonNull(missingDataDflt);
	}
}

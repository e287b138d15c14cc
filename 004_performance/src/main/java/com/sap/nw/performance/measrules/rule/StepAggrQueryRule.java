/*
 * Step aggregation rule that reads one source column and applies a named aggregate function,
 * yielding a ColModelForAggregate for its target column. userStepAggrQueryRule builds it from a
 * class-name string: it resolves short java.lang names and rejects types that are not numbers.
 * toStatsInfoString reports the source column and the function.
 */
package com.sap.nw.performance.measrules.rule;

import com.sap.nw.performance.measrules.model.ColModelForAggregate;

import java.util.List;
import java.util.Objects;

class StepAggrQueryRule<R extends Number> extends StepAggrRule<R> {
	
	private final String srcColName;
	private final String aggrFnName;
	private final boolean nullAllowed;
	
	StepAggrQueryRule(Class<R> valueClass, String tgtColName, R missingDataDflt,
			String srcColName, String aggrFnName, boolean nullAllowed) {
		super(valueClass, tgtColName, (nullAllowed ? missingDataDflt : Objects.requireNonNull(missingDataDflt)));
		this.srcColName = Objects.requireNonNull(srcColName);
		this.aggrFnName = Objects.requireNonNull(aggrFnName);
		this.nullAllowed = nullAllowed;
	}
	
	static <RR extends Number> StepAggrQueryRule<RR> userStepAggrQueryRule(String className, String tgtColName, 
			RR missingDataDflt, String srcColName, String aggrFnName, boolean nullAllowed) throws ClassNotFoundException {
		
		Class<?> valueClass;

		try {
			// For example, "Double" fails here and resolves to java.lang.Double in the fallback.
			// If both lookups fail, the second ClassNotFoundException propagates to the caller.
			valueClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// fall back to java.lang for short names such as Integer or Double
			valueClass = Class.forName("java.lang." + className);
		}

		// "String" resolves to java.lang.String but is not a Number, so it ends in
		// IllegalArgumentException.
		if (Number.class.isAssignableFrom(valueClass)) {
			@SuppressWarnings("unchecked")
			Class<RR> numberValueClass = (Class<RR>)valueClass;
			return new StepAggrQueryRule<RR>(numberValueClass, tgtColName, missingDataDflt, srcColName, aggrFnName, nullAllowed);
		}
		else {
			throw new IllegalArgumentException("Class " + className + " does not denote a number type");
		}
	}

	ColModelForAggregate<R> asColModelForAggregate(List<String> stepNames) {
		// Hands the value class, target column, null flag, default, source column and function
		// name from this rule to the column model in one step.
		return new ColModelForAggregate<>(valueClass, tgtColName, nullAllowed, missingDataDflt, srcColName, aggrFnName);
	}

	/**
	 * Produces two tab-indented lines, "column name:" and "aggregation function:", with no space
	 * after the colon and no trailing line separator.
	 */
	@Override
	public String toStatsInfoString() {
		StringBuilder b = new StringBuilder(512);
		b.append('\t');
		b.append("column name:");
		b.append(srcColName);
		b.append(System.lineSeparator());
		b.append('\t');
		b.append("aggregation function:");
		b.append(aggrFnName);
		return b.toString();
	}
}

package com.sap.nw.performance.measrules.model.aggr;

import com.sap.nw.performance.measrules.model.ColModelWithValues;

import java.util.Collections;

/**
 * This interface contains default aggregator implementations which require
 * the values to be comparable (for min, max, etc.) 
 * They always return the same type as the type to be aggregated.
 * 
 * @param <T> the type of elements being aggregated. It must be Comparable to itself,
 * so that it is possible to select the min or the max.
 */
public interface ColAggrComparables<T extends Comparable<T>> {

	/**
	 * Aggregates the values in the column passed as argument.
	 * 
	 * @param colModel the col whose values should be aggregated
	 * @return one value which is the aggregation of all values in the column passed as argument.
	 */
	public T aggregate(ColModelWithValues<T> colModel);

	/**
	 * Default implementation of an aggregator: return the min of the non-null elements in the column.
	 * It throws a NoSuchElementException for columns without non-null values.
	 */
	static class JavaMin<T extends Comparable<T>> implements ColAggrComparables<T> {
		@Override
		public T aggregate(ColModelWithValues<T> colModel) {
			// Nulls are left out because natural ordering calls compareTo on each element, and a
			// null element would make that comparison fail.
			return Collections.min(colModel.getValuesExclNulls());
		}
	}

	/**
	 * Default implementation of an aggregator: return the max of the non-null elements in the column.
	 * It throws a NoSuchElementException for columns without non-null values.
	 */
	static class JavaMax<T extends Comparable<T>> implements ColAggrComparables<T> {
		@Override
		public T aggregate(ColModelWithValues<T> colModel) {
			// Nulls are left out for the same reason as in JavaMin: natural ordering cannot
			// compare a null element.
			return Collections.max(colModel.getValuesExclNulls());
		}
	}

}

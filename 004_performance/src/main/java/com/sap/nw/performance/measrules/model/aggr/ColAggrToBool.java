package com.sap.nw.performance.measrules.model.aggr;

import com.sap.nw.performance.measrules.model.ColModelWithValues;

import java.util.Objects;
import java.util.function.DoublePredicate;
import java.util.function.IntPredicate;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

/**
 * This interface contains default aggregator implementations which require
 * a mapper function to convert the values into numbers and a predicate 
 * to aggregate them into one boolean.
 * 
 * @param <T> the type of elements in the model column
 * 
 */
public interface ColAggrToBool<T> {

	/**
	 * Aggregates the values in the column passed as argument.
	 * 
	 * @param colModel the col whose values should be aggregated
	 * @return one value which is the aggregation of all values in the column passed as argument.
	 */
	public boolean aggregateToBoolean(ColModelWithValues<T> colModel);

	/**
	 * Default implementation of an aggregator:
	 * Return true if at least one value matches the predicate passed as argument.
	 */
	static class JavaMatchDouble<T> implements ColAggrToBool<T> {

		private final ToDoubleFunction<? super T> mapper;
		private final DoublePredicate predicate;

		public JavaMatchDouble(ToDoubleFunction<? super T> mapper, DoublePredicate predicate) {
			// Null arguments are rejected when the aggregator is built, so the failure is not put
			// off until the first aggregation.
			this.mapper = Objects.requireNonNull(mapper);
			this.predicate = Objects.requireNonNull(predicate);
		}

		/**
		 * Transform the non-null values of the column into doubles, 
		 * then check whether any of them matches the predicate.
		 */
		@Override
		public boolean aggregateToBoolean(ColModelWithValues<T> colModel) {
			// Negating noneMatch is the same as anyMatch. An empty column gives false. The search
			// stops at the first match, so values after it are never mapped.
			return !colModel.getValuesExclNulls().stream()
					.mapToDouble(this.mapper)
					.noneMatch(this.predicate);
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * Return true if at least one value matches the predicate passed as argument.
	 */
	static class JavaMatchInt<T> implements ColAggrToBool<T> {

		private final ToIntFunction<? super T> mapper;
		private final IntPredicate predicate;

		public JavaMatchInt(ToIntFunction<? super T> mapper, IntPredicate predicate) {
			// Null arguments are rejected when the aggregator is built, not at the first
			// aggregation.
			this.mapper = Objects.requireNonNull(mapper);
			this.predicate = Objects.requireNonNull(predicate);
		}

		/**
		 * Transform the non-null values of the column into ints, 
		 * then check whether any of them matches the predicate.
		 */
		@Override
		public boolean aggregateToBoolean(ColModelWithValues<T> colModel) {
			// Same as the double variant: true on the first match, false for an empty column.
			return !colModel.getValuesExclNulls().stream()
					.mapToInt(this.mapper)
					.noneMatch(this.predicate);
		}
	}
 
}

package com.sap.nw.performance.measrules.model.aggr;

import com.sap.nw.performance.measrules.model.ColModelWithValues;

import java.util.Objects;
import java.util.function.ToDoubleFunction;

/**
 * This interface contains default aggregator implementations which require
 * a mapper function to convert the values into Doubles and perform some aggregation operation 
 * (like sum, average, etc.)
 * 
 * @param <T> the type of elements in the model column
 * 
 */
public interface ColAggrToDouble<T> {

	/**
	 * Aggregates the values in the column passed as argument.
	 * 
	 * @param colModel the col whose values should be aggregated
	 * @return one value which is the aggregation of all values in the column passed as argument.
	 */
	public double aggregateToDouble(ColModelWithValues<T> colModel);

	/**
	 * Default implementation of an aggregator: 
	 * Transform the values of the current column in the table model into double, 
	 * then compute the sum of all doubles.
	 */
	static class JavaSum<T> implements ColAggrToDouble<T> { 
		private final ToDoubleFunction<? super T> mapper;

		public JavaSum(ToDoubleFunction<? super T> mapper) {
			this.mapper = Objects.requireNonNull(mapper);
		}

		@Override
		public double aggregateToDouble(ColModelWithValues<T> colModel) {
			// An empty column sums to 0.0. A single NaN among the mapped values makes the whole
			// sum NaN.
			return colModel.getValuesExclNulls().stream()
					.mapToDouble(this.mapper)
					.sum();
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * compute the sum of the elements in the Double column (no conversion required).
	 */
	static class JavaSumFromDouble extends JavaSum<Double> { 
		public JavaSumFromDouble() {
			// Unboxing here cannot hit a null, because nulls are removed before mapping.
			super(value -> value);
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * convert the elements in the Integer column then compute a sum of doubles.
	 */
	static class JavaSumFromInt extends JavaSum<Integer> { 
		public JavaSumFromInt() {
			// Every int converts to double exactly, because a double holds 53 significant bits.
			// The only rounding therefore comes from the summation.
			super(value -> value.doubleValue());
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * Transform the values of the current column in the table model into double, 
	 * then compute the average of all doubles (0.0 for an empty column).
	 */
	static class JavaAvg<T> implements ColAggrToDouble<T> { 
		private final ToDoubleFunction<? super T> mapper;

		public JavaAvg(ToDoubleFunction<? super T> mapper) {
			this.mapper = Objects.requireNonNull(mapper);
		}

		@Override
		public double aggregateToDouble(ColModelWithValues<T> colModel) {
			// With orElse(0.0), an empty column and a column whose values average to zero both
			// return 0.0. Example: [2, 4] gives 3.0, [] gives 0.0.
			return colModel.getValuesExclNulls().stream()
					.mapToDouble(this.mapper)
					.average()
					.orElse(0.0);
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * compute the average of the elements in the Double column (no conversion required).
	 */
	static class JavaAvgFromDouble extends JavaAvg<Double> { 
		public JavaAvgFromDouble() {
			super(value -> value);
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * convert the elements in the Integer column then compute an average of doubles.
	 */
	static class JavaAvgFromInt extends JavaAvg<Integer> { 
		public JavaAvgFromInt() {
			super(value -> value.doubleValue());
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * Transform the values of the current column in the table model into double, 
	 * then compute the standard deviation of all doubles.
	 */
	static class JavaStddev<T> implements ColAggrToDouble<T> { 
		private final ToDoubleFunction<? super T> mapper;

		public JavaStddev(ToDoubleFunction<? super T> mapper) {
			this.mapper = Objects.requireNonNull(mapper);
		}

		@Override
		public double aggregateToDouble(ColModelWithValues<T> colModel) {
			// The supplier creates one accumulator and accept adds each value to it. combine
			// merges partial accumulators and matters only when the stream is split for parallel
			// work.
			DoubleStatisticsWithStddev stat = 
					colModel.getValuesExclNulls().stream()
					.mapToDouble(this.mapper)
					.collect(DoubleStatisticsWithStddev::new,
							DoubleStatisticsWithStddev::accept, 
							DoubleStatisticsWithStddev::combine);
			return stat.getStandardDeviation();
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * compute the standard deviation of the elements in the Double column (no conversion required).
	 */
	static class JavaStddevFromDouble extends JavaStddev<Double> { 
		public JavaStddevFromDouble() {
			super(value -> value);
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * convert the elements in the Integer column then compute a standard deviation of doubles.
	 */
	static class JavaStddevFromInt extends JavaStddev<Integer> { 
		public JavaStddevFromInt() {
			super(value -> value.doubleValue());
		}
	}

}

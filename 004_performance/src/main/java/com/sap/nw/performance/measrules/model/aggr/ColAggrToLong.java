package com.sap.nw.performance.measrules.model.aggr;

import com.sap.nw.performance.measrules.model.ColModelWithValues;

import java.time.LocalTime;
import java.util.LongSummaryStatistics;
import java.util.Objects;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;
import java.util.stream.LongStream;

/**
 * This interface contains default aggregator implementations which aggregate
 * the values of a column into one long 
 * (like sum, distinct count, etc.)
 * 
 * @param <T> the type of elements in the model column
 * 
 */
public interface ColAggrToLong<T> {

	/**
	 * Aggregates the values in the column passed as argument.
	 * 
	 * @param colModel the col whose values should be aggregated
	 * @return one value which is the aggregation of all values in the column passed as argument.
	 */
	public long aggregateToLong(ColModelWithValues<T> colModel);

	/**
	 * Default implementation of an aggregator:
	 * convert the elements in the column into long then compute a sum of longs.
	 */
	static class JavaSum<T> implements ColAggrToLong<T> { 
		private final ToLongFunction<? super T> mapper;

		public JavaSum(ToLongFunction<? super T> mapper) {
			this.mapper = Objects.requireNonNull(mapper);
		}

		@Override
		public long aggregateToLong(ColModelWithValues<T> colModel) {
			// An empty column sums to 0. A long sum wraps silently on overflow, with no exception.
			return colModel.getValuesExclNulls().stream()
					.mapToLong(this.mapper)
					.sum();
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * compute the sum of the elements in the Integer column as a long.
	 */
	static class JavaSumFromInt extends JavaSum<Integer> { 
		public JavaSumFromInt() {
			// Widening to long before adding keeps int overflow out. Two values of
			// Integer.MAX_VALUE sum to 4294967294 instead of wrapping to -2.
			super(value -> value.longValue());
		}
	}


	/**
	 * Default implementation of an aggregator: 
	 * counts the distinct numbers.
	 */
	static class JavaCountDistinctDouble<T> implements ColAggrToLong<T> { 
		private final ToDoubleFunction<? super T> mapper;

		public JavaCountDistinctDouble(ToDoubleFunction<? super T> mapper) {
			this.mapper = Objects.requireNonNull(mapper);
		}

		@Override
		public long aggregateToLong(ColModelWithValues<T> colModel) {
			// Doubles are compared as by Double.compare. So 0.0 and -0.0 count as two distinct
			// values, and all NaNs together count as one.
			return colModel.getValuesExclNulls().stream()
					.mapToDouble(this.mapper)
					.distinct()
					.count();
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * counts the distinct ints.
	 */
	static class JavaCountDistinctInt<T> implements ColAggrToLong<T> { 
		private final ToIntFunction<? super T> mapper;

		public JavaCountDistinctInt(ToIntFunction<? super T> mapper) {
			this.mapper = Objects.requireNonNull(mapper);
		}

		@Override
		public long aggregateToLong(ColModelWithValues<T> colModel) {
			return colModel.getValuesExclNulls().stream()
					.mapToInt(this.mapper)
					.distinct()
					.count();
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * counts the distinct LocalTimes (even at nanoseconds precision).
	 */
	static class JavaCountDistinctTime implements ColAggrToLong<LocalTime> { 
		
		@Override
		public long aggregateToLong(ColModelWithValues<LocalTime> colModel) {
			// toNanoOfDay gives each time of day its own long. 10:00 and 10:00:00.000000001
			// therefore count as 2.
			return colModel.getValuesExclNulls().stream()
					.mapToLong(lt -> lt.toNanoOfDay())
					.distinct()
					.count();
		}
	}

	/**
	 * Default implementation of an aggregator: 
	 * Computes the difference between the min and max time in the Column, in nanoseconds.
	 */
	static class JavaDeltaTime implements ColAggrToLong<LocalTime> {

		@Override
		public long aggregateToLong(ColModelWithValues<LocalTime> colModel) {
			// Times are compared within a single day. 23:59 and 00:01 give 23 h 58 min in
			// nanoseconds, not two minutes.
			LongStream is = colModel.getValuesExclNulls().stream().mapToLong(lt -> lt.toNanoOfDay());
			LongSummaryStatistics stat = is.summaryStatistics();
			// One pass over the stream yields both the min and the max.
			return stat.getCount() == 0 ? 0 : stat.getMax() - stat.getMin();
		}
	}
}

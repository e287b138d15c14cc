package com.sap.nw.performance.measrules.model.aggr;

import java.util.DoubleSummaryStatistics;

/**
 * DoubleSummaryStatistics that also gives the standard deviation in the bias-corrected sample
 * form (n - 1 divisor), as the outlier tests use it. Fewer than two values give 0.0.
 */
public class DoubleStatisticsWithStddev extends DoubleSummaryStatistics {
	private double sumOfSquares;

	@Override
	public void accept(double value) {
		super.accept(value);
		sumOfSquares += value * value;
	}

	public void combine(DoubleStatisticsWithStddev other) {
		super.combine(other);
		sumOfSquares += other.sumOfSquares;
	}

	public double getStandardDeviation() {
		final long n = getCount();
		if (n < 2) {
			return 0.0;
		}
		final double mean = getAverage();
		final double variance = (sumOfSquares - n * mean * mean) / (n - 1);
		return variance > 0.0 ? Math.sqrt(variance) : 0.0;
	}
}

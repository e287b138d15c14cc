package com.sap.nw.performance.measrules.model.aggr;

import java.util.DoubleSummaryStatistics;

/**
 * DoubleSummaryStatistics that also gives the standard deviation in the bias-corrected sample
 * form (n - 1 divisor), as the outlier tests use it. Fewer than two values give 0.0.
 */
public class DoubleStatisticsWithStddev extends DoubleSummaryStatistics {
	// running mean and sum of squared deviations from it (Welford)
	private double mean;
	private double sumSqDev;

	@Override
	public void accept(double value) {
		super.accept(value);
		final double delta = value - mean;
		mean += delta / getCount();
		sumSqDev += delta * (value - mean);
	}

	public void combine(DoubleStatisticsWithStddev other) {
		final long n1 = getCount();
		final long n2 = other.getCount();
		if (n2 > 0) {
			final double delta = other.mean - mean;
			final double n = n1 + n2;
			mean += delta * n2 / n;
			sumSqDev += other.sumSqDev + delta * delta * n1 * n2 / n;
		}
		super.combine(other);
	}

	public double getStandardDeviation() {
		final long n = getCount();
		return n < 2 ? 0.0 : Math.sqrt(sumSqDev / (n - 1));
	}
}

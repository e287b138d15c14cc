/*
 * Wraps the factory-supplied outlier detector so that each call's input and verdicts are kept for
 * later reporting. Both addStatsInfo and appendDocLibInfoItem read the arrays that detectOutliers
 * stores, so detectOutliers has to run first. Each new detection overwrites those arrays, so a
 * report shows the latest call.
 */
package com.sap.nw.performance.measrules.stats;

import com.sap.nw.performance.commons.outlier.OutlierDetection;
import com.sap.nw.performance.commons.outlier.OutlierDetectionFactory;
import com.sap.nw.performance.measrules.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

public class OutlierDetectionWithStats implements OutlierDetection {

	private final Stats stats;
	private final OutlierDetection outlierDetection;
	private final String pathName;
	private double[] nonNullInputData;
	private int[] saveOutliers;

	public OutlierDetectionWithStats(final Stats stats, final String pathName) {
		this.stats = Objects.requireNonNull(stats);
		this.outlierDetection = OutlierDetectionFactory.getOutlierDetection();
		this.pathName = Config.requireNotEmpty("pathName", pathName);
	}

	@Override
	public List<Boolean> detectOutliers(final List<Double> data) {
		// Unboxes every value. A null element throws a NullPointerException here, before the
		// delegate sees the list.
		nonNullInputData = data.stream().mapToDouble(Double::doubleValue).toArray();

		final List<Boolean> outliers = outlierDetection.detectOutliers(data);
		// Flags are kept as 1 or 0, so [false, true] becomes [0, 1] and Arrays.toString prints a
		// compact row.
		saveOutliers = outliers.stream().mapToInt(f -> f.booleanValue() ? 1 : 0).toArray();
		return outliers;
	}

	public <TT extends Number> void addStatsInfo(
			final String colTitle,
			final List<TT> allInputData,
			final List<TT> resultData) {
		// The anonymous provider reads nonNullInputData and saveOutliers when its string is built,
		// not when it is registered. If a later detectOutliers call happens before that, this
		// entry prints the newer arrays next to the older colTitle and lists.
		stats.addStatsInfo(Level.FINER, "outlier detection", new StatsInfoProvider() {
			@Override
			public String toStatsInfoString() throws Exception {
				final StringBuilder b = new StringBuilder(1024);
				b.append(pathName);
				b.append('/');
				b.append(colTitle);
				b.append('(');
				b.append(Arrays.toString(nonNullInputData));
				b.append(';');
				b.append(Arrays.toString(saveOutliers));
				b.append("):");
				b.append(allInputData);
				b.append(" -> ");
				b.append(resultData);
				return b.toString();
			}
		});
	}

	public <TT extends Number> void appendDocLibInfoItem(
			final String colTitle,
			final List<TT> allInputData,
			final List<TT> resultData) {
		stats.reportHandler.appendOutlierInfoItem(
				pathName,
				colTitle,
				java.util.Arrays.toString(nonNullInputData),
				java.util.Arrays.toString(saveOutliers),
				allInputData.toString(),
				resultData.toString());
	}
}

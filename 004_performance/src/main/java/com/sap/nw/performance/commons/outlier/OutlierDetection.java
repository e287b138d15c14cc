package com.sap.nw.performance.commons.outlier;

import java.util.List;

/**
 * Generic interface for outlier detection.
 */
public interface OutlierDetection {
    /**
     * Analyzes a given list of samples
     * @param samples Set of samples of which we want to know if they are beyond a certain threshold
     * @return A list of booleans, where the true value means that the sample for the same index is
     * considered to be an outlier.
     */
    public List<Boolean> detectOutliers(List<Double> samples);
}

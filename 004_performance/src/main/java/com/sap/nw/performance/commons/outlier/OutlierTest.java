/*
 * One outlier test on samples sorted ascending; implementations read both ends by position.
 */
package com.sap.nw.performance.commons.outlier;

import java.util.List;

interface OutlierTest {
    public OutlierDetected test(List<Double> data /* already sorted! */);
}

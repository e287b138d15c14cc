/*
 * Checks that the factory's detector returns one flag per sample, in input order, and flags only
 * the planted extremes among 26 near-equal samples and a NaN among five values.
 */
package com.sap.nw.performance.commons.outlier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Outlier detection for steps with more iterations than the Dixon test covers (Grubbs, 21 to 100
 * samples), and for NaN values.
 */
class DixonGrubbsDetectionTest {
    private final OutlierDetection detection = OutlierDetectionFactory.getOutlierDetection();

    @Test
    void grubbsFlagsTheExtremesOfManySamples() {
        List<Double> samples = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // The base values cycle through 1000, 1010, 1020, 1030 and 1040, so no base value
            // stands out.
            samples.add(1000d + (i % 5) * 10);
        }
        // The insert at index 5 runs first, so the later insert at 17 still puts the 100 at final
        // index 17, where expected marks it.
        samples.add(5, 2000d);
        samples.add(17, 100d);
        List<Boolean> expected = new ArrayList<>(Collections.nCopies(26, false));
        expected.set(5, true);
        expected.set(17, true);
        assertEquals(expected, detection.detectOutliers(samples));
    }

    @Test
    void nanIsAlwaysAnOutlier() {
        assertEquals(List.of(false, true, false, false, false),
                detection.detectOutliers(List.of(10d, Double.NaN, 11d, 12d, 10.5d)));
    }
}

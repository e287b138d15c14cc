/*
 * Decides whether the smallest or largest of 21 to 100 sorted samples is an outlier using Grubbs
 * statistics: each end's distance from the mean in standard deviations. Both are compared with a
 * critical value looked up by sample size, and the larger excess names the end to remove.
 */
package com.sap.nw.performance.commons.outlier;

import java.util.List;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;

/**
 * An implementation of OutlierTest which implements the Grubbs method to detect outliers.
 * This implementation handles from 21 to 100 samples.
 */
public class GrubbsTest implements OutlierTest {
    /**
     * Reused across calls and cleared first; commons-math StandardDeviation is bias-corrected,
     * dividing by n - 1, by default.
     */
    StandardDeviation standardDeviation = new StandardDeviation();
    
    @Override
    public OutlierDetected test(List<Double> data /* already sorted! */) {
        standardDeviation.clear();
        double[] samples = asArray(data);
        
        double avg = StatUtils.mean(samples);
        double stddev = standardDeviation.evaluate(samples);
        
        // All-equal samples give zero deviation, so both statistics are 0 and nothing is flagged.
        double firstNo = stddev != 0f ? (avg-data.get(0))/stddev : 0f;
        double lastNo = stddev != 0f ? (data.get(data.size()-1)-avg)/stddev : 0f;
        
        /* Check Grubbs values versus critical value 
         */
        return check(firstNo,lastNo,data.size());
    }
    
    private OutlierDetected check(double first, double last, int len) {
        double critical = criticalValue(len);
        
        if (first <= critical && last <= critical) {
            return OutlierDetected.NONE;
        }
        if (first > critical && last <= critical) {
            return OutlierDetected.FIRST;
        }
        if (first <= critical && last > critical) {
            return OutlierDetected.LAST;
        }
        // A tie between the two excesses returns LAST.
        return (first-critical) > (last-critical) ? OutlierDetected.FIRST : OutlierDetected.LAST;
    }
    
    /**
     * Sizes 21 to 25 have their own values and larger sizes share one value per band, e.g. 35
     * samples use 2.75; sizes outside 21..100 throw IllegalArgumentException.
     */
    private double criticalValue(int sampleSize) {
        if (sampleSize >= 26 && sampleSize <=30) {
            return 2.663;
        }
        if (sampleSize >= 31 && sampleSize <= 40) {
            return 2.75;
        }
        if (sampleSize >= 41 && sampleSize <= 50) {
            return 2.87;
        }
        if (sampleSize >= 51 && sampleSize <= 100) {
            return 3.21;
        }
        switch (sampleSize) {
        case 21: return 2.557;
        case 22: return 2.580;
        case 23: return 2.603;
        case 24: return 2.624;
        case 25: return 2.644;
        default: throw new IllegalArgumentException("GrubbsTest: No critical value defined for " + sampleSize + " samples");
        }
    }
    
    private double[] asArray(List<Double> data) {
        double[] array = new double[data.size()];
        for (int i=0; i<data.size(); i++) {
            array[i] = data.get(i);
        }
        return array;
    }
}

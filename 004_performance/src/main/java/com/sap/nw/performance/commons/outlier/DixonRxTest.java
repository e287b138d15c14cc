/*
 * Decides whether the smallest or largest of 2 to 20 sorted samples is an outlier: the gap from an
 * end value to a neighbor is divided by a range, with the neighbors chosen by sample size. Both
 * ratios are compared with a tabulated critical value for that size, and check names which end, if
 * any, exceeds it.
 */
package com.sap.nw.performance.commons.outlier;

import java.util.List;

/**
 * An implementation of OutlierTest which implements the Dixon Rx method to detect outliers.
 * The test can handle from 2 to 20 samples. 
 */
public class DixonRxTest implements OutlierTest {

    /* Critical values indexed by sample size - 1
     */
    private static final double[] CRITICAL_VALUES = {3.0,3.0,0.941,0.765,0.642,0.560,0.507,0.554,0.512,0.477,0.576,0.546,0.521,0.546,0.525,0.507,0.490,0.475,0.462,0.450};
    
    @Override
    public OutlierDetected test(List<Double> data /* already sorted! */) {
        /* Define numerator and denominator r depending on sample size
         */
        double numer1,numer2,denom1,denom2;
        // The four size bands change which neighbors form each gap and range, e.g. n=9 divides
        // x[1]-x[0] by x[7]-x[0] at the low end.
        int n = data.size();
        if (n >= 2 && n <= 7) {
            numer1 = val(data,1) - val(data, 0);
            denom1 = val(data,-1) - val(data, 0);
            
            numer2 = val(data,-1) - val(data, -2);
            denom2 = val(data, -1) - val(data, 0);
        } else if (n >= 8 && n <= 10) {
            numer1 = val(data,1) - val(data, 0);
            denom1 = val(data, -2) - val(data, 0);
            
            numer2 = val(data,-1) - val(data, -2);
            denom2 = val(data,-1) - val(data, 1);
        } else if (n >= 11 && n <= 13) {
            numer1 = val(data,2) - val(data, 0);
            denom1 = val(data, -2) - val(data, 0);
            
            numer2 = val(data,-1) - val(data, -3);
            denom2 = val(data,-1) - val(data, 1);
        } else if (n >= 14 && n <= 20) {
            numer1 = val(data,2) - val(data, 0);
            denom1 = val(data, -3) - val(data, 0);
            
            numer2 = val(data,-1) - val(data, -3);
            denom2 = val(data,-1) - val(data, 2);
        } else {
            throw new IllegalArgumentException("DixonRx not defined for " + data.size() + " samples");
        }
        
        // Equal values give a zero range, so that end's ratio is 0 and never flags. For sorted
        // data each ratio lies in 0..1, so the 3.0 entry for two samples never flags.
        double firstNo = denom1 != 0f ? numer1 / denom1 : 0f;
        double lastNo = denom2 != 0f ? numer2 / denom2 : 0f;
        
        /* Check Rx values versus critical value 
         */
        return check(firstNo,lastNo,data.size());
    }
    
    private double val(List<Double> data, int index) {
        // Negative indexes count from the end: -1 is the last sample, -2 the one before it.
        index = index < 0 ? data.size() + index : index;
        return data.get(index);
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
        // Both ends exceed the critical value: the larger excess wins, and a tie goes to LAST.
        return (first-critical) > (last-critical) ? OutlierDetected.FIRST : OutlierDetected.LAST;
    }
    
    private double criticalValue(int sampleSize) {
        return CRITICAL_VALUES[sampleSize-1];
    }

}

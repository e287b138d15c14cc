/*
 * Flags outliers by sorting a copy and testing its two ends, removing one extreme value per round
 * until none is found or one sample remains. Up to 20 remaining samples use the Dixon test and
 * more use Grubbs, so a long list can switch to Dixon as values go.
 */
package com.sap.nw.performance.commons.outlier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An implementation of OutlierDetection which uses GrubbsTest if data has more than 20 samples and Dixon
 * Rx test otherwise.
 */
public class DixonGrubbsDetection implements OutlierDetection {
    private final static Logger logger = Logger.getLogger(DixonGrubbsDetection.class.getCanonicalName());
    
    private final static int borderingValue = 20;
    
    private final OutlierTest grubbs;
    private final OutlierTest dixonRx;
    
    public DixonGrubbsDetection() {
        grubbs = new GrubbsTest();
        dixonRx = new DixonRxTest();
    }
    
    @Override
    public List<Boolean> detectOutliers(List<Double> data) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Outlier elimination for data " + data);
        }
        
        List<Double> samples = new ArrayList<Double>(data);
        Collections.sort(samples);
        
        List<Double> outliers = new ArrayList<Double>();
        
        // Boxed Double.equals treats NaN as equal to NaN, which lets contains and remove find
        // these entries.
        if (samples.contains(Double.NaN)) {
            /* NaN was ordered in at the end of the list.
             * We remove all NaN entries and use them as outliers
             */
            outliers.add(Double.NaN);
            while (samples.remove(Double.NaN));
        }
        
        boolean foundOne = true;
        // Zero or one sample skips testing. E.g. [10,11,12,50] gives Dixon ratios 1/40 and
        // 38/40=0.95 against 0.765, so 50 goes; [10,11,12] then gives 0.5 and 0.5 against 0.941
        // and stops.
        while (foundOne && samples.size() > 1) {
            OutlierDetected outlier;
            if (samples.size() <= borderingValue) {
                outlier = dixonRx.test(samples);
            } else {
                outlier = grubbs.test(samples);
            }
            
            switch (outlier) {
            case FIRST:
                outliers.add(samples.get(0));
                samples.remove(0);
                break;
            case LAST:
                outliers.add(samples.get(samples.size()-1));
                samples.remove(samples.size()-1);
                break;
            default:
                foundOne = false;
                break;
            }
        }
        
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Found the following outlier " + outliers);
        }
        
        List<Boolean> flags = new ArrayList<Boolean>();
        for (int i=0; i<data.size();i++) {
            // Matching is by value, so every copy of a removed value is flagged.
            flags.add(i, outliers.contains(data.get(i)));
        }
        
        return flags;
    }
}

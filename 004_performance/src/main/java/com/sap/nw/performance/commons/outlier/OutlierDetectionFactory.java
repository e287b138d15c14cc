/*
 * Hands every caller the same DixonGrubbsDetection, created once when the class loads.
 */
package com.sap.nw.performance.commons.outlier;

public class OutlierDetectionFactory {

    private static DixonGrubbsDetection dixonGrubbs = new DixonGrubbsDetection();
    
    public static OutlierDetection getOutlierDetection() {
        return dixonGrubbs;
    }
    
}

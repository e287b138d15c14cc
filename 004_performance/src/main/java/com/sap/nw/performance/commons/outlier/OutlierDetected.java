/*
 * Which end of the sorted samples, if any, one test flags.
 */
package com.sap.nw.performance.commons.outlier;

enum OutlierDetected {
    NONE,
    FIRST,
    LAST;
}

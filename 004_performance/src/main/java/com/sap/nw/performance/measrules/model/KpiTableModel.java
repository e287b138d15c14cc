/*
 * Table model that also keeps an ordered list of distinct step names and adds them to the table's
 * statistics text.
 */
package com.sap.nw.performance.measrules.model;

import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class KpiTableModel extends TableModel implements StatsInfoProvider
{
    private final List<String> stepNames;
    
    public KpiTableModel(List<String> stepNames)
    {
        // Duplicates are found by comparing list size with set size, e.g. [a, b, a] gives 3
        // against 2.
        final HashSet<String> asSet = new HashSet<>(stepNames);
        if( stepNames.size() != asSet.size() ) {
             throw new IllegalArgumentException("Duplicate step names");
        }
        this.stepNames = Objects.requireNonNull(stepNames);
    }
    
    public String toStatsInfoString()
    {
        // This is only an initial capacity guess; the builder grows as needed.
        final int guessSz = 1024 + getStepNames().size() * 64;
        final StringBuilder b = new StringBuilder(guessSz);
        b.append(super._toStatsInfoString());
        b.append('\t');
        b.append("stepNames:");
        b.append(getStepNames());
        return b.toString();
    }
   
    public List<String> getStepNames() {
        return stepNames;
    }
}

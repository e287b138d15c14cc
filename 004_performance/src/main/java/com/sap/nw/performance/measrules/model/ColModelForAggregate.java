/*
 * Column produced by applying a named aggregation function to a source column, holding the value
 * to use when data is missing. It has no type size.
 */
package com.sap.nw.performance.measrules.model;

import java.util.Objects;

public class ColModelForAggregate<T extends Number> extends ColModel<T>
{   
    private final String aggrFnName;
    private final String srcColName;
    private final T missingDataDflt;

    public ColModelForAggregate( Class<T> valueClass, String title, boolean nullAllowed, T missingDataDflt, String srcColName, String aggrFnName )
    {
        super(valueClass, title, nullAllowed);
        this.srcColName = Objects.requireNonNull(srcColName);
        this.aggrFnName = Objects.requireNonNull(aggrFnName);

        // A null default is accepted only for a nullable column; otherwise requireNonNull rejects
        // it with a NullPointerException.
        this.missingDataDflt = nullAllowed ? missingDataDflt : Objects.requireNonNull(missingDataDflt);
    }
    
    @Override
    public String toString()
    {
        // Appends the aggregation function and source column to the base text, e.g.
        // <java.lang.Double>:avg,respTime.
        StringBuilder b = new StringBuilder(256);
        b.append(super.toString());
        b.append(':');
        b.append(getAggrFnName());
        b.append(',');
        b.append(getSrcColName());
        return b.toString();
    }

    @Override
    public boolean hasTypeSize() {
        return false;
    }

    @Override
    public int getTypeSize() {
        throw new IllegalStateException();
    }

    public String getAggrFnName() {
        return aggrFnName;
    }

    public String getSrcColName() {
        return srcColName;
    }

    public T getMissingDataDflt() {
        return missingDataDflt;
    }
}

/*
 * Column that carries its values twice: as given with nulls included, and as a filtered list
 * without nulls. Such columns always report nulls allowed. copy builds a new column of the same
 * kind from string values, optionally applying outlier detection.
 */
package com.sap.nw.performance.measrules.model;

import com.sap.nw.performance.commons.outlier.OutlierDetection;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class ColModelWithValues<T> extends ColModel<T>
{
    protected static final boolean EMPTY_AS_NULL = true;
    protected final static String NOT_AVAIL = "N/A";
    
    protected final List<T> valuesInclNulls;
    protected final List<T> valuesExclNulls;
    
    ColModelWithValues( Class<T> valueClass, String title, List<T> valuesAsList )
    {
        super(valueClass, title, EMPTY_AS_NULL);
        // The caller's list is kept, not copied, but the null-free list is computed only once
        // here. Later changes to the given list therefore do not show up in valuesExclNulls.
        valuesInclNulls = Objects.requireNonNull(valuesAsList);
        valuesExclNulls = valuesInclNulls.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }
    
    @Override
    public String toString()
    {
        // Each value is followed by a comma, so values 1, null, 3 render as :1,null,3, with a
        // trailing comma.
        StringBuilder b = new StringBuilder(128 + valuesInclNulls.size() * 16);
        b.append(super.toString());
        b.append(':');
        for( T v : valuesInclNulls ) {
            b.append(v);
            b.append(',');
        }
        return b.toString();
    }

    public List<T> getValues()
    {
        return valuesInclNulls;
    }
    
    public List<T> getValuesExclNulls()
    {
        return valuesExclNulls;
    }
    
    /**
     * Size difference of the two lists, e.g. three values with one null give 1.
     */
    int getNbDbNulls() {
        return valuesInclNulls.size() - valuesExclNulls.size();
    }

    int getNbValues() {
        return valuesInclNulls.size();
    }
    
    public abstract ColModelWithValues<T> copy( String title, List<String> valuesAsList, Optional<OutlierDetection> outlierDetection );
}

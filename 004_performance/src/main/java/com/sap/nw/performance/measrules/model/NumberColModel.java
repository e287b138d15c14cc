/*
 * Numeric column built either from int or long streams or by parsing strings. forceIntColModel and
 * forceDoubleColModel turn each string into a number or null and note the non-null values as
 * doubles, with their positions. When outlier detection is given, outlierSkippedNumberColModel
 * flags outliers among those values and replaces them with null, so positions stay aligned. copy
 * picks the parser by the column's value class.
 */
package com.sap.nw.performance.measrules.model;

import com.sap.nw.performance.commons.outlier.OutlierDetection;
import com.sap.nw.performance.measrules.stats.OutlierDetectionWithStats;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

public class NumberColModel<T extends Number> extends ColModelWithValues<T>
{
    public static NumberColModel<Integer> fromIntStream( IntStream is, String colName, boolean colIsMissing )
    {
        // The stream is drained into an array and then boxed into a mutable ArrayList.
        final List<Integer> valuesAsList =
                IntStream.of(is.toArray()).mapToObj(Integer::valueOf).collect(Collectors.toCollection(ArrayList::new));
        return new NumberColModel<>(Integer.class, colName, valuesAsList);
    }

    public static NumberColModel<Long> fromLongStream(LongStream ls, String colName, boolean colIsMissing)
    {
        final List<Long> valuesAsList =
                LongStream.of(ls.toArray()).mapToObj(Long::valueOf).collect(Collectors.toCollection(ArrayList::new));
        return new NumberColModel<>(Long.class, colName, valuesAsList);
    }

    public NumberColModel( Class<T> valueClass, String title, List<T> valuesAsList )
    {
        super(valueClass, title, valuesAsList);
    }
    
    @Override
    public boolean hasTypeSize() {
        return false;
    }
    
    @Override
    public int getTypeSize() {
        throw new IllegalStateException();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public ColModelWithValues<T> copy(String title, List<String> valuesAsList, Optional<OutlierDetection> outlierDetection) {
        // Only Double and Integer columns can be copied; copying a Long column from fromLongStream
        // ends in IllegalArgumentException.
        if( this.valueClass == Double.class ) {
            return (ColModelWithValues<T>)forceDoubleColModel(title, valuesAsList, outlierDetection);
        }
        if( this.valueClass == Integer.class ) {
            return (ColModelWithValues<T>)forceIntColModel(title, valuesAsList, outlierDetection);
        }
        throw new IllegalArgumentException("Cannot copy " + this.getTitle() + " of type " + this.valueClass.getName());
    }

    static NumberColModel<Integer> forceIntColModel(String title, List<String> valuesInclNulls,
                Optional<OutlierDetection> optOutlierDetection)
    {
        final List<Integer> intValuesAsList = new ArrayList<>(valuesInclNulls.size());
        final List<Double> nonNullDoubleValuesAsList = new ArrayList<>(valuesInclNulls.size());
        final List<Integer> nonNullIdxList = new ArrayList<>(valuesInclNulls.size());;
        
        // nextIndex is read before next, so idx is the position of s in the input list.
        for( ListIterator<String> it = valuesInclNulls.listIterator(); it.hasNext(); ) {
            final int idx = it.nextIndex();
            String s = it.next();
            // StringColModel.normalizedNumberIsNull decides which strings count as null. Such
            // strings keep their slot as null but are left out of the lists given to outlier
            // detection.
            if( StringColModel.normalizedNumberIsNull(s) ) {
                intValuesAsList.add(null);
                continue;
            }
            // Integer.parseInt rejects fractions such as 1.5 with a NumberFormatException.
            final int i = Integer.parseInt(s);
            intValuesAsList.add(i);
            nonNullDoubleValuesAsList.add(Double.valueOf(i));
            nonNullIdxList.add(idx);
        }

        if( optOutlierDetection.isPresent() ) {
            return outlierSkippedNumberColModel(Integer.class, title, optOutlierDetection.get(), intValuesAsList, nonNullDoubleValuesAsList, nonNullIdxList);
        }
        else {
            return new NumberColModel<Integer>(Integer.class, title, intValuesAsList);
        }
    }
    
    static NumberColModel<Double> forceDoubleColModel( String title, List<String> valuesInclNulls, Optional<OutlierDetection> optOutlierDetection )
    {
        final List<Double> doubleValuesAsList = new ArrayList<>(valuesInclNulls.size());
        final List<Double> nonNullDoubleValuesAsList = new ArrayList<>(valuesInclNulls.size());
        final List<Integer> nonNullIdxList = new ArrayList<>(valuesInclNulls.size());;
        
        for( ListIterator<String> it = valuesInclNulls.listIterator(); it.hasNext(); ) {
            final int idx = it.nextIndex();
            String s = it.next();
            if( StringColModel.normalizedNumberIsNull(s) ) {
                doubleValuesAsList.add(null);
                continue;
            }
            final double d = Double.parseDouble(s);
            doubleValuesAsList.add(d);
            nonNullDoubleValuesAsList.add(d);
            nonNullIdxList.add(idx);
        }
        
        if( optOutlierDetection.isPresent() ) {
            return outlierSkippedNumberColModel(Double.class, title, optOutlierDetection.get(), doubleValuesAsList, nonNullDoubleValuesAsList, nonNullIdxList);
        }
        else {
            return new NumberColModel<Double>(Double.class, title, doubleValuesAsList);
        }
    }


    private static <TT extends Number> NumberColModel<TT> outlierSkippedNumberColModel( Class<TT> valueClass, 
                    String title, OutlierDetection outlierDetection, 
                    List<TT> doubleValuesAsList, List<Double> nonNullDoubleValuesAsList, List<Integer> nonNullIdxList )
    {
        // The loop below takes one flag per non-null value, in order, so this result must line up
        // with nonNullDoubleValuesAsList.
        final List<Boolean> isOutlierList = outlierDetection.detectOutliers(nonNullDoubleValuesAsList);
        final long cntOutliers = isOutlierList.stream().filter(f -> f).count();
        long cntSkippedOutliers = 0;
        
        // Example: inputs 5, null, 100, 6 give non-null values 5, 100, 6 at indices 0, 2, 3. Flags
        // false, true, false then yield 5, null, null, 6, with cntSkippedOutliers 1.
        if( cntOutliers > 0 ) {
            final List<TT> validDoubleValuesAsList = new ArrayList<>(doubleValuesAsList.size());
            for( TT d : doubleValuesAsList ) {
                if( d == null ) {
                    validDoubleValuesAsList.add(null);
                    continue;
                }
                // remove(0) consumes the flag and index lists from the front, emptying the lists
                // that were passed in.
                boolean isOutlier = isOutlierList.remove(0);
                int nonNullIdx = nonNullIdxList.remove(0);
                TT origDouble = doubleValuesAsList.get(nonNullIdx);
                assert origDouble != null;
                if( isOutlier ) {
                    validDoubleValuesAsList.add(null);
                    cntSkippedOutliers++;
                    continue;
                }
                validDoubleValuesAsList.add(origDouble);
            }
            
            assert cntOutliers == cntSkippedOutliers;
            // Stats are recorded, from the unfiltered and filtered lists, only when outliers were
            // found and only for OutlierDetectionWithStats.
            if( outlierDetection instanceof OutlierDetectionWithStats ) {
                ((OutlierDetectionWithStats)outlierDetection).addStatsInfo(title, doubleValuesAsList, validDoubleValuesAsList);
                ((OutlierDetectionWithStats)outlierDetection).appendDocLibInfoItem(title, doubleValuesAsList, validDoubleValuesAsList);
            }
            return new NumberColModel<TT>(valueClass, title, validDoubleValuesAsList);
        }
        else {
            // With no outliers the parsed list is used as it is.
            return new NumberColModel<TT>(valueClass, title, doubleValuesAsList);
        }
    }
}

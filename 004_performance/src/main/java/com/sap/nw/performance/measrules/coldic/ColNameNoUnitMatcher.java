package com.sap.nw.performance.measrules.coldic;

import com.sap.nw.performance.measrules.db.Db;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Interface for a test on a column name without unit.
 */
public interface ColNameNoUnitMatcher extends Predicate<String> {

    /**
     * Determines if any of the matches in the list is a match.
     *
     * @param matcherList   A list of predicates for a column name without unit.
     * @param colNameNoUnit The column name w/o unit to test.
     * @return True if any match is "hit", otherwise false.
     */
    static boolean hasMatch(List<ColNameNoUnitMatcher> matcherList, String colNameNoUnit) {
        // The argument must already be without unit: with assertions enabled, a name still holding
        // "[...]" fails here instead of silently missing every exact or suffix match.
        assert colNameNoUnit.equals(Db.getColNameNoUnit(colNameNoUnit));
        // Stops at the first matcher that accepts; an empty list always gives false.
        return matcherList.stream().anyMatch(m -> m.test(colNameNoUnit));
    }

    /**
     * Transform a list of matchers into a list of string maps.
     *
     * @param matcherList A list of predicates for a column name without unit.
     * @return The list of string maps resulting from each matcher transformation.
     */
    static List<Map<String, String>> asDocsLibStringMapList(List<ColNameNoUnitMatcher> matcherList) {
        // One map per matcher, in list order; an empty list gives an empty list.
        return matcherList.stream().map(m -> m.asDocsLibStringMapList()).collect(Collectors.toList());
    }

    /**
     * Transform the matcher into a map entries for documentation library.
     *
     * @return The string map with the right entries.
     */
    Map<String, String> asDocsLibStringMapList();
}

/*
 * Tests whether a column name, with any bracketed unit stripped, equals one fixed name, and
 * describes that test as a string map for the documentation library. The constructor strips the
 * unit once, so "Duration [ms]" is stored as "Duration" and then matches an input of "Duration".
 */
package com.sap.nw.performance.measrules.coldic;

import com.sap.nw.performance.measrules.Config;
import com.sap.nw.performance.measrules.db.Db;

import java.util.HashMap;
import java.util.Map;

/**
 * An exact column name without unit matcher.
 */
public class ExactColNameNoUnitMatcher implements ColNameNoUnitMatcher {

    public ExactColNameNoUnitMatcher(String expColName) {
        this.expColNameNoUnit = Db.getColNameNoUnit(Config.requireNotEmpty("expColNameNoUnit", expColName));
    }

    /** {@inheritDoc} */
    @Override
    public boolean test(String cmpColNameNoUnit) {
        assert cmpColNameNoUnit.equals(Db.getColNameNoUnit(cmpColNameNoUnit));
        // The comparison is case sensitive: "duration" does not match "Duration".
        return expColNameNoUnit.equals(Db.getColNameNoUnit(cmpColNameNoUnit));
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, String> asDocsLibStringMapList() {
        return new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("matchType", "exact match: " + expColNameNoUnit);
                put("unitInfo", "not relevant");
                put("caseInfo", "sensitive");
            }
        };
    }

    private final String expColNameNoUnit;
}

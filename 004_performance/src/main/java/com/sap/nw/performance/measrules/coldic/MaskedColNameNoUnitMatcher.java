/*
 * Tests a column name without unit against a mask with optional wildcards at its start and end,
 * and renders the same mask as text for the documentation library. The constructor fixes the flags
 * to a leading wildcard and no trailing one, so test works as a suffix check and getMatchType
 * reports "matching mask: *" followed by the mask.
 */
package com.sap.nw.performance.measrules.coldic;

import com.sap.nw.performance.measrules.Config;
import com.sap.nw.performance.measrules.db.Db;

import java.util.HashMap;
import java.util.Map;

/**
 * A masked column name without unit matcher.
 */
public class MaskedColNameNoUnitMatcher implements ColNameNoUnitMatcher {

    public MaskedColNameNoUnitMatcher(String expMask) {
        this.expMask = Config.requireNotEmpty("expMask", expMask);
        //
        // wild card at beginning and none at end
        //
        this.wildCardAtBegin = true;
        this.wildCardAtEnd = false;
        // The mask must already be free of a bracketed unit; a mask of "Time [ms]" would fail this
        // assertion.
        assert expMask.equals(Db.getColNameNoUnit(expMask));
    }

    /** {@inheritDoc} */
    @Override
    public boolean test(String cmpColNameNoUnit) {
        assert cmpColNameNoUnit.equals(Db.getColNameNoUnit(cmpColNameNoUnit));
        //
        // check for valid wildcards or exact match
        //
        if (!wildCardAtBegin && !wildCardAtEnd) {
            return expMask.equals(cmpColNameNoUnit);
        }

        // With the leading wildcard, mask "Time" accepts "ResponseTime" and "Time" itself but
        // rejects "TimeTotal"; the check is case sensitive.
        if (wildCardAtBegin && !cmpColNameNoUnit.endsWith(expMask)) {
            return false;
        }
        if (wildCardAtEnd && !cmpColNameNoUnit.startsWith(expMask)) {
            return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, String> asDocsLibStringMapList() {
        return new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("matchType", getMatchType());
                put("unitInfo", "not relevant");
                put("caseInfo", "sensitive");
            }
        };
    }

    private String getMatchType() {
        if (!wildCardAtBegin && !wildCardAtEnd) {
            return "exact match: " + expMask;
        }
        // 32 is only the builder's starting capacity; it grows for longer masks.
        StringBuilder matchType = new StringBuilder(32);
        matchType.append("matching mask: ");
        if (wildCardAtBegin) {
            matchType.append('*');
        }
        matchType.append(expMask);
        if (wildCardAtEnd) {
            matchType.append('*');
        }
        return matchType.toString();
    }

    private final String expMask;
    private final boolean wildCardAtBegin;
    private final boolean wildCardAtEnd;
}

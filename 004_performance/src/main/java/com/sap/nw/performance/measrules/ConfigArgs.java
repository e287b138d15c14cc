/*
 * Holds mutable configuration settings with defaults, which the Config constructor reads and
 * validates. ruleSetIds starts as the single match-any entry "*". addRuleSetId appends an id only
 * if it is not already present, setRuleSetId replaces the list with one id checked against the
 * RuleSetSemantic enum, and getRuleSetIds splits each entry on semicolons.
 */
package com.sap.nw.performance.measrules;

import com.sap.nw.performance.measrules.rule.AggrRuleDefaults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ConfigArgs {
 
    /**
     * A configured "*" makes Config return every required semantic and leaves it out of the
     * unknown-id check.
     */
    static final String MATCH_ANY_RULESET_ID = "*";
    public String[] ruleSetIds = { MATCH_ANY_RULESET_ID };
    public String dbName = "derbyDB";
    public String bundleRootDir = ".";
    public String ruleRootDir = ".";
    public String resultColNamesBasename = "resultColumnNames.json";
    public String ruleParamsBasename = "ruleParams.json";
    public String reportResourceName = "com/sap/nw/performance/measrules/report.html.mustache";
    public boolean showOkKpis = false;
    public boolean skipOutliers = true;
    public boolean simpleHtml = false;
    public boolean useEnforcingColMatcher = true;
    public boolean enforceTraceFileForStepFile = true;
    
    int maxFileLines = Integer.MAX_VALUE;
    int maxCsvFiles = Integer.MAX_VALUE;

    public void addRuleSetId( String newRuleSetId ) {
        List<String> asList = Arrays.asList( ruleSetIds );
        if( !asList.contains(Objects.requireNonNull( newRuleSetId ) ) ) {
            // Arrays.asList is fixed-size, and Collections.copy needs a destination at least as
            // long as the source, so the copy is pre-filled with nulls.
            List<String> asTgtList = new ArrayList<String>( Collections.nCopies( asList.size(), null ) );
            Collections.copy( asTgtList, asList );
            asTgtList.add( newRuleSetId );
            ruleSetIds = asTgtList.toArray( new String[ asTgtList.size() ] );
        }
    }
    
    public void setRuleSetId( String newRuleSetId ) {
        // valueOf throws IllegalArgumentException for a name that is not an enum constant.
        ruleSetIds = new String[] { AggrRuleDefaults.RuleSetSemantic.valueOf(newRuleSetId).toString() };
    }

    /**
     * Splits semicolon-separated rule set IDs and filters out empty ones
     * 
     * @return all non-empty rule set IDs
     */
    List<String> getRuleSetIds() {
        List<String> asListIn = Arrays.asList( ruleSetIds );
        List<String> asListOut = new ArrayList<String>( asListIn.size()*2 );
        // For example "A ; B;;C" splits into "A", "B", "", "C", and the empty item is dropped by
        // the next line.
        asListIn.stream().forEach( rs -> Collections.addAll( asListOut, rs.split( "\\s*;\\s*" ) ) );
        return asListOut.stream().filter( i -> i.length() > 0 ).collect( Collectors.toList() );
    }

    public boolean issueDD17S_TransferIsSolved = false;
}

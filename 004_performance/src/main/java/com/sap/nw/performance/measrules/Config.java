package com.sap.nw.performance.measrules;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.TextKey;
import com.sap.nw.performance.docslib.persist.UpdateHandler;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Supplies its settings both as a tab-indented stats string and as a name/value list for document
 * rendering; both come from configValues(), so they share one entry order.
 */
public class Config implements StatsInfoProvider, DocLibProvider {

    /**
     * Trims potentially null string, returns "" in case of null value
     * 
     * @param s the string
     * @return specified string, trimmed or "" in case of null value
     */
    public static String saveTrimmedString( String s ) {
    	// A null input becomes "", so callers never see null from this method.
    	String value = Optional.ofNullable(s).orElse("");
    	return value.trim();
    }
    
    /**
     * Ensures given config parameter is not null or empty string
     * 
     * @param name the parameter name or another string that characterizes 's' 
     * @param s the parameter value
     * @return specified string, trimmed
     * @throws IllegalArgumentException in case of null or empty string
     */
    public static String requireNotEmpty( String name, String s ) {
    	// Whitespace-only input counts as empty, and the trimmed value is what gets stored, so
    	// validated fields never carry surrounding blanks.
    	String trimmed = saveTrimmedString(s);
        if( trimmed.isEmpty() )
            throw new IllegalArgumentException( "Unexpected null or empty string for " + name );
       	return trimmed;
    }

    /**
     * Ensures given config parameter is not null or empty list
     * 
     * @param name the parameter name or another string that characterizes 'in' 
     * @param in the parameter value
     * @return specified list
     * @throws IllegalArgumentException in case of null or empty list
     */
    public static <T> List<T> requireNotEmpty( String name, List<T> in ) {
        // Returns the same list instance, not a copy.
        if (in == null || in.size() == 0)
            throw new IllegalArgumentException( "Unexpected null or empty list for " + name );
        return in;
    }
    
    /**
     * Entries are joined by the platform line separator, with no separator after the last one,
     * each formatted like "\tdbName: derbyDB;".
     */
    @Override
    public String toStatsInfoString() {
        StringBuilder sb = new StringBuilder( 512 );
        boolean isFirst = true;
        for( Map.Entry<String,String> cv : configValues() ) {
            if( isFirst ) {
                isFirst = false;
            } else {
                sb.append( System.lineSeparator() );
            }
            sb.append( '\t' );
            sb.append( cv.getKey() );
            sb.append( ':' );
            sb.append( ' ' );
            sb.append( cv.getValue() );
            sb.append( ';' );
        }
        return sb.toString();
    }

    public String getRuleSetIdsAsInfoString() {
        return ruleSetIds.toString();
    }
    public String getDbName() {
        return dbName;
    }
    public String getBundleRootDir() {
        return bundleRootDir;
    }
    public String getRuleRootDir() {
        return ruleRootDir;
    }
    public String getResultColNamesBasename() {
        return resultColNamesBasename;
    }
    public String getRuleParamsBasename() {
        return ruleParamsBasename;
    }
    public String getReportResourceName() {
        return reportResourceName;
    }
    public boolean showOkKpis() {
        return showOkKpis;
    }
    public boolean skipOutliers() {
        return skipOutliers;
    }
    public int getMaxFileLines() {
        return maxFileLines;
    }
    public int getMaxCsvFiles() {
        return maxCsvFiles;
    }
    public boolean useSimpleHtml() {
        return simpleHtml;
    }
    public boolean useEnforcingColMatcher() {
    	return useEnforcingColMatcher;
    }
    public boolean enforceTraceFileForStepFile() {
    	return enforceTraceFileForStepFile;
    }


    /**
     * The "*" wildcard is never reported as unknown, and the validator is never called for it.
     */
    public List<String> getUnknownRuleSetIds( Predicate<String> validator ) {
        return ruleSetIds.stream()
                .filter( rs -> !ConfigArgs.MATCH_ANY_RULESET_ID.equals(rs) && !validator.test(rs) )
                .collect( Collectors.toList() );
    }

    /**
     * Returns a list which contains all items from the requiredSemantics, which at least one configured ruleSet accepts.
     * <br/>
     * If "*" is among the configured ruleSetIds, all requiredSemantics are returned.
     * 
     * @param <T> type of the required semantics
     * @param matcher tests whether a semantic is accepted by a given ruleSetId
     * @param requiredSemantics list of required semantics
     * @return matching ruleSets
     */
    public <T> List<T> getMatchingRuleSets( BiPredicate<T,String> matcher, List<T> requiredSemantics ) {
        // get matching rulesets for configured semants as an target list correspondent to requiredSemants
        if( hasMatchAnyRuleSetId )
            return requiredSemantics;
        // Without the wildcard, a new list is returned that keeps the order of requiredSemantics
        // and holds only semantics matched by at least one configured ID. An empty input gives an
        // empty result. With the wildcard above, the caller's own list instance is returned.
        Predicate<T> semanticMatchesAnyRuleSetId = sem -> ruleSetIds.stream().anyMatch( rs -> matcher.test( sem, rs ) );
        return requiredSemantics.stream().filter(semanticMatchesAnyRuleSetId).collect(Collectors.toList());
    }
    
    public <T> boolean hasMatchingRuleSets( BiPredicate<T,String> matcher, List<T> requiredSemantics ) {
        return getMatchingRuleSets( matcher, requiredSemantics ).size() > 0;
    }
 

    @Override
    public void addDocRenderObjects( UpdateHandler updateHandler ) {
        // The header and the items are stored under the "config" group of the Measrules
        // application, with the keys "header" and "items".
        PersistanceKey headerKey = new TextKey( Persistence.Application.Measrules, "config", "header" );
        updateHandler.createStringValue( headerKey, "Configuration" );
        PersistanceKey kvKey = new TextKey( Persistence.Application.Measrules, "config", "items" );
        updateHandler.createStringMapListPersistanceValue( kvKey, configValues(), "name", "value", true );
    }
        
    final List<String> ruleSetIds;
    final boolean hasMatchAnyRuleSetId;
    final String dbName, bundleRootDir, ruleRootDir, resultColNamesBasename, ruleParamsBasename, reportResourceName;
    final boolean showOkKpis, skipOutliers;
    final int maxFileLines, maxCsvFiles;
    final boolean simpleHtml;
    final boolean useEnforcingColMatcher;
    final boolean enforceTraceFileForStepFile;
    
    public final boolean issueDD17S_TransferIsSolved;
    
    /**
     * Fields are checked in this order, and the first null or blank value throws
     * IllegalArgumentException naming that field. The rule set IDs are split before the check, so
     * input made only of separators, such as " ; ", is also rejected.
     */
    Config( ConfigArgs args ) {
        ruleSetIds = requireNotEmpty( "ruleSetIds", args.getRuleSetIds() );
        // Computed once from the validated list so that getMatchingRuleSets can return early.
        hasMatchAnyRuleSetId = ruleSetIds.stream().anyMatch( rs -> ConfigArgs.MATCH_ANY_RULESET_ID.equals( rs ) );
        dbName = requireNotEmpty( "dbName", args.dbName );
        bundleRootDir = requireNotEmpty( "bundleRootDir", args.bundleRootDir );
        ruleRootDir = requireNotEmpty( "ruleRootDir", args.ruleRootDir );
        resultColNamesBasename = requireNotEmpty( "resultColNamesBasename", args.resultColNamesBasename );
        ruleParamsBasename = requireNotEmpty( "ruleParamsBasename", args.ruleParamsBasename );
        reportResourceName = requireNotEmpty( "reportResourceName", args.reportResourceName );
        showOkKpis = args.showOkKpis;
        skipOutliers = args.skipOutliers;
        maxFileLines = args.maxFileLines;
        maxCsvFiles = args.maxCsvFiles;
        simpleHtml = args.simpleHtml;
        useEnforcingColMatcher = args.useEnforcingColMatcher;
        enforceTraceFileForStepFile = args.enforceTraceFileForStepFile;
        issueDD17S_TransferIsSolved = args.issueDD17S_TransferIsSolved;
    }

    /**
     * Builds a fresh list on every call as an anonymous ArrayList subclass with an instance
     * initializer, which is why it declares serialVersionUID. The order of the add calls sets the
     * output order of both the stats string and the rendered items.
     */
    private List<Map.Entry<String,String>> configValues() {
        return new ArrayList<Map.Entry<String, String>>(64) {
            private static final long serialVersionUID = 1L;
            {
                add( new AbstractMap.SimpleEntry<String,String>("ruleSets", getRuleSetIdsAsInfoString()) );
                add( new AbstractMap.SimpleEntry<String,String>("dbName", getDbName()) );
                add( new AbstractMap.SimpleEntry<String,String>("bundleRootDir", getBundleRootDir()) );
                add( new AbstractMap.SimpleEntry<String,String>("ruleRootDir", getRuleRootDir()) );
                add( new AbstractMap.SimpleEntry<String,String>("resultColNamesBasename", getResultColNamesBasename()) );
                add( new AbstractMap.SimpleEntry<String,String>("ruleParamsBasename", getRuleParamsBasename()) );
                add( new AbstractMap.SimpleEntry<String,String>("reportResourceName", getReportResourceName()) );
                add( new AbstractMap.SimpleEntry<String,String>("maxFileLines",Integer.toString(getMaxFileLines())) );
                add( new AbstractMap.SimpleEntry<String,String>("maxCsvFiles",Integer.toString(getMaxCsvFiles())) );
                add( new AbstractMap.SimpleEntry<String,String>("showOkKpis",Boolean.toString(showOkKpis())) );
                add( new AbstractMap.SimpleEntry<String,String>("skipOutliers",Boolean.toString(skipOutliers())) );
                add( new AbstractMap.SimpleEntry<String,String>("simpleHtml",Boolean.toString(useSimpleHtml())) );
                add( new AbstractMap.SimpleEntry<String,String>("useEnforcingColMatcher",Boolean.toString(useEnforcingColMatcher())) );
            }
        };
    }

}

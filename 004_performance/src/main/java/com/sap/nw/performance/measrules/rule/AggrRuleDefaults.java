/*
 * Supplies the default column titles for measurement result tables, keyed by ColNameSemantic,
 * together with codes, column names and limits annotated for the documentation library. One
 * private map from semantic to title backs the lookups. addDocRenderObjects persists one string
 * map per titled semantic, and getDefaultColNameSemantics lists the semantics sorted by name. The
 * matcher methods turn chosen titles into exact matchers or add fixed masked ones. The
 * package-level variants take a function from semantic to title, so callers can build the same
 * lists from other titles; the public default variants pass getColNameForSemantic, which throws
 * for a semantic without a title.
 */
package com.sap.nw.performance.measrules.rule;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.annot.DocLibConstant;
import com.sap.nw.performance.docslib.annot.DocLibEnum;
import com.sap.nw.performance.docslib.persist.EnumTextKey;
import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.Persistence.Application;
import com.sap.nw.performance.docslib.persist.UpdateHandler;
import com.sap.nw.performance.measrules.coldic.ColNameNoUnitMatcher;
import com.sap.nw.performance.measrules.coldic.ExactColNameNoUnitMatcher;
import com.sap.nw.performance.measrules.coldic.MaskedColNameNoUnitMatcher;
import com.sap.nw.performance.measrules.db.Db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AggrRuleDefaults implements DocLibProvider {

	/**
	 * Each constant names a column role. Its name is the key findBySemantic compares against and
	 * the "name" entry of getDefaultColNameSemantics. Every constant currently has a title in
	 * srcColNameSemantic, which the default listing depends on.
	 */
	public static enum ColNameSemantic {
		startTime, stopTime, measId, e2eRespTime, elapsedExclGaps, srvAndAppStadTransfered,
		stadNbRoundTrips, totalHttpMsgSz, nbHttpRoundTrips, cntStadUiRecords, cntStadSandAppRecords,
		cntSaaStadHttpServerCalls, cntUiStadHttpServerCalls, hanaStmtCnt,
		hanaExecutionTime, clientCpuTime, clientMem, e2eVideoAnalyzerRespTime, networkTime, uiIntegrationExclusiveTime,
		srvAndAppExclusiveTime, dbExclusiveTime, nbSequentialRoundTrips,
		uiExclusiveTime, diffTime,
		nbUnmatchedHttpRoundTrips, nbSequentialHttpRoundTrips, e2eVideoAnalyzerVisuallyCompleteTime,
	}
	
	@DocLibEnum(application=Application.Measrules)
	public enum RuleSetSemantic {
		s4Hana,
		general,
		minimal,
		empty,
		_fbTest,
		_userQueryAggr,
	}
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	public static final String codeMeasRulesException = "RTE";

	@DocLibConstant(application=Application.Measrules)
	public static final String txtCausedByPrereqRule1 = "The violation of this rule was caused by the violation of the prerequisite rule.";
	
	@DocLibConstant(application=Application.Measrules)
	public static final String txtCausedByPrereqRule2 = "The information below is related to that prerequisite rule.";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String cntValidIterations = "CNT_VALID_ITERATIONS";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeValidIterations = "CVI";
		
	@DocLibConstant(application=Application.Measrules)
	public static final int minRequiredValidIterations = 7;
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String flagHasHanaStatementCount = "FLAG_HAS_HANA_STATEMENT_COUNT";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeFlagHasHanaStatementCount = "HHS";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String flagHasSaaAndDbAndOptionalUi = "FLAG_HAS_SAA_DB_OPT_UI";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeFlagHasSaaAndDbAndOptionalUi = "SDU";

	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String flagHasSaaHttpServerCalls = "FLAG_HAS_SAA_HTTP_SERVER_CALLS";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeFlagHasSaaHttpServerCalls = "HSA";
		
	/**
	 * Each measured quantity has a group of a stddev column name, often an avg column name, a code
	 * and numeric limits. The relative and absolute limits have the shape of the avgPercentage and
	 * stddevAbs arguments of KpiAggrRule.maxAvgToStddevClause, where the larger bound wins. With
	 * 0.1 and 200, an average of 3000 gives a limit of 300, and an average of 1000 gives 200.
	 */
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String stddevE2eRespTime = "STDDEV_E2E_RESP_TIME";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String avgE2eRespTime = "AVG_E2E_RESP_TIME";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeE2eRespTime = "ERP";
	
	@DocLibConstant(application=Application.Measrules)
	static final double avgPercentageE2eRespTime = 0.1;
	
	@DocLibConstant(application=Application.Measrules)
	static final double stddevAbsE2eRespTime = 200;

	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String stddevVideoE2eRespTime = "STDDEV_VIDEO_E2E_RESP_TIME";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeVideoE2eRespTime = "VRT";
	
	@DocLibConstant(application=Application.Measrules)
	static final double stddevVideoAbsE2eRespTime = 0.2;

	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String stddevElapsedExclGaps = "STDDEV_ELAPSED_EXCL_GAPS";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String avgElapsedExclGaps = "AVG_ELAPSED_EXCL_GAPS";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeElapsedExclGaps = "EEG";
	
	@DocLibConstant(application=Application.Measrules)
	static final double avgPercentageElapsedExclGaps = 0.08;
	
	@DocLibConstant(application=Application.Measrules)
	static final double stddevAbsElapsedExclGaps = 100;

	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String stddevSrvAndAppStadTransfered = "STDDEV_SRV_AND_APP_STAD_TRANSFERED";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String avgSrvAndAppStadTransfered = "AVG_SRV_AND_APP_STAD_TRANSFERED";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeSrvAndAppStadTransfered = "STR";
	
	@DocLibConstant(application=Application.Measrules)
	static final double avgPercentageSrvAndAppStadTransfered = 0.05;
	
	@DocLibConstant(application=Application.Measrules)
	static final double stddevAbsSrvAndAppStadTransfered = 5;

	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String stddevStadNbRoundTrips = "STDDEV_NB_ROUNDTRIPS";
	
	@DocLibConstant(application=Application.Measrules)
	static final double maxStadNbRoundTrips = 0.01;
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeStadNbRoundTrips = "SRT";

	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String stddevHttpMsgSz = "STDDEV_HTTP_MSG_SZ";
	
	@DocLibConstant(application=Application.Measrules)
	static final double maxHttpMsgSz = 200;
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeHttpMsgSz = "HMS";

	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String cntUnmatchedHttpRoundTrips = "CNT_UNMATCHED_HTTP_ROUNDTRIPS";
	
	@DocLibConstant(application=Application.Measrules, identByValue=true)
	static final String codeUnmatchedHttpRoundTrips = "HRT";
	
	/**
	 * Holds the default title for each semantic. The titles are all distinct, so findByValue can
	 * match at most one entry. It is built with a double-brace initializer: an anonymous HashMap
	 * subclass whose instance block runs the puts, with a serialVersionUID because HashMap is
	 * Serializable. A constant added to ColNameSemantic needs an entry here, or
	 * getDefaultColNameSemantics throws and getColNameForSemantic rejects it.
	 */
	private final Map<ColNameSemantic,String> srcColNameSemantic = 
			new HashMap<ColNameSemantic,String>() {
				private static final long serialVersionUID = 1L; {
					put(ColNameSemantic.startTime, "Start time");
					put(ColNameSemantic.stopTime, "Stop time");
					put(ColNameSemantic.measId, "Measurement Number");
					put(ColNameSemantic.e2eRespTime, "End to End Response Time [ms]");
					put(ColNameSemantic.elapsedExclGaps, "Elapsed Time from First to Last Round Trip Excluding Gaps [ms]");
					put(ColNameSemantic.srvAndAppStadTransfered, "Service_and_Application STAD Transfered data [KB]");
					put(ColNameSemantic.stadNbRoundTrips, "Service_and_Application STAD Number roundtrips (only SAPGui relevant) [total]");
					put(ColNameSemantic.totalHttpMsgSz, "Total Http Messages Size [B]");
					put(ColNameSemantic.nbHttpRoundTrips, "Number of Http Round Trips");
					put(ColNameSemantic.cntStadUiRecords, "UI_Integration STAD Stat. main records count [total]");
					put(ColNameSemantic.cntStadSandAppRecords, "Service_and_Application STAD Stat. main records count [total]");
					put(ColNameSemantic.cntSaaStadHttpServerCalls, "Service_and_Application STAD HTTP as server calls [total]");
					put(ColNameSemantic.cntUiStadHttpServerCalls, "UI_Integration STAD HTTP as server calls [total]");
					put(ColNameSemantic.hanaStmtCnt, "Database HANA Statement Count [total]");
					put(ColNameSemantic.hanaExecutionTime, "Database HANA Execution Time [s]");
					put(ColNameSemantic.clientCpuTime, "Client CPU Time [ms]");
					put(ColNameSemantic.clientMem, "Client Memory [MB]");
					put(ColNameSemantic.e2eVideoAnalyzerRespTime, "VideoAnalyzer End to End Response Time [s]");
					put(ColNameSemantic.e2eVideoAnalyzerVisuallyCompleteTime, "Time to Visually Complete [s]");
					put(ColNameSemantic.networkTime, "Network Time [ms]");
					put(ColNameSemantic.uiIntegrationExclusiveTime, "UI_Integration Exclusive Time [ms]");
					put(ColNameSemantic.srvAndAppExclusiveTime, "Service_and_Application Exclusive Time [ms]");
					put(ColNameSemantic.dbExclusiveTime, "Database Exclusive Time [ms]");
					put(ColNameSemantic.nbSequentialRoundTrips, "Number of Sequential Round Trips");
					put(ColNameSemantic.nbSequentialHttpRoundTrips, "Number of Sequential Http Round Trips");
					put(ColNameSemantic.uiExclusiveTime, "UI Exclusive Time [ms]");
					put(ColNameSemantic.diffTime, "Diff time");
					put(ColNameSemantic.nbUnmatchedHttpRoundTrips, "Unmatched HTTP Round Trips");
				}
			};

	/**
	 * For each semantic that has a title, writes a string map under an EnumTextKey for Measrules.
	 * The map holds the enum ident, the raw title and the title normalized by
	 * Db.getNormalizedColName. Semantics without a title are skipped rather than failing, unlike
	 * in getColNameSemantics.
	 */
	@Override
	public void addDocRenderObjects(UpdateHandler updateHandler) {
		// EnumSet.allOf iterates in declaration order, so the entries are handed to the update
		// handler in the order the constants are declared.
		EnumSet.allOf(ColNameSemantic.class).stream().forEach(semantic -> {
			if (hasColNameForSemantic(semantic)) {
				String colTitle = getColNameForSemantic(semantic);
				PersistanceKey enumKey = new EnumTextKey(Application.Measrules, semantic);
				String ident = EnumTextKey.getEnumIdent(semantic);
				Map<String,String> map = new HashMap<String,String>() {
					private static final long serialVersionUID = 1L; {
						put("ident", ident);
						put("coltitle", colTitle);
						// "coltitle" keeps the display form, such as "Diff time", while "colname"
						// stores the normalized form used for table columns.
						put("colname", Db.getNormalizedColName(colTitle));
					}
				};
				updateHandler.createStringMapValue(enumKey, map);
			}
		});
	}

	/**
	 * Builds one map per semantic with its name, its title and the origin "default name", returned
	 * in the sorted order of getColNameSemantics. A semantic without a title yields empty, and
	 * that makes the whole call throw.
	 */
	public List<Map<String,String>> getDefaultColNameSemantics() {
		
		Function<ColNameSemantic,Optional<Map<String,String>>> semanticToMap = 
				semantic -> {
					if (hasColNameForSemantic(semantic)) {
						return Optional.of(new HashMap<String,String>() { private static final long serialVersionUID = 1L; {
								put("name", semantic.toString());
								put("title", getColNameForSemantic(semantic));
								put("origin", "default name");
							}});
					}
					return Optional.empty();
				};
		
		return getColNameSemantics(semanticToMap);
	}
	
	/**
	 * Exact matchers for the seven semantics listed in getNaAllowingMatchers, resolved through the
	 * default titles. It throws IllegalArgumentException if any of them lacks a title.
	 */
	public List<ColNameNoUnitMatcher> getDefaultNaAllowingMatchers() {
		return getNaAllowingMatchers(sem -> getColNameForSemantic(sem));
	}
	
	/**
	 * Same for the enforcing list: six exact matchers from the default titles, followed by the
	 * nineteen masked matchers.
	 */
	public List<ColNameNoUnitMatcher> getDefaultNaEnforcingMatchers() {
		return getNaEnforcingMatchers(sem -> getColNameForSemantic(sem));
	}

	/**
	 * Finds a semantic by its exact, case-sensitive enum name. Only map keys are searched, so an
	 * unknown key, or a constant without a title, gives empty.
	 */
	final Optional<ColNameSemantic> findBySemantic(String key) {
		return srcColNameSemantic.keySet().stream().filter(cs -> cs.toString().equals(key)).findFirst();
	}
	
	/**
	 * Reverse lookup by exact title; for example, "Diff time" yields the diffTime entry. HashMap
	 * order is unspecified, so findFirst gives a stable answer only because the titles are
	 * distinct.
	 */
	final Optional<Entry<ColNameSemantic,String>> findByValue(String key) {
		return srcColNameSemantic.entrySet().stream().filter(kv -> kv.getValue().equals(key)).findFirst();
	}
	
	boolean hasColNameForSemantic(ColNameSemantic semantic) {
		return srcColNameSemantic.containsKey(semantic);
	}
	
	/**
	 * Unlike a plain get, turns a missing title into an IllegalArgumentException naming the
	 * semantic. The matcher builders therefore fail at once instead of passing null on.
	 */
	String getColNameForSemantic(ColNameSemantic semantic) {
		String asString = srcColNameSemantic.get(semantic);
		if (asString == null)
			throw new IllegalArgumentException("Cannot find column for " + semantic);
		return asString;
	}
	
	/**
	 * Applies the function to every semantic in lexicographic, case-sensitive order of its name:
	 * cntSaaStadHttpServerCalls comes before dbExclusiveTime, which comes before diffTime. Any
	 * semantic mapped to empty aborts the whole call with IllegalArgumentException, so there is
	 * never a partial list.
	 */
	List<Map<String,String>> getColNameSemantics(Function<ColNameSemantic,Optional<Map<String,String>>> semanticToMap) {
		EnumSet<ColNameSemantic> allEnums = EnumSet.allOf(ColNameSemantic.class);
		List<ColNameSemantic> sortedEnums = allEnums.stream().
				sorted((e1,e2) -> e1.toString().compareTo(e2.toString())).collect(Collectors.toList());
		List<Map<String,String>> listOfMaps = new ArrayList<>(sortedEnums.size());
		
		for (ColNameSemantic semantic : sortedEnums) {
			Optional<Map<String,String>> map = semanticToMap.apply(semantic);
			if (map.isPresent())
				listOfMaps.add(map.get());
			else
				throw new IllegalArgumentException("Cannot find column for semantic" + semantic);
		}
		
		return listOfMaps;
	}
	
	/**
	 * Exact matchers for these seven semantics, kept in this order. Each title passes through
	 * Db.getColNameNoUnit before matching.
	 */
	List<ColNameNoUnitMatcher> getNaAllowingMatchers(Function<ColNameSemantic,String> colNameGetter) {
		return getExactMatcherList(colNameGetter,
				ColNameSemantic.networkTime,
				ColNameSemantic.uiIntegrationExclusiveTime,
				ColNameSemantic.srvAndAppExclusiveTime,
				ColNameSemantic.dbExclusiveTime,
				ColNameSemantic.nbSequentialRoundTrips,
				ColNameSemantic.nbSequentialHttpRoundTrips,
				ColNameSemantic.uiExclusiveTime);
	}
	
	/**
	 * Concatenates six exact matchers built from titles with nineteen masked matchers built from
	 * fixed STAD fragments, exact ones first. The fragments carry no area prefix. Both the
	 * "Service_and_Application STAD HTTP as server calls [total]" title and its UI_Integration
	 * counterpart contain "STAD HTTP as server calls".
	 */
	List<ColNameNoUnitMatcher> getNaEnforcingMatchers(Function<ColNameSemantic,String> colNameGetter) {
		return Stream.concat(
			getExactMatcherList(colNameGetter, 
					ColNameSemantic.e2eRespTime,
					ColNameSemantic.clientCpuTime, 
					ColNameSemantic.nbHttpRoundTrips, 
					ColNameSemantic.totalHttpMsgSz,
					ColNameSemantic.clientMem,
					ColNameSemantic.elapsedExclGaps).stream(),
			Arrays.asList(
					new MaskedColNameNoUnitMatcher("STAD Response time"),
					new MaskedColNameNoUnitMatcher("STAD CPU time"),
					new MaskedColNameNoUnitMatcher("STAD Peak memory consumption"),
					new MaskedColNameNoUnitMatcher("STAD Transfered data"),
					new MaskedColNameNoUnitMatcher("STAD RFC as server calls"),
					new MaskedColNameNoUnitMatcher("STAD RFC as server calling time"),
					new MaskedColNameNoUnitMatcher("STAD RFC as client calls"),
					new MaskedColNameNoUnitMatcher("STAD RFC as client calling time"),
					new MaskedColNameNoUnitMatcher("STAD HTTP as client calls"),
					new MaskedColNameNoUnitMatcher("STAD HTTP as client calling time"),
					new MaskedColNameNoUnitMatcher("STAD HTTP as server calls"),
					new MaskedColNameNoUnitMatcher("STAD HTTP as server calling time"),
					new MaskedColNameNoUnitMatcher("STAD DB request time"),
					new MaskedColNameNoUnitMatcher("STAD DB Time Total"),
					new MaskedColNameNoUnitMatcher("STAD DB calls - total (physical)"),
					new MaskedColNameNoUnitMatcher("STAD DB Calls Total incl. proc. - total (physical)"),
					new MaskedColNameNoUnitMatcher("STAD DB Rows Total"),
					new MaskedColNameNoUnitMatcher("STAD Stat. main records count"),
					new MaskedColNameNoUnitMatcher("STAD Number roundtrips (only SAPGui relevant)")
			).stream()
		).collect(Collectors.toList());
	}
	
	/**
	 * Resolves each semantic to a title with the getter, passes it through Db.getColNameNoUnit and
	 * wraps the result in an ExactColNameNoUnitMatcher, keeping argument order. With no semantics
	 * the list is empty. A getter that throws, such as getColNameForSemantic, aborts the whole
	 * list.
	 */
	List<ColNameNoUnitMatcher> getExactMatcherList(Function<ColNameSemantic,String> colNameGetter,  
				ColNameSemantic... semantics) {
		return Arrays.asList(semantics).stream().
			map(sem -> colNameGetter.apply(sem)).
			map(colName -> new ExactColNameNoUnitMatcher(Db.getColNameNoUnit(colName))).
			collect(Collectors.toList());
	}
	
	/**
	 * True for any non-empty list, so true for the default enforcing list of 25 matchers. A null
	 * list throws NullPointerException because size() is called directly.
	 */
	public static boolean hasNaEnforcing(List<ColNameNoUnitMatcher> enforcingMatcherList) {
		return enforcingMatcherList.size() > 0;
	}
}

/*
 * Builds and holds the rules that turn per-step measurement tables into KPI results: step value
 * rules computed in Java or JavaScript, step aggregation query rules, and KPI rules whose WHERE
 * clauses test the aggregated columns. The constructor checks the configured rule set ids and sets
 * up the JavaScript engine and JSON reader on the rule root directory. loadRules then reads the
 * user column-name mappings and the rule parameters, and fills the rule lists according to the
 * matching rule sets. Column names are resolved through ColNameSemantic, and a user mapping in
 * userColNameSemantic takes precedence over the AggrRuleDefaults name. After loading,
 * asKpiTableModel builds the per-step columns, insertForKpiRules feeds step tables into the value
 * rules, and asResultTableModel or getNoValidLinesResultTableModel build the KPI result table.
 * Until loadRules has run, the rule lists are empty and column names resolve only to defaults.
 */
package com.sap.nw.performance.measrules.rule;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.TextKey;
import com.sap.nw.performance.docslib.persist.UpdateHandler;
import com.sap.nw.performance.measrules.Config;
import com.sap.nw.performance.measrules.ConfigException;
import com.sap.nw.performance.measrules.coldic.ColNameNoUnitMatcher;
import com.sap.nw.performance.measrules.db.Db;
import com.sap.nw.performance.measrules.js.JsEngine;
import com.sap.nw.performance.measrules.json.JsonHandler;
import com.sap.nw.performance.measrules.json.JsonResultColNameArrayParser;
import com.sap.nw.performance.measrules.json.JsonRuleParamArrayParser;
import com.sap.nw.performance.measrules.model.ColModel;
import com.sap.nw.performance.measrules.model.ColModelForAggregate;
import com.sap.nw.performance.measrules.model.ConstIterator;
import com.sap.nw.performance.measrules.model.KpiTableModel;
import com.sap.nw.performance.measrules.model.NumberColModel;
import com.sap.nw.performance.measrules.model.ResultTableModel;
import com.sap.nw.performance.measrules.model.StepTableModel;
import com.sap.nw.performance.measrules.model.aggr.ColAggrComparables;
import com.sap.nw.performance.measrules.model.aggr.ColAggrToDouble.JavaAvgFromInt;
import com.sap.nw.performance.measrules.model.aggr.ColAggrToDouble.JavaStddevFromDouble;
import com.sap.nw.performance.measrules.model.aggr.ColAggrToDouble.JavaStddevFromInt;
import com.sap.nw.performance.measrules.model.aggr.ColAggrToLong.JavaSumFromInt;
import com.sap.nw.performance.measrules.rule.AggrRuleDefaults.ColNameSemantic;
import com.sap.nw.performance.measrules.rule.AggrRuleDefaults.RuleSetSemantic;
import com.sap.nw.performance.measrules.rule.logdocs.ColNameMappingDocLibProvider;
import com.sap.nw.performance.measrules.rule.logdocs.ColNameMappingInfoProvider;
import com.sap.nw.performance.measrules.rule.logdocs.ColNameNaMatcherDocLibProvider;
import com.sap.nw.performance.measrules.rule.logdocs.ColNameNaMatcherInfoProvider;
import com.sap.nw.performance.measrules.stats.Stats;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * loadRules only appends to the rule lists and never clears them, so one instance should be loaded
 * once; a second call would add every rule again.
 */
public class AggrRuleHandler {
  
  // constructor
  public AggrRuleHandler(final Config config, final Stats stats) throws ConfigException {
    // Both collaborators are required, so a null argument fails here at construction rather than
    // later inside loadRules.
    this.stats = Objects.requireNonNull(stats);
    this.config = Objects.requireNonNull(config);

    // Each configured rule set id must be the name of a RuleSetSemantic constant, checked through
    // RULESET_VALIDATOR with valueOf. A single unknown id, such as a misspelled one, aborts
    // construction with a ConfigException that lists all unknown ids under the key ruleSetIds.
    final List<String> unknownRuleSetIds = config.getUnknownRuleSetIds(RULESET_VALIDATOR);
    if (unknownRuleSetIds.size() > 0) {
      throw new ConfigException("ruleSetIds",
          "Unknown ruleset id(s): " + unknownRuleSetIds);
    }

    // The JavaScript engine and the JSON reader both resolve their files relative to this root
    // directory.
    final Path ruleRootPath = Paths.get(this.config.getRuleRootDir());
    jsEngine = new JsEngine(ruleRootPath);
    jsonHandler = new JsonHandler(ruleRootPath, stats);

    // initialize KPI/step rules
    stepAggrValueJavaRules = new ArrayList<>();
    // The rule lists start empty here and are filled only by loadRules.
    stepAggrValueJsRules = new ArrayList<>();
    
    stepAggrQueryRules = new ArrayList<>();
    kpiAggrRules = new ArrayList<>();
    kpiAggrRulesIfNoValidLines = new ArrayList<>();

    // The map holds at most one user column name per ColNameSemantic, so this count bounds its
    // size.
    final int nbColNameSemantics = EnumSet.allOf(AggrRuleDefaults.ColNameSemantic.class).size();
    // all semantics should be matched by count of user defined column names
    userColNameSemantic = new HashMap<>(nbColNameSemantics); // default load factor: 0.75
    
  }
  
  // static config settings
  
  /** if true, the rule for valid iterations is set as prerequisite of the standard deviation rules */
  public static final boolean VALID_ITERATIONS_PREREQ_ONLY = true;

  /** if a user defined column name key is no semantic name, it may also be matched against the default column names */
  private static final boolean ALLOW_MATCH_SEMANTIC_BY_COL_NAME = true;
  
  // determine fixed name for CNT_VALID_ITERATIONS prefix rule
  private static final String cntValidIterationsRuleName =
      String.format("%s_GE_x", "CNT_VALID_ITERATIONS");

  /** determines the type of use for CNT_VALID_ITERATIONS;
   *  this configuration setting is used only internally for the definition of prefix rules
   */
  private static enum CntValidIterationsUse {
    CNT_VALID_ITERATIONS_IS_STANDARD_RULE(false), // standard rule without prefix role
    CNT_VALID_ITERATIONS_IS_ALSO_PREREQ(true), // both standard rule or prefix rule
    CNT_VALID_ITERATIONS_IS_PREREQ_ONLY(true); // prefix rule only
    
    /**
     * isPrereq is true for the two uses in which the valid-iterations rule can serve as a
     * prerequisite. loadRules checks it before attaching the prefix rule to each standard
     * deviation rule.
     */
    private boolean isPrereq;
    CntValidIterationsUse(boolean isPrereq) {
      this.isPrereq = isPrereq;
    }
  }
  // which usage is configured for CNT_VALID_ITERATIONS ?
  private static final CntValidIterationsUse cntValidIterationsUse =
      CntValidIterationsUse.CNT_VALID_ITERATIONS_IS_PREREQ_ONLY;
  
  /** whether the rule checking for SAA HTTP server calls is added as prerequisite */ 
  private static final boolean checkSaaHttpServerCalls = true;
  
  /**
   * helper to determine whether a column with the given title counts as invalid when NA
   */
  public boolean isNaInvalid(String colTitle) {
    // The enforcing matchers decide only when the config enables them and the list actually
    // contains an enforcing matcher. Otherwise the result is the inverse of the allowing matchers.
    // Both lists already have the user column-name mappings applied.
    final List<ColNameNoUnitMatcher> enforcingList = getRuntimeNaEnforcingMatchers();
    if (config.useEnforcingColMatcher() && AggrRuleDefaults.hasNaEnforcing(enforcingList)) {
      // active enforcing matchers configures & match --> use that result
      return ColNameNoUnitMatcher.hasMatch(enforcingList, Db.getColNameNoUnit(colTitle));
    } else {
      // invert set of allowing matchers --> columns from allowance values are NA = Y
      final List<ColNameNoUnitMatcher> allowingList = getRuntimeNaAllowingMatchers();
      // For example, if an allowing matcher matches the unit-free column name, NA is tolerated and
      // false is returned; if none of them matches, the column counts as invalid when NA.
      return !ColNameNoUnitMatcher.hasMatch(allowingList, Db.getColNameNoUnit(colTitle));
    }
  }

  /**
   * column names exempt from outlier detection: only the measurement id column
   */
  public List<String> getSkipOutlierColNames() {
    // The flag array is required by the resolver, but its result is not needed here. The returned
    // list holds exactly one element and, because it comes from Arrays.asList, it cannot grow.
    boolean[] unused = new boolean[]{false};
    return Arrays.asList(getColNameForSemantic(ColNameSemantic.measId, unused));
  }

  /**
   * determine which rules have to be executed for reading file contents
   * @throws Exception 
   */
  public void loadRules() throws Exception {
    
    // This must run first, because every getColNameForSemantic call below reads
    // userColNameSemantic; rules built before it would use the default names.
    initUserColNameSemantic();
    // The resolved mappings and the NA matchers are each published twice: once as FINE-level stats
    // info and once as doc-library info.
    final List<Map<String, String>> runtimeColNameSemantics = getRuntimeColNameSemantics();
    stats.addStatsInfo(Level.FINE, "column name mappings",
        new ColNameMappingInfoProvider(runtimeColNameSemantics));
    stats.addDocLibInfo(new ColNameMappingDocLibProvider(runtimeColNameSemantics));
    final List<ColNameNoUnitMatcher> naAllowingMatcherList = getRuntimeNaAllowingMatchers();
    final List<ColNameNoUnitMatcher> naEnforcingMatcherList = getRuntimeNaEnforcingMatchers();
    stats.addStatsInfo(Level.FINE, "columns for counting valid iterations",
        new ColNameNaMatcherInfoProvider(config.useEnforcingColMatcher(), naAllowingMatcherList,
            naEnforcingMatcherList));
    stats.addDocLibInfo(new ColNameNaMatcherDocLibProvider(config.useEnforcingColMatcher(),
        naAllowingMatcherList, naEnforcingMatcherList));
    {
      // The anonymous provider builds its text only when the doc library renders. It calls
      // getSkipOutlierColNames at that time, so the text reflects the user mappings loaded above.
      stats.addDocLibInfo(new DocLibProvider() {
  
        @Override
        public void addDocRenderObjects(UpdateHandler updateHandler) throws Exception {
          // --- additional description for limitations of outlier detection
          PersistanceKey dscrKey = new TextKey(Persistence.Application.Measrules, "outlier", "dscrText");
          updateHandler.createStringValue(dscrKey,
              "All steps and columns not listed below do not have any outlier. "
                  + "The only columns exempt from outlier detection are: "
                  + getSkipOutlierColNames().stream().collect(Collectors.joining(",")) + ".");
          // ---
        }
      });
    }

    // After parsing, the parser serves as the lookup for thresholds, weights, descriptions and
    // optional flags. Each lookup takes a default that applies when the parameter file has no
    // entry for that column.
    final JsonRuleParamArrayParser ruleParams =
        new JsonRuleParamArrayParser(jsonHandler);
    final int ruleParamsFound =
        ruleParams.parseAndClose(config.getRuleParamsBasename(), true) ;

    stats.setRuleParamsFound(ruleParamsFound);

    // The minimum is the absolute threshold configured for CNT_VALID_ITERATIONS, and
    // AggrRuleDefaults.minRequiredValidIterations when none is configured.
    final int minAcceptedValidIterations = getMinAcceptedValidIterations(ruleParams);
    stats.setMinAcceptedValidIterations(minAcceptedValidIterations);
    
    final double cntValidIterationsDfltWeight = 1.0;
    // Two separate instances of the valid-iterations KPI rule are built. With the configured
    // PREREQ_ONLY use, the prefix copy gets a default weight of 0, so by default it acts only as a
    // gate for other rules. The standard copy keeps a default weight of 1.0. A weight configured
    // for CNT_VALID_ITERATIONS overrides both defaults.
    final KpiAggrRule cntValidIterationsPrefixRule =
        getCntValidIterations(ruleParams, minAcceptedValidIterations,
            (cntValidIterationsUse == CntValidIterationsUse.CNT_VALID_ITERATIONS_IS_PREREQ_ONLY ? 0d : cntValidIterationsDfltWeight));
    final KpiAggrRule cntValidIterationsRule =
        getCntValidIterations(ruleParams, minAcceptedValidIterations, 1.0);
    // Only the standard copy goes into the rule list used for steps that have no valid lines.
    kpiAggrRulesIfNoValidLines.add(cntValidIterationsRule);
    
    // For s4Hana, a Java step rule writes FLAG_HAS_HANA_STATEMENT_COUNT from whether the HANA
    // statement count column exists. The KPI rule HHS passes when that flag is at least 1.
    if (config.hasMatchingRuleSets(RULESET_MATCHER, Arrays.asList(RuleSetSemantic.s4Hana))) { 
      // FLAG_HAS_HANA_STATEMENT_COUNT is a special case - required name is used internally only
      final String tgtColName = "FLAG_HAS_HANA_STATEMENT_COUNT";
      final String searchColName;
      {
        boolean[] unused = new boolean[]{false};
        // Only the column name is needed here, so the user-mapping flag is discarded.
        searchColName = getColNameForSemantic(ColNameSemantic.hanaStmtCnt, unused);
      }
      final int minAccepted = 1;
      final double kpiWeight = ruleParams.getKpiWeight(tgtColName, 1d);
      final String ruleDscr = ruleParams.getDescription(tgtColName,
          String.format("is column '%s' available (0 if not)", searchColName));

      // The step value rule and the KPI rule share tgtColName: the value rule produces the column
      // that the KPI WHERE clause tests.
      stepAggrValueJavaRules.add(StepAggrValueJavaRule.hasColumn(tgtColName, searchColName));

      final KpiAggrRule rule = new KpiAggrRule("HHS", ruleDscr,
          String.format("%s_FLAG_FOR_HANA", tgtColName), kpiWeight,
          String.format("WHERE %s >= %d", tgtColName, minAccepted), tgtColName);
      rule.setRelColTitles(String.format("Column '%s' available", searchColName));
      kpiAggrRules.add(rule);
    }
    // check that columns for app server, UI and database are available
    if (config.hasMatchingRuleSets(RULESET_MATCHER, Arrays.asList(RuleSetSemantic.s4Hana))) { 
      // This rule uses the same flag-and-threshold pattern as HHS. The flag is derived from two
      // alternative column sets: app server, UI and HANA, or app server and HANA alone.
      final String tgtColName = "FLAG_HAS_SAA_DB_OPT_UI";
      {
        boolean[] unused = new boolean[]{false};
        final String srcColNameSaa = getColNameForSemantic(ColNameSemantic.cntSaaStadHttpServerCalls, unused);
        final String srcColNameUi = getColNameForSemantic(ColNameSemantic.cntUiStadHttpServerCalls, unused);
        final String srcColNameHana = getColNameForSemantic(ColNameSemantic.hanaStmtCnt, unused);
        final int minAccepted = 1;
        final double kpiWeight = ruleParams.getKpiWeight(tgtColName, 1d);
        final String ruleFmt =
            "is either the combination of columns '%s', '%s' or '%s' or the combination of columns '%s' or '%s' available (0 if not)";
        final String ruleDscr = ruleParams.getDescription(tgtColName,
            String.format(ruleFmt,
                srcColNameSaa, srcColNameUi, srcColNameHana, // app server + UI + HANA
                srcColNameSaa, srcColNameHana)); // app server + HANA

        // The first list is the three-column combination and the second the two-column one, in the
        // same order as in the description text above.
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.hasEitherColumnSet(tgtColName, 
            Arrays.asList(srcColNameSaa, srcColNameUi, srcColNameHana),
            Arrays.asList(srcColNameSaa, srcColNameHana)));

        final KpiAggrRule rule = new KpiAggrRule("SDU",
            ruleDscr, String.format("%s_FLAG_FOR_SDU", tgtColName), kpiWeight,
            String.format("WHERE %s >= %d", tgtColName, minAccepted),
            tgtColName);
        rule.setRelColTitles(
            String.format("Columns for UI, app server and database available"));
        kpiAggrRules.add(rule);
      }
    }
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic.s4Hana, RuleSetSemantic.general))) {
      // latency threshold for end-to-end response time:
      // consider latency as performance issue if standard deviation > 200 or exceeds 10% of average response time
      {
        // Each standard deviation block follows the same steps. It resolves the source column,
        // decides whether the column is optional, and reads thresholds and weight, each with a
        // default. It then adds Java step rules for the average and the standard deviation of the
        // integer source column. Finally it adds a KPI rule whose clause, built by
        // maxAvgToStddevClause, tests the stddev column against both thresholds.
        final String tgtColName = "STDDEV_E2E_RESP_TIME";
        final String avgColName = "AVG_E2E_RESP_TIME";
        boolean[] hasUserSemantic = new boolean[]{false};
        final String srcColName = getColNameForSemantic(ColNameSemantic.e2eRespTime, hasUserSemantic);
        // A column the user mapped explicitly is always required. Otherwise the rule parameters
        // decide, and the column is optional by default.
        final boolean colIsOptional = isOptionalUnless(ruleParams, tgtColName, hasUserSemantic[0]);
        final double avgPercentage = ruleParams.getRelThresholdAsDouble(tgtColName, AggrRuleDefaults.avgPercentageE2eRespTime);
        final double stddevAbs = ruleParams.getAbsThresholdAsDouble(tgtColName, AggrRuleDefaults.stddevAbsE2eRespTime);
        final double kpiWeight = ruleParams.getKpiWeight(tgtColName, 1d);
        final String ruleDscr = ruleParams.getDescription(tgtColName, String.format(
            "standard dev for E2E response time below absolute threshold %f or relative threshold %f",
            stddevAbs, avgPercentage));

        // The average rule is added before the stddev rule. Both read the same source column and
        // write the AVG_ and STDDEV_ columns that the KPI clause combines.
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Double, Integer>fromColModel(Double.class, avgColName,
            cm -> new JavaAvgFromInt().aggregateToDouble(cm), 0D, 0D,
            srcColName, colIsOptional));
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Double, Integer>fromColModel(Double.class, tgtColName,
            cm -> new JavaStddevFromInt().aggregateToDouble(cm), 0D, 0D,
            srcColName, colIsOptional));

        final KpiAggrRule rule = new KpiAggrRule("ERP", ruleDscr,
            String.format("%s_LT_x_OR_yPCT", tgtColName), kpiWeight,
            KpiAggrRule.maxAvgToStddevClause(tgtColName, avgColName, avgPercentage, stddevAbs),
            tgtColName, avgColName);
        rule.setRelColTitles("Standard dev for E2E response time",
            "Average for E2E response time");
        // With both switches on, the valid-iterations prefix rule is attached to this KPI rule as
        // its prerequisite.
        if (VALID_ITERATIONS_PREREQ_ONLY) {
          if (cntValidIterationsUse.isPrereq) {
            rule.setPreqRule(cntValidIterationsPrefixRule);
          }
        }
        kpiAggrRules.add(rule);
      }
    }
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic.s4Hana, RuleSetSemantic.general))) {
      {
        // This block has the same structure as the E2E block, applied to elapsed time excluding
        // gaps and using its own default thresholds.
        final String tgtColName = "STDDEV_ELAPSED_EXCL_GAPS";
        final String avgColName = "AVG_ELAPSED_EXCL_GAPS";
        boolean[] hasUserSemantic = new boolean[]{false};
        final String srcColName = getColNameForSemantic(ColNameSemantic.elapsedExclGaps, hasUserSemantic);
        final boolean colIsOptional = isOptionalUnless(ruleParams, tgtColName, hasUserSemantic[0]);
        final double avgPercentage = ruleParams.getRelThresholdAsDouble(tgtColName, AggrRuleDefaults.avgPercentageElapsedExclGaps);
        final double stddevAbs = ruleParams.getAbsThresholdAsDouble(tgtColName, AggrRuleDefaults.stddevAbsElapsedExclGaps);
        final double kpiWeight = ruleParams.getKpiWeight(tgtColName, 1d);
        final String ruleDscr = ruleParams.getDescription(tgtColName, String.format(
            "standard dev for elapsed time from first to last round trip below absolute threshold %f or relative threshold %f",
            stddevAbs, avgPercentage));

        stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Double, Integer>fromColModel(Double.class, avgColName,
            cm -> new JavaAvgFromInt().aggregateToDouble(cm), 0D, 0D,
            srcColName, colIsOptional));
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Double, Integer>fromColModel(Double.class, tgtColName,
            cm -> new JavaStddevFromInt().aggregateToDouble(cm), 0D, 0D,
            srcColName, colIsOptional));

        final KpiAggrRule rule = new KpiAggrRule("EEG", ruleDscr,
            String.format("%s_LT_x_OR_yPCT", tgtColName), kpiWeight,
            KpiAggrRule.maxAvgToStddevClause(tgtColName, avgColName, avgPercentage, stddevAbs),
            tgtColName, avgColName);
        rule.setRelColTitles("Standard dev for elapsed time from first to last round trip",
            "Average for elapsed time from first to last round trip");
        if (VALID_ITERATIONS_PREREQ_ONLY) {
          if (cntValidIterationsUse.isPrereq) {
            rule.setPreqRule(cntValidIterationsPrefixRule);
          }
        }
        kpiAggrRules.add(rule);
      }
    }
    // This block runs only when the config flag issueDD17S_TransferIsSolved is set, whatever the
    // rule sets are.
    if ((config.issueDD17S_TransferIsSolved) && config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic.s4Hana, RuleSetSemantic.general))) {
      {
        final String tgtColName = "STDDEV_SRV_AND_APP_STAD_TRANSFERED";
        final String avgColName = "AVG_SRV_AND_APP_STAD_TRANSFERED";
        boolean[] hasUserSemantic = new boolean[]{false};
        final String srcColName = getColNameForSemantic(ColNameSemantic.srvAndAppStadTransfered, hasUserSemantic);
        final boolean colIsOptional = isOptionalUnless(ruleParams, tgtColName, hasUserSemantic[0]);
        final double avgPercentage = ruleParams.getRelThresholdAsDouble(tgtColName, AggrRuleDefaults.avgPercentageSrvAndAppStadTransfered);
        final double stddevAbs = ruleParams.getAbsThresholdAsDouble(tgtColName, AggrRuleDefaults.stddevAbsSrvAndAppStadTransfered);
        final double kpiWeight = ruleParams.getKpiWeight(tgtColName, 1d);
        final String ruleDscr = ruleParams.getDescription(tgtColName, String.format(
            "standard dev for STAD transfered data below absolute threshold %f or relative threshold %f",
            stddevAbs, avgPercentage));
        
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Double, Integer>fromColModel(Double.class, avgColName,
            cm -> new JavaAvgFromInt().aggregateToDouble(cm), 0D, 0D,
            srcColName, colIsOptional));
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Double, Integer>fromColModel(Double.class, tgtColName,
            cm -> new JavaStddevFromInt().aggregateToDouble(cm), 0D, 0D,
            srcColName, colIsOptional));
        
        final KpiAggrRule rule = new KpiAggrRule("STR", ruleDscr,
            String.format("%s_LT_x_OR_yPCT", tgtColName), kpiWeight,
            KpiAggrRule.maxAvgToStddevClause(tgtColName, avgColName, avgPercentage, stddevAbs),
            tgtColName, avgColName);
        rule.setRelColTitles("Standard dev for STAD transfered data",
            "Average for STAD transfered data");
        if (VALID_ITERATIONS_PREREQ_ONLY) {
          if (cntValidIterationsUse.isPrereq) {
            rule.setPreqRule(cntValidIterationsPrefixRule);
          }
        }
        kpiAggrRules.add(rule);
      }
    }
    // number of STAD round trips has to be stable within an step
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic.s4Hana, RuleSetSemantic.general))) {
      {
        // Only a stddev rule is added here, and the clause compares it with the absolute threshold
        // alone. For example, a threshold of 0.5 gives WHERE STDDEV_NB_ROUNDTRIPS < 0.500000.
        final String tgtColName = "STDDEV_NB_ROUNDTRIPS";
        boolean[] hasUserSemantic = new boolean[]{false};
        final String srcColName = getColNameForSemantic(ColNameSemantic.stadNbRoundTrips, hasUserSemantic);
        final boolean colIsOptional = isOptionalUnless(ruleParams, tgtColName, hasUserSemantic[0]);
        final double stddevAbs = ruleParams.getAbsThresholdAsDouble(tgtColName, AggrRuleDefaults.maxStadNbRoundTrips);
        final double kpiWeight = ruleParams.getKpiWeight(tgtColName, 1d);
        final String ruleDscr = ruleParams.getDescription(tgtColName, String.format(
            "standard dev for STAD number of roundtrips below absolute threshold %f", stddevAbs));
      
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Double, Integer>fromColModel(Double.class, tgtColName,
            cm -> new JavaStddevFromInt().aggregateToDouble(cm), 0D, 0D,
            srcColName, colIsOptional));
      
        final KpiAggrRule rule = new KpiAggrRule("SRT", ruleDscr,
            String.format("%s_EQ_0", tgtColName), kpiWeight,
            String.format(Locale.US, "WHERE %s < %f", tgtColName, stddevAbs), tgtColName);
        rule.setRelColTitles("Standard dev for STAD number of roundtrips");
        if (VALID_ITERATIONS_PREREQ_ONLY) {
          if (cntValidIterationsUse.isPrereq) {
            rule.setPreqRule(cntValidIterationsPrefixRule);
          }
        }
        kpiAggrRules.add(rule);
      }
    }
    // total HTTP message size during a step has to be stable within an step
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic.s4Hana, RuleSetSemantic.general))) {
      {
        // This uses the same stddev-only pattern as the round-trip rule, applied to the total HTTP
        // message size column.
        final String tgtColName = "STDDEV_HTTP_MSG_SZ";
        boolean[] hasUserSemantic = new boolean[]{false};
        final String srcColName = getColNameForSemantic(ColNameSemantic.totalHttpMsgSz, hasUserSemantic);
        final boolean colIsOptional = isOptionalUnless(ruleParams, tgtColName, hasUserSemantic[0]);
        final double stddevAbs = ruleParams.getAbsThresholdAsDouble(tgtColName, AggrRuleDefaults.maxHttpMsgSz);
        final double kpiWeight = ruleParams.getKpiWeight(tgtColName, 1d);
        final String ruleDscr = ruleParams.getDescription(tgtColName, String.format(
            "standard dev for total HTTP request size below absolute threshold %f", stddevAbs));
      
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Double, Integer>fromColModel(Double.class, tgtColName,
            cm -> new JavaStddevFromInt().aggregateToDouble(cm), 0D, 0D,
            srcColName, colIsOptional));
      
        // Locale.US keeps the decimal point in the formatted threshold, as in the round-trip rule.
        final KpiAggrRule rule = new KpiAggrRule("HMS", ruleDscr,
            String.format("%s_LT_x", tgtColName), kpiWeight,
            String.format(Locale.US, "WHERE %s < %f", tgtColName, stddevAbs), tgtColName);
        rule.setRelColTitles("Standard dev for total HTTP request size");
        if (VALID_ITERATIONS_PREREQ_ONLY) {
          if (cntValidIterationsUse.isPrereq) {
            rule.setPreqRule(cntValidIterationsPrefixRule);
          }
        }
        kpiAggrRules.add(rule);
      }
    }
    // Video Analyzer E2E time has to be stable within a step (old or new column)
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic.s4Hana, RuleSetSemantic.general))) {
      {
        // The standard deviation is taken over double values from whichever of the old and new
        // Video Analyzer columns is present.
        final String tgtColName = "STDDEV_VIDEO_E2E_RESP_TIME";
        boolean[] hasUserSemantic = new boolean[]{false};
        final String srcColNameOld = getColNameForSemantic(ColNameSemantic.e2eVideoAnalyzerRespTime, hasUserSemantic);
        final String srcColNameNew = getColNameForSemantic(ColNameSemantic.e2eVideoAnalyzerVisuallyCompleteTime, hasUserSemantic);
        final boolean colIsOptional = true;
        final double stddevAbs = ruleParams.getAbsThresholdAsDouble(tgtColName, AggrRuleDefaults.stddevVideoAbsE2eRespTime);
        final double kpiWeight = ruleParams.getKpiWeight(tgtColName, 1d);
        final String ruleDscr = ruleParams.getDescription(tgtColName, String.format(
            "standard dev for Video Analyzer E2E time below absolute threshold %f", stddevAbs));
      
        // The rule is kept in a variable because its getColIsMissing result is passed on to the
        // KPI rule below.
        final StepAggrValueJavaRule<Double, Double> srcColStddev = 
            StepAggrValueJavaRule.fromColModel(Double.class, tgtColName,
            cm -> new JavaStddevFromDouble().aggregateToDouble(cm), 0D, 0D,
            true, srcColNameOld, srcColNameNew);

        stepAggrValueJavaRules.add(srcColStddev);

        final KpiAggrRule rule = new KpiAggrRule("VRT", ruleDscr,
            String.format("%s_EQ_0", tgtColName), kpiWeight,
            String.format(Locale.US, "WHERE %s < %f", tgtColName, stddevAbs), tgtColName);
        rule.setRelColTitles("Standard dev for Video Analyzer E2E time");
        // The KPI rule receives the step rule's missing-column state together with both source
        // column names.
        rule.setAllPrereqColsAreMissing(srcColStddev.getColIsMissing(), srcColNameOld, srcColNameNew);
        if (VALID_ITERATIONS_PREREQ_ONLY) {
          if (cntValidIterationsUse.isPrereq) {
            rule.setPreqRule(cntValidIterationsPrefixRule);
          }
        }
        kpiAggrRules.add(rule);
      }
    }
    // minimal requirement: HTTP round trips must be matched by STAD HTTP server calls
    KpiAggrRule hasSaaStadHttpServerCallsPrefixRule = null; // not null if checkSaaHttpServerCalls is set
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic.s4Hana, RuleSetSemantic.minimal))) {
      // --- minimum check - "must have" for RuleSetSemantic.s4Hana
      {
        // The step rule sums the unmatched HTTP round trips of a step into a long. The KPI rule
        // HRT passes only when that sum is 0, so a step with 2 unmatched round trips fails.
        final String tgtColName = "CNT_UNMATCHED_HTTP_ROUNDTRIPS";
        boolean[] hasUserSemantic = new boolean[]{false};
        final String srcColName = getColNameForSemantic(ColNameSemantic.nbUnmatchedHttpRoundTrips, hasUserSemantic);
        final boolean colIsOptional = isOptionalUnless(ruleParams, tgtColName, hasUserSemantic[0]);
        final double kpiWeight = ruleParams.getKpiWeight(tgtColName, 1d);
        final String ruleDscr = ruleParams.getDescription(tgtColName, 
            "when HTTP round trips are found, also 'STAD HTTP as server calls' have to be found (either from 'UI_Integration' or from 'Service_and_Application')");
      
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Long, Integer>fromColModel(Long.class, tgtColName,
            cm -> new JavaSumFromInt().aggregateToLong(cm), 0L, 0L,
            srcColName, colIsOptional));
      
        final KpiAggrRule rule = new KpiAggrRule("HRT", ruleDscr,
            String.format("%s_EQ_0", tgtColName), kpiWeight,
            String.format(Locale.US, "WHERE %s = %s", tgtColName, 0), tgtColName);
        rule.setRelColTitles("'STAD HTTP AS server calls' available with 'HTTP round trips'");
        if (checkSaaHttpServerCalls) {
          // Besides returning the HSA KPI rule, getHasSaaStadHttpServerCalls appends its own
          // hasColumn step value rule to stepAggrValueJavaRules.
          hasSaaStadHttpServerCallsPrefixRule = getHasSaaStadHttpServerCalls(ruleParams);
        }
        if (checkSaaHttpServerCalls) {
          rule.setPreqRule(hasSaaStadHttpServerCallsPrefixRule);
          // ensure that a co-dependency is act upon
          assert hasSaaStadHttpServerCallsPrefixRule.isPrereqRule();
          
          // The prerequisite rule is added to kpiAggrRules before the HRT rule that depends on it.
          // The assert above is checked only when assertions are enabled.
          kpiAggrRules.add(hasSaaStadHttpServerCallsPrefixRule);
        }

        kpiAggrRules.add(rule);
      }
    }
    // all measurement IDs within a step must be unique
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic._fbTest))) {
      {
        // The KPI rule DMI passes when the count of distinct measurement ids equals the row count.
        // For example, 5 rows with ids a, a, b, c, d give 4 distinct ids against 5 rows, so the
        // rule fails.
        final String cntColName = "CNT_DISINCT_MEAS_ID";
        final String ruleDscr = ruleParams.getDescription(cntColName, 
            "all measurement IDs must be unique");
        final double kpiWeight = ruleParams.getKpiWeight(cntColName, 1d);
  
        // Passing null as the flag array is allowed, because getColNameForSemantic then skips the
        // write.
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.countDistinctMeasIdFromTableModel(cntColName,
            getColNameForSemantic(ColNameSemantic.measId, null)));
        final String cntRows = "CNT_ROWS";
        stepAggrValueJavaRules.add(StepAggrValueJavaRule.countRows(cntRows));
  
        kpiAggrRules.add(new KpiAggrRule("DMI", ruleDscr,
            String.format("%s_EQ_%s", cntColName, cntRows), kpiWeight,
            String.format("WHERE %s = %s", cntColName, cntRows), cntColName, cntRows));
      }
    }
    // Java rules: MIN/MAX of the start-stop difference
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic._fbTest))) {
      // These test rules store the minimum and maximum of the diffTime column per step, with 0L as
      // the default. The column model is required, unlike the optional columns above.
      stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Long, Long>fromRequiredColModel(Long.class, 
          "MIN_START_STOP_DIFF", cm -> new ColAggrComparables.JavaMin<Long>().aggregate(cm).longValue(), 0L,
          getColNameForSemantic(ColNameSemantic.diffTime, null)));
      stepAggrValueJavaRules.add(StepAggrValueJavaRule.<Long, Long>fromRequiredColModel(Long.class, 
          "MAX_START_STOP_DIFF", cm -> new ColAggrComparables.JavaMax<Long>().aggregate(cm).longValue(), 0L,
          getColNameForSemantic(ColNameSemantic.diffTime, null)));
    }
    // rule using Javascript
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic._fbTest))) {
      // The JavaScript function, registered as compute_CNT_FROM_JS, receives the measurement id
      // values as a map and returns its size, so CNT_FROM_JS holds the number of map entries per
      // step.
      final StepAggrValueJsRule<Long, Map<String, String>> stepRule =
          StepAggrValueJsRule.forRequiredColModel(
              Long.class, 
              "CNT_FROM_JS",
              0L,
              getColNameForSemantic(ColNameSemantic.measId, null),
              jsEngine,
              "compute_CNT_FROM_JS",
              "function(mapOfValues, clsIn, clsRet) { return mapOfValues.size(); };");
      stepAggrValueJsRules.add(stepRule);
    }
    
    // all USER defined rules, consisting of rows for
    // - StepAggrQueryRules - db aggregated columns
    // - KpiAggrRule - to check result of aggregated column
    //
    // the list of new rules is added to the existing list only if the ruleset indicates such rules 
    List<StepAggrQueryRule<?>> dbNewStepAggrQueryRules = new ArrayList<>();
    // User rules are collected apart from the fixed ones so that they can be counted separately in
    // the stats before they are appended.
    List<KpiAggrRule> dbNewKpiAggrRules = new ArrayList<>();
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic._userQueryAggr))) {
      // read rules from the rule parameters:
      final List<String> aggrFnRuleNames = ruleParams.getColNamesWithAggrFn();
      if (aggrFnRuleNames.size() > 0) {
        final ListIterator<String> it = aggrFnRuleNames.listIterator();
        while (it.hasNext()) {
          final String aggrFnRuleName = it.next();
          // Read after next(), nextIndex gives a one-based position. The first name gets ruleIdx
          // 1, so its KPI rule has the id JS:1 and the name <name>_1.
          final int ruleIdx = it.nextIndex();
          // The source column parameter must be the name of a ColNameSemantic constant, because
          // the String overload uses valueOf. Any other value throws IllegalArgumentException and
          // aborts loadRules.
          final StepAggrQueryRule<Double> aggrFnRule = StepAggrQueryRule.userStepAggrQueryRule(
              ruleParams.getResultClassName(aggrFnRuleName),
              aggrFnRuleName,
              ruleParams.getMissingDataDflt(aggrFnRuleName, 0d),
              getColNameForSemantic(ruleParams.getSrcColName(aggrFnRuleName), null),
              ruleParams.getAggrFn(aggrFnRuleName),
              true);
          dbNewStepAggrQueryRules.add(aggrFnRule);
          
          // The KPI clause is taken from the parameters as given and also appears in the default
          // description.
          final String kpiClause = ruleParams.getKpiClause(aggrFnRuleName);
          dbNewKpiAggrRules.add(new KpiAggrRule(
              String.format("JS:%d", ruleIdx),
              ruleParams.getDescription(aggrFnRuleName, String.format(
                  "User query rule %d (%s)", ruleIdx, kpiClause)),
              String.format("%s_%d", aggrFnRuleName, ruleIdx), 
              ruleParams.getKpiWeight(aggrFnRuleName, 1d),
              kpiClause,
              aggrFnRuleName));
        }
      }
    }
    // This fixed test rule under _fbTest stores the per-step MAX of the e2eRespTime column,
    // defaulting to 0 when data is missing. Its KPI rule MERP passes when that maximum is at most
    // 3000.
    if (config.hasMatchingRuleSets(RULESET_MATCHER,
        Arrays.asList(RuleSetSemantic._fbTest))) {
      // -- standard MAX() aggregation first
      final String tgtColName = "MAX_END_TO_END_RESPONSE_TIME";
      final int absThreshold = 3000;
      final String srcColName = getColNameForSemantic("e2eRespTime", null);
      final String className = "Double";
      final StepAggrQueryRule<Double> newStepRule =
          StepAggrQueryRule.userStepAggrQueryRule(
              className, tgtColName, 0d, srcColName, "MAX", true);

      dbNewStepAggrQueryRules.add(newStepRule);
      
      final KpiAggrRule newKpiRule = new KpiAggrRule("MERP",
          String.format("Test rule for %s; threshold: %d", tgtColName, absThreshold),
          String.format("%s_LE_%s", tgtColName, absThreshold), 1, String.format("WHERE %s <= %s",
              tgtColName, absThreshold), tgtColName);
      newKpiRule.setRelColTitles("Maximum end-to-end response time");

      dbNewKpiAggrRules.add(newKpiRule);
    }

    // ----------------

    // order of adding rules: first rules which might wish to reference (kind of prerequiste) for particular rules
    if (cntValidIterationsPrefixRule.isPrereqRule() ||
        config.hasMatchingRuleSets(RULESET_MATCHER,
            Arrays.asList(RuleSetSemantic.s4Hana, RuleSetSemantic.general))) {
      // In both branches a CNT_VALID_ITERATIONS step value is computed from the non-null rows of
      // each step. The weight-0 prefix copy is added when isPrereqRule reports it as a
      // prerequisite, or under s4Hana or general. Otherwise the weighted standard copy is added
      // under minimal alone. With none of these conditions met, no valid-iteration rule is added.
      stepAggrValueJavaRules.add(StepAggrValueJavaRule.minNonNullRowsFromTableModel("CNT_VALID_ITERATIONS"));
      kpiAggrRules.add(cntValidIterationsPrefixRule);
    } else if (config.hasMatchingRuleSets(RULESET_MATCHER, Arrays.asList(RuleSetSemantic.minimal))) {
      stepAggrValueJavaRules.add(StepAggrValueJavaRule.minNonNullRowsFromTableModel("CNT_VALID_ITERATIONS"));
      kpiAggrRules.add(cntValidIterationsRule);
    }
    
    // keep some statistics for the call parameters 
    stats.setFixedRulesFound(stepAggrValueJavaRules.size() + stepAggrValueJsRules.size()
    + stepAggrQueryRules.size(), kpiAggrRules.size());

    // The fixed counts above are taken before the user rules are appended, so user query and KPI
    // rules are counted only on this line.
    stats.incrUserRulesFound(dbNewStepAggrQueryRules.size(), dbNewKpiAggrRules.size());
    // add db rules to the standard rule list
    stepAggrQueryRules.addAll(dbNewStepAggrQueryRules);
    // User KPI rules come after all fixed ones, so they also come last in the result table column
    // order.
    kpiAggrRules.addAll(dbNewKpiAggrRules);
  }
  
  /**
   * A user mapping wins over the default name. The flag array is an optional out-parameter: when
   * it is non-null and non-empty, element 0 is set to whether a user mapping exists. For example,
   * if the user mapped e2eRespTime, the call returns the user's title and sets the flag to true.
   */
  public String getColNameForSemantic(ColNameSemantic semantic, boolean[] hasUserSemantic) {
    String asString = userColNameSemantic.get(semantic);
    if (asString == null) {
      // fall back to the default column name
      asString = aggrRuleDefaults.getColNameForSemantic(semantic);
    }
    if (hasUserSemantic != null && hasUserSemantic.length > 0) {
      hasUserSemantic[0] = hasUserSemantic(semantic);
    }
    return asString;
  }

  /**
   * always returns an iterator, possibly a const model
   */
  @SuppressWarnings("unchecked")
  public <T extends Number> Iterator<T> getColModelForSemanticOrDefault(StepTableModel tableModel, ColNameSemantic semantic, Class<T> retCls, int dflt, int len) {
    // If the step table has the column, it must be a NumberColModel whose value class is
    // assignable to retCls, otherwise IllegalArgumentException is thrown. Its values are cast into
    // a new list. If the table lacks the column, a ConstIterator built from dflt and len is
    // returned instead.
    boolean[] unused = new boolean[] {false};
    final String colName = getColNameForSemantic(semantic, unused);
    if (tableModel.hasColModel(colName)) {
      final ColModel<?> colModel = tableModel.getColModel(colName);
      if (colModel instanceof NumberColModel && retCls.isAssignableFrom(colModel.getValueClass())) {
        return ((List<T>) ((NumberColModel) colModel).getValues().stream().map((v) -> retCls.cast(v)).collect(Collectors.toList())).iterator();
      } else {
        throw new IllegalArgumentException("Column model for " + semantic + " cannot return Integer values");
      }
    } else {
      // return const model
      return new ConstIterator<T>(retCls.cast(dflt), len);
    }
  }

  /**
   * determine table model as input for rule engine
   */
  public KpiTableModel asKpiTableModel(List<String> stepNames) {
    // Columns are added in a fixed order: Java value rules first, then JS value rules, then query
    // rules. Each addition is logged at FINE level with the rule as detail.
    KpiTableModel kpiTableModel;
    kpiTableModel = new KpiTableModel(stepNames);
    for (StepAggrValueRule<?> aggrValueRule : getAggrValueRules()) {
      kpiTableModel.addColModel(aggrValueRule.asNumberColModel(stepNames));
      stats.addStatsInfo(Level.FINE,
          "Add value column model " + aggrValueRule.tgtColName + " to kpi table", aggrValueRule);
    }
    for (StepAggrQueryRule<?> aggrQueryRule : stepAggrQueryRules) {
      // Query rules contribute ColModelForAggregate columns, while value rules contribute number
      // columns filled by insertForKpiRules.
      final ColModelForAggregate<?> colModel = aggrQueryRule.asColModelForAggregate(stepNames);
      kpiTableModel.addColModel(colModel);
      stats.addStatsInfo(Level.FINE,
          "Add query column model " + aggrQueryRule.tgtColName + " to kpi table", aggrQueryRule);
    }
    return kpiTableModel;
  }

  /**
   * determine result table model of the KPI rules
   */
  public ResultTableModel asResultTableModel() {
    // Result columns are named after the KPI rules in list order, so a prerequisite rule added
    // before its dependent also comes first in the table.
    final List<String> kpiNames = kpiAggrRules.stream().map(r -> r.name).collect(Collectors.toList());
    final ResultTableModel resultTableModel = new ResultTableModel(kpiNames);
    for (KpiAggrRule kpiAggrRule : kpiAggrRules) {
      kpiAggrRule.addKpiAggrRule(resultTableModel);
      stats.addStatsInfo(Level.FINE, "Add kpi rule to kpi result table", kpiAggrRule);
    }
    return resultTableModel;
  }

  /**
   * determine result table model of the KPI rules used when there are no valid iterations
   */
  public ResultTableModel getNoValidLinesResultTableModel() {
    // After one loadRules call, this list holds only the standard valid-iterations rule, so this
    // table has a single KPI column.
    final List<String> kpiNames = kpiAggrRulesIfNoValidLines.stream().map(r -> r.name).collect(Collectors.toList());
    final ResultTableModel resultTableModel = new ResultTableModel(kpiNames);

    kpiAggrRulesIfNoValidLines.stream().forEach((kpiAggrRule) -> {
      kpiAggrRule.addKpiAggrRule(resultTableModel);
      stats.addStatsInfo(Level.FINE, "Add kpi rule to kpi result table (for 0 valid iterations)", kpiAggrRule);
    });
    
    return resultTableModel;
  }

  public void insertForKpiRules(StepTableModel tableModel)
      throws Exception {
    // This feeds one step table to every Java and JS value rule, through a fresh combined list.
    // Query rules are not fed here.
    for (StepAggrValueRule<?> kpiRule : getAggrValueRules()) {
      kpiRule.addValue(tableModel);
    }
  }

  private String getColNameForSemantic(String semanticAsString, boolean[] hasUserSemantic) {
    // valueOf throws IllegalArgumentException for a string that is not a ColNameSemantic constant
    // name.
    return getColNameForSemantic(ColNameSemantic.valueOf(semanticAsString), hasUserSemantic);
  }
  
  /**
   * If not configured via ruleParams, this depends on where the column name came from: user or from ruleset
   */
  private boolean isOptionalUnless(JsonRuleParamArrayParser ruleParams, String colName, boolean hasUserSemantic) {
    // For example, a user-mapped e2eRespTime column makes STDDEV_E2E_RESP_TIME required whatever
    // the parameters say.
    if (hasUserSemantic) {
      // user defined column names should always be required
      return false;
    } else {
      return ruleParams.isOptional(colName, true); 
    }
  }

  /**
   * If not configured via ruleParams, this depends on where the column name came from: user or from ruleset
   */
  private boolean isRequiredUnless(JsonRuleParamArrayParser ruleParams, String colName, boolean hasUserSemantic) {
    if (hasUserSemantic) {
      // user defined column names should always be required
      return true;
    } else {
      return ruleParams.isOptional(colName, false); 
    }
  }
  
  private void initUserColNameSemantic() throws Exception {
    // The result-column-name file maps user keys to the column titles found in the input.
    final JsonResultColNameArrayParser ap = new JsonResultColNameArrayParser(jsonHandler);
    ap.parseAndClose(config.getResultColNamesBasename(), true);
    // list of user defined column names which are mapped to semantic
    for (Entry<String, String> mapping: ap.getColNameMappings().entrySet()) {
      final String userKey = mapping.getKey();
      // search by semantic name
      final Optional<ColNameSemantic> matchSem = aggrRuleDefaults.findBySemantic(userKey);
      if (matchSem.isPresent()) {
        ColNameSemantic sem = matchSem.get();
        // map semantic to the user column name
        userColNameSemantic.put(sem, Objects.requireNonNull(mapping.getValue()));
      } else {
        if (ALLOW_MATCH_SEMANTIC_BY_COL_NAME) {
          // otherwise search for a default column name equal to the key
          final Optional<Entry<ColNameSemantic, String>> matchName;
          matchName = aggrRuleDefaults.findByValue(userKey);
          if (matchName.isPresent()) {
            ColNameSemantic sem = matchName.get().getKey();
            // map semantic to the user column name
            userColNameSemantic.put(sem, Objects.requireNonNull(mapping.getValue()));
          }
        }
      }
    }
  }
  
  List<ColNameNoUnitMatcher> getRuntimeNaAllowingMatchers() {
    // These are the default allowing matchers, with each semantic's column name resolved through
    // the user mappings; the resolver flag is discarded.
    final boolean[] unused = new boolean[]{false};
    return aggrRuleDefaults.getNaAllowingMatchers((sem) -> getColNameForSemantic(sem, unused)); 
  }

  /** user column name mappings are applied to the default enforcing matchers */
  List<ColNameNoUnitMatcher> getRuntimeNaEnforcingMatchers() {
    final boolean[] unused = new boolean[]{false};
    return aggrRuleDefaults.getNaEnforcingMatchers((sem) -> getColNameForSemantic(sem, unused)); 
  }

  private final List<StepAggrValueRule<?>> getAggrValueRules() {
    // An anonymous ArrayList subclass uses its initializer to copy the Java rules and then the JS
    // rules. A new list in that order is built on every call, and changing it does not touch the
    // fields.
    final List<StepAggrValueRule<?>> allLists = new ArrayList<StepAggrValueRule<?>>() {
      private static final long serialVersionUID = 1L;

      {
        addAll(stepAggrValueJavaRules);
        addAll(stepAggrValueJsRules);
      }
    };
    return allLists;
  }
  
  List<Map<String, String>> getRuntimeColNameSemantics() {
    // For each semantic this builds a map with name, title and origin, taking the user mapping
    // first and the default name second. A semantic with neither gives an empty Optional. The
    // results feed the stats and doc-library providers in loadRules.
    Function<ColNameSemantic, Optional<Map<String, String>>> semanticToMap = (ColNameSemantic semantic) -> {
      boolean hasUserMapping = hasUserSemantic(semantic);
      if (hasUserMapping) {
        return Optional.of(new HashMap<String, String>() {
          private static final long serialVersionUID = 1L;

          {
            put("name", semantic.toString());
            put("title", userColNameSemantic.get(semantic));
            put("origin", "user defined");
          }
        });
      } else if (aggrRuleDefaults.hasColNameForSemantic(semantic)) {
        return Optional.of(new HashMap<String, String>() {
          private static final long serialVersionUID = 1L;

          {
            put("name", semantic.toString());
            put("title", aggrRuleDefaults.getColNameForSemantic(semantic));
            put("origin", "default name");
          }
        });
      } else {
        return Optional.empty();
      }
    };
    return aggrRuleDefaults.getColNameSemantics(semanticToMap);
  }

  /**
   * Only semantics set by initUserColNameSemantic count; a default name alone returns false.
   */
  boolean  hasUserSemantic(ColNameSemantic semantic) {
    return userColNameSemantic.containsKey(semantic);
  }

  // == rule implementations

  private final static int getMinAcceptedValidIterations(JsonRuleParamArrayParser ruleParams) {
    // This is the same lookup key that getCntValidIterations uses for weight and description.
    return ruleParams.getAbsThresholdAsInt("CNT_VALID_ITERATIONS", AggrRuleDefaults.minRequiredValidIterations);
  }

  private static KpiAggrRule getCntValidIterations(JsonRuleParamArrayParser ruleParams,
      int minAccepted, double dfltKpiWeight) {
    // With minAccepted 3, the rule CVI gets the clause WHERE CNT_VALID_ITERATIONS >= 3 and the
    // name CNT_VALID_ITERATIONS_GE_x, the same text as cntValidIterationsRuleName. Each call
    // returns a new instance, which is why loadRules can hold a prefix copy and a standard copy
    // with different default weights.
    final double kpiWeight = ruleParams.getKpiWeight("CNT_VALID_ITERATIONS", dfltKpiWeight);
    final String ruleDscr = ruleParams.getDescription("CNT_VALID_ITERATIONS", String.format(
        "minimum number of %d valid iterations per step required", minAccepted));
    final KpiAggrRule rule = new KpiAggrRule(
        // see cntValidIterationsRuleName
        "CVI", ruleDscr, String.format("%s_GE_x", "CNT_VALID_ITERATIONS"), kpiWeight,
        String.format("WHERE %s >= %d", "CNT_VALID_ITERATIONS", minAccepted), "CNT_VALID_ITERATIONS");
    rule.setRelColTitles("Number of valid iterations");
    return rule;
  }

  private KpiAggrRule getHasSaaStadHttpServerCalls(JsonRuleParamArrayParser ruleParams) {
    // Besides returning the HSA KPI rule, this method appends the matching hasColumn step value
    // rule to stepAggrValueJavaRules. The weight is fixed at 0 and not read from the parameters.
    // The clause passes when the flag is at least 1.
    final String tgtColName = "FLAG_HAS_SAA_HTTP_SERVER_CALLS";
    final String searchColName;
    {
      boolean[] unused = new boolean[]{false};
      searchColName = getColNameForSemantic(ColNameSemantic.cntSaaStadHttpServerCalls, unused);
    }
    final int minAccepted = 1;
    // rule should always be used as prefix rule only 
    final double kpiWeight = 0d;
    final String ruleDscr = ruleParams.getDescription(tgtColName,
        String.format("is column %s available (0 if not)", searchColName));

    stepAggrValueJavaRules.add(StepAggrValueJavaRule.hasColumn(tgtColName, searchColName));

    final KpiAggrRule rule = new KpiAggrRule("HSA", ruleDscr,
        String.format("%s_FLAG_FOR_SAA", tgtColName), kpiWeight,
        String.format("WHERE %s >= %d", tgtColName, minAccepted), tgtColName);
    rule.setRelColTitles(String.format("Column '%s' available", searchColName));
    return rule;
  }
  // == helper
  private static boolean isRuleSetIdValid(String str) {
    // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
    // null; both are caught and give false.
    try { RuleSetSemantic.valueOf(str); return true; } catch (Exception ex) { return false; }
  }
  private static boolean ruleSetIdMatches(String str, RuleSetSemantic sem) {
    // An unknown or null id gives false instead of an exception, so one bad id cannot stop the
    // matching.
    try { return RuleSetSemantic.valueOf(str) == sem; } catch (Exception ex) { return false; }
  }
  
  private static final Predicate<String> RULESET_VALIDATOR = (str) -> isRuleSetIdValid(str);
  /**
   * The matcher takes the semantic first and the configured id second, and swaps them when calling
   * ruleSetIdMatches.
   */
  private static final BiPredicate<RuleSetSemantic, String> RULESET_MATCHER = 
      (sem, rs) -> ruleSetIdMatches(rs, sem);
  
  /**
   * Each handler has its own defaults instance, which provides default column names, NA matchers
   * and semantic lookups.
   */
  private final AggrRuleDefaults aggrRuleDefaults = new AggrRuleDefaults();

  /**
   * stats is package-private and receives rule counts, FINE-level info and doc-library providers.
   */
  final Stats stats;
  private final Config config;
  private final JsEngine jsEngine;
  private final JsonHandler jsonHandler;
  /**
   * This map holds the user mappings keyed by semantic and is filled only by
   * initUserColNameSemantic.
   */
  private final Map<ColNameSemantic, String> userColNameSemantic;
  /**
   * The rule lists are package-private. They are filled by loadRules and read by the methods that
   * build the table and result models.
   */
  final List<StepAggrValueJavaRule<?, ?>> stepAggrValueJavaRules;
  final List<StepAggrValueJsRule<?, ?>> stepAggrValueJsRules;
  final List<StepAggrQueryRule<?>> stepAggrQueryRules;
  final List<KpiAggrRule> kpiAggrRules;
  /**
   * This list is kept apart from kpiAggrRules and used only for steps without valid lines.
   */
  final List<KpiAggrRule> kpiAggrRulesIfNoValidLines;
  
}

/*
 * Stats gathers counters, flags and column or step name lists while a rule run proceeds, and keeps
 * keyed detail lists for the HTML report. statsValues turns that state into an ordered list of
 * label/value pairs. logFinalStats and writeReport both use that list; writeReport hands it, with
 * the log file link, to the ReportHandler that the constructor creates. The constructor logs the
 * Config and registers it as doc-library info, so it must be a StatsInfoProvider and a
 * DocLibProvider. Several setters assert that they run only once. setMinAcceptedValidIterations
 * must run before addNameIfTooFewValidIterationsCol.
 */
package com.sap.nw.performance.measrules.stats;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.annot.AnnotationException;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.render.Renderer;
import com.sap.nw.performance.measrules.Config;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Statistics about how much processing has already been made + collected messages.
 */
public class Stats {

    /**
     * Used for provider failures as well as for the info and final-stats output.
     */
    final Logger logger;
    final Config config;
    final ReportHandler reportHandler;
    /** Key/Value Entries that provide details for the HTML report */
    final List<Map.Entry<String, List<Object>>> details;

    /**
     * Key for a details entry, usable as the key argument of joinDetails.
     */
    public final static String DETAIL_RULE_VIOLATION_CODES = "ruleViolationCodes";

    public final static String DETAIL_PER_STEP_KPIS = "perStepKpis";

    /**
     * Whole values keep Java's default double text and others are rounded to two places, with a
     * dot decimal from Locale.US: 3.0 gives "3.0" and 2.5 gives "2.50".
     */
    public static String formatDouble2Dec(double d) {
        return d == Math.floor(d) ? String.format(Locale.US, "%s", d) : String.format(Locale.US, "%.2f", d);
    }

    public static String joinDetails(List<Map.Entry<String, List<Object>>> details, String key, CharSequence sep, String dflt) {
        return joinDetails(details, key, sep, dflt, Object::toString);
    }

    /**
     * Only the first entry with a matching key is used, so later entries with the same key are
     * ignored. dflt is returned only when the key is absent; a present key with an empty list
     * gives "". For example, [("a",[1,2])] with key "a" and sep ", " gives "1, 2".
     */
    public static String joinDetails(List<Map.Entry<String, List<Object>>> details, String key, CharSequence sep, String dflt, Function<Object, String> fnToString) {
        Optional<Map.Entry<String, List<Object>>> optDetail = details.stream().filter(d -> d.getKey().equals(key)).findFirst();
        if (optDetail.isPresent()) {
            return optDetail.get().getValue().stream().map(d -> fnToString.apply(d)).collect(Collectors.joining(sep));
        } else {
            return dflt;
        }
    }

    /**
     * details is kept by reference, not copied, and addStatsDetails appends to it, so the caller's
     * list must be mutable. The throws clause comes from addDocLibInfo.
     */
    public Stats(Logger logger, Config config, Persistence persistence, Renderer renderer, List<Map.Entry<String, List<Object>>> details) throws Exception {
        this.logger = Objects.requireNonNull(logger);
        this.config = Objects.requireNonNull(config);
        // The handler receives this instance so it can reach the stats while writing the report.
        this.reportHandler = new ReportHandler(this, persistence, renderer);
        this.details = details;
        // automatically log/report the following
        addStatsInfo(Level.CONFIG, "Configuration", this.config);
        // Config is passed here as the DocLibProvider.
        addDocLibInfo(this.config);
    }

    /**
     * Gets a info string from the info provider and logs it at the given level.
     * Only logs the info if the log level is loggable.
     * @param infoProvider to get the info data
     */
    public void addStatsInfo(Level level, String msg, StatsInfoProvider infoProvider) {
        // The provider is not called at all when the level is off, so the cost of building the
        // info string is skipped.
        if (logger.isLoggable(level)) {
            String info;
            try {
                info = infoProvider.toStatsInfoString();
            } catch (Exception e) {
                // On failure only this error is logged and the info message itself is dropped.
                logger.log(Level.SEVERE, "Cannot get info for '" + msg + "'", e);
                return;
            }

            StringBuilder b = new StringBuilder(512);
            // An anonymous class has an empty simple name, so then no prefix is written. For a
            // Config the message starts "Config;Configuration" followed by a line break and the
            // info.
            String ipName = infoProvider.getClass().getSimpleName();
            if (ipName.length() > 0) {
                b.append(ipName);
                b.append(';');
            }
            b.append(msg);
            b.append(System.lineSeparator());
            b.append(info);
            logger.log(level, b.toString());
        }
    }

/**
     * Gets a details object from the detail provider and store it as a detail entry (keyed by {@code key}).
     * @param key  key/id of the detail entry
     * @param detailsProvider to the provide the details data
     */
    public void addStatsDetails(String key, StatsDetailsProvider detailsProvider) {
        List<Object> detail;
        try {
            detail = detailsProvider.toStatsDetails();
        } catch (Exception e) {
            // A failing provider adds no entry at all, so joinDetails falls back to its default
            // for that key.
            logger.log(Level.SEVERE, "Cannot get details for '" + key + "'", e);
            return;
        }
        // Duplicate keys are appended as separate entries.
        details.add(new AbstractMap.SimpleEntry<>(key, detail));
    }

    public void incrFilesCompleted() {
        nbCsvFilesCompleted++;
    }

    public void incrDataLinesCompleted() {
        nbCsvDataLinesCompleted++;
    }

    public void setCsvFilesFound(int cntCsvFiles) {
        this.cntCsvFiles = cntCsvFiles;
    }

    public void setInvalidStepNames(List<String> invalidStepNames) {
        // Names are appended, so repeated calls accumulate instead of replacing earlier ones.
        this.invalidStepNames.addAll(invalidStepNames);
    }

    public void setStepNameCsvForColumnTypes(String stepNameCsvForColumnTypes) {
        this.stepNameCsvForColumnTypes = Config.requireNotEmpty("stepNameCsvForColumnTypes", stepNameCsvForColumnTypes);
    }

    /**
     * The asserts only work with assertions enabled, and they compare against the initial zero, so
     * an earlier call with zeros goes undetected.
     */
    public void setFixedRulesFound(int cntFixedStepAggrRules, int cntFixedKpiAggrRules) {
        assert this.cntFixedStepAggrRules == 0;
        assert this.cntFixedKpiAggrRules == 0;
        this.cntFixedStepAggrRules = cntFixedStepAggrRules;
        this.cntFixedKpiAggrRules = cntFixedKpiAggrRules;
    }

    /**
     * Each call counts one rule file and adds that file's rule counts to the running totals.
     */
    public void incrUserRulesFound(int cntUserStepAggrRules, int cntUserKpiAggrRules) {
        this.cntRuleFiles++;
        this.cntUserStepAggrRules+=cntUserStepAggrRules;
        this.cntUserKpiAggrRules+=cntUserKpiAggrRules;
    }

    public void setRuleParamsFound(int cntRuleParams) {
        assert this.cntRuleParams == 0;
        this.cntRuleParams = cntRuleParams;
    }

    /**
     * aggrKpi stays null until this runs; afterwards an empty Optional means no aggregation could
     * be made.
     */
    public void setAggrKpi(int nbRulesUsed, Optional<Double> aggrKpi) {
        assert this.nbRulesUsed == 0;
        assert this.aggrKpi == null;
        this.nbRulesUsed = nbRulesUsed;
        this.aggrKpi = aggrKpi;
    }

    public Optional<Double> getAggrKpi() {
        return aggrKpi; // note: can be null
    }

    public void addNameOfEmptyCol(String colName) {
        // Linear lookup keeps first-seen order without duplicates.
        if (!namesOfEmptyCols.contains(colName)) {
            namesOfEmptyCols.add(colName);
        }
    }

    public void setMinAcceptedValidIterations(int minAcceptedValidIterations) {
        assert this.minAcceptedValidIterations == 0;
        this.minAcceptedValidIterations = minAcceptedValidIterations;
    }

    public void addNameIfTooFewValidIterationsCol(String colName, int cntValidIterations) {
        assert minAcceptedValidIterations > 0; // must be set first
        // With a minimum of 3, a count of 2 adds the column and a count of 3 does not. Each name
        // is added once.
        if (cntValidIterations < minAcceptedValidIterations && !namesOfTooFewValidIterationsCol.contains(colName)) {
            namesOfTooFewValidIterationsCol.add(colName);
        }
    }

    public void setNoHttpRoundTripsColumns() {
        this.noHttpRoundTripsColumns = true;
    }

    public void setNoValidPersistenceFound() {
        this.noValidPersistenceFound = true;
    }

    public void setNoStepAndTraceFilesFound() {
        this.noStepAndTraceFilesFound = true;
    }

    /**
     * Logs the final stats at the given level.
     * Only logs if the log level is loggable.
     * @param level
     */
    public void logFinalStats(Level level) {
        // Each pair is written as "key: value;", and pairs after the first start on a new
        // tab-indented line. No log path is passed, so the log-link entry never appears here.
        if (logger.isLoggable(level)) {
            StringBuilder b = new StringBuilder(1024);
            boolean isFirst = true;
            for (Entry<String, String> sv : statsValues(Optional.empty())) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    b.append('\n');
                    b.append('\t');
                }
                b.append(sv.getKey());
                b.append(':');
                b.append(' ');
                b.append(sv.getValue());
                b.append(';');
            }
            logger.log(level, b.toString());
        }
    }

    // internal helpers

    private static String getBuildNr() {
        // The value comes from the package's manifest implementation version and is null when none
        // is available.
        String ver = Stats.class.getPackage().getImplementationVersion();
        if (ver == null) {
            return "unknown";
        } else {
            // Only the text after the last space is kept, for example "a b c" gives "c". A version
            // without a space yields "".
            return StringUtils.substringAfterLast(ver, " ");
        }
    }

    /**
     * An instance-initializer subclass of ArrayList fills the list, so the order of the add calls
     * is the order of lines in both the log and the report.
     */
    List<Entry<String, String>> statsValues(Optional<String> logFilePath) {
        return new ArrayList<Entry<String, String>>(64) {
            private static final long serialVersionUID = 1L;
            {

                add(new AbstractMap.SimpleEntry<>("Rule Engine version", getBuildNr()));
                add(new AbstractMap.SimpleEntry<>("finished processing", config.getBundleRootDir()));

                // Only writeReport supplies a path, so the link appears only in the report.
                Optional<String> resolvedLogFilePath = resolveLogFilePath(logFilePath);
                if (resolvedLogFilePath.isPresent()) {
                    add(new AbstractMap.SimpleEntry<>("  log file path", resolvedLogFilePath.get()));
                }

                // The no-valid-persistence flag takes precedence over the no-files flag; the file
                // counts are shown only when neither flag is set.
                if (noValidPersistenceFound) {
                    add(new AbstractMap.SimpleEntry<>("! no valid csv files found", "Executing minimal rules only"));
                } else if (noStepAndTraceFilesFound) {
                    // When no step or trace files were found, no csv files should have been
                    // counted or processed.
                    assert cntCsvFiles==0;
                    assert nbCsvFilesCompleted==0;
                    add(new AbstractMap.SimpleEntry<>("! no csv/trace files found", "Executing minimal rules only"));
                } else {
                    add(new AbstractMap.SimpleEntry<>("# result csv files (with related trace files) found", Integer.toString(cntCsvFiles)));
                    add(new AbstractMap.SimpleEntry<>("# result csv files processed", Integer.toString(nbCsvFilesCompleted)));
                }

                if (invalidStepNames.size() > 0) { // step names are added as a single entry for all steps with missing trace files
                    add(new AbstractMap.SimpleEntry<>("  steps and csv files skipped because of missing trace files", invalidStepNames.stream().collect(Collectors.joining(", "))));
                }

                add(new AbstractMap.SimpleEntry<>("  step name for column types", stepNameCsvForColumnTypes==null ? "(none found)" : stepNameCsvForColumnTypes));
                add(new AbstractMap.SimpleEntry<>("# result csv data lines processed", Integer.toString(nbCsvDataLinesCompleted)));
                add(new AbstractMap.SimpleEntry<>("  columns with 0 valid results", namesOfEmptyCols.toString()));
                // The threshold is put into the label, so a minimum of 5 reads "(< 5 valid
                // results)".
                add(new AbstractMap.SimpleEntry<>(String.format("  columns with more than 0 but still too few (< %d) valid results", minAcceptedValidIterations), namesOfTooFewValidIterationsCol.toString()));

                add(new AbstractMap.SimpleEntry<>("  for rule set", config.getRuleSetIdsAsInfoString()));
                add(new AbstractMap.SimpleEntry<>("# fixed step aggregation rules", Integer.toString(cntFixedStepAggrRules)));
                add(new AbstractMap.SimpleEntry<>("# fixed KPI aggregation rules", Integer.toString(cntFixedKpiAggrRules)));
                add(new AbstractMap.SimpleEntry<>("# user rule files found", Integer.toString(cntRuleFiles)));
                add(new AbstractMap.SimpleEntry<>("# user step aggregation rules found", Integer.toString(cntUserStepAggrRules)));
                add(new AbstractMap.SimpleEntry<>("# user KPI aggregation rules found", Integer.toString(cntUserKpiAggrRules)));
                add(new AbstractMap.SimpleEntry<>("# rule parameters found", Integer.toString(cntRuleParams)));
                if (noHttpRoundTripsColumns) {
                    add(new AbstractMap.SimpleEntry<>("  expected columns are missing", "'*STAD HTTP as server calls' and 'Service_and_Application*'"));
                }
                Optional<Double> aggrKpi = getAggrKpi();
                // The null check covers a run where setAggrKpi was never called.
                if (aggrKpi != null && aggrKpi.isPresent()) {
                    // For example, 1.5 is shown as "1.50" and 0.0 as "0.0".
                    add(new AbstractMap.SimpleEntry<>("  total KPI", "" + formatDouble2Dec(aggrKpi.get()) + " (0 means no violation, > 0 means rules are violated)"));
                } else {
                    add(new AbstractMap.SimpleEntry<>("  total KPI", "No valid total KPI (no valid steps found)"));
                }
            }
            };
    }


    public void addDocRenderObjects(Object... instances) throws AnnotationException {
        reportHandler.addDocRenderObjects(instances);
    }

    public void addDocLibInfo(DocLibProvider docLibProvider) throws Exception {
        reportHandler.addDocLibInfo(docLibProvider);
    }

    public void writeReport(Writer reportWriter, String outName, boolean simpleHtml, Optional<String> logFilePath) throws IOException {
        // The values are built with the log path here, so the report gets the link entry that
        // logFinalStats omits.
        reportHandler.write(reportWriter, outName, simpleHtml, logFilePath, statsValues(logFilePath));
    }

    /**
     * File.toURI makes the path absolute, so a relative name resolves against the working
     * directory. The result is wrapped in an HTML anchor, and a URL failure just leaves the entry
     * out.
     */
    private Optional<String> resolveLogFilePath(Optional<String> logFilePath) {
        if (logFilePath.isPresent()) {
            File logFile = new File(logFilePath.get());
            try {
                URL logUrl = logFile.toURI().toURL();
                return Optional.of(String.format("<a href=\"%s\">Detailed log file (might have been removed)</a>", logUrl));
            } catch (MalformedURLException e) {
                return Optional.empty();
            }
        } else {
            return Optional.empty();
        }
    }

    // counters

    private int cntFixedStepAggrRules = 0;
    private int cntFixedKpiAggrRules = 0;

    private int cntRuleFiles = 0;
    private int cntUserStepAggrRules = 0;
    private int cntUserKpiAggrRules = 0;

    private int cntCsvFiles = 0;
    /**
     * This has no initializer, but Java defaults it to 0, which the assert in setRuleParamsFound
     * relies on.
     */
    private int cntRuleParams;

    private int nbCsvFilesCompleted = 0;
    private int nbCsvDataLinesCompleted = 0;

    private int nbRulesUsed = 0;

    // other

    private String stepNameCsvForColumnTypes;
    /**
     * getAggrKpi returns this field as it is, including null.
     */
    private Optional<Double> aggrKpi = null; // if 'Optional.empty()' no aggregation could be made

    /**
     * Zero means not yet set; addNameIfTooFewValidIterationsCol asserts that it is positive.
     */
    private int minAcceptedValidIterations = 0;

    /**
     * When set, statsValues adds an entry naming the expected columns that are missing.
     */
    private boolean noHttpRoundTripsColumns = false;
    private boolean noValidPersistenceFound = false;
    private boolean noStepAndTraceFilesFound = false;
    /**
     * Lists the columns passed to addNameOfEmptyCol, without duplicates, in the order they were
     * first added.
     */
    private final List<String> namesOfEmptyCols = new ArrayList<String>();
    private final List<String> namesOfTooFewValidIterationsCol = new ArrayList<String>();
    private final List<String> invalidStepNames = new ArrayList<String>();

}

/*
 * Drives Derby storage and KPI evaluation for one bundle of CSV step files through the
 * BundleHandler callbacks. Rules are loaded at bundle start, each CSV file is parsed by a new
 * DerbyDbCsvHandler that shares the database, rule handler and stats, and the step names seen are
 * collected in first-seen order. When the bundle is complete, or empty, the rule handler's KPI
 * table is written to the database and a KPI provider built on it feeds the stats with doc-lib
 * info, KPI results, the aggregate KPI and per-key details.
 */
package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.annot.DocLibFollow;
import com.sap.nw.performance.docslib.persist.UpdateHandler;
import com.sap.nw.performance.measrules.Config;
import com.sap.nw.performance.measrules.bundle.BundleHandler;
import com.sap.nw.performance.measrules.bundle.BundleHandlerParseException;
import com.sap.nw.performance.measrules.bundle.CsvHandler;
import com.sap.nw.performance.measrules.bundle.CsvHandlerParseException;
import com.sap.nw.performance.measrules.bundle.InvalidMarksParser;
import com.sap.nw.performance.measrules.model.KpiTableModel;
import com.sap.nw.performance.measrules.model.ResultTableModel;
import com.sap.nw.performance.measrules.model.StepTableModel;
import com.sap.nw.performance.measrules.rule.AggrRuleHandler;
import com.sap.nw.performance.measrules.stats.Stats;

import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;

/**
 * Handler for a bundle based on a Derby DB.
 */
public class DerbyDbBundleHandler extends BundleHandler implements DocLibProvider {

    /**
     * Initialize the database bundle handler.
     *
     * @param stats   Stats data handler.
     * @param config  Application configuration to the current results root.
     * @param derbyDb The Derby database used for the bundle.
     * @throws Exception
     */
    public DerbyDbBundleHandler(Stats stats, Config config, DerbyDb derbyDb) throws Exception {
        super(stats, config);
        this.derbyDb = Objects.requireNonNull(derbyDb);
        this.ruleHandler = new AggrRuleHandler(config, stats);
        this.stepNames = new ArrayList<>();
    }

    /** {@inheritDoc} */
    @Override
    protected void onBundleInit() throws BundleHandlerParseException {
        try {
            // Any loading failure, checked or not, is rethrown as a parse exception for the
            // results root.
            ruleHandler.loadRules();
        } catch (Exception e) {
            throw new BundleHandlerParseException(getResultsRootPath(), e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected CsvHandler onFileParse( //
            Map.Entry<String, String> stepAndCsvPathName, //
            Reader readerCsv, //
            InvalidMarksParser invalidMarksParser //
    ) throws CsvHandlerParseException {
        // A new handler per file replaces the previous one in this field, so only the last parsed
        // file's handler stays referenced.
        this.csvHandler = new DerbyDbCsvHandler(derbyDb, ruleHandler, stats, config, stepAndCsvPathName, readerCsv);
        String stepName = csvHandler.getStepName();
        // Invalid marks are looked up by the step name the CSV handler derived, and the parser is
        // given the configured maximum line count.
        csvHandler.parse(invalidMarksParser.getInvalidMarksForStep(stepName), config.getMaxFileLines());
        // A step met in several files is listed once, keeping the order in which steps first
        // appeared; this list later shapes the KPI table and the provider.
        if (!stepNames.contains(stepName)) {
            stepNames.add(stepName);
        }
        return csvHandler;
    }

    /** {@inheritDoc} */
    @Override
    protected void onFilePersist( //
            CsvHandler templateCsvHandler, //
            String pathNameCsv, //
            CsvHandler csvHandler) //
            throws CsvHandlerParseException {
        // The handler persists itself against the template handler passed in; pathNameCsv is not
        // used here.
        csvHandler.persist(templateCsvHandler);
    }

    /** {@inheritDoc} */
    @Override
    protected void onBundleCompleteAndPersist() throws BundleHandlerParseException {
        completeAndEvalKpi(ruleHandler.asResultTableModel());
    }

    /** {@inheritDoc} */
    @Override
    protected void onEmptyBundle() throws BundleHandlerParseException {
        try {
            // create empty (missing) database tables
            derbyDb.dropStepTableIfExists();
        } catch (SQLException e) {
            throw new BundleHandlerParseException(getResultsRootPath(), e);
        }
        try {
            // A placeholder step model named "(unused)" gives the bundle an empty step table after
            // any old one is dropped; each step has its own try, so the wrapped cause stays
            // specific.
            derbyDb.createTable(new StepTableModel("(unused)"));
        } catch (SQLException e) {
            throw new BundleHandlerParseException(getResultsRootPath(), e);
        }
        // The no-valid-lines result model takes the place of the rule handler's normal result
        // model.
        completeAndEvalKpi(ruleHandler.getNoValidLinesResultTableModel());
    }

    @Override
    public void addDocRenderObjects(UpdateHandler updateHandler) {
        // traverse full object graph (doc root is top level handler)
    }

    private void completeAndEvalKpi(ResultTableModel resultTableModel) throws BundleHandlerParseException {
        // finish KPI calculation and get KPI table model
        KpiTableModel kpiTableModel = ruleHandler.asKpiTableModel(stepNames);
        // store KPI table model in table KPI_DATA
        try {
            // The KPI table is written before the provider is requested, and stats get the KPI
            // data only after the write has succeeded.
            derbyDb.createAndInsertTable(kpiTableModel);
        } catch (SQLException e) {
            throw new BundleHandlerParseException(getResultsRootPath(), e);
        }
        // make KPI data and result available to stats
        stats.addStatsInfo(Level.FINE, "bundle completed, kpi data", kpiTableModel);
        stats.addStatsInfo(Level.FINE, "bundle completed, kpi results", resultTableModel);
        // get Db / stats KPI provider
        try {
            KpiProvider kpiProvider = derbyDb.getKpiProvider(resultTableModel, stepNames);
            // add RST KPIs provider (coupled with Derby DB ...)
            stats.addDocLibInfo(kpiProvider.getDocLibProvider());
            // add stats from Derby RST KPI provider
            stats.addStatsInfo(Level.INFO, "KPI results", kpiProvider.getStatsInfoProvider());
            // The aggregate KPI is recorded with the number of rules and the provider's total,
            // which is an Optional and may be empty.
            stats.setAggrKpi(resultTableModel.getNbRules(), kpiProvider.getTotalKpi());
            stats.addStatsDetails("ruleViolationCodes", kpiProvider.getStatsDetailsProviderForKey("ruleViolationCodes"));
            stats.addStatsDetails("perStepKpis", kpiProvider.getStatsDetailsProviderForKey("perStepKpis"));
        } catch (Exception e) {
            throw new BundleHandlerParseException(getResultsRootPath(), e);
        }
    }

    private final DerbyDb derbyDb;
    private CsvHandler csvHandler;
    @DocLibFollow
    private final AggrRuleHandler ruleHandler;
    private final List<String> stepNames;
}

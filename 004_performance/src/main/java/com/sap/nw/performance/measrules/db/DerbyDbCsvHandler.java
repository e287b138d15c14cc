package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.commons.outlier.OutlierDetection;
import com.sap.nw.performance.measrules.Config;
import com.sap.nw.performance.measrules.bundle.CsvHandler;
import com.sap.nw.performance.measrules.bundle.CsvHandlerParseException;
import com.sap.nw.performance.measrules.model.ColModel;
import com.sap.nw.performance.measrules.model.ColModelWithValues;
import com.sap.nw.performance.measrules.model.NumberColModel;
import com.sap.nw.performance.measrules.model.StepTableModel;
import com.sap.nw.performance.measrules.model.StringColModel;
import com.sap.nw.performance.measrules.model.TimeColModel;
import com.sap.nw.performance.measrules.rule.AggrRuleDefaults;
import com.sap.nw.performance.measrules.rule.AggrRuleHandler;
import com.sap.nw.performance.measrules.stats.OutlierDetectionWithStats;
import com.sap.nw.performance.measrules.stats.Stats;

import java.io.Reader;
import java.sql.SQLException;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

/**
 * CSV file handler which uses a derby database to persist the content.
 * 
 */
class DerbyDbCsvHandler extends CsvHandler {
    /** The database. */
    private final DerbyDb derbyDb;

    /** The KPI rule handler with access to internal data. */
    private final AggrRuleHandler ruleHandler;

    /** The model which represents the table. */
    private StepTableModel tableModel;

    /** The outlier detection instance, potentially empty. */
    final Optional<OutlierDetection> outlierDetection;

    /** The columns names found in the CSV file, valid after {@link #onLineRead(String, int, String[])} */
    private String[] colTitles;

    /** The column values found in the CSV file, valid after {@link #onLineRead(String, int, String[])} */
    private List<List<String>> values;

    /**
     * Constructor called back for each CSV file.
     * 
     * @param derbyDb
     *            The database.
     * @param kpiHandler
     *            The KPI rule handler.
     * @param stats
     *            The statistics.
     * @param config
     *            The configuration.
     * @param csvStepAndPathName
     *            The CSV file step name and path.
     * @param ioReader
     *            The reader which has been opened.
     */
    public DerbyDbCsvHandler(final DerbyDb derbyDb, final AggrRuleHandler kpiHandler, final Stats stats,
            final Config config, final Map.Entry<String, String> csvStepAndPathName, final Reader ioReader) {
        // The entry's key is the step name and its value is the CSV path; the superclass takes
        // them in the reverse order.
        super(stats, csvStepAndPathName.getValue(), csvStepAndPathName.getKey(), ioReader);
        this.derbyDb = Objects.requireNonNull(derbyDb);
        this.ruleHandler = Objects.requireNonNull(kpiHandler);
        // Created once per file and only when outliers are to be skipped;
        // getOutlierDetectionForCol narrows it per column.
        this.outlierDetection =
                config.skipOutliers() ? Optional.of(new OutlierDetectionWithStats(stats, csvStepAndPathName.getValue()))
                        : Optional.empty();
    }

    /** {@link CsvHandler#onLineRead(String, int, String[])}: Only collect data . */
    @Override
    public boolean onLineRead(final String pathName, final int lineIdx, final String[] nextLine)
            throws CsvHandlerParseException {
        boolean hasValues = false;
        // Line 0 is the header. A title that is empty after trimming rejects the whole file. The
        // value lists are created on the first data line, not here.
        if (lineIdx == 0) {
            final List<String> asList = Arrays.asList(nextLine);
            if (asList.stream().anyMatch((final String ct) -> Config.saveTrimmedString(ct).isEmpty())) {
                throw new CsvHandlerParseException(pathName, "Bad header definition " + asList);
            }
            this.colTitles = nextLine;
            this.values = new ArrayList<List<String>>(nextLine.length);
        } else if (this.values.size() == 0) {
            for (final String value : nextLine) {
                // ArrayList is Serializable, so the anonymous subclass declares a
                // serialVersionUID. The instance initializer stores the first cell, and a null
                // cell throws NullPointerException.
                this.values.add(new ArrayList<String>(1024) {
                    private static final long serialVersionUID = 1L;
                    {
                        add(Objects.requireNonNull(value));
                    }
                });
            }
            hasValues = true;
        } else {
            for (int i = 0; i < nextLine.length; ++i) {
                this.values.get(i).add(Objects.requireNonNull(nextLine[i]));
            }
            hasValues = true;
        }
        // False only for the header line.
        return hasValues;
    }

    /** {@link CsvHandler#onCreatePersistance()}: Create the table. */
    @Override
    public void onCreatePersistance() throws CsvHandlerParseException {
        assert hasValidLines();
        // The column types must be inferred before the table can be created. The old step table is
        // dropped first, so each run starts from an empty table.
        onFileFindModel();
        try {
            derbyDb.dropStepTableIfExists();
            derbyDb.createTable(tableModel);
        } catch (final SQLException e) {
            throw new CsvHandlerParseException(pathName, e);
        }
    }

    /** {@link CsvHandler#persist(CsvHandler template)}: Populate the table. */
    @Override
    public void persist(final CsvHandler templateCsvHandler) throws CsvHandlerParseException {
        // The template must be a DerbyDbCsvHandler, or the cast throws. The model of any other file
        // is rebuilt from its values before the insert; the template keeps the model onFileFindModel
        // found. Any exception from the insert or the rule handler is wrapped together with the path.
        if (templateCsvHandler != this) {
            this.onFileAdaptModel(((DerbyDbCsvHandler) templateCsvHandler).tableModel);
        }
        try {
            derbyDb.insertTable(tableModel);
            ruleHandler.insertForKpiRules(tableModel);
        } catch (final Exception e) {
            throw new CsvHandlerParseException(pathName, e);
        }
    }

    /**
     * Find table model for CSV file, i.e. is called for the first file only.
     * <p>
     * Counterpart for the other tables is {@link #onFileAdaptModel(StepTableModel)}
     * <p>
     * Based on the first valid file, we do the following steps:
     * <ul>
     * <li>through type inference (time, then integer, then decimal, then string) we find each column's type. We store the string values as well as the converted values for further checks.</li>
     * <li>we check whether some columns must be an integer</li>
     * <li>we calculate the 'elapsed time' column, if 'start time' and 'end time' are present
     * </ul>
     * 
     * @throws CsvHandlerParseException Error seen.
     */
    protected void onFileFindModel() throws CsvHandlerParseException {
        // Inference needs at least one data line. A header-only file is only accepted by
        // onFileAdaptModel.
        assert values.size() > 0;
        tableModel = new StepTableModel(getStepName());
        Optional<TimeColModel> optDtModelStart = Optional.empty();
        Optional<TimeColModel> optDtModelStop = Optional.empty();
        Optional<NumberColModel<Integer>> optDtNbHttpRoundTrips = Optional.empty();
        // Driven by the header. The first data line must have at least as many cells as there are
        // titles.
        for (int i = 0; i < colTitles.length; ++i) {
            final String colTitle = colTitles[i];
            final boolean naIsInvalid = isNaInvalid(colTitle);
            final List<String> colValues = values.get(i);
            final StringColModel sColModel = new StringColModel(colTitle, colValues);
            // The time type is tried first. A column whose values parse as times never becomes a
            // number or string column.
            final Optional<TimeColModel> optDtModel = sColModel.asTimeColModel();
            if (optDtModel.isPresent()) {
                // step 1: typed model from string column model
                // a) store start and end time columns for later ones
                tableModel.addColModelWithValues(optDtModel.get(), naIsInvalid, stats);
                // Start and stop columns are recognised only when typed as time. If either one is
                // missing, no diff column is added.
                if (sColModel.getTitle().equals(
                        ruleHandler.getColNameForSemantic(AggrRuleDefaults.ColNameSemantic.startTime, null))) {
                    optDtModelStart = optDtModel;
                } else if (sColModel.getTitle().equals(
                        ruleHandler.getColNameForSemantic(AggrRuleDefaults.ColNameSemantic.stopTime, null))) {
                    optDtModelStop = optDtModel;
                }
            } else {
                // Outlier detection applies only to numeric parsing, never to time columns.
                final Optional<OutlierDetection> outlierDetectionForCol = getOutlierDetectionForCol(colTitle);
                boolean tryUseInts = true;
                // step 2: check cases where we know either number or string
                if (colIsNbHttpRoundTrips(sColModel.getTitle())) {
                    final Optional<NumberColModel<Integer>> optIColModel = sColModel.asIntColModel(outlierDetectionForCol);
                    if (!optIColModel.isPresent()) {
                        throw new CsvHandlerParseException(pathName, "Only integer values expected for column '" + sColModel.getTitle() + "'");
                    }
                    tableModel.addColModelWithValues(optIColModel.get(), naIsInvalid, stats);
                    if (colIsNbHttpRoundTrips(sColModel.getTitle())) {
                        optDtNbHttpRoundTrips = optIColModel;
                    }
                } else if (colRequiresInt(sColModel.getTitle())) {
                    final Optional<NumberColModel<Integer>> optIColModel = sColModel.asIntColModel(outlierDetectionForCol);
                    if (!optIColModel.isPresent()) {
                        throw new CsvHandlerParseException(pathName, "Only integer values expected for column '" + sColModel.getTitle() + "'");
                    }
                    tableModel.addColModelWithValues(optIColModel.get(), naIsInvalid, stats);
                } else {
                    // Inference order is integer, then decimal, then string. The string model is
                    // the fallback and cannot fail.
                    final Optional<NumberColModel<Integer>> optIColModel = sColModel.asIntColModel(outlierDetectionForCol);
                    if (optIColModel.isPresent()) {
                        tableModel.addColModelWithValues(optIColModel.get(), naIsInvalid, stats);
                    } else {
                        final Optional<NumberColModel<Double>> optDColModel = sColModel.asDoubleColModel(outlierDetectionForCol);
                        if (optDColModel.isPresent()) {
                            tableModel.addColModelWithValues(optDColModel.get(), naIsInvalid, stats);
                        } else {
                            tableModel.addColModelWithValues(sColModel, naIsInvalid, stats);
                        }
                    }
                }
            } // if (optDtModel.isPresent())
        } // for all columns

        // Derived columns are appended after all CSV columns, and in this order. onFileAdaptModel
        // adds the same ones whenever the template has them.
        if (optDtModelStart.isPresent() && optDtModelStop.isPresent()) {
            tableModel.addColModel(getDiffColModel(optDtModelStart.get(), optDtModelStop.get()));
        }
        // This must run after the loop, because getHttpRoundTripsColModel looks up the server-call
        // columns in tableModel.
        if (optDtNbHttpRoundTrips.isPresent()) {
            tableModel.addColModel(getHttpRoundTripsColModel(optDtNbHttpRoundTrips.get()));

        }
        stats.addStatsInfo(Level.FINER, "File " + pathName + " completed", tableModel);
    }

    /** Check for the column which is referred by ({@link #ruleHandler} the number of http round trips. */
    private boolean colIsNbHttpRoundTrips(final String colTitle) {
        return colTitle.equals(ruleHandler.getColNameForSemantic(AggrRuleDefaults.ColNameSemantic.nbHttpRoundTrips, null));
    }

    /**
     * Adapt to table model for CSV file which is mandated by the first/template table, i.e. calls for the second and other files only.
     * <p>
     * Counterpart for first table is {@link #onFileFindModel()}
     * 
     * @param templateStepTableModel
     *            The table model from the first file
     * @throws CsvHandlerParseException
     *             Error SEEN.
     */
    protected void onFileAdaptModel(final StepTableModel templateStepTableModel) throws CsvHandlerParseException {
        // Column types come from the template and are not inferred again. A mismatch shows up as a
        // parse error, not as a different type.
        tableModel = new StepTableModel(getStepName());
        final List<String> noStrings = new ArrayList<String>(0);
        Optional<TimeColModel> optDtModelStart = Optional.empty();
        Optional<TimeColModel> optDtModelStop = Optional.empty();
        Optional<NumberColModel<Integer>> optDtNbHttpRoundTrips = Optional.empty();
        for (int i = 0; i < colTitles.length; ++i) {
            final String colTitle = colTitles[i];
            final boolean naIsInvalid = isNaInvalid(colTitle);
            // A file with only a header gets empty columns for every title.
            final List<String> colValues = (values.size() > 0) ? values.get(i) : noStrings;
            final ColModelWithValues<?> templateColModel = (ColModelWithValues<?>) templateStepTableModel.getColModel(colTitle);
            final Optional<OutlierDetection> outlierDetectionForCol = getOutlierDetectionForCol(colTitle);
            final ColModelWithValues<?> colModelFromTemplate = templateColModel.copy(colTitle, colValues, outlierDetectionForCol);
            final String colNameStartTime =
                    ruleHandler.getColNameForSemantic(AggrRuleDefaults.ColNameSemantic.startTime, null);
            final String colNameStopTime =
                    ruleHandler.getColNameForSemantic(AggrRuleDefaults.ColNameSemantic.stopTime, null);
            final String colNameRoundTrips =
                    ruleHandler.getColNameForSemantic(AggrRuleDefaults.ColNameSemantic.nbHttpRoundTrips, null);
            // The copy of a template column has the same class as that template column. If the
            // template's start, stop or round-trips column had another type, the cast throws and
            // is reported as a parse error.
            if (colModelFromTemplate.getTitle().equals(colNameStartTime)) {
                try {
                    optDtModelStart = Optional.of((TimeColModel) colModelFromTemplate);
                } catch (final ClassCastException e) {
                    throw new CsvHandlerParseException(pathName, "Not all values in column '" + colNameStartTime + "' are time values");
                }
            } else if (colModelFromTemplate.getTitle().equals(colNameStopTime)) {
                try {
                    optDtModelStop = Optional.of((TimeColModel) colModelFromTemplate);
                } catch (final ClassCastException e) {
                    throw new CsvHandlerParseException(pathName, "Not all values in column '" + colNameStopTime + "' are time values");
                }
            } else if (colModelFromTemplate.getTitle().equals(colNameRoundTrips)) {
                try {
                    // Because of erasure, this cast checks only NumberColModel and not the Integer
                    // element type.
                    final NumberColModel<Integer> ncm = (NumberColModel<Integer>) colModelFromTemplate;
                    optDtNbHttpRoundTrips = Optional.of(ncm);
                } catch (final ClassCastException e) {
                    throw new CsvHandlerParseException(pathName, "Not all values in column '" + colNameRoundTrips + "' are integer values");
                }
            }
            tableModel.addColModelWithValues(colModelFromTemplate, naIsInvalid, stats);
        } // for each column
        // The template decides which derived columns exist. The start and stop columns must have
        // been seen in this file; with assertions disabled, a missing one makes get() throw
        // NoSuchElementException.
        if (templateStepTableModel.hasColModel(ruleHandler.getColNameForSemantic(AggrRuleDefaults.ColNameSemantic.diffTime,
                null))) {
            assert optDtModelStart.isPresent() && optDtModelStop.isPresent();
            tableModel.addColModel(getDiffColModel(optDtModelStart.get(), optDtModelStop.get()));
        }
        if (templateStepTableModel.hasColModel(ruleHandler.getColNameForSemantic(
                AggrRuleDefaults.ColNameSemantic.nbUnmatchedHttpRoundTrips, null))) {
            assert optDtNbHttpRoundTrips.isPresent();
            tableModel.addColModel(getHttpRoundTripsColModel(optDtNbHttpRoundTrips.get()));
        }
        stats.addStatsInfo(Level.FINER, "File " + pathName + " completed" + ", model from "
                + templateStepTableModel.getStepName(), tableModel);
    }

    /**
     * Fill 'calculated' column when start and stop time are present: end time - start time.
     * 
     * @param colModelStart
     *            Start tine column model.
     * @param colModelStop
     *            End time column model.
     * @return Column model with nanosecond time differences, preferred for later calculations.
     */
    private ColModel<?> getDiffColModel(final TimeColModel colModelStart, final TimeColModel colModelStop) {
        // The start values are paired with the stop values by position through this iterator, so
        // both columns must have the same length. Example: start 10:00:00, stop 10:00:01.5 gives
        // 1500000000 ns. A stop earlier in the day than its start gives a negative difference.
        final Iterator<LocalTime> itStart = colModelStart.getValues().iterator();

        final LongStream ls =
                colModelStop.getValues().stream().mapToLong((final LocalTime stop) -> stop.toNanoOfDay() - itStart.next().toNanoOfDay());
        final boolean colIsMissing = false;
        return NumberColModel.fromLongStream(ls,
                ruleHandler.getColNameForSemantic(AggrRuleDefaults.ColNameSemantic.diffTime, null), colIsMissing);
    }

    /**
     * Fill 'unmatched http round trips' column from the http round trips and the UI and SaaS http server call columns.
     * <p>
     * Per line: 0 if the round trips are matched, 1 if not, 2 if both http server call columns are missing.
     * 
     * @param dtNbHttpRoundTrips
     *            The http round trips column model.
     * @return Column model with the unmatched http round trip indicators.
     */
    private ColModel<?> getHttpRoundTripsColModel(final NumberColModel<Integer> dtNbHttpRoundTrips) {
        // Both sentinels are at most 0, so neither is ever taken as a positive call count. -1
        // marks an absent column and -2 a null cell.
        final int dfltForColNotFound = -1;
        final int dfltForNull = -2;
        final List<Integer> nbHttpRoundTripValues = dtNbHttpRoundTrips.getValues();
        // Each iterator must yield one value per round-trip row.
        final Iterator<Integer> itCntSaaStadHttpServerCalls = ruleHandler.getColModelForSemanticOrDefault(
                tableModel, AggrRuleDefaults.ColNameSemantic.cntSaaStadHttpServerCalls, Integer.class, dfltForColNotFound, nbHttpRoundTripValues.size());
        final Iterator<Integer> itCntUiStadHttpServerCalls = ruleHandler.getColModelForSemanticOrDefault(
                tableModel, AggrRuleDefaults.ColNameSemantic.cntUiStadHttpServerCalls, Integer.class, dfltForColNotFound, nbHttpRoundTripValues.size());
        // Per row: a round-trip count that is null or at most 0 gives 0. With rt > 0, a positive
        // or null UI or SaaS count gives 0. Both columns absent gives 2, and any other case gives
        // 1. Examples: rt=3, ui=0, saa=0 gives 1; rt=3, ui=-1, saa=-1 gives 2; rt=3, ui=-1, saa=0
        // gives 1.
        final int[] intArr = nbHttpRoundTripValues.stream().mapToInt((final Integer rt) -> {
            final int saveRt = saveInt(rt, 0);
            // Both iterators advance on every row, even when rt <= 0, so they stay aligned with
            // the round-trip values.
            final int saveCntUiHttp = saveNextIntIterator(itCntUiStadHttpServerCalls, dfltForNull);
            final int saveCntSaaHttp = saveNextIntIterator(itCntSaaStadHttpServerCalls, dfltForNull);
            boolean ok = false;
            int httpServerCallColumnsFound = 0;
            if (saveRt > 0) {
                if (saveCntUiHttp > 0) {
                    ok = true;
                } else if (saveCntUiHttp == dfltForNull) {
                    ok = true;
                } else if (saveCntSaaHttp > 0) {
                    ok = true;
                } else if (saveCntSaaHttp == dfltForNull) {
                    ok = true;
                } else {
                    if (saveCntUiHttp == dfltForColNotFound) {
                        ++httpServerCallColumnsFound;
                    }
                    if (saveCntSaaHttp == dfltForColNotFound) {
                        ++httpServerCallColumnsFound;
                    }
                }
            } else { // saveRt <= 0
                ok = true;
            }
            if (httpServerCallColumnsFound == 2) {
                return 2;
            }
            return (ok) ? 0 : 1;
        }).toArray();
        // Each row scores 0 to 2, so the sum can exceed the row count only when rows scored 2
        // outweigh rows scored 0. With 4 rows, 2,2,0,0 sums to 4 and does not set the flag;
        // 2,2,1,0 sums to 5 and does.
        if (IntStream.of(intArr).sum() > nbHttpRoundTripValues.size()) {
            stats.setNoHttpRoundTripsColumns();
        }
        final boolean colIsMissing = false;
        return NumberColModel.fromIntStream(IntStream.of(intArr),
                ruleHandler.getColNameForSemantic(AggrRuleDefaults.ColNameSemantic.nbUnmatchedHttpRoundTrips, null),
                colIsMissing);
    }

    /**
     * Save next integer from iterator.
     * 
     * @param it
     *            The iterator.
     * @param dflt
     *            Default value when integer from iterator is null, a good value is lower limit for integer.
     * @return The iterator value or <code>dflt</code> for null
     */
    private int saveNextIntIterator(final Iterator<Integer> it, final int dflt) {
        return saveInt(it.next(), dflt);
    }

    /**
     * Save unboxing of an integer.
     * 
     * @param boxedInt
     *            The boxed integer or null
     * @param dflt
     *            Default value when the boxed integer is null, a good value is lower limit for integer.
     * @return The integer value or <code>dflt</code> for null
     */
    private int saveInt(final Integer boxedInt, final int dflt) {
        if (boxedInt == null)
            return dflt;
        return boxedInt;
    }

    /** {@link AggrRuleHandler#isNaInvalid(String)}. */
    private boolean isNaInvalid(final String colTitle) {
        return ruleHandler.isNaInvalid(colTitle);
    }

    /**
     * Getter for outlier detection, empty for columns which are not to dismiss outliers for.
     * 
     * @return The outlier detection, potentially 'empty'.
     */
    private Optional<OutlierDetection> getOutlierDetectionForCol(final String colTitle) {
        // Columns listed in getSkipOutlierColNames opt out. When detection is off, the empty
        // Optional is returned for every column.
        if (this.outlierDetection.isPresent()) {
            if (ruleHandler.getSkipOutlierColNames().contains(colTitle)) {
                return Optional.empty();
            }
            return outlierDetection;
        }
        return outlierDetection;
    }

    /** For following columns we need integers even if we could use decimals. */
    private boolean colRequiresInt(final String colTitle) {
        // These columns must hold integers even when decimals would parse. The round-trips column
        // is checked separately before this.
        return Arrays.asList(AggrRuleDefaults.ColNameSemantic.cntSaaStadHttpServerCalls, AggrRuleDefaults.ColNameSemantic.e2eRespTime,
                AggrRuleDefaults.ColNameSemantic.elapsedExclGaps, AggrRuleDefaults.ColNameSemantic.stadNbRoundTrips,
                AggrRuleDefaults.ColNameSemantic.totalHttpMsgSz).stream().map(
                        (final AggrRuleDefaults.ColNameSemantic cn) -> colTitle.equals(ruleHandler.getColNameForSemantic(cn, null))).anyMatch((final Boolean b) -> b);
    }
}

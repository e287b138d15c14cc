/*
 * Opens an embedded Derby database by JDBC URL, owns the single connection and logger that the
 * step and KPI table handlers use, and implements the Db calls by delegating to those two
 * handlers. Opening creates the database if needed and drops any leftover step and KPI tables;
 * close closes the connection and then shuts the database down. Static helpers map column models
 * to SQL types and names and turn Java values into SQL literals for building statement text.
 * getKpiProvider wraps one DerbyDbViolatingKpiProvider for all KPI provider roles.
 */
package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.annot.DocLibConstant;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.measrules.model.ColModel;
import com.sap.nw.performance.measrules.model.ColModelForAggregate;
import com.sap.nw.performance.measrules.model.ColModelWithValues;
import com.sap.nw.performance.measrules.model.KpiTableModel;
import com.sap.nw.performance.measrules.model.ResultTableModel;
import com.sap.nw.performance.measrules.model.StepTableModel;
import com.sap.nw.performance.measrules.stats.StatsDetailsProvider;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manage an embedded Derby DB.
 */
public class DerbyDb implements Db, AutoCloseable {

    /**
     * Open the (embedded) DB. Drop the existing step and KPI tables.
     *
     * @param logger    Logger for activity and messages.
     * @param dbName    The path to the database.
     * @throws Exception
     */
    public DerbyDb(Logger logger, String dbName) throws Exception {
        // Loading the embedded driver class registers it with DriverManager before the connection
        // URL is resolved.
        Class.forName(JDBC_DRIVER).newInstance();
        this.logger = Objects.requireNonNull(logger);
        this.dbName = Objects.requireNonNull(dbName);
        // logger and dbName must be assigned first, since getOpenArgs reads dbName and the
        // handlers created next run statements on this instance's connection and logger; with
        // create=true Derby creates the database at that path when it is missing.
        this.conn = DriverManager.getConnection(getOpenArgs(), null);
        this.stepTableModelHandler = new DerbyDbStepTableModelHandler(this);
        // Each handler drops its table right away, so every run starts without step or KPI data
        // from a previous run.
        this.stepTableModelHandler.dropTableIfExists();
        this.kpiTableModelHandler = new DerbyDbKpiTableModelHandler(this);
        this.kpiTableModelHandler.dropTableIfExists();
    }

    /**
     * Close the (embedded) DB.
     */
    @Override
    public void close() {
        try {
            // A failed close is only logged, so the shutdown below is still attempted.
            this.conn.close();
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Error closing database " + dbName + ", still trying to shutdown", e);
        }
        try {
            DriverManager.getConnection(getCloseArgs()).close();
        } catch (SQLException e) {
            // a normal successful shutdown is reported with SQL state 08006
            if (!e.getSQLState().equals("08006")) {
                logger.log(Level.SEVERE, "Error shuting down database " + dbName, e);
            }
        }
    }

    @Override
    public void dropStepTableIfExists() throws SQLException {
        stepTableModelHandler.dropTableIfExists();
    }

    @Override
    public void createTable(StepTableModel tableModel) throws SQLException {
        stepTableModelHandler.createTable(tableModel);
    }

    @Override
    public void insertTable(StepTableModel tableModel) throws SQLException {
        stepTableModelHandler.insertTable(tableModel);
    }

    @Override
    public void createAndInsertTable(KpiTableModel tableModel) throws SQLException {
        // The KPI table is created and filled in one call, while the step table is created and
        // filled by separate calls.
        kpiTableModelHandler.createTable(tableModel);
        kpiTableModelHandler.insertTable(tableModel);
    }

    @Override
    public KpiProvider getKpiProvider(ResultTableModel tableModel, List<String> stepNames) {
        // One provider object serves every role of the returned KpiProvider, so doc-lib output,
        // stats info, details and the total KPI all come from the same state.
        DerbyDbViolatingKpiProvider provider = new DerbyDbViolatingKpiProvider(this, tableModel, stepNames);
        return new KpiProvider() {

            @Override
            public DocLibProvider getDocLibProvider() {
                return provider;
            }

            @Override
            public StatsInfoProvider getStatsInfoProvider() {
                return provider;
            }

            @Override
            public StatsDetailsProvider getStatsDetailsProviderForKey(String detailsKey) {
                return provider.getStatsDetailsProviderForKey(detailsKey);
            }

            @Override
            public Optional<Double> getTotalKpi() throws SQLException {
                return provider.getTotalKpi();
            }
        };
    }

    /**
     * Only String, Integer, Long, Double and LocalTime values are supported; any other value class
     * is rejected with the column title in the message.
     */
    private static int getColDbSqlType(ColModel<?> colModel) {
        Class<?> valueClass = colModel.getValueClass();
        if (valueClass.equals(String.class)) {
            return Types.VARCHAR;
        }
        if (valueClass.equals(Integer.class)) {
            return Types.INTEGER;
        }
        if (valueClass.equals(Long.class)) {
            return Types.BIGINT;
        }
        if (valueClass.equals(Double.class)) {
            return Types.DOUBLE;
        }
        if (valueClass.equals(LocalTime.class)) {
            return Types.TIME;
        }
        throw new IllegalArgumentException("Unknown value class " + valueClass + " for column " + colModel.getTitle());
    }

    static String getColDbType(ColModel<?> colModel) {
        int sqlType = getColDbSqlType(colModel);
        switch (sqlType) {
        case Types.VARCHAR:
            // VARCHAR needs a size from the model, for example size 128 gives "VARCHAR(128)".
            assert colModel.hasTypeSize();
            return String.format("VARCHAR(%d)", colModel.getTypeSize());
        case Types.INTEGER:
            return "INTEGER";
        case Types.BIGINT:
            return "BIGINT";
        case Types.DOUBLE:
            return "DOUBLE";
        case Types.TIME:
            return "TIME";
        }
        // (shall not happen, see getColDbSqlType)
        throw new IllegalArgumentException("Unknown SQL type " + sqlType + " for column " + colModel.getTitle());
    }

    public static Object getValueColDbValue(ColModelWithValues<?> colModel, int rowIdx) {
        // Takes the value at rowIdx of the column's value list and renders it as a statement
        // literal.
        return getColDbValue(colModel.getValueClass(), colModel.getTitle(), colModel.getValues().get(rowIdx));
    }

    public static Object getAggrColDbValue(ColModelForAggregate<?> colModel, int rowIdx) {
        // rowIdx is not used: every row gets the column's missing-data default.
        return getColDbValue( //
                colModel.getValueClass(), colModel.getTitle(), //
                colModel.getMissingDataDflt());
    }

    static String getColName(ColModel<?> colModel) {
        // Normalization strips the unit, joins words with underscores and uppercases, so title
        // "Resp Time [ms]" becomes "RESP_TIME".
        return Db.getNormalizedColName(colModel.getTitle());
    }

    static <T> String getSqlValueAs(String value, ColModel<T> colModel) {
        return getSqlValueAs(value, getColName(colModel));
    }

    static String getSqlValueAs(String value, String colName) {
        // For example value "42" and column name "KPI" give "42 as KPI".
        return String.format("%s as %s", value, colName);
    }

    static String getSqlStringValue(String s) {
        return String.format("'%s'", s);
    }

    static String escapeStringQuotes(String s) {
        // Doubling single quotes keeps a value inside SQL quotes, for example it's becomes it''s.
        return s.replace("'", "''");
    }

    static String unescapeStringQuotes(String s) {
        return s; // nothing to do ('' is displayed as ')
    }

    public static Object getColDbValue(Class<?> valueClass, String colTitle, Object value) {
        if (valueClass.equals(String.class)) {
            // Strings come back quoted and escaped, so it's becomes 'it''s'; the value must not be
            // null here because toString is called on it.
            return getSqlStringValue(escapeStringQuotes(value.toString()));
        }
        if (valueClass.equals(Integer.class)) {
            // Numeric values are returned as the objects themselves, unquoted.
            return value;
        }
        if (valueClass.equals(Long.class)) {
            return value;
        }
        if (valueClass.equals(Double.class)) {
            return value;
        }
        if (valueClass.equals(LocalTime.class)) {
            LocalTime t = (LocalTime) valueClass.cast(value);
            // Only seconds are kept: 09:05:30.750 becomes '09:05:30', and fractions are dropped.
            String s = t.format(TIME_TO_SQL_FORMATTER);
            return String.format("'%s'", s);
        }
        throw new IllegalArgumentException("Unknown value class " + valueClass + " for column " + colTitle);
    }

    private String getCloseArgs() {
        return JDBC_BASE + dbName + ";shutdown=true";
    }

    private String getOpenArgs() {
        return JDBC_BASE + dbName + ";create=true";
    }

    /**
     * Derby's built-in one-row table in the SYSIBM schema.
     */
    static final String DUMMY_TABLE_NAME = "SYSIBM.SYSDUMMY1";
    @DocLibConstant(application = Persistence.Application.Measrules)
    static final String KPI_TABLE_NAME = "KPI_DATA";
    @DocLibConstant(application = Persistence.Application.Measrules)
    static final String RAW_TABLE_NAME = "RAW_DATA";
    static final String RESULT_TABLE_NAME = "KPI_RESULT";
    @DocLibConstant(application = Persistence.Application.Measrules)
    static final String ID_COL_NAME = "ID";

    static final String ID_COL_TYPE = "integer not null";
    @DocLibConstant(application = Persistence.Application.Measrules)
    static final String STEP_COL_NAME = "STEP_NAME";
    static final String STEP_COL_TYPE = "varchar(128)";
    private static final String JDBC_BASE = "jdbc:derby:";

    private static final String JDBC_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

    public static final String TIME_TO_SQL_FORMAT = "HH:mm:ss";
    public static final DateTimeFormatter TIME_TO_SQL_FORMATTER = DateTimeFormatter.ofPattern(TIME_TO_SQL_FORMAT);

    final Logger logger;
    /**
     * Package-private so the table handlers in this package can run statements on this one
     * connection and log through the same logger.
     */
    final Connection conn;
    private final String dbName;
    private final DerbyDbStepTableModelHandler stepTableModelHandler;
    private final DerbyDbKpiTableModelHandler kpiTableModelHandler;
}

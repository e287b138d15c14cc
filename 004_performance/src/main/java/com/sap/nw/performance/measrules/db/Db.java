package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.measrules.model.KpiTableModel;
import com.sap.nw.performance.measrules.model.ResultTableModel;
import com.sap.nw.performance.measrules.model.StepTableModel;

import java.sql.SQLException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * General DB API.
 */
public interface Db {

    /**
     * Drop the per-step table.
     *
     * @throws SQLException
     */
    void dropStepTableIfExists() throws SQLException;

    /**
     * Create the table for the current step.
     *
     * @param tableModel The table model for the current step.
     * @throws SQLException
     */
    void createTable(StepTableModel tableModel) throws SQLException;

    /**
     * Insert the row of data for the current step.
     *
     * @param tableModel The table model with data for the current step.
     * @throws SQLException
     */
    void insertTable(StepTableModel tableModel) throws SQLException;

    /**
     * Create and insert the KPI data table with all per-step rows.
     *
     * @param tableModel The table model with data for all steps.
     * @throws SQLException
     */
    void createAndInsertTable(KpiTableModel tableModel) throws SQLException;

    /**
     * Get a KPI provider which is responsible for the KPI of a given bundle.
     *
     * @param resultTableModel  The table model with result violations for all kpi definitions, reduced to the ruleId.
     * @param stepNames         The list of step names used to build the KPI template.
     * @return The KPI provider which is responsible for the KPI and statistics.
     */
    KpiProvider getKpiProvider(ResultTableModel resultTableModel, List<String> stepNames);

    /**
     * Get column name w/o unit. Removes the appended unit starting at a '[' character together with the white spaces
     * in front of it.
     *
     * @param colName The column Name.
     * @return The column Name without the unit.
     */
    static String getColNameNoUnit(String colName) {
        // Only the first '[' counts: "Cpu Time [ms]" gives "Cpu Time". The result never contains
        // '[', so calling this again returns it unchanged, which the asserts on names without unit
        // rely on.
        int unitStartPos = colName.indexOf('[');
        if (unitStartPos >= 0) {
            // Only whitespace directly before '[' is removed; leading whitespace stays. A name
            // starting with '[' gives an empty string.
            return colName.substring(0, unitStartPos).replaceAll("\\s+$", "");
        }
        // Without '[' the name is returned as is, trailing spaces included.
        return colName;
    }

    /**
     * Get normalized column name. Removes the appended (normalized) unit after a '[' character and normalizes the
     * column name. Returns a valid DB / API column name.
     * <p>
     * Prefixes a leading digit with "C_" (for column).<br>
     * Replaces each streak of none word characters with a '_'.<br>
     * Removes a trailing '_'.<br>
     * Converts alphas into upper case.<br>
     *
     * @param colName The column Name.
     * @return The normalized column Name.
     */
    static String getNormalizedColName(String colName) {
        // remove unit definition and white spaces prefix
        colName = getColNameNoUnit(colName);

        // a colName may start with a letter only (DB restriction)
        Pattern pattern = Pattern.compile("^\\d.*");
        // Checked after unit removal, before replacing: "95% Time [ms]" becomes "C_95% Time", then
        // "C_95_Time", then "C_95_TIME".
        if (pattern.matcher(colName).matches()) {
            colName = "C_" + colName;
        }

        // replace multiple non word character by a single _
        colName = colName.replaceAll("[\\W]+", "_");

        // remove a trailing underline
        if (colName.endsWith("_")) {
            // After collapsing runs at most one trailing '_' exists, so one removal is enough:
            // "Rate (%)" gives "Rate_", then "RATE". \W treats non-ASCII letters as non-word, and
            // different titles can collide, e.g. "a-b" and "a b" both give "A_B".
            colName = colName.substring(0, colName.length() - 1);
        }

        // DB prefers upper case names
        colName = colName.toUpperCase();

        return colName;
    }
}

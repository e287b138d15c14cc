package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.measrules.model.TableModel;

import java.sql.SQLException;

/**
 * A high level database table handler. A table is defined via a table model. It can be (re-)created and completely
 * (bulk) filled with table model data.
 */
public interface DbTableModelHandler {
    /**
     * Drop the table, if it exists.
     *
     * @throws SQLException
     */
    void dropTableIfExists() throws SQLException;

    /**
     * Create a table according to the table model.
     *
     * @param tableModel
     * @throws SQLException
     */
    void createTable(TableModel tableModel) throws SQLException;

    /**
     * Insert a row in the table with the table model data.
     *
     * @param tableModel
     * @throws SQLException
     */
    void insertTable(TableModel tableModel) throws SQLException;
}

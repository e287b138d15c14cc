/*
 * Base for the Derby table handlers: it holds the database and a table name, drops and creates the
 * table through DerbyDbExecutor on the database's shared connection and logger, and leaves the
 * CREATE body and the row insert to subclasses. Subclasses call the protected helpers to build the
 * column lists of CREATE TABLE and INSERT INTO statements, with column names normalized by
 * DerbyDb.getColName.
 */
package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.measrules.model.ColModel;
import com.sap.nw.performance.measrules.model.TableModel;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * A base class for the DB table handlers.
 */
public abstract class AbstractDerbyDbTableModelHandler implements DbTableModelHandler {

    public AbstractDerbyDbTableModelHandler(DerbyDb derbyDb, String tableName) {
        this.derbyDb = Objects.requireNonNull(derbyDb);
        this.tableName = Objects.requireNonNull(tableName);
    }

    @Override
    public void dropTableIfExists() throws SQLException {
        // SQL state 42Y55 is Derby's code for a statement on an object that does not exist, which
        // is the case when the table was never created.
        DerbyDbExecutor.executeSqlUpdate( //
                derbyDb.logger, Level.FINEST, "drop table, if necessary", //
                derbyDb.conn, //
                "DROP TABLE " + tableName, //
                "42Y55");

    }

    @Override
    public void createTable(TableModel tableModel) throws SQLException {
        StringBuilder bc = buildCreateTable(tableModel);
        DerbyDbExecutor.executeSqlUpdate( //
                derbyDb.logger, Level.FINER, "create table", //
                derbyDb.conn, //
                bc.toString());
    }

    @Override
    public void insertTable(TableModel tableModel) throws SQLException {
        doInsertTable(tableModel);
    }

    abstract StringBuilder buildCreateTable(TableModel tableModel);

    abstract void doInsertTable(TableModel tableModel) throws SQLException;

    /**
     * Appends a comma before every column except the first, so columns a, b, c give "a,b,c" around
     * whatever doIt writes; an empty list appends nothing.
     */
    protected void withColModels(List<ColModel<?>> colModels, StringBuilder b, Consumer<ColModel<?>> doIt) {
        boolean firstCol = true;
        for (ColModel<?> colModel : colModels) {
            if (!firstCol) {
                b.append(',');
            }
            doIt.accept(colModel);
            firstCol = false;
        }
    }

    protected StringBuilder buildCreateTableHeader(TableModel tableModel) {
        // Capacity guess of 64 characters per column plus 128 for the statement frame; it is only
        // a starting size.
        StringBuilder bc = new StringBuilder(tableModel.getNbCols() * 64 + 128);
        bc.append("CREATE TABLE ");
        bc.append(tableName);
        bc.append("\n(");
        withColModels(tableModel.getColModels(), bc, colModel -> {
            String colType = DerbyDb.getColDbType(colModel);
            bc.append("\n\t");
            bc.append(DerbyDb.getColName(colModel));
            bc.append("\t");
            bc.append(colType);
            // Columns whose model allows no database nulls get a NOT NULL constraint.
            if (!colModel.hasDbNulls()) {
                bc.append("\t");
                bc.append("NOT NULL");
            }
        });
        return bc;
    }

    protected void appendInsertTableHeaderHeader(StringBuilder bi, TableModel tableModel) {
        appendInsertTableHeaderHeader(bi, tableModel.getColModels());
    }

    protected void appendInsertTableHeaderHeader(StringBuilder bi, List<ColModel<?>> colModels) {
        bi.append("INSERT INTO ");
        bi.append(tableName);
        bi.append(" (\n");
        // Like the CREATE header, this ends after the last column name with the parenthesis still
        // open.
        withColModels(colModels, bi, colModel -> bi.append(DerbyDb.getColName(colModel)));
    }

    abstract void appendInsertTableHeader(StringBuilder bi, TableModel tableModel);

    protected final DerbyDb derbyDb;
    protected final String tableName;
}

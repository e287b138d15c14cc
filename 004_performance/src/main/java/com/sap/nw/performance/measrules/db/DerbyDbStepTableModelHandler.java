/*
 * Creates the RAW_DATA table, made of the model's own columns plus a varchar(128) STEP_NAME
 * column, and fills it. Each model row becomes one INSERT ... VALUES statement, and every row is
 * tagged with the model's single step name. The KPI handler later selects and counts this table's
 * rows by that STEP_NAME.
 */
package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.measrules.model.ColModelWithValues;
import com.sap.nw.performance.measrules.model.StepTableModel;
import com.sap.nw.performance.measrules.model.TableModel;

import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Class responsible to create and fill the raw data table.
 */
public class DerbyDbStepTableModelHandler extends AbstractDerbyDbTableModelHandler implements DbTableModelHandler {

	public DerbyDbStepTableModelHandler(DerbyDb derbyDb) {
		super(derbyDb, "RAW_DATA");
	}

	@Override
	StringBuilder buildCreateTable(TableModel tableModel) {
		StringBuilder b = buildCreateTableHeader(tableModel);

		if (tableModel.getNbCols() > 0) {
			b.append(',');
		}

		b.append("\n");
		b.append("\t");
		b.append("STEP_NAME");
		b.append("\t");
		b.append("varchar(128)");
		b.append("\n");
		b.append(")");
		return b;
	}

	@Override
	void doInsertTable(TableModel tableModel) throws SQLException {
		final StepTableModel stepTableModel = (StepTableModel) tableModel;
		// Rows 0 to getNbRows()-1 are inserted one statement at a time; a model with no rows
		// inserts nothing, and the update count is ignored.
		for (int rowIdx = 0; rowIdx < stepTableModel.getNbRows(); rowIdx++) {
			StringBuilder bi = buildInsertTableFromColValues(stepTableModel, rowIdx);
			DerbyDbExecutor.executeSqlUpdate(derbyDb.logger, Level.FINER, "step aggregation", derbyDb.conn, bi.toString());
		}
	}

	@Override
	void appendInsertTableHeader(StringBuilder b, TableModel tableModel) {
		appendInsertTableHeaderHeader(b, tableModel);
		// As in the CREATE statement, the comma is written only when model columns precede
		// STEP_NAME.
		if (tableModel.getNbCols() > 0) {
			b.append(",");
		}
		b.append("STEP_NAME");
	}

	private StringBuilder buildInsertTableFromColValues(StepTableModel tableModel, int rowIdx) {
		StringBuilder b = new StringBuilder(tableModel.getNbCols() * 64);
		appendInsertTableHeader(b, tableModel);

		b.append("\n"); b.append(")");
		b.append(" VALUES "); b.append("(");
		withColModels(tableModel.getColModels(), b, colModel -> {
			// Every column here must hold per-row values; any other column model type fails this
			// cast with ClassCastException.
			final ColModelWithValues<?> colModelWithValues = (ColModelWithValues<?>) colModel;
			b.append(DerbyDb.getValueColDbValue(colModelWithValues, rowIdx));
		});
		if (tableModel.getNbCols() > 0) {
			b.append(',');
		}

		// The name is read once per statement but is the same for every row of this model.
		final String stepName = tableModel.getStepName();
		b.append(DerbyDb.getSqlStringValue(DerbyDb.escapeStringQuotes(stepName)));
		b.append("\n"); b.append(")");
		return b;
	}

}

/*
 * Builds and fills the KPI_DATA table with one row per step name, using rows already stored in the
 * RAW_DATA table. doInsertTable walks the model's step names in order and counts each step's
 * RAW_DATA rows. If a step has raw rows, it issues an INSERT ... SELECT that mixes SQL aggregates
 * over RAW_DATA with values already held in Java. If a step has no raw rows, it issues a plain
 * INSERT ... VALUES from the Java-held values. The step's list position is written as the unique
 * ID and is also the index used to read every per-step value.
 */
package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.measrules.model.ColModelForAggregate;
import com.sap.nw.performance.measrules.model.ColModelWithValues;
import com.sap.nw.performance.measrules.model.KpiTableModel;
import com.sap.nw.performance.measrules.model.TableModel;

import java.sql.SQLException;
import java.util.ListIterator;
import java.util.Optional;
import java.util.logging.Level;

/**
 * Class responsible to create and fill the kpi-specific table.
*/
public class DerbyDbKpiTableModelHandler extends AbstractDerbyDbTableModelHandler implements DbTableModelHandler {

	public DerbyDbKpiTableModelHandler(DerbyDb derbyDb) {
		super(derbyDb, "KPI_DATA");
	}

	@Override
	StringBuilder buildCreateTable(TableModel tableModel) {
		StringBuilder b = buildCreateTableHeader(tableModel);
		
		// The comma separates the model's last column from STEP_NAME; with zero model columns,
		// STEP_NAME is the first column and no comma is written.
		if (tableModel.getNbCols() > 0) {
			b.append(',');
		}
		
		b.append("\n");
		b.append("\t");
		b.append("STEP_NAME");			b.append("\t");
		b.append("varchar(128)");	b.append(",\n");
		b.append("\t");
		b.append("ID");				b.append("\t");
		b.append("integer not null");		b.append("\t");
		// Inserting the same step position twice violates this constraint and fails the statement.
		b.append("UNIQUE");
		b.append("\n");
		b.append(")");
		return b;
	}

	@Override
	void doInsertTable(TableModel tableModel) throws SQLException {
		final KpiTableModel kpiTableModel = (KpiTableModel) tableModel;
		final ListIterator<String> stepNameIt = kpiTableModel.getStepNames().listIterator();
		while (stepNameIt.hasNext()) {
			final int stepValueIdx = stepNameIt.nextIndex();			// since kpi indexes are arrays per step, row and step indexes equate: use either one (here, row == step value idx)
			final String stepName = stepNameIt.next();
			int countRawDataForStep = countRawDataForStep(stepName);
			// An aggregating SELECT filtered to a step with no raw rows and grouped by STEP_NAME
			// returns no rows and so inserts nothing. The VALUES branch still adds exactly one row
			// for such a step.
			if (countRawDataForStep > 0) {
				StringBuilder aggregationInsert = buildInsertTableFromKpiRules(kpiTableModel, stepValueIdx, stepName);
				int nbAggregationInserts = DerbyDbExecutor.executeSqlUpdate(derbyDb.logger, Level.FINER, "KPI aggregation", derbyDb.conn, aggregationInsert.toString());
				// Like the other asserts here, this is checked only when assertions are enabled.
				assert nbAggregationInserts == 1;
			} else {
				StringBuilder missingDataInsert = buildInsertTableForMissingData(kpiTableModel, stepValueIdx, stepName);
				int nbMissingDataInserts = DerbyDbExecutor.executeSqlUpdate(derbyDb.logger, Level.FINER, "KPI aggregation for missing data", derbyDb.conn, missingDataInsert.toString());
				assert nbMissingDataInserts == 1;
			}
		}
	}

	@Override
	void appendInsertTableHeader(StringBuilder b, TableModel tableModel) {
		appendInsertTableHeaderHeader(b, tableModel);
		// The boolean asks for a leading comma only when model columns come before STEP_NAME.
		appendInsertTableHeaderColumns(b, tableModel.getNbCols() > 0);
	}

	/**
	 * Puts the aggregate function around the normalized source column and aliases the result for
	 * this column. For example, with function MAX and normalized column DURATION the expression is
	 * MAX(DURATION).
	 */
	static String getSqlAggrKpiQuery(ColModelForAggregate<?> colModel) {
		return DerbyDb.getSqlValueAs(String.format("%s(%s)", colModel.getAggrFnName(), Db.getNormalizedColName(colModel.getSrcColName()))
				, colModel);
	}

	/**
	 * Dynamically evaluates an aggregation function value. For example, that may involve fetching and parsing a string column value according to a specified format.
	 * 
	 * @param colModel
	 * @param rowIdx
	 * @return Database-specific value of the aggregation function result.
	 */
	static String getSqlAggrKpiJava(ColModelWithValues<?> colModel, int rowIdx) {
		// The value already computed in Java for this step is written as a literal, so it appears
		// unchanged in the single grouped result row.
		return DerbyDb.getSqlValueAs(DerbyDb.getValueColDbValue(colModel, rowIdx).toString()
				, colModel);
	}

	private void appendInsertTableHeaderColumns(StringBuilder b, boolean needsComma) {
		if (needsComma) {
			b.append(",");
		}
		b.append("\t");	b.append("STEP_NAME");
		b.append(",");		b.append("\t");	b.append("ID");
	}

	private StringBuilder buildInsertTableFromKpiRules(KpiTableModel tableModel, int rowIdx, String stepName) {
		// The buffer starts at 512 characters per column, or 0 with no columns, and grows as
		// needed.
		StringBuilder b = new StringBuilder(tableModel.getNbCols() * 512);
		appendInsertTableHeader(b, tableModel);

		b.append("\n");
		b.append(")");
		b.append(" SELECT ");
		withColModels(tableModel.getColModels(), b, colModel -> {
			// Each column is either a value computed in Java or an SQL aggregate over RAW_DATA.
			// Any other column type aborts the statement build with IllegalArgumentException.
			if (colModel instanceof ColModelWithValues) {
				ColModelWithValues<?> colModelWithValues = (ColModelWithValues<?>) colModel;
				b.append(getSqlAggrKpiJava(colModelWithValues, rowIdx));
			} else if (colModel instanceof ColModelForAggregate) {
				ColModelForAggregate<?> colModelForAggregate = (ColModelForAggregate<?>) colModel;
				b.append(getSqlAggrKpiQuery(colModelForAggregate));
			} else {
				throw new IllegalArgumentException("Unexpected col model type for " + colModel);
			}
		});

		if (tableModel.getNbCols() > 0) {
			b.append(',');
		}
		b.append("\t");
		// Quotes are escaped before the name is quoted, so a step name containing a quote stays
		// one literal.
		b.append(DerbyDb.getSqlValueAs(DerbyDb.getSqlStringValue(DerbyDb.escapeStringQuotes(stepName)), "STEP_NAME"));
		b.append(",");
		b.append("\t");
		b.append(DerbyDb.getSqlValueAs(Integer.toString(rowIdx), "ID"));

		b.append("\n");			b.append("FROM ");			b.append("RAW_DATA");
		b.append("\n");			b.append("WHERE ");			b.append("STEP_NAME");
		b.append(" = ");							b.append(DerbyDb.getSqlStringValue(DerbyDb.escapeStringQuotes(stepName)));
		// The WHERE clause selects a single step, so grouping by STEP_NAME yields at most one row.
		b.append("\n");			b.append("GROUP BY ");		b.append("STEP_NAME");
		return b;
	}

	private int countRawDataForStep(String stepName) throws SQLException {
		final StringBuilder b = new StringBuilder(512);
		b.append("SELECT COUNT(*) FROM ");	b.append("RAW_DATA");
		b.append(" WHERE ");		b.append("STEP_NAME");					b.append(" = ");
		b.append(DerbyDb.getSqlStringValue(DerbyDb.escapeStringQuotes(stepName)));
		Integer result = DerbyDbExecutor.executeSqlSelectSingle(derbyDb.logger, Level.FINER, "selecting count from raw data", derbyDb.conn, b.toString(),
				(resultSet, results) -> {
					try {
						final int count = resultSet.getInt(1);
						results.add(count);
					} catch (SQLException e) {
						return Optional.of(e);
					}
					return Optional.empty();
				});
		// If the executor yields null, unboxing it here throws NullPointerException.
		return result;
	}

	private StringBuilder buildInsertTableForMissingData(KpiTableModel tableModel, int rowIdx, String stepName) {
		StringBuilder b = new StringBuilder(tableModel.getNbCols() * 512);
		appendInsertTableHeader(b, tableModel);

		b.append("\n");
		b.append(")");
		b.append(" VALUES ");
		b.append("(");
		withColModels(tableModel.getColModels(), b, colModel -> {				// here we should have valid values from the kpi columns
			if (colModel instanceof ColModelWithValues) {
				final ColModelWithValues<?> colModelWithValues = (ColModelWithValues<?>) colModel;
				b.append(DerbyDb.getValueColDbValue(colModelWithValues, rowIdx).toString());
			} else if (colModel instanceof ColModelForAggregate) {
				final ColModelForAggregate<?> colModelForAggregate = (ColModelForAggregate<?>) colModel;
				// Aggregate columns take their Java-held value for this step index, because there
				// are no raw rows to aggregate.
				b.append(DerbyDb.getAggrColDbValue(colModelForAggregate, rowIdx).toString());
			} else {
				throw new IllegalArgumentException("Unexpected col model type for " + colModel);
			}
		});

		if (tableModel.getNbCols() > 0) {
			b.append(',');
		}
		b.append("\t");
		b.append(DerbyDb.getSqlStringValue(DerbyDb.escapeStringQuotes(stepName)));
		b.append(",");
		b.append("\t");
		// The ID is the step's list position, the same index used to look up the column values
		// above.
		b.append(Integer.toString(rowIdx));
		b.append("\n");
		b.append(")");
		return b;
	}

}

package com.sap.nw.performance.measrules.model.aggr;

import com.sap.nw.performance.measrules.model.StepTableModel;

/**
 * This interface contains default aggregator implementations 
 * that aggregate one table into one boolean. 
 * 
 */
public interface TableAggrToBool {

	/**
	 * Aggregates the table passed as argument.
	 * 
	 * @param tableModel the table which should be aggregated
	 * @return one value which is the aggregation of the table passed as argument.
	 */
	public boolean aggregateToBoolean(StepTableModel tableModel);

	/**
	 * Default implementation of a table aggregator. 
	 * It returns true if the column passed as parameter is present in the table.
	 * (a.k.a. EXIST) 
	 */
	static class JavaHasColumn implements TableAggrToBool {
		private final String colName;

		/**
		 * The name is kept and looked up again on every call. One instance can therefore check any
		 * number of tables.
		 */
		public JavaHasColumn(String colName) {
			this.colName = colName;
		}

		@Override
		public boolean aggregateToBoolean(StepTableModel tableModel) {
			return tableModel.hasColModel(colName);
		}
	}

}

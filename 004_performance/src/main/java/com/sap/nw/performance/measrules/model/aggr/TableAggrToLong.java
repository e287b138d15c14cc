package com.sap.nw.performance.measrules.model.aggr;

import com.sap.nw.performance.measrules.model.StepTableModel;

/**
 * This interface contains default aggregator implementations 
 * that aggregate one table into one long. 
 */
public interface TableAggrToLong {

	/**
	 * Aggregates the table passed as argument.
	 * 
	 * @param tableModel the table which should be aggregated
	 * @return one value which is the aggregation of the table passed as argument.
	 */
	public long aggregateToLong(StepTableModel tableModel);

	/**
	 * Default implementation of a table aggregator. 
	 * It returns the number of rows being aggregated.
	 * (a.k.a. COUNT) 
	 */
	static class JavaCountRows implements TableAggrToLong {
		@Override
		public long aggregateToLong(StepTableModel tableModel) {
			// The row count comes from the table itself, and no column is read. This aggregator is
			// stateless and can be shared across tables.
			return tableModel.getNbRows();
		}
	}


	/**
	 * Default implementation of a table aggregator. 
	 * It returns the minimal number of non-null rows reported by the table.
	 */
	static class JavaCountMinNotNulls implements TableAggrToLong {
		@Override
		public long aggregateToLong(StepTableModel tableModel) {
			// The table supplies the figure directly, so this aggregator does no counting of its
			// own and keeps no state.
			return tableModel.getMinNbNotNullRows();
		}
	}

}

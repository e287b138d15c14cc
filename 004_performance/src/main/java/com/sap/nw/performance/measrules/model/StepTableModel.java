/*
 * Builds the table of one measurement step column by column and tracks the shared row count. For
 * columns added with naIsInvalid, it also tracks the smallest number of non-null rows and reports
 * empty or sparse columns to Stats. toStatsInfoString puts these figures before the inherited
 * column listing.
 */
package com.sap.nw.performance.measrules.model;

import com.sap.nw.performance.measrules.stats.Stats;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.util.Objects;

public class StepTableModel extends TableModel implements StatsInfoProvider {
	
	public StepTableModel(String stepName) {
		this.stepName = Objects.requireNonNull(stepName);
		this.nbRows = 0;
		// Starts at Integer.MAX_VALUE so the first counted column sets it; if no column is added
		// with naIsInvalid, the stats output shows that value.
		this.minNbNotNullRows = Integer.MAX_VALUE;
	}
	
	public void addColModelWithValues(ColModelWithValues<?> colModel, 
			boolean naIsInvalid, Stats stats) {
		super.addColModel(colModel); // note: first column sets nbRows, all others ensure that they match
		int nbRowsForCol = colModel.getNbValues();
		
		// A column with zero values leaves nbRows at 0, so the next column sets it instead. The
		// row-count check is an assert and runs only with assertions enabled.
		if (nbRows == 0) {
			nbRows = nbRowsForCol;
		} else {
			assert nbRows == nbRowsForCol : nbRows + " -- " + nbRowsForCol;
		}
		
		if (naIsInvalid) {
			// For example, 10 rows with 3 database nulls give 7 non-null rows, which lowers the
			// minimum if it was above 7.
			int nbNotNulls = nbRowsForCol - colModel.getNbDbNulls();		
			if (nbNotNulls < minNbNotNullRows) {
				minNbNotNullRows = nbNotNulls;
			}
			
			// report columns that are completely empty or may have too few rows
			if (nbNotNulls == 0) { 
				stats.addNameOfEmptyCol(colModel.getTitle());
			} else {
				stats.addNameIfTooFewValidIterationsCol(colModel.getTitle(), nbNotNulls);
			}
		}
	}

	public int getNbRows() {
		return nbRows;
	}
	
	/**
	 * lowest number of not-null rows found for any single column
	 */
	public int getMinNbNotNullRows() {
		return minNbNotNullRows;
	}

	public String getStepName() {
		return stepName;
	}
	
	
	private int guessNbValues() {
		return nbRows * getNbCols();
	}
	
	
	/**
	 * Only for reference in stats file.
	 */
	@Override
	public String toStatsInfoString() {
		int guessSz = 1024 + guessNbValues() * 16;
		StringBuilder b = new StringBuilder(guessSz);
		b.append('\t');
		b.append("stepName:");
		b.append(getStepName());
		b.append(System.lineSeparator());
		b.append('\t');
		b.append("nbRows:");
		b.append(nbRows);
		b.append(System.lineSeparator());
		b.append('\t');
		b.append("nbRows-not-null:");
		b.append(minNbNotNullRows);	
		b.append(System.lineSeparator());
		b.append(super._toStatsInfoString());
		return b.toString();
	}
	
	
	private int nbRows;
	private int minNbNotNullRows;
	
	private final String stepName;
}

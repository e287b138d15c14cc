package com.sap.nw.performance.measrules.bundle;

import au.com.bytecode.opencsv.CSVReader;

import com.sap.nw.performance.measrules.stats.Stats;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Abstract base for all CSV handlers.
 */
public abstract class CsvHandler {

	/** CSV file reader initialized with comma as separator and quote as quotation character*/
	private final CSVReader csvReader;
	
	/** Gateway to external world when persisting measurement data */
	protected final Stats stats;
	
	/** Path name of the currently processed CSV file */ 
	protected final String pathName;
	
	/** Name of the currently processed step */
	private final String stepName;
	
	/** Count of valid data lines */
	private int cntValidLines;

	/**
	 * Constructs a CSV handler.
	 * @param stats statistics object
	 * @param pathName CSV file path name
	 * @param stepName name of the current step
	 * @param ioReader Character Reader (as input source)
	 */
	public CsvHandler(Stats stats, String pathName, String stepName, Reader ioReader) {
		this.stats = Objects.requireNonNull(stats);
		this.pathName = Objects.requireNonNull(pathName);
		this.stepName = Objects.requireNonNull(stepName);
		// Comma is the separator and the double quote the quote character; parse consumes this
		// reader.
		this.csvReader = new CSVReader(ioReader, ',', '"');
		this.cntValidLines = 0;
	}
	
	/**
	 * Event handler for creating a persistance layer. To be called by BundleHandler in the role of the consumer. 
	 * @throws CsvHandlerParseException for any persistance layer problem
	 */
	public abstract void onCreatePersistance()  throws CsvHandlerParseException;
 
	/**
	 * Reads the CSV lines and calls onLineRead() for each line not marked as invalid. 
	 * @param invalidMarks invalid marks to filter lines with invalid marks
	 * @throws CsvHandlerParseException on any error for parsing the CSV bundle file
	 */
	public void parse(Optional<List<Integer>> invalidMarks) throws CsvHandlerParseException {
		parse(invalidMarks, Integer.MAX_VALUE);
	}
	
	/**
	 * Reads the CSV lines and calls onLineRead() for each line not marked as invalid. 
	 * @param invalidMarks invalid marks to filter lines with invalid marks
	 * @param maxLines read only maxLines of the file
	 * @throws CsvHandlerParseException on any error for parsing the CSV bundle file
	 */
	public void parse(Optional<List<Integer>> invalidMarks, int maxLines) throws CsvHandlerParseException {
		// maxLines counts every line read, including the header and marked lines. The loop also
		// ends when readNext returns null at end of input.
		for (int lineIdx = 0; lineIdx < maxLines; lineIdx++) {
			String[] nextLine;
			try {
				nextLine = csvReader.readNext();
			} catch (IOException e) {
				throw new CsvHandlerParseException(pathName, e);
			}
			if (nextLine == null) {
				break;
			}
			// Marks are compared directly with lineIdx, where 0 is the first line read. With no
			// marks present, every line goes to onLineRead.
			if (!invalidMarks.isPresent() || !invalidMarks.get().contains(lineIdx)) {
				if (onLineRead(pathName, lineIdx, nextLine)) {
					cntValidLines++;
				}
			}
			// Line 0 is treated as the header and not counted as a data line; marked lines still
			// count.
			if (lineIdx > 0) {
				stats.incrDataLinesCompleted();
			}
		}
	}
	
	/**
	 * Writes the CSV data to the output used by the inheriting bundle handler.
	 * @param firstValidHandler template CSV handler
	 * @throws CsvHandlerParseException on any error for parsing the CSV bundle file
	 */
	public abstract void persist(CsvHandler firstValidHandler) throws CsvHandlerParseException;
	
	/**
	 * Returns true if the CSV data has valid data lines.
	 */
	public boolean hasValidLines() {
		// Only lines for which onLineRead returned true are counted.
		return cntValidLines > 0;
	}
	
	/**
	 * Accessor for name of the step to which the CSV data relates
	 */
	public String getStepName() {
		return stepName;
	}
	
	/**
	 * Callback for a single data line in the CSV file.
	 * @param pathName path name of the CSV file
	 * @param lineIdx index of the line in the CSV file
	 * @param line array of the string tokens for the single data line
	 * @return true if it was a valid data row
	 * @throws CsvHandlerParseException for any processing issue
	 */
	protected abstract boolean onLineRead(String pathName, int lineIdx, String[] line) throws CsvHandlerParseException;

}

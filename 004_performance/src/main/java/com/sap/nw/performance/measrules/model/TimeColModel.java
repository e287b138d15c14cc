/*
 * Column model for LocalTime values, built by parsing text in the CSV time format HH:mm:ss.SSS
 * while keeping nulls at their positions; it has no type size.
 */
package com.sap.nw.performance.measrules.model;

import com.sap.nw.performance.commons.outlier.OutlierDetection;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class TimeColModel extends ColModelWithValues<LocalTime> {

	public TimeColModel(String title, List<LocalTime> valuesAsList) {
		super(LocalTime.class, title, valuesAsList);
	}
	
	@Override
	public boolean hasTypeSize() {
		return false;
	}

	@Override
	public int getTypeSize() {
		// Callers must check hasTypeSize first, because this model always throws here.
		throw new IllegalStateException();
	}	
	
	
	@Override
	public TimeColModel copy(String title, List<String> valuesAsList, Optional<OutlierDetection> unused) {
		return forceTimeColModel(title, valuesAsList);
	}	
	
	
	
	static TimeColModel forceTimeColModel(String title, List<String> valuesInclNulls) {
		List<LocalTime> dtValueList = new ArrayList<>(valuesInclNulls.size());
		for (String s : valuesInclNulls) {
			// Nulls are kept so each value stays at the same index as in the source list.
			if (s == null) {
				dtValueList.add(null);
				continue;
			}
			
			// For example, "13:05:09.250" parses to 13:05:09.250. "13:05:09" has no milliseconds
			// and throws DateTimeParseException, which asTimeColModel turns into an empty result.
			LocalTime dt = LocalTime.parse(s, TIME_FROM_CSV_FORMATTER);
			dtValueList.add(dt);			
		}
		
		return new TimeColModel(title, dtValueList);
		
	}
	
	
	/**
	 * Format of time columns in CSV files.
	 */
	public static final String TIME_FROM_CSV_FORMAT = "HH:mm:ss.SSS";
	public static final DateTimeFormatter TIME_FROM_CSV_FORMATTER = DateTimeFormatter.ofPattern(TIME_FROM_CSV_FORMAT);

}

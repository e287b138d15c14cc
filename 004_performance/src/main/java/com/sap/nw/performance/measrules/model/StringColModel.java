/*
 * Column model for text values that turns empty strings into null and records the longest value as
 * its type size. The conversion methods try to reinterpret the raw values, nulls included, as a
 * double, integer or time column. They return empty when there are no values or a value fails to
 * parse, so callers can probe the types one after another.
 */
package com.sap.nw.performance.measrules.model;

import com.sap.nw.performance.commons.outlier.OutlierDetection;

import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class StringColModel extends ColModelWithValues<String> {

	public StringColModel(String title, List<String> valuesAsList) {
		// normalizeValueList rewrites the caller's list in place, so the list must be mutable, and
		// typeSize reads that same list. For example, ["ab", "", "xyz"] becomes ["ab", null,
		// "xyz"] with typeSize 3.
		super(String.class, title, normalizeValueList(valuesAsList));
		
		this.typeSize = valuesAsList.stream().filter(Objects::nonNull).mapToInt(String::length).max()
				.orElse(1); //assume minimum size 1 to avoid errors if there are no values
	}
	
	@Override
	public boolean hasTypeSize() {
		return true;
	}
	
	
	@Override
	public int getTypeSize() {
		return typeSize;
	}

	public Optional<NumberColModel<Double>> asDoubleColModel(Optional<OutlierDetection> outlierDetection) {
		int nbValues = getNbValues();
		if (nbValues == 0) {
			// no values to convert
			return Optional.empty();			
		}
		
		try {
			// Only NumberFormatException is turned into an empty result; any other exception from
			// the conversion propagates.
			return Optional.of(NumberColModel.forceDoubleColModel(getTitle(), valuesInclNulls, outlierDetection));
		} catch (NumberFormatException e) {
			return Optional.empty();
		}		
	}	

	public Optional<NumberColModel<Integer>> asIntColModel(Optional<OutlierDetection> outlierDetection) {
		int nbValues = getNbValues();
		if (nbValues == 0) {
			// no values to convert
			return Optional.empty();			
		}
		
		try {
			return Optional.of(NumberColModel.forceIntColModel(getTitle(), valuesInclNulls, outlierDetection));
		} catch (NumberFormatException e) {
			return Optional.empty();
		}		
	}
	
	public Optional<TimeColModel> asTimeColModel() {
		int nbValues = getNbValues();
		if (nbValues == 0) {						
			return Optional.empty();			
		}
		
		try {
			return Optional.of(TimeColModel.forceTimeColModel(getTitle(), valuesInclNulls));
		} catch (DateTimeParseException e) {
			return Optional.empty();
		}		
	}	

	@Override
	public ColModelWithValues<String> copy(String title, List<String> valuesAsList, 
			Optional<OutlierDetection> unused) {
		// The outlier detection argument is ignored, and the new list is normalized like any
		// other.
		return new StringColModel(title, valuesAsList);
	}
	
	
	/**
	 * Treats null and the literal N/A as null; empty strings are not matched here.
	 */
	static boolean normalizedNumberIsNull(String valueAsString) {
		if (valueAsString == null) {
			return true;
		} else if (valueAsString.equals("N/A")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Replace empty strings with null
	 */
	private static List<String> normalizeValueList(List<String> valuesAsList) {
		Collections.replaceAll(valuesAsList, "", null);		
		return valuesAsList;
	}
	
	private final int typeSize;

}

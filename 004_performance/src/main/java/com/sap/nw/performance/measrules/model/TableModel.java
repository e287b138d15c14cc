/*
 * Base for table models that keeps column models in insertion order and finds them by title,
 * trying an exact match first and then a case-insensitive one. The last name that matched only
 * case-insensitively is remembered and reported by _toStatsInfoString, which subclasses embed in
 * their stats text.
 */
package com.sap.nw.performance.measrules.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Model for tables, e.g. read from a CSV table
 */
public abstract class TableModel {

	protected TableModel() {
		this.colModels = new ArrayList<>(64);
	}
	
	public void addColModel(ColModel<?> colModel) {
		colModels.add(Objects.requireNonNull(colModel));
	}
	
	public List<ColModel<?>> getColModels() {
		return colModels;
	}	
	
	public int getNbCols() {
		return getColModels().size();
	}	

	public ColModel<?> getColModel(String colName) {
		// Throws IllegalArgumentException when no title matches, even ignoring case.
		return findColModel(colName).orElseThrow(() -> 
				new IllegalArgumentException("Cannot find required column '" + colName + "'"));
	}
	
	/**
	 * Uses the same lookup, so this also records the name when only a case-insensitive match
	 * exists.
	 */
	public boolean hasColModel(String colName) {
		return findColModel(colName).isPresent();
	}	
	
	
	protected String _toStatsInfoString() {
		int guessSz = 1024 + getNbCols() * 256;
		StringBuilder b = new StringBuilder(guessSz);
		b.append('\t');
		b.append("nbCols:");
		b.append(getNbCols());
		b.append(System.lineSeparator());			
		for (ColModel<?> c : colModels) {
			b.append('\t');
			// Each column is written through its toString.
			b.append(c);
			b.append(System.lineSeparator());
		}
		if (this.sampleOnlyMatchedCaseInsensitive.isPresent()) {
			b.append("Some columns could only be matched to rules when comparing case insensitive, e.g.: ");
			b.append(sampleOnlyMatchedCaseInsensitive.get());
		}
		return b.toString();		
	}
	
	
	private Optional<ColModel<?>> findColModel(String colName) {		
		Optional<ColModel<?>> matchCaseSensitive = colModels.stream().filter(
				cm -> cm.getTitle().equals(colName)).findFirst();			
		if (matchCaseSensitive.isPresent()) {
			return matchCaseSensitive;
		}
		
		/*
		 * No exact match: fall back to the first column that matches ignoring case
		 */
		Optional<ColModel<?>> matchCaseInsensitive = colModels.stream().filter(
				cm -> cm.getTitle().equalsIgnoreCase(colName)).findFirst();						
		if (matchCaseInsensitive.isPresent()) {
			// Overwritten on each such match, so only the most recent name is kept.
			this.sampleOnlyMatchedCaseInsensitive = Optional.of(colName);
			return matchCaseInsensitive;
		}
		
		return Optional.empty();		
	}
	
	private Optional<String> sampleOnlyMatchedCaseInsensitive = Optional.empty();	
	private final List<ColModel<?>> colModels;	
}

package com.sap.nw.performance.measrules.bundle;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.TextKey;
import com.sap.nw.performance.docslib.persist.UpdateHandler;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

/**
 * Implementation of the invalid mask parser based on the 'invalid.marks' file which includes step names with row indexes (0 based) to remove for 
 * a step filter. 
 * The indexes are stored in invalidMarksPerStep shifted by 1.
 */
public class SupaBundleParser implements InvalidMarksParser, StatsInfoProvider, DocLibProvider {
	
	/** Map giving a list of row indexes to remove per step name */
	private final Map<String, List<Integer>> invalidMarksPerStep = new HashMap<>();
	
	/** List of all unmatched step names */
	private final List<String> unmatchedStepNames = new ArrayList<>();

	/**
	 * Parses the invalid.marks file.
	 * @param reader Reader of the invalid.marks
	 * @param stepAndPathNames step name and path names list to match the invalid.marks file step names to
	 * @throws InvalidMarksParserException error in invalid.marks file reported
	 */
	@Override
	public void parseInvalidMarks(Reader reader, List<Map.Entry<String, String>> stepAndPathNames)
			throws InvalidMarksParserException {
		// Parse InvalidMarks
		try (Scanner scanner = new Scanner(reader)) {
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// Each line needs exactly one colon with marks after it, e.g. s1: [3, 5]. An empty
				// line, or s1: with nothing after the colon, splits into one part and is rejected.
				String[] parts = line.split(":");
				if (parts == null || parts.length != 2) {
					throw new InvalidMarksParserException("Cannot parse line ", line);
				}
				// The delimiters are the single characters '[', ',', ' ' and ']'. So [3, 5] yields
				// 3 and 5, stored as 4 and 6 to skip the header at lineIdx 0 in CsvHandler.
				StringTokenizer st = new StringTokenizer(parts[1], "[, ]");
				List<Integer> values = new ArrayList<>();
				while (st.hasMoreTokens()) {
					String t = st.nextToken();
					try {
						// Shift the 0-based row index by 1
						values.add(Integer.parseInt(t) + 1);
					} catch (NumberFormatException e) {
						throw new InvalidMarksParserException("Cannot parse token " + t + " in line ", line);
					}
				}
				String key = parts[0];
				
				// The step name is not trimmed and must equal a configured step exactly.
				if (!stepAndPathNames.stream().anyMatch(e -> e.getKey().equals(key))) {
					throw new InvalidMarksParserException("Found unknown step named '" + key +"' in line ", line);
				}
				// A later line for the same step replaces the earlier marks.
				invalidMarksPerStep.put(key, values);
			}
		}
	
	}

	@Override
	public Optional<List<Integer>> getInvalidMarksForStep(String stepName) {
		// An unknown step gives an empty Optional, so no rows are filtered for it.
		for (Map.Entry<String, List<Integer>> markedStep : invalidMarksPerStep.entrySet()) {
			if (markedStep.getKey().equals(stepName)) {
				return Optional.of(markedStep.getValue());
			}
		}
		return Optional.empty();
	}

	@Override
	public String toStatsInfoString() throws Exception {
		if (unmatchedStepNames.size() > 0) {
			return invalidMarksPerStep.toString() + "; unmatched steps: " + unmatchedStepNames.toString();
		}
		return invalidMarksPerStep.toString();
	}

	@Override
	public void addDocRenderObjects(UpdateHandler updateHandler) {
		List<Map<String, String>> listOfMaps = new ArrayList<>(invalidMarksPerStep.size());
		PersistanceKey headerKey = new TextKey(Persistence.Application.Measrules, "invalidMarks", "header");
		updateHandler.createStringValue(headerKey, "Invalid Marks");
		// Sorting makes the rendered order independent of HashMap iteration order.
		for (String stepName : invalidMarksPerStep.keySet().stream()
			.sorted()
			.collect(Collectors.toList())) {
			List<Integer> invalidMarks = Objects.requireNonNull(invalidMarksPerStep.get(stepName));
			// Double-brace initialisation creates an anonymous HashMap subclass, which is why it
			// declares its own serialVersionUID.
			Map<String, String> map = new HashMap<String, String>() {
				private static final long serialVersionUID = 1L;
				{
					put("stepName", stepName);
					put("marks", invalidMarks.toString());
				}
			};
			listOfMaps.add(map);
		}
		PersistanceKey kvKey = new TextKey(Persistence.Application.Measrules, "invalidMarks", "items");
		updateHandler.createStringMapListPersistanceValue(kvKey, listOfMaps);
	}
	
}

/*
 * Holds the scoring rules of a result table: one Rule per KPI name, each with a violation code,
 * clause, weight and related columns, and optionally a prerequisite rule or a set of prerequisite
 * columns whose absence is reported by a supplier. A Rule must be fully configured before addRule,
 * which marks it as added and records its weight together with its missing-columns supplier in
 * listOfWeights. The weight sums and rule counts call those suppliers at call time, so a rule
 * whose prerequisite columns are missing drops out of them. toStatsInfoString and
 * getNotUsedRulesDetails walk the KPI names in order and expect a rule for each one.
 */
package com.sap.nw.performance.measrules.model;

import com.sap.nw.performance.measrules.stats.Stats;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class ResultTableModel extends TableModel implements StatsInfoProvider {

	/**
	 * A rule is configured through its setters and then frozen by addRule. After that, the
	 * prerequisite setters throw IllegalStateException, and at most one prerequisite rule and one
	 * set of prerequisite columns can be set.
	 */
	public static class Rule {
		public Rule(String code, String dscr, double weight, String clause, String... relatedColNames) {
			this.code = Objects.requireNonNull(code);
			this.dscr = Objects.requireNonNull(dscr);
			this.weight = weight;
			this.clause = Objects.requireNonNull(clause);
			this.relColNames = Objects.requireNonNull(relatedColNames);
			
			// Starts empty, so getRelColTitle returns the column name itself until setRelColTitles
			// fills the map.
			this.relColTitles = new HashMap<>(relatedColNames.length);
		}
		
		/**
		 * Sets descriptive titles for the related columns, e.g. "Network round trip (ms)" instead of the column
		 * name, in the same order as the related column names.
		 */
		public void setRelColTitles(String... relatedColTitles) {
			if (relatedColTitles.length != relColNames.length) {
				throw new IllegalArgumentException(String.format("Number of column titles (%s) does not match"
						+ " number of column names (%s)",
						Arrays.asList(relatedColTitles).stream().collect(Collectors.joining(",")),
						Arrays.asList(relColNames).stream().collect(Collectors.joining(","))));
			}
			// Titles are matched to names by position, e.g. names (rtt, cpu) with titles (Round
			// trip, CPU) map rtt to Round trip; a later call overwrites earlier titles.
			int i = 0;
			for (String title : relatedColTitles) {
				this.relColTitles.put(relColNames[i++], title);
			}
		}
				
		
		public String getCode() {
			return code;
		}
		public String getDescription() {
			return dscr;
		}
		public double getWeight() {
			return weight;
		}
		public String getClause() {
			return clause;
		}		
		/**
		 * Arrays.asList returns a fixed-size view backed by the rule's own array.
		 */
		public List<String> getRelColNames() {
			return Arrays.asList(relColNames);
		}
		public String getRelColTitle(String relatedColName) {
			// A column not related to this rule is looked up in the prerequisite rule, and so on
			// along the prerequisite chain; this throws only when no rule in the chain lists the
			// column.
			if (!Arrays.asList(relColNames).contains(relatedColName)) {
				if (hasPrereqRule()) {
					return getPrereqRule().getValue().getRelColTitle(relatedColName);
				}
				throw new IllegalArgumentException(
						String.format("Column %s is not a related column for this rule (%s)",
								relatedColName, Arrays.asList(relColNames).stream().collect(Collectors.joining(","))));
			}			
			return relColTitles.getOrDefault(relatedColName, relatedColName);
		}		

		
		public boolean hasPrereqRule() {
			return prereqRule.isPresent();
		}
		public Entry<String, Rule> getPrereqRule() {
			return prereqRule.get();
		}
		public void setPreqRule(String prereqRuleName, Rule prereqRule) {
			if (isAddedToModel) {
				throw new IllegalStateException("Cannot set prereq rule " + prereqRuleName
						+ ", rule already assigned to model");
			}			
			if (hasPrereqRule()) {
				throw new IllegalStateException("Cannot add new prereq rule " + prereqRuleName
						+ ", already set to " + getPrereqRule().getKey());
			}
			// Marks the given rule, not this one, as a prerequisite; getNotUsedRulesDetails uses
			// that flag to report zero-weight prerequisite rules separately.
			prereqRule.isPreqRule = true;
			this.prereqRule = Optional.of(new AbstractMap.SimpleEntry<>(Objects.requireNonNull(prereqRuleName),
					Objects.requireNonNull(prereqRule)));
		}
		public boolean isPrereqRule() {
			return isPreqRule;
		}
		
		
		/**
		 * The supplier is stored, not called, and must be set before addRule, because addRule
		 * copies it into the model's weight list.
		 */
		public void setAllPrereqColsAreMissing(Supplier<Boolean> getter, String... prereqColName) {
			List<String> prereqColNamesAsList = Arrays.asList(prereqColName);
			String joined = prereqColNamesAsList.stream().collect(Collectors.joining(","));
			if (isAddedToModel) {
				throw new IllegalStateException("Cannot add new prereq column " + joined
						+ ", rule already assigned to model");
			}			
			if (prereqColsAreMissing.isPresent()) {
				String known = prereqColsAreMissing.get().getKey().stream().collect(Collectors.joining(","));
				throw new IllegalStateException("Cannot add new prereq column " + joined
						+ ", already set to " + known);
			}			
			this.prereqColsAreMissing = Optional.of(new AbstractMap.SimpleEntry<>(prereqColNamesAsList, getter));
		}
		public Optional<Entry<List<String>, Boolean>> getAllPrereqColsAreMissing() {
			if (prereqColsAreMissing.isPresent()) {	
				// Calls the supplier on every invocation, so the flag reflects the current state
				// rather than the state when the rule was configured.
				return Optional.of(new AbstractMap.SimpleEntry<>(prereqColsAreMissing.get().getKey(), 
						prereqColsAreMissing.get().getValue().get()));
			} else {
				return Optional.empty();
			}
		}
		
		
		/**
		 * Appends a tab-indented fragment of key:value pairs separated by sep, e.g.
		 * "\tkpi:k1;ruleViolationCode:C1;ruleClause:x > 5;ruleWeight:2.0". The prerequisite parts
		 * are added only when they are set.
		 */
		public void appendRuleDetails(StringBuilder b, String ruleName, String sep) {
			b.append('\t');
			b.append("kpi:");
			b.append(ruleName);
			b.append(sep);
			b.append("ruleViolationCode:");
			b.append(getCode());
			b.append(sep);
			b.append("ruleClause:");
			b.append(clause);
			b.append(sep);
			b.append("ruleWeight:");
			b.append(weight);
			if (this.hasPrereqRule()) {
				Entry<String, Rule> prereqRule = this.getPrereqRule();
				b.append(sep);
				b.append("prereq rule name:");
				b.append(prereqRule.getKey());
			}
			
			Optional<Entry<List<String>, Boolean>> prereqColsAreMissing 
					= this.getAllPrereqColsAreMissing();
			if (prereqColsAreMissing.isPresent()) {
				String joinedPrereqColNames = prereqColsAreMissing.get().getKey().stream()
						.collect(Collectors.joining(","));
				b.append(sep);
				b.append("prereq column name(s):");
				b.append(joinedPrereqColNames);
				b.append('/');
				b.append(prereqColsAreMissing.get().getValue() ? "missing" : "available");
			}				
		}
		
		

		/**
		 * Formats the column values as "name: value" pairs; values use toString(), except for Double or Float,
		 * where we round to 2 decimals
		 */
		public String formatReason(List<Entry<String, Object>> colValues, boolean tryResolveColTitle) {
			// A one-element array holds the flag because the lambda can only capture effectively
			// final locals.
			boolean[] isFirst = new boolean[] { true };
			StringBuilder b = new StringBuilder(1024);	
			colValues.stream().forEach(cve -> {
				if (isFirst[0]) {
					isFirst[0] = false;
				} else {
					b.append("; ");
				}
				
				String colName = cve.getKey();
				
				Object colValue = cve.getValue();
				String colValueAsString;
				// Double and Float go through Stats.formatDouble2Dec, while every other value,
				// including integers, uses toString, so values must not be null.
				if (colValue instanceof Double || colValue instanceof Float) {
					colValueAsString = Stats.formatDouble2Dec(((Number) colValue).doubleValue());
				} else {
					colValueAsString = colValue.toString();
				}
				// With tryResolveColTitle, each name must be a related column of this rule or of
				// its prerequisite chain, or getRelColTitle throws. The output looks like "host:
				// a; port: 80".
				b.append(String.format("%s: %s", tryResolveColTitle ? getRelColTitle(colName) : colName,
						colValueAsString));
			});
			return b.toString();
		}

		private final String code;
		private final String dscr;
		private final double weight;		
		private final String clause;
		private final String[] relColNames;
		private final Map<String, String> relColTitles;
		
		/**
		 * Stays empty until setPreqRule is called; the entry pairs the prerequisite's KPI name
		 * with the rule object.
		 */
		private Optional<Entry<String, Rule>> prereqRule = Optional.empty();
		/*
		 * or, alternatively: prereq column(s)
		 */		
		private Optional<Entry<List<String>, Supplier<Boolean>>> prereqColsAreMissing = Optional.empty();
		
		/**
		 * isPreqRule is set by another rule's setPreqRule. isAddedToModel is set by addRule and
		 * blocks later prerequisite changes and re-adding the rule.
		 */
		private boolean isPreqRule = false;
		private boolean isAddedToModel = false;		
	}
	
	
	
	public ResultTableModel(List<String> kpiNames) {
		// Duplicate names are rejected because kpiRules keys rules by name. The list order is kept
		// and drives the order of the stats output.
		HashSet<String> asSet = new HashSet<>(kpiNames);
		if (kpiNames.size() != asSet.size()) {
			throw new IllegalArgumentException("Duplicate kpi names");
		}
		
		this.kpiNames = Objects.requireNonNull(kpiNames);
		this.kpiRules = new HashMap<>(kpiNames.size());
		this.listOfWeights = new ArrayList<>(kpiNames.size());
	}
	
	
	
	/**
	 * Only for reference in stats file.
	 */
	@Override
	public String toStatsInfoString() {
		int guessSz = 1024 + getKpiNames().size() * 64;
		StringBuilder b = new StringBuilder(guessSz);
		b.append(super._toStatsInfoString());		
		// Every KPI name must already have a rule, or getRule throws IllegalArgumentException.
		for (String kpiName : kpiNames) {
			Rule rule = getRule(kpiName);
			rule.appendRuleDetails(b, kpiName, ";");
			b.append(System.lineSeparator());
		}		
		// The summary fields follow the last rule line, tab-separated on one line.
		b.append('\t');
		b.append("sumOfWeights:");
		b.append(getSumOfWeights());
		
		b.append('\t');
		b.append("rulesUsed:");
		b.append(getNbNotMissingRulesWithWeight());
		b.append('\t');
		b.append("rulesNotMissing:");
		b.append(getNbNotMissingRules());			
		b.append('\t');
		b.append("rulesTotal:");
		b.append(kpiNames.size());			
		return b.toString();		
	}	
	

	public void addRule(String name, Rule rule) {
		// Rejects a rule already added under any name, a name not among the KPI names, and a
		// second rule for the same name.
		if (rule.isAddedToModel) {
			throw new IllegalArgumentException("Rule " + name + " already assigned to model");
		}
		if (!kpiNames.contains(name)) {
			throw new IllegalArgumentException("Unknown KPI name " + name);
		}
		if (kpiRules.containsKey(name)) {
			throw new IllegalArgumentException("Duplicate rule name " + name);
		}		
		
		kpiRules.put(name, Objects.requireNonNull(rule));
		// Marking the rule freezes its prerequisite setters, since the supplier captured below
		// would not see later changes.
		rule.isAddedToModel = true;
		
		if (rule.prereqColsAreMissing.isPresent()) {
			listOfWeights.add(new AbstractMap.SimpleEntry<>(
					rule.prereqColsAreMissing.get().getValue(),
					rule.weight));		
		} else {			
			// Rules without prerequisite columns get a constant false supplier, so they always
			// count as not missing.
			listOfWeights.add(new AbstractMap.SimpleEntry<>(() -> false,
					rule.weight));			
		}
	}	
	
	
	public double getSumOfWeights() {
		// Sums the weights of rules whose prerequisite columns are not currently missing, e.g.
		// weights 2 (available), 0 (available) and 3 (missing) give 2.0.
		return listOfWeights.stream().mapToDouble(
				wAndS -> wAndS.getKey().get() ? 0 : wAndS.getValue()).sum();
	}


	public List<String> getKpiNames() {
		return kpiNames;
	}


	/**
	 * Counts KPI names, not the rules added so far.
	 */
	public int getNbRules() {
		return kpiNames.size();
	}	
	
	
	/**
	 * Only rules with non-zero weight and no prereq col missing => configured rules, actually used for result table.
	 */
	public int getNbNotMissingRulesWithWeight() {
		// With the same example as getSumOfWeights this gives 1, because the missing rule and the
		// zero-weight rule are both excluded.
		return listOfWeights.stream().mapToInt(
				wAndS -> wAndS.getKey().get() ? 0 : (wAndS.getValue() != 0 ? 1 : 0)).sum();
	}	
	
	
	/**
	 * Summary on rules without weight, due to missing prereq col, prereq rule, or because weight is set to 0. 
	 */
	public String getNotUsedRulesDetails() {
		List<String> rulesWithMissingPrereqCol = new ArrayList<>(kpiNames.size());
		List<String> prereqRules = new ArrayList<>(kpiNames.size());
		List<String> rulesWithWeight0 = new ArrayList<>(kpiNames.size());
		
		// Looks up each KPI's own rule, so the order of addRule calls does not matter; a KPI
		// without a rule makes getRule throw.
		for (String kpiName : kpiNames) {
			Rule rule = getRule(kpiName);
			// Missing prerequisite columns take precedence, so such a rule is listed there
			// whatever its weight. A rule with non-zero weight and available columns is not listed
			// at all.
			if (rule.getAllPrereqColsAreMissing().map(Entry::getValue).orElse(false)) {
				rulesWithMissingPrereqCol.add(kpiName);
				continue;
			} else if (rule.getWeight() == 0d) {
				if (rule.isPreqRule) {
					prereqRules.add(kpiName);
				} else {				
					rulesWithWeight0.add(kpiName);
				}
			}		
		}

		// Empty sections are left out, so the result is an empty string when every rule is used;
		// otherwise it looks like "missing prereq col (1): k3;weight equals 0 (1): k2".
		List<String> sections = new ArrayList<>(3);
		if (rulesWithMissingPrereqCol.size() > 0) {					
			sections.add(String.format("missing prereq col (%d): %s", 
					rulesWithMissingPrereqCol.size(), String.join(",", rulesWithMissingPrereqCol)));
		}
		
		if (prereqRules.size() > 0) {
			sections.add(String.format("prereq rule (%d): %s", 
					prereqRules.size(), String.join(",", prereqRules)));			
		}
		
		if (rulesWithWeight0.size() > 0) {
			sections.add(String.format("weight equals 0 (%d): %s", 
					rulesWithWeight0.size(), String.join(",", rulesWithWeight0)));			
		}		
		
		return String.join(";", sections);
	}	


	public Rule getRule(String name) {
		Rule rule = kpiRules.get(name);
		if (rule == null) {
			throw new IllegalArgumentException("Cannot find rule for KPI " + name);
		}
		return rule;
	}
	
	

	/** Number of rules without missing prereq col */
	private int getNbNotMissingRules() {
		// With the getSumOfWeights example this gives 2, since only the rule with missing columns
		// is excluded.
		return listOfWeights.stream().mapToInt(
				wAndS -> wAndS.getKey().get() ? 0 : 1).sum();
	}

	
	
	private final List<String> kpiNames;
	private final Map<String, Rule> kpiRules;
	/**
	 * Holds one entry per added rule, in addRule order, pairing the missing-columns supplier with
	 * the weight.
	 */
	final List<Entry<Supplier<Boolean>, Double>> listOfWeights;
}

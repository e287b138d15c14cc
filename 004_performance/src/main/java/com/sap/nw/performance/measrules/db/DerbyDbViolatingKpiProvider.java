/*
 * Builds the KPI rule evaluation output for a measurement from the rule table model and the
 * violation entries its superclass reads. getRuleViolations does the work in a single pass. It
 * walks the rules, turns the flat stream of violation entries into per-step ViolationDetails,
 * fills caller-supplied lists of rule maps and evaluation maps, and returns a Totals holding
 * counters and a step-to-violated-rules map. addDocRenderObjects writes these as text values under
 * Measrules/kpirule keys, toStatsInfoString flattens them into key:value; lines, and the stats
 * providers and getTotalKpi derive codes and KPIs from the same pass. Each entry point reruns the
 * pass, so nothing is cached between calls.
 */
package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.persist.Persistence.Application;
import com.sap.nw.performance.docslib.persist.TextKey;
import com.sap.nw.performance.docslib.persist.UpdateHandler;
import com.sap.nw.performance.measrules.model.ResultTableModel;
import com.sap.nw.performance.measrules.stats.Stats;
import com.sap.nw.performance.measrules.stats.StatsDetailsProvider;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/*
 * Implements document library and statistics functions for KPI rule evaluation. 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SE_BAD_FIELD")
public class DerbyDbViolatingKpiProvider extends DerbyDbViolatingKpiReader implements DocLibProvider, StatsInfoProvider {

	/**
	 * stepNames must not be null; its size is the step count used in every total and KPI,
	 * including the zero-step branches below.
	 */
	DerbyDbViolatingKpiProvider(DerbyDb derbyDb, ResultTableModel tableModel, List<String> stepNames) {
		super(derbyDb, tableModel);
		this.stepNames = Objects.requireNonNull(stepNames);
	}

	/**
	 * The message keys violNoItemsMsg and noRuleInfoMsg are written on every path, with an empty
	 * string when there is content, so each key exists whichever branch runs. Column titles are
	 * resolved here (tryResolveColTitle true), unlike in the statistics paths. In both sections,
	 * zero steps is checked before empty results.
	 */
	@Override
	public void addDocRenderObjects(UpdateHandler updateHandler) throws Exception {
		updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "violEvalHeader"),
			"KPI rule evaluation");
		List<Map<String, String>> listOfRuleMaps = new ArrayList<>();
		List<Map<String, String>> listOfEvaluationMaps = new ArrayList<>();
		Totals totals = getRuleViolations(listOfRuleMaps, listOfEvaluationMaps, true);

		if (stepNames.size() == 0) {
			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "violNoItemsMsg"),
				"No valid steps found, so no violation information available.");
		} else if (listOfEvaluationMaps.size() == 0) {
			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "violNoItemsMsg"),
				"No rule evaluation results.");
		} else {
			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "violNoItemsMsg"), "");

			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "violSummaryHeader"),
				"Rule and step violation totals");

			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "violRuleHeader"),
				"Rule violation results");
			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "violCodeRTE"), "RTE");

			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "violStepHeader"),
				"Step violation summary");
			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "violStepDscr"),
				"The KPI per step is computed as sum of weights of rules violated in a step / total weight over all rules. "
						+ "Note also that the following table only lists steps with a violation.");

			updateHandler.createStringMapSortedListPersistanceValue(
				new TextKey(Application.Measrules, "kpirule", "violItems"), listOfEvaluationMaps, "ruleName",
				"stepName");

			updateHandler.createStringMapListPersistanceValue(
				new TextKey(Application.Measrules, "kpirule", "sumItems"),
				totals.toViolationTotals(stepNames.size()), "name", "value", false);

			// Optional.empty() leaves out steps without violations, as the violStepDscr note says;
			// rows come in the HashMap order of Totals.violationsPerStep, not in step order.
			List<Map<String, String>> violationsPerStep = totals.violationsPerStep(derbyDb, Optional.empty());

			if (violationsPerStep.size() == 0) {
				updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "noStepViolMsg"),
					"No violation information available.");
			} else {
				updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "noStepViolMsg"), "");

				updateHandler.createStringMapSortedListPersistanceValue(
					new TextKey(Application.Measrules, "kpirule", "stepViolItems"), violationsPerStep, "stepName");
			}
		}

		// The rule section is written whether or not the violation section above had content.
		updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "ruleHeader"), "Rule information");
		if (stepNames.size() == 0) {
			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "noRuleInfoMsg"),
				"No valid steps found, so no rule information available.");
		} else if (listOfRuleMaps.size() == 0) {
			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "noRuleInfoMsg"),
				"No rule information available.");
		} else {
			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "noRuleInfoMsg"), "");

			updateHandler.createStringValue(new TextKey(Application.Measrules, "kpirule", "ruleInfoDscr"),
				"Note: the rule description in the rule info below describes the case that the rule is fulfilled, not violated.");
			updateHandler.createStringMapSortedListPersistanceValue(
				new TextKey(Application.Measrules, "kpirule", "ruleItems"), listOfRuleMaps, "isPrereq", "ruleName");
		}
	}

	/**
	 * Appends one element as key, colon, value, semicolon; for example key ruleName and value R1
	 * give ruleName:R1;.
	 */
	private void statsAppendElem(StringBuilder b, String key, String val) {
		b.append(key);
		b.append(':');
		b.append(val);
		b.append(';');
	}

	/**
	 * The key must be present in the map; a missing key throws NullPointerException.
	 */
	private void statsAppendRequiredElem(StringBuilder b, Map<String, String> map, String key) {
		statsAppendElem(b, key, Objects.requireNonNull(map.get(key)));
	}

	/**
	 * The key must be present here too, but an empty value writes nothing, so fields that the
	 * generator functions fill with an empty string drop out of the line.
	 */
	private void statsAppendOptionalElem(StringBuilder b, Map<String, String> map, String key) {
		String val = Objects.requireNonNull(map.get(key));
		if (val.length() > 0) {
			statsAppendElem(b, key, Objects.requireNonNull(map.get(key)));
		}
	}

	/**
	 * Produces one line per rule map and per evaluation map, each starting with a label and a tab,
	 * then one totals line. For example, a rule with no violation gives its label,
	 * ruleName:R1;result:fulfilled; because its other fields are empty. Uses raw column names
	 * (tryResolveColTitle false) and runs getRuleViolations twice: once here and once inside
	 * getTotalKpi.
	 */
	@Override
	public String toStatsInfoString() throws SQLException {
		List<Map<String, String>> listOfRuleMaps = new ArrayList<>();
		List<Map<String, String>> listOfEvaluationMaps = new ArrayList<>();
		Totals totals = getRuleViolations(listOfRuleMaps, listOfEvaluationMaps, false);
		StringBuilder b = new StringBuilder(2048);
		listOfRuleMaps.stream().forEach(map -> {
			b.append("Rule info:\t");
			statsAppendRequiredElem(b, map, "ruleName");
			statsAppendOptionalElem(b, map, "prereqColStatus");
			statsAppendOptionalElem(b, map, "prereqRuleName");
			b.append(System.lineSeparator());
		});
		listOfEvaluationMaps.stream().forEach(map -> {
			b.append("Rule evaluation info:\t");
			statsAppendRequiredElem(b, map, "ruleName");
			statsAppendRequiredElem(b, map, "result");
			statsAppendOptionalElem(b, map, "stepName");
			statsAppendOptionalElem(b, map, "reason");
			statsAppendOptionalElem(b, map, "prereqRuleName");
			b.append(System.lineSeparator());
		});

		b.append("Totals info:\t");
		Optional<Double> totalKpi = getTotalKpi();
		if (totalKpi.isPresent()) {
			statsAppendElem(b, "totalKpi", Stats.formatDouble2Dec(totalKpi.get()));
		} else {
			statsAppendElem(b, "totalKpi", "No valid total KPI (no valid steps found)");
		}
		// The Totals labels become keys, so this part reads like Number of steps:4;Known number of
		// rules:7; and so on.
		totals.toViolationTotals(stepNames.size()).stream()
				.forEach(e -> statsAppendElem(b, e.getKey(), e.getValue()));
		b.append(System.lineSeparator());
		return b.toString();
	}

	/**
	 * Returns a provider chosen by detailsKey; the query runs only when toStatsDetails is called,
	 * not when the provider is created. An unknown key throws IllegalArgumentException.
	 */
	StatsDetailsProvider getStatsDetailsProviderForKey(String detailsKey) {
		switch(detailsKey) {
			case "ruleViolationCodes":
				return new StatsDetailsProvider() {
					@Override
					public List<Object> toStatsDetails() throws SQLException {
						List<Object> ruleCodes = new ArrayList<>();
						for (String kpiName : tableModel.getKpiNames()) {
							ResultTableModel.Rule rule = tableModel.getRule(kpiName);
							String prereqEntryMarker = "___ITEM_IS_PREREQ_RULE_MARKER";
							// Uses the three-argument getViolationsByKpiName with the same marker
							// text as getRuleViolations; violationCausedByPrereqRule then decides
							// from the returned entries whether the prerequisite rule is the
							// cause.
							List<Map.Entry<Object, Object>> violatingKpis = getViolationsByKpiName(kpiName, rule, prereqEntryMarker);
							if (violatingKpis.size() > 0) {
								// A prerequisite code is added once even when several rules share
								// it, while a rule's own code is added with no duplicate check,
								// once per violated rule.
								if (violationCausedByPrereqRule(rule, violatingKpis, prereqEntryMarker)) {
									String prereqCode = rule.getPrereqRule().getValue().getCode();
									if (!ruleCodes.contains(prereqCode)) {
										ruleCodes.add(prereqCode);
									}
								} else {
									ruleCodes.add(rule.getCode());
								}
							}
						}
						return ruleCodes;
					}
				};
			case "perStepKpis":
				return new StatsDetailsProvider() {
					@Override
					public List<Object> toStatsDetails() throws SQLException {
						List<Object> kpisPerStep = new ArrayList<>();
						List<Map<String, String>> listOfRuleMaps = new ArrayList<>();
						List<Map<String, String>> listOfEvaluationMaps = new ArrayList<>();
						Totals totals = getRuleViolations(listOfRuleMaps, listOfEvaluationMaps, false);
						// Optional.of(stepNames) adds a zero row for every step name without
						// violations, so each name in stepNames gets an entry. The double is
						// parsed back from the formatted kpiPerStep text, so it carries only what
						// formatDouble2Dec kept.
						totals.violationsPerStep(derbyDb, Optional.of(stepNames)).forEach(map -> kpisPerStep.add(
								new AbstractMap.SimpleEntry<String, Double>(
										Objects.requireNonNull(map.get("stepName")),
										Double.parseDouble(map.get("kpiPerStep")))));
						return kpisPerStep;
					}
				};
			default:
				throw new IllegalArgumentException("Cannot find StatsDetailsProvider for key " + detailsKey);
		}
	}

	/**
	 * Returns empty when there are no steps, which also keeps Totals.getTotalKpi from throwing;
	 * otherwise it reruns the whole violation pass for this single number.
	 */
	Optional<Double> getTotalKpi() throws SQLException {
		List<Map<String, String>> listOfRuleMaps = new ArrayList<>();
		List<Map<String, String>> listOfEvaluationMaps = new ArrayList<>();
		Totals totals = getRuleViolations(listOfRuleMaps, listOfEvaluationMaps, false);
		int nbSteps = stepNames.size();
		if (nbSteps == 0) {
			return Optional.empty();
		}
		return Optional.of(totals.getTotalKpi(nbSteps));
	}

	/**
	 * Holds one violation of one rule in one step: the step name, the result columns in the order
	 * they were read, and the prerequisite rule name if a marker entry was seen.
	 */
	private static class ViolationDetails {
		ViolationDetails(String stepName) {
			this.stepName = Objects.requireNonNull(stepName);
		}

		Map<String, String> toEvaluationItem(ResultTableModel.Rule kpiRule, String ruleName,
				boolean tryResolveColTitle) {
			// A missing prerequisite is passed as an empty string, since violationToEvaluationItem
			// rejects null.
			return violationToEvaluationItem.apply(ruleName, kpiRule.getCode(),
				(prereqRuleName == null) ? "" : prereqRuleName, stepName,
				kpiRule.formatReason(colValues, tryResolveColTitle));
		}

		/**
		 * Each violated step contributes the rule's full weight, keyed by rule name; Totals sums
		 * these per step.
		 */
		Map.Entry<String, Double> toViolationPerStep(ResultTableModel.Rule kpiRule, String ruleName) {
			return new AbstractMap.SimpleEntry<>(ruleName, Double.valueOf(kpiRule.getWeight()));
		}

		final String stepName;
		final List<Map.Entry<String, Object>> colValues = new ArrayList<>();
		/**
		 * Stays null unless a prerequisite marker entry follows the step entry.
		 */
		String prereqRuleName;
	}

	/**
	 * Builds the rule info row. prereqColStatus reports the boolean from
	 * getAllPrereqColsAreMissing; for example, columns A and B with true give All of column(s)
	 * 'A,B' is missing. isPrereq stays empty here and is yes only on prerequisite rows; it is the
	 * first key passed with ruleItems in addDocRenderObjects.
	 */
	private static final RuleItemGeneratorFunction ruleToRuleItem = (ruleName, rule) -> {
		Map<String, String> map = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("ruleName", ruleName);
				put("ruleDscr", rule.getDescription());
				put("ruleWeight", Stats.formatDouble2Dec(rule.getWeight()));
				if (rule.hasPrereqRule()) {
					put("prereqRuleName", rule.getPrereqRule().getKey());
				} else {
					put("prereqRuleName", "");
				}
				Optional<Map.Entry<List<String>, Boolean>> prereqColsAreMissing = rule
						.getAllPrereqColsAreMissing();
				if (prereqColsAreMissing.isPresent()) {
					String joined = prereqColsAreMissing.get().getKey().stream().collect(Collectors.joining(","));
					if (prereqColsAreMissing.get().getValue()) {
						put("prereqColStatus", String.format("All of column(s) '%s' is missing", joined));
					} else {
						put("prereqColStatus",
							String.format("At least one column of '%s' is available", joined));
					}
				} else {
					put("prereqColStatus", "");
				}
				put("isPrereq", "");
			}
		};
		return map;
	};

	/**
	 * A prerequisite rule has no weight or prerequisite of its own here, so those fields are empty
	 * strings; both rule row builders fill the same six keys.
	 */
	private static final PrereqRuleItemGeneratorFunction prereqRuleToRuleItem = (prereqRuleName, prereqRuleDscr) -> {
		Map<String, String> map = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("ruleName", prereqRuleName);
				put("ruleDscr", prereqRuleDscr);
				put("ruleWeight", "");
				put("prereqRuleName", "");
				put("prereqColStatus", "");
				put("isPrereq", "yes");
			}
		};
		return map;
	};

	/**
	 * Row for a rule with no violation entries. It fills the same six keys as a violation row, so
	 * the evaluation table has uniform columns.
	 */
	private static final NoViolationItemGeneratorFunction noViolationToEvaluationItem = (ruleName, ruleCode) -> {
		Map<String, String> map = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("ruleName", Objects.requireNonNull(ruleName));
				put("ruleCode", Objects.requireNonNull(ruleCode));
				put("prereqRuleName", "");
				put("stepName", "");
				put("result", "fulfilled");
				put("reason", "");
			}
		};
		return map;
	};

	/**
	 * Every argument must be non-null, or NullPointerException is thrown while the map is built.
	 */
	private static final ViolationItemGeneratorFunction violationToEvaluationItem = (ruleName, ruleCode,
			prereqRuleName, stepName, reason) -> {
		Map<String, String> map = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("ruleName", Objects.requireNonNull(ruleName));
				put("ruleCode", Objects.requireNonNull(ruleCode));
				put("prereqRuleName", Objects.requireNonNull(prereqRuleName));
				put("stepName", Objects.requireNonNull(stepName));
				put("result", "violation");
				put("reason", Objects.requireNonNull(reason));
			}
		};
		return map;
	};

	/**
	 * Accumulator filled by one getRuleViolations pass; its counters start at zero and only grow.
	 * violationsPerStep maps a step name to the (rule name, weight) pairs of the rules violated in
	 * it.
	 */
	private static class Totals {

		/**
		 * Divides the summed weights of all violated step entries by steps times total weight.
		 * Example: weights 2 and 3 give sumAllWeights 5. With 4 steps, rule A violated in s1 and
		 * s2 and rule B violated in s1, the numerator is 2+2+3 = 7 and the KPI is 7 / (4 * 5) =
		 * 0.35. When the total weight is zero, 0 is returned instead.
		 */
		private double getTotalKpi(int nbSteps) {
			if (nbSteps == 0) {
				throw new IllegalArgumentException("Cannot compute total KPI for measurement with no steps");
			}
			if (sumAllWeights > 0) {
				return sumViolatedWeightsOverAllSteps() / (nbSteps * sumAllWeights);
			}
			return 0;
		}

		/**
		 * Label/value pairs shared by the document sumItems table and the statistics totals line;
		 * the nbSteps check keeps getTotalKpi from throwing when there are no steps.
		 */
		private List<Map.Entry<String, String>> toViolationTotals(int nbSteps) {
			return new ArrayList<Map.Entry<String, String>>(64) {
				private static final long serialVersionUID = 1L;
				{
					add(new AbstractMap.SimpleEntry<String, String>("Number of steps", Integer.toString(nbSteps)));
					add(new AbstractMap.SimpleEntry<String, String>("Known number of rules",
							Integer.toString(nbKnownRulesTotal)));
					add(new AbstractMap.SimpleEntry<String, String>("Number of rules used for KPI evaluation",
							Integer.toString(nbUsedRulesTotal)));
					// nbRulesViolated counts a rule once however many steps it violates, while
					// nbRulesTimesStepsViolated counts each step entry reported for a rule.
					add(new AbstractMap.SimpleEntry<String, String>("Number of violated rules over all steps",
							Integer.toString(nbRulesViolated)));
					add(new AbstractMap.SimpleEntry<String, String>("Total weight over all rules",
							Stats.formatDouble2Dec(sumAllWeights)));
					add(new AbstractMap.SimpleEntry<String, String>("Sum of weights of violated rules",
							Stats.formatDouble2Dec(sumViolatedWeights)));
					add(new AbstractMap.SimpleEntry<String, String>("Total number of steps in rules",
							Integer.toString(nbRulesTimesStepsTotal)));
					add(new AbstractMap.SimpleEntry<String, String>("Number of violated steps in rules",
							Integer.toString(nbRulesTimesStepsViolated)));
					add(new AbstractMap.SimpleEntry<String, String>(
							"Sum of weights over all violated steps in rules",
							Stats.formatDouble2Dec(sumViolatedWeightsOverAllSteps())));
					if (nbSteps > 0) {
						add(new AbstractMap.SimpleEntry<String, String>(
								"Total KPI (sum of weights over all violated steps in rules / number of steps / total weight over all rules):",
								Stats.formatDouble2Dec(getTotalKpi(nbSteps))));
					} else {
						add(new AbstractMap.SimpleEntry<String, String>("No valid total KPI (no valid steps found):",
								Stats.formatDouble2Dec(0)));
					}
				}
			};
		}

		final double sumViolatedWeightsOverAllSteps() {
			return violationsPerStep.entrySet().stream()
					.mapToDouble(ve -> sumViolatedWeightsPerStep(ve.getValue())).sum();
		}

		private final double sumViolatedWeightsPerStep(List<Map.Entry<String, Double>> listOfRpEntries) {
			return listOfRpEntries.stream().mapToDouble(le -> le.getValue()).sum();
		}

		/**
		 * Builds one row per violated step. kpiPerStep is that step's violated weight over the
		 * total weight, so with the getTotalKpi example s1 gets (2+3)/5 = 1.00 and s2 gets 2/5 =
		 * 0.40. ruleNames joins the violating rule names with a comma and a space.
		 */
		final List<Map<String, String>> violationsPerStep(DerbyDb derbyDb, Optional<List<String>> stepNames) {
			List<String> violatedStepNames = new ArrayList<>();
			List<Map<String, String>> listOfMaps = new ArrayList<>();
			violationsPerStep.forEach((violatedStepName, listOfRpEntries) -> {
				int nbRuleViolations = listOfRpEntries.size();
				double sumViolatedWeightsPerStep = sumViolatedWeightsPerStep(listOfRpEntries);
				String violatingRuleNames = listOfRpEntries.stream().map(e -> e.getKey())
						.collect(Collectors.joining(", "));
				double kpiPerStep = sumViolatedWeightsPerStep / sumAllWeights;
				Map<String, String> map1 = new HashMap<String, String>() {
					private static final long serialVersionUID = 1L;
					{
						put("stepName", violatedStepName);
						put("ruleNames", violatingRuleNames);
						put("nbRuleViolations", Integer.toString(nbRuleViolations));
						put("sumViolatedWeights", Stats.formatDouble2Dec(sumViolatedWeightsPerStep));
						put("kpiPerStep", Stats.formatDouble2Dec(kpiPerStep));
					}
				};
				listOfMaps.add(map1);
				violatedStepNames.add(violatedStepName);
			});
			if (stepNames.isPresent()) {
				/* Add all steps without violation. */
				for (String anyStepName : stepNames.get()) {
					if (!violatedStepNames.contains(anyStepName)) {
						Map<String, String> map = new HashMap<String, String>() {
							private static final long serialVersionUID = 1L;

							{
								put("stepName", anyStepName);
								put("ruleNames", "");
								put("nbRuleViolations", Integer.toString(0));
								put("sumViolatedWeights", Stats.formatDouble2Dec(0));
								put("kpiPerStep", Stats.formatDouble2Dec(0));
							}
						};
						listOfMaps.add(map);
					}
				}
			}
			return listOfMaps;
		}

		final Map<String, List<Map.Entry<String, Double>>> violationsPerStep = new HashMap<>();
		int nbKnownRulesTotal;
		int nbUsedRulesTotal;
		int nbRulesViolated;
		int nbRulesTimesStepsTotal;
		int nbRulesTimesStepsViolated;
		double sumAllWeights;
		double sumViolatedWeights;
	}

	@FunctionalInterface
	private interface RuleItemGeneratorFunction {
		Map<String, String> apply(String ruleName, ResultTableModel.Rule rule);
	}

	@FunctionalInterface
	private interface PrereqRuleItemGeneratorFunction {
		Map<String, String> apply(String ruleName, String ruleDscr);
	}

	@FunctionalInterface
	private interface NoViolationItemGeneratorFunction {
		Map<String, String> apply(String ruleName, String ruleCode);
	}

	@FunctionalInterface
	private interface ViolationItemGeneratorFunction {
		Map<String, String> apply(String ruleName, String ruleCode, String prereqRuleName, String stepName,
				String reason);
	}

	/**
	 * Runs a single pass over all rules and fills the caller's empty lists. Rule maps get one row
	 * per used rule plus one per distinct prerequisite rule. Evaluation maps get one row per
	 * violated step entry, or one fulfilled row for a used rule with no entries. Rules for which
	 * canSkipRule is true count only as known and add no rows or weight.
	 */
	private Totals getRuleViolations(List<Map<String, String>> listOfRuleMaps,
			List<Map<String, String>> listOfEvaluationMaps, boolean tryResolveColTitle) throws SQLException {
		Totals totals = new Totals();
		String prereqEntryMarker = "___ITEM_IS_PREREQ_RULE_MARKER";
		Set<String> prereqRuleNames = new HashSet<>();
		for (String ruleName : tableModel.getKpiNames()) {
			totals.nbKnownRulesTotal++;
			ResultTableModel.Rule kpiRule = tableModel.getRule(ruleName);
			if (canSkipRule(kpiRule)) {
				continue;
			}
			totals.nbUsedRulesTotal++;
			totals.sumAllWeights += kpiRule.getWeight();
			// Each used rule can be violated in every step, so the possible (rule, step) pairs
			// grow by the step count; for example, 3 used rules and 4 steps give 12.
			totals.nbRulesTimesStepsTotal += stepNames.size();
			listOfRuleMaps.add(ruleToRuleItem.apply(ruleName, kpiRule));
			// Closes one violation: adds its evaluation row, appends (rule name, weight) to the
			// step's list in Totals (creating the list on first use), and counts one violated step
			// entry.
			BiConsumer<String, ViolationDetails> stepAndRuleUpdater = (step, details) -> {
				listOfEvaluationMaps.add(details.toEvaluationItem(kpiRule, ruleName, tryResolveColTitle));
				List<Map.Entry<String, Double>> violationsForStep = totals.violationsPerStep.get(step);
				if (violationsForStep == null) {
					violationsForStep = new ArrayList<>();
					totals.violationsPerStep.put(step, violationsForStep);
				}
				violationsForStep.add(details.toViolationPerStep(kpiRule, ruleName));
				totals.nbRulesTimesStepsViolated++;
			};
			ViolationDetails violationDetails = null;
			String stepName = null;
			boolean ruleHasViolation = false;
			// Entries arrive as a flat sequence. A STEP_NAME entry starts a violation, and the
			// entries after it, up to the next STEP_NAME, are its result columns or a prerequisite
			// marker. For example, STEP_NAME=s1, colA=5, STEP_NAME=s2, colA=7 yields two
			// ViolationDetails: the first is stored when s2 is reached, the second after the loop.
			for (Map.Entry<Object, Object> violatingKpi : getViolationsByKpiName(ruleName, kpiRule, prereqEntryMarker,
					true)) {
				if ("STEP_NAME".equals(violatingKpi.getKey())) {
					ruleHasViolation = true;
					if (violationDetails != null) {
						/*
						 * Still left over from previous step, so close and store in statistics & list
						 * for docs. For statistics, rule is violated in this step.
						 */
						if (stepName != null) {
							stepAndRuleUpdater.accept(stepName, violationDetails);
						}
					}
					stepName = violatingKpi.getValue().toString();
					violationDetails = new ViolationDetails(stepName);
				} else if (violationDetails == null) {
					/*
					 * This should never happen, the step name should precede the other columns
					 * of a violation.
					 */
					throw new IllegalStateException("Missing step name for " + violatingKpi.getKey());
				} else if (prereqEntryMarker.equals(violatingKpi.getKey())) {
					/* Store prereq rule name in evaluation item. */
					String[] prereqInfo = (String[]) violatingKpi.getValue();
					// The marker value is a String array of prerequisite rule name and
					// description; the name set spans all rules, so a prerequisite shared by
					// several rules gets a single rule info row.
					String prereqRuleName = prereqInfo[0];
					String prereqDscr = prereqInfo[1];
					/* Add prereq rule once only. */
					if (prereqRuleNames.add(prereqRuleName)) {
						listOfRuleMaps.add(prereqRuleToRuleItem.apply(prereqRuleName, prereqDscr));
					}
					violationDetails.prereqRuleName = prereqRuleName;
				} else {
					String resultCol = violatingKpi.getKey().toString();
					Object colValue = violatingKpi.getValue();
					violationDetails.colValues.add(new AbstractMap.SimpleEntry<>(resultCol, colValue));
				}
			}
			// The last open violation has no following STEP_NAME to close it, so it is stored
			// here.
			if (violationDetails != null) {
				stepAndRuleUpdater.accept(stepName, violationDetails);
			} else {
				listOfEvaluationMaps.add(noViolationToEvaluationItem.apply(ruleName, kpiRule.getCode()));
			}
			// The rule's weight is added to sumViolatedWeights once, however many steps it
			// violates.
			if (ruleHasViolation) {
				totals.nbRulesViolated++;
				totals.sumViolatedWeights += kpiRule.getWeight();
			}
		}
		return totals;
	}

	/**
	 * Step names of the measurement; the count feeds all totals, and the names themselves are used
	 * only for the perStepKpis zero rows.
	 */
	private final List<String> stepNames;
}

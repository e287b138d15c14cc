package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.measrules.model.ResultTableModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Reads the KPI_DATA rows that violate a rule and returns them as one flat list of key/value
 * entries, row by row.
 */
class DerbyDbViolatingKpiReader {

    protected final DerbyDb derbyDb;
    protected final ResultTableModel tableModel;

    protected DerbyDbViolatingKpiReader(DerbyDb derbyDb, ResultTableModel tableModel) {
        this.derbyDb = Objects.requireNonNull(derbyDb);
        this.tableModel = Objects.requireNonNull(tableModel);
    }

    /**
     * Key is true when the rule is suppressed in the report. Value holds the prerequisite column
     * names when all of them are missing, and is empty otherwise.
     */
    protected Map.Entry<Boolean, Optional<List<String>>> canSkipRuleReason(ResultTableModel.Rule rule) {
        return new AbstractMap.SimpleEntry<>(this.suppressRuleInReport(rule), this.maybeMissingPrereqCols(rule));
    }

    /**
     * A rule is skippable if either reason in canSkipRuleReason applies.
     */
    protected boolean canSkipRule(ResultTableModel.Rule rule) {
        final Map.Entry<Boolean, Optional<List<String>>> reason = this.canSkipRuleReason(rule);
        return reason.getKey() || reason.getValue().isPresent();
    }

    /**
     * Gets a list of all violations for the given rule. A violation is defined
     * as a key/value pair.
     * <p>
     * <dl>
     * <dt>key</dt>
     * <dd>Either the column name contributing to the violation, the step name
     * column {@code "STEP_NAME"} or the prerequisite rule entry marker.
     * It is never {@code null}.</dd>
     * <dt>value</dt>
     * <dd>an Object: The value of the column for the violation. This may be
     * {@code null}.</dd>
     * </dl>
     *
     * @param kpiName                name of the KPI
     * @param rule                   the rule to check
     * @param prereqRuleEntryMarker  a key in the returned list to mark
     *                                 the entry as part of the prerequisite rule
     * @param forceRelevant          whether to return the violations even if the
     *                                 rule wouldn't appear in the report
     * @return list of violations
     * @throws SQLException          if the SQL query fails
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
            value = "SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE",
            justification = "We need to pass dynamic SQL as defined in the KPI rule.")
    protected List<Map.Entry<Object, Object>> getViolationsByKpiName(String kpiName, ResultTableModel.Rule rule,
            String prereqRuleEntryMarker, boolean forceRelevant) throws SQLException {
        // With forceRelevant, a skippable rule is a caller error rather than an empty result.
        if (forceRelevant) {
            if (this.canSkipRule(rule)) {
                throw new IllegalArgumentException("KPI Rule " + kpiName + " is not relevant");
            }
        } else {
            // Suppression is checked before missing prerequisite columns, so only the first reason
            // that applies is logged.
            final Map.Entry<Boolean, Optional<List<String>>> reason = this.canSkipRuleReason(rule);
            if (reason.getKey()) {
                this.derbyDb.logger.fine("For KPI " + kpiName
                        + " skipping in KPI violations, rule is prerequisite rule "
                        + "and/or has weight 0.");
                return Collections.emptyList();
            } else if (reason.getValue().isPresent()) {
                final String joined = reason.getValue().get().stream().collect(Collectors.joining(","));
                this.derbyDb.logger.fine("For KPI " + kpiName
                        + " skipping in KPI violations, missing"
                        + " prereq column(s) " + joined);
                return Collections.emptyList();
            }
        }
        // The prerequisite rule is queried over all steps first. Its violating step names are then
        // excluded from this rule's query, so such a step appears only under the prerequisite
        // marker.
        if (rule.hasPrereqRule()) {
            final Map.Entry<String, ResultTableModel.Rule> prereqRuleEntry = rule.getPrereqRule();
            final String prereqRuleName = prereqRuleEntry.getKey();
            final ResultTableModel.Rule prereqRule = prereqRuleEntry.getValue();
            final List<Map.Entry<Object, Object>> prereqViolations = getPrereqViolations(kpiName, prereqRuleName,
                    prereqRule, prereqRuleEntryMarker, getAllStepsViolationSqlQuery(prereqRule));
            final List<String> prereqViolatingStepNames = filterStepNames(prereqViolations);
            final List<Map.Entry<Object, Object>> ruleViolations = getViolations(kpiName, rule,
                    getViolationsSqlQuery(rule, prereqViolatingStepNames));
            // Rule violations follow the prerequisite entries in the returned list.
            prereqViolations.addAll(ruleViolations);
            return prereqViolations;
        } else {
            return getViolations(kpiName, rule, getAllStepsViolationSqlQuery(rule));
        }
    }

    /**
     * See call above for doc, with forceRelevant false.
     */
    protected List<Map.Entry<Object, Object>> getViolationsByKpiName(String kpiName, ResultTableModel.Rule rule,
            String prereqRuleEntryMarker) throws SQLException {
        return getViolationsByKpiName(kpiName, rule, prereqRuleEntryMarker, false);
    }

    /**
     * Checks if the prerequisite rule of the given rule contributes to the
     * violations of the KPI. Violations for prerequisite rules are indicated
     * by entries whose key is the given marker.
     *
     * @param rule                   the rule to check
     * @param violatingKpis          list of violations
     * @param prereqRuleEntryMarker  marker used to flag prerequisite rule
     *                                 violations
     * @return {@code true} if the prerequisite rule contributes to the
     *         violation, {@code false} otherwise
     */
    protected boolean violationCausedByPrereqRule(ResultTableModel.Rule rule,
            List<Map.Entry<Object, Object>> violatingKpis, String prereqRuleEntryMarker) {
        // Only rules with a prerequisite can carry marker entries. Entry keys are never null, so
        // equals on the key is used directly.
        return rule.hasPrereqRule()
                ? violatingKpis.stream().filter((kpi) -> kpi.getKey().equals(prereqRuleEntryMarker)).findFirst()
                        .isPresent()
                : false;
    }

    private boolean suppressRuleInReport(ResultTableModel.Rule rule) {
        // A weight of exactly 0.0 or below suppresses the rule, as does being a prerequisite rule
        // itself.
        return rule.isPrereqRule() || rule.getWeight() <= 0.0;
    }

    private final Map.Entry<String, Function<PreparedStatement, Optional<SQLException>>>
        getAllStepsViolationSqlQuery(ResultTableModel.Rule rule) {
        // With an empty exclusion list no STEP_NAME filter is appended, so all steps are
        // considered.
        return getViolationsSqlQuery(rule, Collections.emptyList());
    }

    private final Map.Entry<String, Function<PreparedStatement, Optional<SQLException>>>
        getViolationsSqlQuery(ResultTableModel.Rule rule,
            List<String> exclStepNames) {
        final StringBuilder b = new StringBuilder(1024);
        // A violation is a row whose id is not selected by the rule's clause, so the clause
        // describes the rows that pass. It is appended right after "FROM KPI_DATA " and must fit
        // there.
        b.append(String.format("SELECT * FROM %s WHERE id NOT IN "
                + "(SELECT id FROM %s ", "KPI_DATA", "KPI_DATA"));
        b.append(rule.getClause());
        b.append(')');
        // Step names are escaped and quoted inline rather than bound as parameters, so the
        // returned setter has nothing to bind.
        if (exclStepNames.size() > 0) {
            final String exclClause = exclStepNames.stream()
                    .map(s -> DerbyDb.getSqlStringValue(DerbyDb.escapeStringQuotes(s)))
                    .collect(Collectors.joining(","));
            b.append(" AND ");
            b.append("STEP_NAME");
            b.append(" NOT IN ( ");
            b.append(exclClause);
            b.append(')');
        }
        // This setter never binds a value and always reports no error.
        return new AbstractMap.SimpleEntry<>(b.toString(),
                (final PreparedStatement ps) -> Optional.empty());
    }

    private List<Map.Entry<Object, Object>> getViolations(String kpiName, ResultTableModel.Rule rule,
            Map.Entry<String, Function<PreparedStatement, Optional<SQLException>>> violationQueryAndParamSetter)
            throws SQLException {
        final String logDetails = kpiName + "; selecting violating kpi results";
        return DerbyDbExecutor.executePreparedSqlSelectAll(this.derbyDb.logger, Level.FINE, logDetails,
                this.derbyDb.conn, violationQueryAndParamSetter.getKey(), violationQueryAndParamSetter.getValue(),
                violationsFromResultSet(kpiName, rule, Optional.empty()));
    }

    private List<Map.Entry<Object, Object>> getPrereqViolations(String kpiName, String prereqKpiName,
            ResultTableModel.Rule prereqRule, String prereqRuleEntryMarker, Map.Entry<String, Function<PreparedStatement, Optional<SQLException>>> violationQueryAndParamSetter)
            throws SQLException {
        final String logDetails = kpiName + "; selecting violating kpi results for prereq rule " + prereqKpiName;
        return DerbyDbExecutor.executePreparedSqlSelectAll(this.derbyDb.logger, Level.FINE, logDetails,
                this.derbyDb.conn, violationQueryAndParamSetter.getKey(), violationQueryAndParamSetter.getValue(),
                violationsFromResultSet(prereqKpiName, prereqRule, Optional.of(prereqRuleEntryMarker)));
    }

    /**
     * Runs once per row. Each row adds STEP_NAME first, then the marker entry if one is given,
     * then one entry per relevant column in rule order. Errors are returned rather than thrown
     * because a BiFunction cannot throw SQLException.
     */
    private BiFunction<ResultSet, List<Map.Entry<Object, Object>>, Optional<SQLException>>
        violationsFromResultSet(String ruleKpiName, ResultTableModel.Rule rule,
            Optional<String> prereqRuleEntryMarker) {
        return (rs, rl) -> {
            try {
                final String stepName = rs.getString("STEP_NAME");
                // filterStepNames returns these unescaped names, and they are escaped again when
                // the NOT IN list is built.
                final String unescapedString = DerbyDb.unescapeStringQuotes(stepName);
                rl.add(new AbstractMap.SimpleEntry<>("STEP_NAME", unescapedString));
            } catch (SQLException e) {
                return Optional.of(new SQLException("Cannot find column STEP_NAME", e));
            }
            if (prereqRuleEntryMarker.isPresent()) {
                // The marker value is a String array holding the prerequisite rule name and its
                // description.
                rl.add(new AbstractMap.SimpleEntry<>(prereqRuleEntryMarker.get(), new String[] { ruleKpiName, rule.getDescription() }));
            }
            for (final String relColName: rule.getRelColNames()) {
                try {
                    rl.add(new AbstractMap.SimpleEntry<>(relColName, rs.getObject(relColName)));
                } catch (SQLException e) {
                    return Optional.of(e);
                }
            }
            return Optional.empty();
        };
    }

    /**
     * Keeps only the STEP_NAME values, in row order.
     */
    private List<String> filterStepNames(List<Map.Entry<Object, Object>> violations) {
        return violations.stream()
                .filter(v -> "STEP_NAME".equals(v.getKey()))
                .map(v -> v.getValue().toString())
                .collect(Collectors.toList());
    }

    private Optional<List<String>> maybeMissingPrereqCols(ResultTableModel.Rule kpiRule) {
        // Both an empty Optional and false mean the rule can run. Only a present true yields the
        // column list.
        Optional<Map.Entry<List<String>, Boolean>> prereqColsAreMissing = kpiRule.getAllPrereqColsAreMissing();
        if (prereqColsAreMissing.isPresent() && prereqColsAreMissing.get().getValue()) {
            return Optional.of(prereqColsAreMissing.get().getKey());
        }
        return Optional.empty();
    }
}

/*
 * Builds per-step numeric values for a target column by running a Java function over either the
 * whole step table or a named value column, and stores each result in the inherited per-step map.
 * The static factories pick the mode. Table-based rules carry no source names and no default, so
 * they are always required. Column-based rules carry at least one source name and are optional
 * only when given a non-null default. addValue is called per step table, and toStatsInfoString
 * then reports the mode, the missing state and the columns.
 */
package com.sap.nw.performance.measrules.rule;

import com.sap.nw.performance.measrules.model.ColModel;
import com.sap.nw.performance.measrules.model.ColModelWithValues;
import com.sap.nw.performance.measrules.model.StepTableModel;
import com.sap.nw.performance.measrules.model.aggr.ColAggrToLong;
import com.sap.nw.performance.measrules.model.aggr.TableAggrToBool;
import com.sap.nw.performance.measrules.model.aggr.TableAggrToLong;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Computes one number per step, from a function over the whole step table or from a function over
 * each named source column present. The rule is optional exactly when a default value is given.
 */
class StepAggrValueJavaRule<R extends Number, C> extends StepAggrValueRule<R> {
    /**
     * Required column rule: a null default makes colIsOptional false, so a step whose table lacks
     * the source column keeps a null value and addValue throws.
     */
    static <RR extends Number, CC> StepAggrValueJavaRule<RR, CC> fromRequiredColModel(Class<RR> valueClass,
            String tgtColName, Function<ColModelWithValues<CC>, RR> fnValueFromColModel, RR missingDataDflt, String srcColName) {
        return new StepAggrValueJavaRule<>(valueClass, tgtColName, null, Objects.requireNonNull(fnValueFromColModel), null, missingDataDflt,
                Arrays.asList(Objects.requireNonNull(srcColName)));
    }

    /**
     * The default must be non-null, since its presence is what marks the rule optional. A step
     * without the source column then gets this default, and the column is flagged as missing.
     */
    static <RR extends Number, CC> StepAggrValueJavaRule<RR, CC> fromOptionalColModel(Class<RR> valueClass,
            String tgtColName, Function<ColModelWithValues<CC>, RR> fnValueFromColModel, RR dfltValue, RR missingDataDflt,
            String srcColName) {
        return new StepAggrValueJavaRule<>(valueClass, tgtColName, null, Objects.requireNonNull(fnValueFromColModel),
                Objects.requireNonNull(dfltValue), missingDataDflt, Arrays.asList(Objects.requireNonNull(srcColName)));
    }

    static <RR extends Number, CC> StepAggrValueJavaRule<RR, CC> fromColModel(Class<RR> valueClass, String tgtColName,
            Function<ColModelWithValues<CC>, RR> fnValueFromColModel, RR dfltValue, RR missingDataDflt, String srcColName,
            boolean isOptional) {
        // The default is checked only on the optional branch. On the required branch it is
        // dropped, so any value passed there has no effect.
        if (isOptional) {
            return new StepAggrValueJavaRule<>(valueClass, tgtColName, null, Objects.requireNonNull(fnValueFromColModel),
                    Objects.requireNonNull(dfltValue), missingDataDflt, Arrays.asList(Objects.requireNonNull(srcColName)));
        } else {
            return new StepAggrValueJavaRule<>(valueClass, tgtColName, null, Objects.requireNonNull(fnValueFromColModel), null,
                    missingDataDflt, Arrays.asList(Objects.requireNonNull(srcColName)));
        }
    }

    /**
     * With several source names, addValue evaluates every one present in the table, and each hit
     * overwrites the previous result. The last listed present column decides the value: names a,b
     * with both present yield fn(b).
     */
    static <RR extends Number, CC> StepAggrValueJavaRule<RR, CC> fromColModel(Class<RR> valueClass, String tgtColName,
            Function<ColModelWithValues<CC>, RR> fnValueFromColModel, RR dfltValue, RR missingDataDflt, boolean isOptional,
            String... srcColNames) {
        // A zero-length varargs array gives an empty list, which the constructor rejects.
        final List<String> srcColNamesAsList = Arrays.asList(Objects.requireNonNull(srcColNames));
        if (isOptional) {
            return new StepAggrValueJavaRule<>(valueClass, tgtColName, null, Objects.requireNonNull(fnValueFromColModel),
                    Objects.requireNonNull(dfltValue), missingDataDflt, srcColNamesAsList);
        } else {
            return new StepAggrValueJavaRule<>(valueClass, tgtColName, null, Objects.requireNonNull(fnValueFromColModel), null,
                    missingDataDflt, srcColNamesAsList);
        }
    }

    /**
     * Table-based rule: there is no column function and the source names are null, so addValue
     * always takes the table-function path and the rule is required.
     */
    static <RR extends Number, CC> StepAggrValueJavaRule<RR, CC> fromTableModel(Class<RR> valueClass, String tgtColName,
            Function<StepTableModel, RR> fnValueFromTableModel, RR missingDataDflt) {
        return new StepAggrValueJavaRule<>(valueClass, tgtColName, Objects.requireNonNull(fnValueFromTableModel), null, null, missingDataDflt,
                null);
    }

    static StepAggrValueJavaRule<Long, Object> minNonNullRowsFromTableModel(String tgtColName) {
        // The aggregate object is created anew on each lambda call, i.e. once per step.
        return fromTableModel(Long.class, tgtColName, tm -> new TableAggrToLong.JavaCountMinNotNulls().aggregateToLong(tm), 0L);
    }

    static StepAggrValueJavaRule<Long, Integer> countDistinctMeasIdFromTableModel(String tgtColName, String srcColName) {
        // The identity mapping counts the column's Integer values as they are. A column that
        // exists but holds no values yields 0.
        return fromRequiredColModel(Long.class, tgtColName, cm -> new ColAggrToLong.JavaCountDistinctInt<Integer>(i -> i).aggregateToLong(cm), 0L,
                srcColName);
    }

    static StepAggrValueJavaRule<Long, Object> countRows(String tgtColName) {
        return fromTableModel(Long.class, tgtColName, tm -> new TableAggrToLong.JavaCountRows().aggregateToLong(tm), 0L);
    }

    static StepAggrValueJavaRule<Long, Object> hasColumn(String tgtColName, String srcColName) {
        // Presence is encoded as 1 or 0 because the rule's result type is a Number.
        return fromTableModel(Long.class, tgtColName, tm -> new TableAggrToBool.JavaHasColumn(srcColName).aggregateToBoolean(tm) ? 1L : 0L, 0L);
    }

    static StepAggrValueJavaRule<Long, Object> hasColumns(String tgtColName, String... srcColNames) {
        // Returns how many of the given names exist, not a yes/no. For names a,b,c with only a and
        // c present, the value is 2.
        return fromTableModel(Long.class, tgtColName, tm -> {
            long nbSrcColNamesFound = Arrays.stream(srcColNames)
                    .mapToLong(scn -> new TableAggrToBool.JavaHasColumn(scn).aggregateToBoolean(tm) ? 1L : 0L).sum();
            return nbSrcColNamesFound;
        }, 0L);
    }

    static StepAggrValueJavaRule<Long, Object> hasEitherColumnSet(String tgtColName, List<String> set1ColNames,
            List<String> set2ColNames) {
        return fromTableModel(Long.class, tgtColName, tm -> {
            long nbSet1ColNamesFound = set1ColNames.stream()
                    .mapToLong(scn -> new TableAggrToBool.JavaHasColumn(scn).aggregateToBoolean(tm) ? 1L : 0L).sum();
            long nbSet2ColNamesFound = set2ColNames.stream()
                    .mapToLong(scn -> new TableAggrToBool.JavaHasColumn(scn).aggregateToBoolean(tm) ? 1L : 0L).sum();
            // A set counts as found only when all its names are present. For set1 a,b and set2 c
            // on a table with a and c, the counts are 1 of 2 and 1 of 1, so the result is 1. An
            // empty set always matches, since 0 equals its size.
            final boolean eitherColumnSetFound = nbSet1ColNamesFound == set1ColNames.size()
                    || nbSet2ColNamesFound == set2ColNames.size();
            return eitherColumnSetFound ? 1L : 0L;
        }, 0L);
    }

    @Override
    void addValue(StepTableModel tableModel) {
        final String stepName = tableModel.getStepName();
        R value = null;
        // The table function takes precedence, and the column path runs only when none was set.
        if (fnValueFromTableModel.isPresent()) {
            value = fnValueFromTableModel.get().apply(tableModel);
        } else {
            // The column path needs both a column function and source names.
            if (!fnValueFromColModel.isPresent() || !srcColNames.isPresent()) {
                throw new IllegalStateException("Incorrect definition of this KPI rule.");
            }
            boolean foundColModel = false;
            for (final String srcColName : srcColNames.get()) {
                // Absent columns are skipped, while a present column that does not hold values is
                // rejected outright.
                if (tableModel.hasColModel(srcColName)) {
                    final ColModel<?> colModel = tableModel.getColModel(srcColName);
                    if (colModel instanceof ColModelWithValues<?>) {
                        // Because of erasure, this cast cannot check the element type C at
                        // runtime. A mismatch surfaces only inside the function.
                        final ColModelWithValues<C> colModelWV = (ColModelWithValues<C>) colModel;
                        // A column with no values yields missingDataDflt without calling the
                        // function. It still counts as found, so the optional default is not used.
                        if (colModelWV.getValues().size() > 0) {
                            value = fnValueFromColModel.get().apply(colModelWV);
                        } else {
                            value = missingDataDflt;
                        }
                        foundColModel = true;
                    } else {
                        throw new IllegalArgumentException("Column " + srcColName + " is not a value column model");
                    }
                }
            }
            // For a required rule with no source column present, value stays null and the check
            // below throws.
            if (colIsOptional() && !foundColModel) {
                value = getDfltValue();
                setColIsMissing();
            }
        }
        // This also throws when the selected value is itself null, for example a null
        // missingDataDflt on an empty column.
        if (value == null) {
            throw new IllegalStateException("Cannot set value in step " + stepName);
        }
        // A second call for the same step name replaces the earlier value.
        valuesPerStep.put(stepName, value);
    }

    @Override
    public String toStatsInfoString() {
        final StringBuilder b = new StringBuilder(512);
        b.append('\t').append(colIsOptional() ? "optional" : "required").append(System.lineSeparator());
        b.append('\t').append(colIsMissing() ? "missing" : "available").append(System.lineSeparator());
        b.append('\t');
        // Table-based rules have no source names, so the report says the value comes from the
        // table.
        if (srcColNames.isPresent()) {
            b.append("source column name(s):").append(srcColNames.get().stream().collect(Collectors.joining(","))).append(System.lineSeparator());
        } else {
            b.append("from table").append(System.lineSeparator());
        }
        b.append('\t').append("target column name:").append(tgtColName);
        return b.toString();
    }

    /**
     * Private Constructor. Use static factory methods to create.
     */
    private StepAggrValueJavaRule(Class<R> valueClass, String tgtColName, Function<StepTableModel, R> fnValueFromTableModel,
            Function<ColModelWithValues<C>, R> fnValueFromColModel, R optDfltValue, R missingDataDflt, List<String> srcColNames) {
        super(valueClass, tgtColName, optDfltValue, missingDataDflt);
        // Nulls are wrapped as empty Optionals, and addValue chooses its path from which of these
        // are present.
        this.fnValueFromTableModel = fnValueFromTableModel == null ? Optional.empty() : Optional.of(fnValueFromTableModel);
        this.fnValueFromColModel = fnValueFromColModel == null ? Optional.empty() : Optional.of(fnValueFromColModel);
        // A null list marks a table-based rule. An empty list is rejected, because the column path
        // would then never find a column.
        if (srcColNames != null) {
            if (srcColNames.size() < 1) {
                throw new IllegalArgumentException("Unexpected empty srcColNames");
            }
            this.srcColNames = Optional.of(srcColNames);
        } else {
            this.srcColNames = Optional.empty();
        }
    }

    private final Optional<Function<StepTableModel, R>> fnValueFromTableModel;
    private final Optional<Function<ColModelWithValues<C>, R>> fnValueFromColModel;
    private final Optional<List<String>> srcColNames;
}

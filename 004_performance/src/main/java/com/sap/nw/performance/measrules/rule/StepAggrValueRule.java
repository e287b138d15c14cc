/*
 * Base for per-step value rules: subclasses fill the per-step map through addValue, and
 * asNumberColModel later turns that map into one number column ordered by the given step names. An
 * optional default decides whether the rule is optional, and a flag records when that default had
 * to be used.
 */
package com.sap.nw.performance.measrules.rule;

import com.sap.nw.performance.measrules.model.NumberColModel;
import com.sap.nw.performance.measrules.model.StepTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

abstract class StepAggrValueRule<R extends Number> extends StepAggrRule<R> {

    abstract void addValue(StepTableModel tableModel) throws Exception;

    /**
     * The output follows the order of stepNames, and steps without a stored value get
     * missingDataDflt. For example, steps s1,s2 with only s1 mapped to 5 give the list 5,
     * missingDataDflt.
     */
    NumberColModel<R> asNumberColModel(List<String> stepNames) {
        List<R> valuesAsList = new ArrayList<>(valuesPerStep.size());
        for (String stepName : stepNames) {
            if (valuesPerStep.containsKey(stepName)) {
                R value = valuesPerStep.get(stepName);
                valuesAsList.add(value);
            } else {
                valuesAsList.add(valueClass.cast(missingDataDflt));
            }
        }
        return new NumberColModel<>(valueClass, tgtColName, valuesAsList);
    }

    protected StepAggrValueRule(Class<R> valueClass, String tgtColName, R optDfltValue, R missingDataDflt) {
        super(valueClass, tgtColName, missingDataDflt);
        this.dfltValue = optDfltValue == null ? Optional.empty() : Optional.of(optDfltValue);
        this.valuesPerStep = new HashMap<>();
    }

    R getDfltValue() {
        // Optional.get throws NoSuchElementException for a required rule, so call this only when
        // colIsOptional is true.
        return dfltValue.get();
    }

    boolean colIsOptional() {
        return dfltValue.isPresent();
    }

    void setColIsMissing() {
        // The flag is never reset, so a single step without the column marks the rule as missing
        // in all later reports.
        colIsMissing = true;
    }

    Supplier<Boolean> getColIsMissing() {
        // The supplier reads the flag on each call, so it reflects later setColIsMissing calls.
        return () -> colIsMissing();
    }

    boolean colIsMissing() {
        return colIsMissing;
    }

    protected final Map<String, R> valuesPerStep;
    protected final Optional<R> dfltValue;
    private boolean colIsMissing = false;
}

/*
 * Computes one number per step by calling a script function on the values of a single source
 * column; the function is defined once through the JsEngine when the rule is built. The factories
 * make the rule optional or required depending on whether a default is passed. addValue then
 * stores each step's result in the inherited per-step map, and toStatsInfoString reports the mode,
 * missing state, columns and function name.
 */
package com.sap.nw.performance.measrules.rule;

import com.sap.nw.performance.measrules.js.JsEngine;
import com.sap.nw.performance.measrules.model.ColModel;
import com.sap.nw.performance.measrules.model.ColModelWithValues;
import com.sap.nw.performance.measrules.model.StepTableModel;

import java.util.Objects;

import javax.script.ScriptException;

class StepAggrValueJsRule<R extends Number, C> extends StepAggrValueRule<R> {
    static <RR extends Number, CC> StepAggrValueJsRule<RR, CC> forRequiredColModel(Class<RR> valueClass,
            String tgtColName, RR missingDataDflt, String srcColName, JsEngine jsEngine, String jsFuncName, String jsFuncBody)
            throws ScriptException {
        return new StepAggrValueJsRule<>(valueClass, tgtColName, null, missingDataDflt, srcColName, jsEngine, jsFuncName, jsFuncBody);
    }

    static <RR extends Number, CC> StepAggrValueJsRule<RR, CC> forOptionalColModel(Class<RR> valueClass,
            String tgtColName, RR dfltValue, RR missingDataDflt, String srcColName, JsEngine jsEngine, String jsFuncName, String jsFuncBody)
            throws ScriptException {
        // The default must be non-null here, since its presence is what makes colIsOptional true.
        return new StepAggrValueJsRule<>(valueClass, tgtColName, Objects.requireNonNull(dfltValue), missingDataDflt, srcColName, jsEngine,
                jsFuncName, jsFuncBody);
    }

    @Override
    void addValue(StepTableModel tableModel) throws NoSuchMethodException, ScriptException {
        final String stepName = tableModel.getStepName();
        R value;
        // Only an optional rule falls back to the default when the column is absent. A required
        // rule goes on to call getColModel with the absent name.
        if (colIsOptional() && !tableModel.hasColModel(srcColName)) {
            value = getDfltValue();
            setColIsMissing();
        } else {
            final ColModel<?> colModel = tableModel.getColModel(srcColName);
            // A column that exists but carries no value list is rejected, because the script
            // receives the raw value list.
            if (!(colModel instanceof ColModelWithValues<?>)) {
                throw new IllegalArgumentException("Column " + srcColName + " is not a value column model");
            }
            final ColModelWithValues<C> colModelWV = (ColModelWithValues<C>) colModel;
            // There is no empty-values check here. The full list, even when empty, goes to the
            // script together with the expected result class and the column's value class.
            value = jsEngine.invokeForColList(jsFuncName, valueClass, colModelWV.getValueClass(), colModelWV.getValues());
        }
        valuesPerStep.put(stepName, value);
    }

    @Override
    public String toStatsInfoString() {
        final StringBuilder b = new StringBuilder(512);
        b.append('\t').append(colIsOptional() ? "optional" : "required").append(System.lineSeparator());
        b.append('\t').append(colIsMissing() ? "missing" : "available").append(System.lineSeparator());
        b.append('\t').append("source column name:").append(srcColName).append(System.lineSeparator());
        b.append('\t').append("target column name:").append(tgtColName).append(System.lineSeparator());
        b.append('\t').append("JS function name:").append(jsFuncName);
        return b.toString();
    }

    /**
     * Private Constructor. Use static factory methods to create.
     */
    private StepAggrValueJsRule(Class<R> valueClass, String tgtColName, R optDfltValue, R missingDataDflt, String srcColName,
            JsEngine jsEngine, String jsFuncName, String jsFuncBody) throws ScriptException {
        super(valueClass, tgtColName, optDfltValue, missingDataDflt);
        this.srcColName = Objects.requireNonNull(srcColName);
        this.jsEngine = Objects.requireNonNull(jsEngine);
        // Stores the name returned by evalDefineFunction rather than the name passed in, and
        // addValue invokes that stored name. Script errors during definition surface here as
        // ScriptException.
        this.jsFuncName = this.jsEngine.evalDefineFunction(jsFuncName, jsFuncBody);
    }

    private final String srcColName;
    private final JsEngine jsEngine;
    private final String jsFuncName;
}

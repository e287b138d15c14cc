/*
 * Runs rule logic written in JavaScript on a Nashorn script engine that the object keeps for its
 * whole life. Callers first define a named function through evalDefineFunction, which evaluates a
 * variable assignment, and then call invokeForColList with that name to run it over a column list
 * and convert the result to a requested Java type. Functions defined earlier stay in the engine,
 * so later calls can reuse them by name.
 */
package com.sap.nw.performance.measrules.js;

import java.nio.file.Path;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/** Support for using Javascript in rules */
public class JsEngine {

    private final ScriptEngine engine;
    private final Path ruleRootPath;

    public JsEngine(Path ruleRootPath) {
        this.engine = new ScriptEngineManager().getEngineByName("nashorn"); //NON-NLS
        this.ruleRootPath = Objects.requireNonNull(ruleRootPath);
    }

    public String getRuleRootDir() {
        return ruleRootPath.toFile().getAbsolutePath();
    }

    public String evalDefineFunction(String jsFuncName, String jsFuncBody) throws ScriptException {
        // The body must be a JavaScript function expression; name "f" with body
        // "function(c){return 1}" evaluates "var f = function(c){return 1}", after which "f" can
        // be invoked by name.
        eval("var " + Objects.requireNonNull(jsFuncName, "jsFuncName") //NON-NLS
                + " = " + Objects.requireNonNull(jsFuncBody, "jsFuncBody"));
        return jsFuncName;
    }

    public <R, C> R invokeForColList(String jsFuncName, Class<R> clsRet, Class<C> clsColModel, List<C> colList)
            throws NoSuchMethodException, ScriptException {
        final Invocable invocable = (Invocable) this.engine;
        final ListIterator<C> colIt = colList.listIterator();
        // Keys each column by its list position, and the TreeMap keeps ascending index order, so
        // the list [a, b] becomes {0=a, 1=b}.
        final Map<Integer, C> colMap = new TreeMap<>();
        while (colIt.hasNext()) {
            colMap.put(colIt.nextIndex(), colIt.next());
        }
        R value;
        final Object objValue = invocable.invokeFunction(jsFuncName, colMap, clsColModel, clsRet);
        if (objValue == null) {
            throw new IllegalArgumentException("JS function " + jsFuncName + " returned null");
        } else if (objValue instanceof Number) {
            final Number numValue = (Number) objValue;
            // A script number can arrive as another boxed type than the one requested, so Integer,
            // Long and Double are converted explicitly; a Double 3.0 requested as Integer becomes
            // 3.
            if (clsRet.equals(Integer.class)) {
                value = clsRet.cast(numValue.intValue());
            } else if (clsRet.equals(Long.class)) {
                value = clsRet.cast(numValue.longValue());
            } else if (clsRet.equals(Double.class)) {
                value = clsRet.cast(numValue.doubleValue());
            } else if (clsRet.isInstance(numValue)) {
                value = clsRet.cast(numValue);
            } else {
                // 2nd try, may fail if the engine needs a different JS object to pass
                value = clsRet.cast(invocable.invokeFunction(jsFuncName, colList));
            }
        } else if (clsRet.equals(String.class)) {
            value = clsRet.cast(objValue.toString());
        } else if (clsRet.isInstance(objValue)) {
            value = clsRet.cast(objValue);
        } else {
            // 2nd try, may fail if the engine needs a different JS object to pass
            value = clsRet.cast(invocable.invokeFunction(jsFuncName, colList));
        }
        return value;
    }

    private void eval(String script) throws ScriptException {
        this.engine.eval(script);
    }

}

/*
 * Reads a JSON array of per-column rule parameter objects into a map keyed by column name, then
 * answers typed lookups from that map. JsonRuleParamObjectParser resets its state in
 * onStartObject, fills a fresh ParamValueHolder in onFieldValue and checks it in onEndObject.
 * onParsedObject then copies that parser's colName and holder into paramValues. The getters read
 * paramValues, so they see only the columns parsed so far. Lookups for an unknown column return
 * the caller's default, except the aggregation and result-class getters, which throw.
 */
package com.sap.nw.performance.measrules.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sap.nw.performance.measrules.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class JsonRuleParamArrayParser extends JsonArrayParser
{
    /**
     * Keyed by colName. HashMap.put overwrites, so a later object with the same colName replaces
     * the earlier holder and the last one in the array wins.
     */
    private final Map<String, ParamValueHolder> paramValues = new HashMap<>();
    
    public JsonRuleParamArrayParser(JsonHandler jsonHandler)
    {
        super(jsonHandler, new JsonRuleParamObjectParser(jsonHandler));
    }

    /**
     * Holds one column's settings. The Optional fields stay empty unless the JSON names them, so
     * getters can tell a missing setting from a given one. The plain fields carry built-in
     * defaults (result class java.lang.Double, nulls not allowed, missing-data default 0.0), and
     * getters return these instead of the caller's default.
     */
    static class ParamValueHolder
    {
        Optional<Double>  optKpiWeight = Optional.empty();
        Optional<Double>  optAbsThreshold = Optional.empty();
        Optional<Double>  optRelThreshold = Optional.empty();
        Optional<String>  optRuleDscr = Optional.empty();
        boolean           isOptional = false;
        Optional<String>  aggrFnName = Optional.empty();
        Optional<String>  srcColName = Optional.empty();
        Optional<String>  kpiClause = Optional.empty();
        String            resultClassName = "java.lang.Double";
        boolean           nullAllowed = false;
        double            missingDataDflt = 0.0;
        
        ParamValueHolder() {
        }
    };
    
    static class JsonRuleParamObjectParser extends JsonObjectParser
    {
        /**
         * Written by onFieldValue and read by the enclosing array parser in onParsedObject, so it
         * must still hold the last object's values when that runs.
         */
        String colName;
        ParamValueHolder valueHolder;
        
        public JsonRuleParamObjectParser(JsonHandler jsonHandler)
        {
            super(jsonHandler);
        }

        @Override
        void onStartObject(JsonParser jsonParser)
        {
            // Both are replaced for each object, so values from a previous array element never
            // carry over. A fresh holder also restores every default.
            colName = null;
            valueHolder = new ParamValueHolder();
        }

        @Override
        void onFieldValue(JsonParser jsonParser, String fieldName, JsonToken token) throws Exception
        {
            // Only the keys listed here are accepted; any other key ends parsing with a
            // JsonParseException. Numeric keys go through Jackson's getDoubleValue, so an integer
            // such as 5 becomes 5.0, while a string token there makes Jackson throw.
            switch( fieldName )
            {
            case "colName":
                colName = jsonParser.getText();
                break;
                
            case "kpiWeight":
                valueHolder.optKpiWeight = Optional.of(jsonParser.getDoubleValue());
                break;
                
            case "absThreshold":
                valueHolder.optAbsThreshold = Optional.of(jsonParser.getDoubleValue());
                break;
                
            case "relThreshold":
                valueHolder.optRelThreshold = Optional.of(jsonParser.getDoubleValue());
                break;
                
            case "ruleDscr":
                valueHolder.optRuleDscr = Optional.of(Config.requireNotEmpty("ruleDscr", jsonParser.getText()));
                break;
                
            case "isOptional":
                valueHolder.isOptional = jsonParser.getBooleanValue();
                break;
                
            case "aggrFnName":
                valueHolder.aggrFnName = Optional.of(Config.requireNotEmpty("aggrFnName", jsonParser.getText()));
                break;
                
            case "srcColName":
                valueHolder.srcColName = Optional.of(Config.requireNotEmpty("srcColName", jsonParser.getText()));
                break;
                
            case "kpiClause":
                valueHolder.kpiClause = Optional.of(Config.requireNotEmpty("kpiClause", jsonParser.getText()));
                break;
                
            case "resultClassName":
                valueHolder.resultClassName = Config.requireNotEmpty("resultClassName", jsonParser.getText());
                break;
                
            case "nullAllowed":
                valueHolder.nullAllowed = jsonParser.getBooleanValue();
                break;
                
            case "missingDataDflt":
                valueHolder.missingDataDflt = jsonParser.getDoubleValue();
                break;
               
            default:
                throw new JsonParseException(jsonParser, "Unexpected field " + fieldName);
            }
        }

        @Override
        void onEndObject(JsonParser jsonParser) throws Exception
        {
            // colName was reset to null at object start, so an object without the colName key
            // still reaches this check, with null.
            colName = Config.requireNotEmpty("colName", colName);
            // An aggregate column needs all three of aggrFnName, srcColName and kpiClause.
            // Validated holders therefore let getAggrFn, getSrcColName and getKpiClause find
            // values for every name from getColNamesWithAggrFn.
            if( valueHolder.aggrFnName.isPresent() ) {
                if( !valueHolder.srcColName.isPresent() ) {
                    throw new IllegalStateException("Aggregation function defined, but source column missing for " + colName);
                }
                if( !valueHolder.kpiClause.isPresent() ) {
                    throw new IllegalStateException("Aggregation function defined, but WHERE clause missing for " + colName);
                }
            }
        }
    }
    
    @Override
    void onStartArray(JsonParser jsonParser)
    {
        // Nothing to do
    }

    @Override
    void onParsedObject(JsonParser jsonParser, JsonToken token) throws Exception
    {
        // The cast relies on jsonObjectParser being the JsonRuleParamObjectParser handed to super
        // in the constructor.
        JsonRuleParamObjectParser op = (JsonRuleParamObjectParser)jsonObjectParser;
        paramValues.put(op.colName, op.valueHolder);
    }

    @Override
    void onEndArray(JsonParser jsonParser) throws Exception
    {
        // Nothing to do
    }
    
    public double getKpiWeight( String colName, double dflt ) {
        return getAsOptionalDouble(colName, dflt, h -> h.optKpiWeight);
    }
    
    public double getAbsThresholdAsDouble( String colName, double dflt ) {
        return getAsOptionalDouble(colName, dflt, h -> h.optAbsThreshold);
    }

    /**
     * The threshold is stored as a double, and intValue truncates it toward zero, e.g. 2.9 gives 2
     * and -2.9 gives -2.
     */
    public int getAbsThresholdAsInt( String colName, int dflt ) {
        return getAsOptionalInt(colName, dflt, h -> h.optAbsThreshold);
    }
    
    public double getRelThresholdAsDouble( String colName, double dflt ) {
        return getAsOptionalDouble(colName, dflt, h -> h.optRelThreshold);
    }

    public int getRelThresholdAsInt( String colName, int dflt ) {
        return getAsOptionalInt(colName, dflt, h -> h.optRelThreshold);
    }
    
    public String getDescription( String colName, String dflt ) {
        return getAsString(colName, dflt, h -> h.optRuleDscr );
    }
    
    /**
     * The caller's default applies only to unknown columns. A configured column without the
     * isOptional key returns the holder's false, so isOptional(c, true) can still return false.
     */
    public boolean isOptional( String colName, boolean dflt ) {
        return getAsBoolean(colName, dflt, h -> h.isOptional );
    }
    
    /**
     * Lists the columns whose object set aggrFnName. The order follows HashMap iteration, not the
     * array order.
     */
    public List<String> getColNamesWithAggrFn() {
        return paramValues.entrySet().stream()
                    .filter(e -> e.getValue().aggrFnName.isPresent())
                    .map(e -> e.getKey())
                    .collect(Collectors.toList());
    }
    
    public String getAggrFn( String colName ) {
        return getAsOptionalString(colName, h -> h.aggrFnName);
    }
    
    public String getSrcColName( String colName ) {
        return getAsOptionalString(colName, h -> h.srcColName);
    }

    public String getKpiClause( String colName ) {
        return getAsOptionalString(colName, h -> h.kpiClause);
    }
    
    public String getResultClassName( String colName ) {
        return getAsRequiredString(colName, h -> h.resultClassName);
    }
    
    public boolean nullAllowed( String colName, boolean dflt )
    {
        return getAsBoolean(colName, dflt, h -> h.nullAllowed);
    }
    
    public double getMissingDataDflt( String colName, double dflt )
    {
        return getAsDouble(colName, dflt, h -> h.missingDataDflt);
    }
    /**
     * The default is returned both when the column is unknown and when the selected Optional is
     * empty.
     */
    private double getAsOptionalDouble( String colName, double dflt, Function<ParamValueHolder,Optional<Double>> fn ) {
        final ParamValueHolder h = paramValues.get(colName);
        if( h == null ) {
            return dflt;
        }
        return fn.apply(h).orElse(dflt);
    }
    
    private int getAsOptionalInt( String colName, int dflt, Function<ParamValueHolder,Optional<Double>> fn ) {
        final ParamValueHolder h = paramValues.get(colName);
        if( h == null ) {
            return dflt;
        }
        final Optional<Double> optD = fn.apply(h);
        if( optD.isPresent() ) {
        	return optD.get().intValue();
        }
        return dflt;
    }
    
    private String getAsString( String colName, String dflt, Function<ParamValueHolder,Optional<String>> fn ) {
        final ParamValueHolder h = paramValues.get(colName);
        if( h == null ) {
            return dflt;
        }
        return fn.apply(h).orElse(dflt);
    }
    
    /**
     * Throws IllegalArgumentException for an unknown column. For a known column whose setting was
     * not given, Optional.get throws NoSuchElementException.
     */
    private String getAsOptionalString( String colName, Function<ParamValueHolder,Optional<String>> fn ) {
        final ParamValueHolder h = paramValues.get(colName);
        if( h == null ) {
            throw new IllegalArgumentException("Cannot find parameters for column " + colName);
        }
        return fn.apply(h).get();
    }

    /**
     * Only unknown columns throw here, since every configured column has a resultClassName,
     * java.lang.Double unless set.
     */
    private String getAsRequiredString( String colName, Function<ParamValueHolder,String> fn ) {
        final ParamValueHolder h = paramValues.get(colName);
        if( h == null ) {
            throw new IllegalArgumentException("Cannot find parameters for column " + colName);
        }
        return Objects.requireNonNull(fn.apply(h));
    }

    private boolean getAsBoolean( String colName, boolean dflt, Function<ParamValueHolder,Boolean> fn )
    {
        final ParamValueHolder h = paramValues.get(colName);
        if( h != null ) {
            return fn.apply(h);
        }
        return dflt;
    }
    
    private double getAsDouble( String colName, double dflt, Function<ParamValueHolder,Double> fn )
    {
        final ParamValueHolder h = paramValues.get(colName);
        if( h != null ) {
            return fn.apply(h);
        }
        return dflt;
    }
}

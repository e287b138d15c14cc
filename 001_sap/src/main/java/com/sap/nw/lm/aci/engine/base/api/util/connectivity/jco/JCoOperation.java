package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRuntimeException;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * This class takes an XML string as input representing the JCO function and it's parameters.<br/>
 * <br/>
 * Using a special XPath <code>functionName</code> as entry point, e.g.<br/>
 * <code>ZC0_GET_USER/TABLES/GENERATED_PASSWORDS/item/BNAME</code><br/>
 * a value is retrieved from the output.<br/>
 * <br/>
 * Additionally a XSLT definition could be provided to transform the XML output into a desired format.
 */
public class JCoOperation implements IJCoOperation {

    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(JCoOperation.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    private String inputFunctionXML;
    private Document inputDoc;
    private String functionName;
    /**
     * These stay null when not given, and the matching result getters then return null.
     */
    private String resultXPath = null;
    private String additionalResultXPath = null;
    private String xslt = null;

    /**
     * Null until execute completes. Before that, the output getters return null.
     */
    private String outputFunctionXML = null;
    private Document outputDoc = null;

    /**
     * <p>
     * Maps indicating XBP and BAPI functions.
     * </p>
     * 
     * <p>
     * KEY: The function name.<br/>
     * VALUE: Flag whether this is an XBP (respectively BAPI) function or not.
     * </p>
     */
    private static Map<String, Boolean> functionNameToXbp;
    private static Map<String, Boolean> functionNameToBapi;

    static {

        // Builds the lookup maps from every IJCoOperation field that carries the JcoOperation
        // annotation. The map key is the field value as a string, and it is matched against
        // functionName.
        Map<String, Boolean> funcNameToXbp = new HashMap<String, Boolean>();
        Map<String, Boolean> funcNameToBapi = new HashMap<String, Boolean>();

        Field[] declaredFields = IJCoOperation.class.getDeclaredFields();
        for (Field field : declaredFields) {
            JcoOperation annotation = field.getAnnotation(JcoOperation.class);
            if (annotation != null) {
                try {
                    // Passing null as the target works because interface fields are static.
                    String value = field.get(null).toString();
                    funcNameToXbp.put(value, annotation.isXbpOperation());
                    funcNameToBapi.put(value, annotation.isBapiOperation());
                } catch (Exception e) {
                    // IllegalArgumentException, IllegalAccessException
                    j2eeLog.traceThrowable(
                            IJ2eeLog.SEVERITY_ERROR,
                            "JCoOperation(String, String, String)",
                            "Error occured when trying to get value of static field '" + field.getName() + "'", null, e);

                }
            }
        }

        // The static maps are assigned only after both are fully built.
        functionNameToXbp = funcNameToXbp;
        functionNameToBapi = funcNameToBapi;

    }

    /**
     * Constructs an object for interfacing with the JCO function
     * 
     * @param functionXML
     *            The XML String of the function including function name and parameters
     * @param resultXPath
     *            Optional XPath for retrieving result information from the JCO function output
     * @param xslt
     *            Optional XSLT String for transforming the output XML into a different format
     * @throws {@link EngineBaseException}
     */
    public JCoOperation(String functionXML, String resultXPath, String xslt) throws EngineBaseException {
        this.inputFunctionXML = functionXML;
        // The XML is parsed eagerly, so malformed input, or XML without a function name, fails
        // here rather than at execute.
        this.inputDoc = JCoXMLUtil.parseFunctionXml(inputFunctionXML);
        this.functionName = JCoXMLUtil.getFunctionName(inputDoc);
        this.resultXPath = resultXPath;
        this.xslt = xslt;
    }

    /**
     * Similar to {@link #JCoOperation(String, String, String)} but with additional XPath expression.
     * 
     * @param functionXML
     *            The XML String of the function including function name and parameters
     * @param resultXPath
     *            Optional XPath for retrieving result information from the JCO function output
     * @param additionalResultXPath
     *            The xpath used to get the additional result.
     * @param xslt
     *            Optional XSLT String for transforming the output XML into a different format
     * @throws {@link EngineBaseException}
     */
    public JCoOperation(String functionXML, String resultXPath, String additionalResultXPath, String xslt) throws EngineBaseException {
        this(functionXML, resultXPath, xslt);
        this.additionalResultXPath = additionalResultXPath;
    }


    @Override
    public String getFunctionName() {
        return functionName;
    }

    @Override
    public String getResultXPath() {
        return resultXPath;
    }

    @Override
    public String getXSLT() {
        return xslt;
    }

    @Override
    public String getInputFunctionXML() {
        return inputFunctionXML;
    }

    @Override
    public Document getInputDoc() {
        return inputDoc;
    }

    @Override
    public Properties getInputParams(Properties properties) {
        return JCoXMLUtil.getInputParams(inputDoc, properties);
    }

    @Override
    public Map<String, List<Properties>> getInputTableParams(Properties properties) {
        return JCoXMLUtil.getTableParams(inputDoc, properties);
    }

    @Override
    public boolean isJCoFunctionAvailable(JCoDestination destination) throws EngineBaseException {

        JCoAdapter jcoAdapter = JCoAdapter.getInstance();
        JCoFunction jcoFunction = jcoAdapter.getJCoFunction(destination, getFunctionName());
        return jcoFunction != null;
    }

    /**
     * Checks if an input parameter with the specified name and value exists in the remote RFC function module.
     */
    public boolean checkInputParameterExistence(JCoDestination destination, String parameterName, String parameterValue) throws EngineBaseException {

        JCoAdapter jcoAdapter = JCoAdapter.getInstance();
        JCoFunction jcoFunction = jcoAdapter.getJCoFunction(destination, getFunctionName());

        if (jcoFunction == null) {
            throw new EngineBaseException("JCO Function '" + getFunctionName() + "' not available in system with destination '"
                    + destination.getDestinationName() + "'.");
        }

        Properties params = new Properties();
        // Probes a single parameter on a freshly fetched function instance, whose import list
        // starts unpopulated. Only the field-not-found key means the parameter is absent. Any
        // other JCo error is rethrown rather than reported as false.
        params.setProperty(parameterName, parameterValue);
        try {
            JCoXMLUtil.setParams(params, jcoFunction.getImportParameterList());
            return true;
        } catch (JCoRuntimeException e) {
            if ("JCO_ERROR_FIELD_NOT_FOUND".equals(e.getKey())) {
                return false;
            } else {
                throw new EngineBaseException("Failed to check input parameter existence: " + e.toString(), e);
            }
        }
    }

    @Override
    public void execute(JCoDestination destination, Properties properties) throws EngineBaseException {
        // Null table parameters mean the tables are taken from the input XML.
        execute(destination, null, properties);
    }

    @Override
    public void execute(JCoDestination destination, Map<String, List<Properties>> tableParams, Properties inputParams) throws EngineBaseException {

        JCoAdapter jcoAdapter = JCoAdapter.getInstance();
        JCoFunction jcoFunction = jcoAdapter.getJCoFunction(destination, getFunctionName());

        if (jcoFunction == null) {
            throw new EngineBaseException("JCO Function '" + getFunctionName() + "' not available in system with destination '"
                    + destination.getDestinationName() + "'.");
        }

        // Scalar imports are set before tables. The import list is passed to setTableParams as
        // well.
        JCoXMLUtil.setParams(getInputParams(inputParams), jcoFunction.getImportParameterList());
        // Caller-supplied tables replace those in the input XML entirely; they are not merged.
        tableParams = tableParams == null ? getInputTableParams(inputParams) : tableParams;
        JCoXMLUtil.setTableParams(tableParams, jcoFunction.getTableParameterList(), jcoFunction.getImportParameterList());

        // XBP functions go through a separate adapter call. See isXbpOperation for how they are
        // recognised.
        if (isXbpOperation()) {
            jcoAdapter.executeJCoFunctionXbp(destination, jcoFunction);
        } else {
            jcoAdapter.executeJCoFunction(destination, jcoFunction);
        }
        // The result is serialised and reparsed so that output XPath, XSLT and parameter reads
        // work on a DOM, just as the input does.
        outputFunctionXML = jcoFunction.toXML();
        outputDoc = JCoXMLUtil.parseFunctionXml(outputFunctionXML);
    }

    @Override
    public String getOutputFunctionXML() {
        return outputFunctionXML;
    }

    @Override
    public Document getOutputDoc() {
        return outputDoc;
    }

    @Override
    public Properties getOutputParams() {
        if (outputDoc != null) {
            // Output values are read with the same routine as input parameters, which is why the
            // method name says input.
            return JCoXMLUtil.getInputParams(outputDoc, null);
        } else {
            return null;
        }
    }

    @Override
    public Map<String, List<Properties>> getOutputTableParams() {
        if (outputDoc != null) {
            return JCoXMLUtil.getTableParams(outputDoc, null);
        } else {
            return null;
        }
    }

    @Override
    public List<String> getXPathResult() throws EngineBaseException {
        if (resultXPath != null) {
            return JCoXMLUtil.getResultByXPath(outputDoc, resultXPath);
        } else {
            return null;
        }
    }

    @Override
    public List<String> getAdditionalXPathResult() throws EngineBaseException {
        if (additionalResultXPath != null) {
            return JCoXMLUtil.getResultByXPath(outputDoc, additionalResultXPath);
        } else {
            return null;
        }
    }

    @Override
    public List<BapiReturnInfo> getBapiReturnInfo() throws EngineBaseException {
        // Only functions explicitly marked as BAPI produce a list. Others, including unannotated
        // ones, return null, and a BAPI with no ET_RETURN rows returns an empty list.
        Boolean isBapi = functionNameToBapi.get(functionName);
        if (isBapi != null && isBapi.booleanValue()) {
            StringBuilder sb = new StringBuilder();
            // A union of four paths. The values are grouped by four in the order TYPE, ID, NUMBER,
            // MESSAGE, which holds only if every item yields all four fields.
            sb.append(functionName).append("/TABLES/ET_RETURN/item/TYPE|");
            sb.append(functionName).append("/TABLES/ET_RETURN/item/ID|");
            sb.append(functionName).append("/TABLES/ET_RETURN/item/NUMBER|");
            sb.append(functionName).append("/TABLES/ET_RETURN/item/MESSAGE");

            List<BapiReturnInfo> result = new ArrayList<BapiReturnInfo>();
            List<String> xPathResult = JCoXMLUtil.getResultByXPath(outputDoc, sb.toString());
            if (MiscUtil.notNullAndEmpty(xPathResult)) {
                // Any incomplete trailing group is dropped. With 8 values the loop builds 2
                // entries; with 7 values it builds only 1, because at i = 4 the check 7 < 7 fails.
                for (int i = 0; i + 3 < xPathResult.size(); i += 4) { // get every 4th part starting at 0
                    String type = xPathResult.get(i); // TYPE
                    String id = xPathResult.get(i + 1); // ID
                    String number = xPathResult.get(i + 2); // NUMBER
                    String message = xPathResult.get(i + 3); // MESSAGE

                    result.add(new BapiReturnInfo(type, id, number, message));
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * One ET_RETURN row. The type checks compare exact single letters, so a null or lowercase type
     * matches none of them.
     */
    public static class BapiReturnInfo {
        public String type;
        public String id;
        public String number;
        public String message;

        public BapiReturnInfo(String type, String id, String number, String message) {
            super();
            this.type = type;
            this.id = id;
            this.number = number;
            this.message = message;
        }

        public boolean isTypeAbort() {
            return "A".equals(type);
        }

        public boolean isTypeError() {
            return "E".equals(type);
        }

        public boolean isTypeInfo() {
            return "I".equals(type);
        }

        public boolean isTypeSuccess() {
            return "S".equals(type);
        }

        public boolean isTypeWarning() {
            return "W".equals(type);
        }

        @Override
        public String toString() {
            return "BapiReturnInfo [id=" + id + ", message=" + message + ", number=" + number + ", type=" + type + "]";
        }

    }

    @Override
    public String getXSLTResult() throws EngineBaseException {
        if (xslt != null) {
            return JCoXMLUtil.getResultByXSLT(outputDoc, xslt);
        } else {
            return null;
        }
    }

    public List<String> applyXPathToInput(String xpath) throws EngineBaseException {
        return JCoXMLUtil.getResultByXPath(inputDoc, xpath);
    }

    public List<String> applyXPathToOutput(String xpath) throws EngineBaseException {
        return JCoXMLUtil.getResultByXPath(outputDoc, xpath);
    }

    /**
     * Checks if the operation ({@link #functionName}) is an XBP function.<br>
     * <br>
     * <b>IMPORTANT: </b>If no entry in {@link #functionNameToXbp} could be found, this method checks if the
     * {@link #functionName} starts with one of the prefixes in {@link IJCoOperation#XBP_PREFIXES}.
     */
    @Override
    public boolean isXbpOperation() {
        // An annotation entry decides even when it is false. The prefix check applies only to
        // names without an entry.
        Boolean isXbp = functionNameToXbp.get(functionName);
        if (isXbp == null) {
            return functionNameStartsWithXbpPrefix(functionName);
        } else {
            return isXbp;
        }
    }

    /**
     * For more information see {@link #isXbpOperation()}.
     * 
     * @param functionName
     *            The function name
     * @return <code>true</code> if functionName starts with one of the prefixes in {@link IJCoOperation#XBP_PREFIXES}<br>
     *         <code>false</code> otherwise<br>
     */
    public static boolean functionNameStartsWithXbpPrefix(String functionName) {
        for (String prefix : IJCoOperation.XBP_PREFIXES) {
            // Matching is case-sensitive, and the first matching prefix wins.
            if (functionName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isBapiOperation() {

        // There is no prefix fallback here, so unannotated functions are never treated as BAPI.
        Boolean isBapi = functionNameToBapi.get(functionName);
        if (isBapi != null) {
            return isBapi.booleanValue();
        } else {
            return false;
        }
    }

}

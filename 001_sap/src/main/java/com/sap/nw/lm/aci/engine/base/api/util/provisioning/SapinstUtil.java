/*
 * Loads prerequisite-checker inifile templates from the classpath, turns single lines of the
 * SAPinst XML log into message, severity, doc-short, progress and step-type values, and reads the
 * prerequisite checker HTML result table from a host agent. The methods are static and share no
 * mutable state beyond the logger. readPrequisteCheckerResponse calls
 * getPrerequisiteCheckerResults, which goes through ProvisionHelper. It then splits the HTML into
 * PrerequisiteCheckerResult rows and removes the checker folder on the resource. Finally it wraps
 * the outcome, the caller's collections and any warnings in a PrerequisiteCheckerResponse. The
 * nested classes are plain holders whose values are set in their constructors and read through
 * getters.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Common utility methods for Java sapinst provisioner.
 */
public class SapinstUtil {

    /**
     * Logger shared by the static methods; both parsing methods write the exceptions they catch to
     * it as warnings instead of rethrowing them.
     */
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(SapinstUtil.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    public static final String SAPINST_RENAME_PREREQ_PRODUCTID = "NW_runPrerequisitesChecksForACC";
    /**
     * Step-type markers stored in element 4 of the array returned by readSapinstXmlLog, one for
     * each of the three recognized log prefixes.
     */
    public static final String DIALOG_STEP = "dialog";
    public static final String EXECUTING_STEP = "doing";
    public static final String ERROR_STEP = "error";

    /**
     * Loads the template as a classpath resource relative to IInifileTemplateConstants and returns
     * its whole text; a read failure is rethrown as EngineException carrying the IOException text.
     */
    public static String getRenamePrereqInifile() throws EngineException {

        try {
            return MiscUtil.getAsString(IInifileTemplateConstants.class
                    .getResourceAsStream("inifiles/sc/7.0X_PC.xml"));
        } catch (IOException ioe) {
            throw new EngineException(ioe.toString(), ioe);
        }
    }

    /**
     * Same loading path as getRenamePrereqInifile, but for a different template resource.
     */
    public static String getASUIPrereqInifile() throws EngineException {

        try {
            return MiscUtil.getAsString(IInifileTemplateConstants.class
                    .getResourceAsStream("inifiles/as/prerequisite_checker.xml"));
        } catch (IOException ioe) {
            throw new EngineException(ioe.toString(), ioe);
        }
    }

    /**
     * Validate SAPinst xml log information
     * 
     * @param xmlString
     * @return true if the text is a dialog, doing or error step
     */
    public static boolean checkSapinstXmlLog(String xmlString) {

        // Matching is by prefix only, so a line with leading whitespace returns false; these are
        // the same three prefixes readSapinstXmlLog branches on. No try block surrounds this, so a
        // null string throws NullPointerException.
        boolean steptypedialog = (xmlString.startsWith("<step type=\"dialog\"")) ? true : false;
        boolean steptypedoing = (xmlString.startsWith("<step type=\"doing\"")) ? true : false;
        boolean steperror = (xmlString.startsWith("<error step=\"")) ? true : false;

        if (steptypedialog || steptypedoing || steperror) {
            return true;
        }

        return false;

    }
    
    /**
     * Check for the existence of a path on the desired resource.
     * 
     * @param path
     * @param resource
     * @return true if existing otherwise false
     * @throws EngineBaseException
     */
    public static boolean checkIfPathExistsOnResource(String path, String resource) throws EngineBaseException {
        
        // Gets a host agent proxy for the named resource and lets ProvisionHelper.checkFS test the
        // path through it; an EngineBaseException from either call reaches the caller.
        SAPHostControlInterface sci = HostAgentConnector.getConnector(resource);
        return ProvisionHelper.checkFS(path, sci);
    }
    
    /************************************************************************
     * Reads the sapinst log as returned by the LVM scenario directly.
     * 
     * @param source
     * @param xmlString
     * @param severity
     * @return String array with five elements: 
     *         0 - message 
     *         1 - severity
     *         2 - doc-short string
     *         3 - progress string
     *         4 - step type
     ************************************************************************/
    public static String[] readSapinstXmlLog(String source, String xmlString, String severity) {

        // Elements 0 and 1 are filled at the end on every path. Elements 2 and 3 stay null unless
        // the dialog or doing branch sets them. Element 4 stays null when no prefix matches or a
        // dialog or error branch fails before setting it.
        String[] logarray = new String[5];
        String docShort = null;
        String progress = null;
        
        try {

            /* In case of a new sapinst step - log the step title information */
            boolean steptypedialog = (xmlString.startsWith("<step type=\"dialog\"")) ? true : false;
            boolean steptypedoing = (xmlString.startsWith("<step type=\"doing\"")) ? true : false;
            boolean steperror = (xmlString.startsWith("<error step=\"")) ? true : false;

            // The +6 used below skips the six characters of name=" to reach the attribute value;
            // the error branch searches again because its name comes from the step attribute.
            int istepname = xmlString.indexOf("name=\"");

            final String DOC_SHORT_BEGIN = "<doc-short>";
            final String DOC_SHORT_END = "</doc-short>";
            final String CURRENT_STEP= "currentStepNumber=\"";
            final String MAX_STEPS= "stepsToBeProcessed=\"";

            int icomponent = 0;
            int ierrortext = 0;
            int icurrentStepNumberbegin = 0;
            int icurrentStepNumberend = 0;

            float icurrentStepNumber = 0;
            float iMaxStepNumber = 0;
            String currentStepNumber = "";
            String maxStepNumber = "";

            // Cuts out the doc-short text when both tags are present, then replaces the message
            // with the step name, which ends a fixed offset before <componentName>. Without
            // <componentName>, icomponent is -1 and substring throws. The outer catch then turns
            // the result into a warning, but any doc-short already read is kept.
            if (steptypedialog) {
                int docShortBegin = xmlString.indexOf(DOC_SHORT_BEGIN);
                int docShortEnd = xmlString.indexOf(DOC_SHORT_END);
                // A value of -1 means the tag is missing; index 0 cannot occur because the string
                // already starts with <step.
                if (docShortBegin > 0 && docShortEnd > 0) {
                    docShort = xmlString.substring(docShortBegin + DOC_SHORT_BEGIN.length(), docShortEnd);
                }
                icomponent = xmlString.indexOf("<componentName>");
                xmlString = "Executing SAPinst dialog step: " + xmlString.substring(istepname + 6, icomponent - 1);
                severity = "INFO";
                logarray[4] = DIALOG_STEP;
            }
            
            if (steptypedoing) {
                icomponent = xmlString.indexOf("<componentName>");
                icurrentStepNumberbegin = xmlString.indexOf(CURRENT_STEP);
                icurrentStepNumberend = xmlString.indexOf(MAX_STEPS);
                try {
                    /* The step numbers are taken from the attribute values, without the closing quote and blank */
                    currentStepNumber = xmlString.substring(
                            icurrentStepNumberbegin + CURRENT_STEP.length(),
                            icurrentStepNumberend - 2);
                    maxStepNumber = xmlString.substring(
                            icurrentStepNumberend + MAX_STEPS.length(),
                            icomponent - 2);
                    // Worked example: currentStepNumber="3" and stepsToBeProcessed="12" give
                    // 3.0/12.0, so progress becomes "0.25". Float division does not throw, so a
                    // maximum of 0 yields Infinity or NaN as text rather than reaching the catch.
                    iMaxStepNumber = Float.parseFloat(maxStepNumber);
                    icurrentStepNumber = Float.parseFloat(currentStepNumber);
                    progress = String.valueOf(icurrentStepNumber / iMaxStepNumber);
                    xmlString = "Executing SAPinst doing step: " + xmlString.substring(istepname + 6, icomponent - 1) + " (" + currentStepNumber + " of " + maxStepNumber + ")";
                    severity = "INFO";
                } catch (Exception e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "logResponseMessages(ResponseMessage[] responseMessages, int headerKey)",
                            "Error calculating progress.", null, e);
                    xmlString = "Error calculating progress.";
                    severity = "WARNING";
                }
                logarray[4] = EXECUTING_STEP;
            }
            
            // The offsets 13 and 20 are the lengths of <error step=" and <errortext><![CDATA[. The
            // message therefore joins the step attribute value with the raw error text up to the
            // closing CDATA marker.
            if (steperror) {
                istepname = xmlString.indexOf("<error step=\"");
                icomponent = xmlString.indexOf("<componentName>");
                ierrortext = xmlString.indexOf("<errortext><![CDATA[");
                int endIndex = xmlString.indexOf("]]></errortext>");
                xmlString = "Error executing SAPinst step: " + xmlString.substring(istepname + 13, icomponent - 2)
                        + " ERROR: " + xmlString.substring(ierrortext + 20, endIndex);
                severity = "ERROR";
                logarray[4] = ERROR_STEP;
            }
 
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "logResponseMessages(ResponseMessage[] responseMessages, int headerKey)",
                    "Error writing log message.", null, e);
            
            xmlString = "Error writing log message.";
            severity = "WARNING";
        }
        
        // When none of the three prefixes matched, the input text and severity are returned
        // unchanged.
        logarray[0] = xmlString;
        logarray[1] = severity;
        logarray[2] = docShort;
        logarray[3] = progress;
        
        return logarray;

    }

    /**
     * Obtains the contents of the Prerequites checker html results file from the host agent, parses it and returns the parsed
     * contents in a PrerequisiteCheckerResponse.
     * 
     * @param resource
     * @param checkSuccessful
     * @param results
     * @param logMessages
     * @param sapInstHomeDir
     * @return
     */
    public static PrerequisiteCheckerResponse readPrequisteCheckerResponse(String resource, boolean checkSuccessful,
            ArrayList<PrerequisiteCheckerResult> results, LinkedList<SAPinstLogMessage> logMessages, String sapInstHomeDir) {

        final String subloc = "readPrequisteCheckerResponse";
        boolean resultRetrieved;

        // Fetching and parsing share one try block. Any failure, such as a null or malformed
        // result, puts a warning at the head of logMessages and marks the response as not
        // retrieved. Rows parsed before the failure stay in results.
        try {
            // Get the results html from the host agent
            String result = getPrerequisiteCheckerResults(resource, sapInstHomeDir);

            // Parse the rows of the html table
            if (result.trim().length() > 0) {

                // Splitting on <tr> leaves the text before the first row at index 0 and the first
                // row at index 1, so the loop starts at 2 and skips both.
                String[] rows = result.split("<tr>");

                // Parse each row
                for (int j = 2; j < rows.length; j++) {

                    // Get the columns [condition], [result], [severity], [message]
                    String row = rows[j];
                    // After splitting on <td, index 0 is the text before the first cell. Each
                    // later piece is cut from after its first > to before </td>; for example '
                    // class="c">OK</td></tr>' becomes 'OK'. A row with fewer than four cells
                    // throws on fields[4] and stops parsing.
                    String[] fields = row.split("<td");

                    for (int k = 1; k < fields.length; k++) {
                        fields[k] = fields[k].substring(fields[k].indexOf(">") + 1, fields[k].indexOf("</td>"));
                    }

                    String condition = fields[1];
                    String resultCode = fields[2];
                    String severity = fields[3];
                    String message = fields[4];

                    results.add(new PrerequisiteCheckerResult(condition, resultCode, severity, message));

                }
            }

            resultRetrieved = true;

        } catch (Exception e) {

            String msg = "An error occurred getting or parsing the prerequisite checker html result file at SAPinst Home Dir '"
                    + sapInstHomeDir + "' on resource '" + resource + "': " + e.getLocalizedMessage();
            logMessages.addFirst(new SAPinstLogMessage("Warning", "LVM", msg));
            resultRetrieved = false;
            j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_WARNING, subloc, msg, new Object[0], e);

        }

        // Cleanup runs whether or not retrieval succeeded. If it fails, the result is also marked
        // as not retrieved even when the table parsed, and its warning goes in front of any
        // earlier one.
        try {
            ProvisionHelper.removePCFolder(sapInstHomeDir, resource);
        } catch (EngineBaseException e) {
            String msg = "An error occurred removing the prerequisite checker directory '" + sapInstHomeDir + "' on resource '"
                    + resource + "': " + e.getLocalizedMessage();
            logMessages.addFirst(new SAPinstLogMessage("Warning", "LVM", msg));
            resultRetrieved = false;
            j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_WARNING, subloc, msg, new Object[0], e);

        }

        // The response keeps references to the caller's own results and logMessages collections,
        // which this method has filled.
        return new PrerequisiteCheckerResponse(resource, checkSuccessful, resultRetrieved, logMessages, results);

    }

    /**
     * This method retrieves the actual contents of the Prerequisite checker results html file from the host agent.
     * 
     * @param resource
     * @param sapInstHomeDir
     * @return
     */
    private static String getPrerequisiteCheckerResults(String resource, String sapInstHomeDir) throws EngineException {

        // Reads this fixed file name under sapInstHomeDir on the resource through ProvisionHelper.
        // Its EngineBaseException is rewrapped as EngineException, so the caller's single catch
        // handles it along with parse errors.
        final String PC_RESULTS_FILE = "prerequisite_checker_results.html";
        try {
            return ProvisionHelper.getPrerequisiteCheckerResults(sapInstHomeDir, PC_RESULTS_FILE, resource);
        } catch (EngineBaseException e) {
            throw new EngineException("Error retrieving SAPinst prerequisite checker results from resource: " +
                    resource + "'", e);
        }
    }

    /**
     * Class to represent a SAPinst task log message
     */
    public static class SAPinstLogMessage {

        public static final String SEVERITY_ERROR = "ERROR";
        public static final String SEVERITY_INFO = "INFO";
        public static final String SEVERITY_OPERATIOM = "OPERATION";
        public static final String SEVERITY_WARNING = "WARNING";

        /**
         * Values are set once in the constructor and have no setters, so a message does not change
         * after creation.
         */
        private String severity;
        private String source;
        private String text;

        public SAPinstLogMessage(String severity, String source, String text) {
            this.severity = severity;
            this.source = source;
            this.text = text;
        }

        /**
         * @return the severity
         */
        public String getSeverity() {
            return severity;
        }

        /**
         * @return the source
         */
        public String getSource() {
            return source;
        }

        /**
         * @return the text
         */
        public String getText() {
            return text;
        }

    }

    /**
     * The SAPinstUtil.PrerequisiteCheckerResult class pretty much just holds the contents of one table row of the sapinst html
     * result file as strings.
     */
    public static class PrerequisiteCheckerResult {

        /**
         * One parsed table row as raw cell text, in the column order read by
         * readPrequisteCheckerResponse: condition, result, severity, message.
         */
        private String condition, result, severity, message;

        public PrerequisiteCheckerResult(String condition, String result, String severity, String message) {
            this.condition = condition;
            this.result = result;
            this.severity = severity;
            this.message = message;
        }

        /**
         * @return the condition
         */
        public String getCondition() {
            return condition;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }

        /**
         * @return the severity
         */
        public String getSeverity() {
            return severity;
        }

        /**
         * @return the message
         */
        public String getMessage() {
            return message;
        }

    }

    /**
     * Represents the response from the prerequisite checker service
     */
    public static class PrerequisiteCheckerResponse {

        /**
         * checkSuccessful is passed through from the caller, while resultRetrieved records whether
         * fetching the HTML and removing the checker folder both succeeded.
         */
        private String resource;
        private boolean checkSuccessful;
        private boolean resultRetrieved;
        private Collection<SAPinstLogMessage> sapInstLogMessages;
        private Collection<PrerequisiteCheckerResult> prerequisiteCheckerResults;

        public PrerequisiteCheckerResponse(String resource, boolean checkSuccessful, boolean resultRetrieved,
                Collection<SAPinstLogMessage> sapInstLogMessages,
                Collection<PrerequisiteCheckerResult> prerequisiteCheckerResults) {
            this.checkSuccessful = checkSuccessful;
            this.resultRetrieved = resultRetrieved;
            this.sapInstLogMessages = sapInstLogMessages;
            this.prerequisiteCheckerResults = prerequisiteCheckerResults;
            this.resource = resource;
        }

        /**
         * @return the resource
         */
        public String getResource() {
            return resource;
        }

        /**
         * @return the checkSuccessful
         */
        public boolean isCheckSuccessful() {
            return checkSuccessful;
        }

        /**
         * @return the resultRetrieved
         */
        public boolean isResultRetrieved() {
            return resultRetrieved;
        }

        /**
         * @return the sapInstLogMessages
         */
        public Collection<SAPinstLogMessage> getSapInstLogMessages() {
            return sapInstLogMessages;
        }

        /**
         * @return the prerequisiteCheckerResults
         */
        public Collection<PrerequisiteCheckerResult> getPrerequisiteCheckerResults() {
            return prerequisiteCheckerResults;
        }

    }
}

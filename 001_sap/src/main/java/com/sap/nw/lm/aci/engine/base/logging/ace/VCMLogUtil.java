/*
 * Turns log headers and their details into an XML DOM, and writes single-header exports as XML
 * files into an archive folder. createLogExportDoc creates a LogExport, whose new document has an
 * LVMLogs root. For each header it calls logHeaders2Xml, which appends a LogOverview element and,
 * on request, loads the details through VCMLogDBAdapter and appends ActionLog or ChangeLog
 * children. The header and detail counts on the LogExport are the state shared between these
 * calls. archiveLogContent exports one header with all its details, serializes the DOM with a
 * default Transformer and writes it to a file named from the header's start time and key.
 * createYearFolder and getWIProgressConfig support archiving runs with a year subfolder and two
 * progress work items.
 */
package com.sap.nw.lm.aci.engine.base.logging.ace;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableGeneralLogDetail;
import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTranslations;
import com.sap.nw.lm.aci.engine.base.api.util.xml.DOMBuilder;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.work.WIProgressConfig;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.util.ChangeIdUtil;
import com.sap.tc.vcm.base.util.LicenseCheck;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Util class containing static methods for exporting and archiving logs
 * 
 */
public class VCMLogUtil {

    /** The category for default LVM logging */
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    /** logging location */
    private static final Location location = Location.getLocation(VCMLogUtil.class);
    /** j2eeLog */
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    // ************************************* XML Element Names for Log Export
    // ***************************
	
    public static final String XMLEXPORT_TAG 					= "LVMLogs";
    /**
     * Tag of the element appended below the LVMLogs root once per exported header.
     */
    public static final String XMLEXPORT_OVERVIEWTAG 			= "LogOverview";	
    public static final String actionLogDetailsTag = "ActionLogDetails";
    public static final String actionLogTag = "ActionLog";
    public static final String changeLogDetailsTag = "ChangeLogDetails";
    public static final String changeLogTag = "ChangeLog";
    /**
     * Child element names of a LogOverview; logHeaders2Xml always writes them in the same order,
     * with changeId optional.
     */
    public static final String eleID = "ID";
    public static final String eleactivityId = "activityId";
    public static final String eleuser = "user";
    public static final String eletaskName = "taskName";
    public static final String elechangeId = "changeId";
    public static final String eleactionName = "action";
    public static final String elestatus = "status";
    public static final String eleservice = "service";	
    public static final String eleserver = "server";
    public static final String elestarttimestamp = "starttimestamp";
    public static final String eleendtimestamp = "endtimestamp";
    public static final String eleerrorcode = "errorcode";
    public static final String eleheaderkey = "headerkey";
    public static final String eleactionTimestamp = "actionTimestamp";
    public static final String elestepindex = "stepindex";
    public static final String elemessageCode = "messageCode";
    public static final String eleseverity = "severity";
    public static final String elemessageText = "messageText";
    public static final String elekeyName = "keyName";
    public static final String eleoldValue = "oldValue";
    public static final String elenewValue = "newValue";
    /*
	Workitem names for the log archiving progress
	*/
    public static String WINAME_ARCHIVE_OPERATION_LOGS = "ArchivingOperationalLogs";
    /**
     * Used, together with the operation-log name, as work item names in getWIProgressConfig;
     * unlike the tag names these fields are not final.
     */
    public static String WINAME_ARCHIVE_CONFIG_LOGS = "ArchivingConfigurationLogs";
	
    // ***********************************************************************
    // Functional methods
    // *********************************************************

    /**
     * Create the XML format of the logcontent for the given log headers.<br>
     * the resulting xml will look like this: <br>
     * 
     * <pre>
     * <code>
     * <LVMLogs>
     *  <LogOverview>
     *   ...
     *  </LogOverview>
     *  <LogOverview>
     *   ...
     *   <ActionLogDetails>
     *    <ActionLog>
     *     ...
     *    </ActionLog>
     *    <ActionLog>
     *     ...
     *    </ActionLog>
     *   </ActionLogDetails>
     *  </LogOverview>
     *  <LogOverview>
     *   ...
     *   <ChangeLogDetails>
     *    <ChangeLog>
     *     ...
     *    </ChangeLog>
     *    <ChangeLog>
     *     ...
     *    </ChangeLog>
     *   </ChangeLogDetails>
     *  </LogOverview>
     * </LVMLogs>
     * </code>
     * </pre>
     * 
     * @param headerCol
     * The Collection of <b>ILogHeader</b> objects.
     * @param retrieveLogDetails
     * whether to retrieve the detailed log info beside the log header info
     * @param maxNumberOfLogDetails
     * once more LogDetails than this have been written, no further headers are processed.
     * A value of 0 or less means no boundary for LogDetail number
     * @return created XML document containing all the required information which needs to be
     * exported.
     * @throws AceLogException
     * if some errors occur
     */
    public static LogExport createLogExportDoc(Collection<ILogHeader> headerCol,
			                     boolean retrieveLogDetails,
			                     int maxNumberOfLogDetails)
        throws AceLogException {
	
        String subloc = "createNodeElement(Document, Collection<ILogHeader>)";
        ILogHeader logHeader;
	
        try {
            LogExport result = new LogExport();
		
            // Headers are written in the collection's iteration order; a null collection throws
            // NullPointerException here, which the catch below wraps into an AceLogException.
            for (Iterator<ILogHeader> headerIterator = headerCol.iterator(); headerIterator.hasNext()
                    ;) {
                logHeader = headerIterator.next();
                logHeaders2Xml(result, XMLEXPORT_OVERVIEWTAG, logHeader, retrieveLogDetails);
                // The limit is checked only after a whole header has been written, so a header's
                // details are never cut and the total may exceed the limit. With a limit of 10, a
                // first header with 8 details and a second with 5 stop the loop at 13. Reaching
                // exactly 10 does not stop it. Without details the count stays 0 and every header
                // is written.
                if (retrieveLogDetails && maxNumberOfLogDetails > 0 && result.detailNumber > maxNumberOfLogDetails) {
                    break;
                }
            }
		
            return result;			
        } catch (Exception e) {
            // Every failure is logged and rethrown as a new AceLogException, including a
            // ParserConfigurationException from LogExport and an AceLogException from the detail
            // lookup, which gets wrapped a second time.
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
		                     "Exception occured while trying to retrieve the export log content.", null, e);
            throw new AceLogException("Exception occured while trying to retrieve the export log content.", e);
        }
    }	
	
	/**
	 * Appends one LogOverview for the header under the export root and raises headerNumber. When
	 * details are requested it also adds one child per detail and raises detailNumber by the
	 * number of details written.
	 */
	private static void logHeaders2Xml(LogExport logExport,
									   String overviewTag,
									   ILogHeader logHeader,
									   boolean retrieveLogDetails) throws AceLogException{
		// create a logOverviewElement 
		Element logOverviewElement = DOMBuilder.appendElement(logExport.element,overviewTag);
		// append all the single children-Elements below logOverviewElement
		DOMBuilder.appendTextElement(logOverviewElement,
				eleID,
				new Integer(logHeader.getHeaderKey()).toString());
		DOMBuilder.appendTextElement(logOverviewElement,
				eleactivityId,
				new Integer(logHeader.getActivityId()).toString());
		DOMBuilder.appendTextElement(logOverviewElement,
				elestarttimestamp,
				new Long(logHeader.getStartTimestamp()).toString());
		DOMBuilder.appendTextElement(logOverviewElement,
				eleendtimestamp,
				new Long(logHeader.getEndTimestamp()).toString());
		DOMBuilder.appendTextElement(logOverviewElement,
				eleuser,
				logHeader.getUserName());
		DOMBuilder.appendTextElement(logOverviewElement,
				eletaskName,
				logHeader.getTaskName());
		// The change id element is written only when the header has one, change id mode is not
		// DISABLED and an enterprise license is present; otherwise the element is left out
		// entirely.
		if (logHeader.getChangeId() != null &&
				 ChangeIdUtil.getChangeIdMode() !=
				 ChangeIdUtil.ChangeIdMode.DISABLED &&
				 LicenseCheck.hasEnterpriseLicense())
		{
			DOMBuilder.appendTextElement(logOverviewElement,
					elechangeId,
					logHeader.getChangeId());
		}

		// The action text is kept because it also decides below which kind of detail section is
		// built.
		String action = logHeader.getHeaderAction().toString();

		DOMBuilder.appendTextElement(logOverviewElement,
				eleactionName,
				action);


		String logStatus = logHeader.getHeaderStatus().toString();
		String errorCode = logHeader.getErrorCode();
		// The errorcode element always receives the raw code, before the code is rewritten for the
		// status text.
		DOMBuilder.appendTextElement(logOverviewElement,
				eleerrorcode,
				errorCode);
		
		// Codes other than "N/A" and "0" are added to the status text. For example, status ERROR
		// with code "predecessorStopped" becomes "ERROR predecessor", and code "42" gives "ERROR
		// 42". A null error code throws NullPointerException at the equals call.
		if(!"N/A".equals(errorCode) && !errorCode.equals("0") ){
			if(logHeader.getErrorCode().equals("predecessorStopped"))
				errorCode="predecessor";
			logStatus += " "+errorCode;
		}
				
		DOMBuilder.appendTextElement(logOverviewElement,
				elestatus,
				logStatus);
	
		DOMBuilder.appendTextElement(logOverviewElement,
				eleservice,
				logHeader.getServiceId());
		DOMBuilder.appendTextElement(logOverviewElement,
				eleserver,
				logHeader.getComputerSystemId());

		// The header is counted before any details are fetched, so it is included even if the
		// detail lookup then fails.
		logExport.headerNumber++;

		if (retrieveLogDetails){
			// The section is chosen by comparing the action text to CHANGELOG, ignoring case.
			// retrieveLogDetails instead chooses the query from the header's own kind, and the
			// casts below rely on the two agreeing; otherwise a ClassCastException is thrown and
			// wrapped by createLogExportDoc.
			if (!action.equalsIgnoreCase(ILogHeader.Action.CHANGELOG
					.toString())) {
				// create an ActionLogDetailsElement below the active
				// LogOverviewElement
				Element actionLogDetailsElement = DOMBuilder.appendElement(
						logOverviewElement, actionLogDetailsTag);
				// If the header is neither a general nor a change log header, the lookup returns
				// null, and the iterator call throws NullPointerException.
				Collection<ILogDetail> logDetailsList = retrieveLogDetails(logHeader);
				Iterator<ILogDetail> logdetailsItr = logDetailsList.iterator();
				IMutableGeneralLogDetail logDetail = null;
				while (logdetailsItr.hasNext()) {
					logDetail = (IMutableGeneralLogDetail) logdetailsItr.next();
					// create ActionLogElements
					Element actionLogElement = DOMBuilder.appendElement(
							actionLogDetailsElement, actionLogTag);
					DOMBuilder.appendTextElement(actionLogElement,
							eleheaderkey, new Integer(logDetail.getHeaderKey())
							.toString());
					DOMBuilder.appendTextElement(actionLogElement,
							eleactionTimestamp, new Long(logDetail
							.getTimeStamp()).toString());
					// The detail key is written as the step index of the action log entry.
					DOMBuilder
					.appendTextElement(actionLogElement, elestepindex,
							new Integer(logDetail.getDetailKey())
							.toString());
					DOMBuilder
					.appendTextElement(actionLogElement, elemessageCode,
							logDetail.getMessageCode());
					DOMBuilder.appendTextElement(actionLogElement,
							eleseverity, logDetail.getMessageSeverity());
					DOMBuilder.appendTextElement(actionLogElement,
							elemessageText, logDetail.getMessageText());
					logExport.detailNumber++;
				}

				// create a ChangeLogDetailsElement below the active
				// LogOverviewElement
			} else {
				// Change log entries carry a timestamp, the property id and the old and new
				// values, but no header key or step index.
				Element changeLogDetailsElement = DOMBuilder.appendElement(
						logOverviewElement, changeLogDetailsTag);
				Collection<ILogDetail> logDetailsList = retrieveLogDetails(logHeader);
				Iterator<ILogDetail> logdetailsItr = logDetailsList.iterator();
				IMutableChangeLogDetail logDetail = null;
				while (logdetailsItr.hasNext()) {
					logDetail = (IMutableChangeLogDetail) logdetailsItr.next();
					// create ChangeLogElements
					Element actionLogElement = DOMBuilder.appendElement(
							changeLogDetailsElement, changeLogTag);
					DOMBuilder.appendTextElement(actionLogElement,
							eleactionTimestamp, new Long(logDetail
							.getTimeStamp()).toString());
					DOMBuilder.appendTextElement(actionLogElement, elekeyName,
							logDetail.getPropertyId());
					DOMBuilder.appendTextElement(actionLogElement, eleoldValue,
							logDetail.getOldValue());
					DOMBuilder.appendTextElement(actionLogElement, elenewValue,
							logDetail.getNewValue());
					logExport.detailNumber++;
				}
			}
		}
	}

    /**
     * Archives one header together with all of its details into a file under archPath, returning
     * true on success. Every failure surfaces as an AceLogException rather than as a false result,
     * because writeFile either returns true or throws.
     */
    public static boolean archiveLogContent(ILogHeader logHeader, boolean isOperationLogs, String archPath) throws AceLogException 
    {
        String subloc = "archiveLogContent";
        boolean archiveSuccess = false;
        try {
	    Collection<ILogHeader> tempHeaderColl = new ArrayList<>();
            String fileName = "";
            // java.sql.Date prints the start timestamp, taken as milliseconds since the epoch, as
            // a yyyy-mm-dd date in the JVM's default time zone.
            String startDate = new Date(logHeader.getStartTimestamp()).toString();
            String startTimeStamp = "" + logHeader.getStartTimestamp();

            tempHeaderColl.add(logHeader);
            // The header key takes the counter position, so headers whose start times match still
            // get distinct names. With start 1700000000000 and key 42 an operation log becomes
            // "LVMOperationLogs_<date>_1700000000000_42.xml".
            fileName = getArchiveLogFileName(startDate, startTimeStamp, logHeader.getHeaderKey(), isOperationLogs);
            
            // A limit of -1 disables the detail cap, so the archive holds every detail of the
            // header.
            LogExport logExport = createLogExportDoc(tempHeaderColl, true, -1);
            
            archiveSuccess =  writeDocumentToFile(archPath, fileName, logExport.doc);
          
            return archiveSuccess;

        } catch (Exception e) {
	    archiveSuccess = false;
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
                    "Exception occured while trying to retrieve the Archive log content.", null, e);
            throw new AceLogException(
                    "Exception occured while trying to retrieve the Archive log content.",
	    e);
        }
    }

    private static boolean writeDocumentToFile(String filePath, String fileName, Document document) throws IOException, TransformerException 
    {
        // The whole document is rendered into a String in memory before any file is opened.
        return writeFile(filePath, fileName, documentToString(document));
    }
    
    private static boolean writeFile(String filePath, String fileName, String content) throws IOException 
    {
        boolean writeSuccess = false;
        // FileWriter replaces any file with the same name and uses the platform default charset.
        // The target folder must already exist, or opening it throws an IOException.
        File file = new File(filePath, fileName);
        Writer output = new BufferedWriter(new FileWriter(file));
        try {
            output.write(content);
            writeSuccess = true;
        } finally {
            // Closing in finally releases the file handle even if the write fails; an IOException
            // from close still propagates.
            output.close();
        }
        // This point is reached only after the write and the close have both succeeded, so the
        // method returns true or throws.
        return writeSuccess;
        
    }
    
    
    private static String documentToString(Document document) throws TransformerConfigurationException, TransformerException 
    {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // A transformer without a stylesheet copies the DOM unchanged; no indentation or other
        // output properties are set.
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(document);

        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);

        transformer.transform(source, result);
        
        return writer.toString();
    }
    
    private static String getArchiveLogFileName(String startDate, String startTimeStamp, int archiveCounter, boolean isOperationalLog) throws IOException 
    {
        String archiveLogfileName = "";
        // The flag only chooses the file name prefix, operation logs or change logs; the rest of
        // the name is identical.
        if (isOperationalLog) 
        {
	    archiveLogfileName = "LVMOperationLogs_" + startDate + "_" + startTimeStamp + "_" + archiveCounter + ".xml";
        } 
        else
        {
	    archiveLogfileName = "LVMChangeLogs_" + startDate + "_" + startTimeStamp + "_" + archiveCounter + ".xml"; 
        }
        return archiveLogfileName;
    }
    	
		
    private static Collection<ILogDetail> retrieveLogDetails(ILogHeader header) throws AceLogException 
    {
        Collection<ILogDetail> detailLogObjCol = null;
        // The detail query follows the header's own kind; the null second argument is passed
        // through to the adapter unchanged.
        if (header.isGeneralLogHeader()) 
        {
	    detailLogObjCol = VCMLogDBAdapter.getInstance().getAllGeneralLogDetails(header
		    .getHeaderKey(), null);
        } 
        else if (header.isChangeLogHeader()) 
        {				
	    detailLogObjCol = VCMLogDBAdapter.getInstance().getAllChangeLogDetails(header
		    .getHeaderKey(), null);
        }
        // The result stays null when the header is neither a general nor a change log header.
        return detailLogObjCol;
    }
	
    /**
     * Creates a single-level subfolder named by strYear under archPath and returns its absolute
     * path. The path is returned whether or not mkdir succeeded.
     */
    public static String createYearFolder(String archPath, String strYear) 
    {
        String subloc = "createYearFolder()";
	
        String newDir = archPath;
        boolean success = false;
        try {
            File file = new File(archPath, strYear);
            // mkdir also returns false when the parent is missing or creation fails, and those
            // cases still log "already created".
            success = file.mkdir();
            newDir = file.getAbsolutePath();
            if (success) 
            {
                j2eeLog.traceInfo(subloc, "Directory: " + newDir + " created.");
            } 
            else 
            {
	        j2eeLog.traceInfo(subloc, "Directory: " + newDir + " already created.");
            }
        } 
        catch (Exception e) 
        {
            // Exceptions are only logged; newDir then still holds archPath unless the path had
            // already been resolved, so callers get a usable folder path.
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
		        "Exception occured while trying to create the Year folder for archiving the log files.", null, e);
        }
        return newDir;
    }
	
    /**
     * Returns two progress items, operation logs first and configuration logs second, each with
     * the value 50 and a label translated for the given locale.
     */
    public static WIProgressConfig[] getWIProgressConfig(Locale lc) 
    {
        ArrayList<WIProgressConfig> wiList = new ArrayList<>();
        wiList
        .add(new WIProgressConfig(WINAME_ARCHIVE_OPERATION_LOGS, I18nTranslations.PROGRESS_ARCHIVE_OPERATION_LOGS
		    .getString(lc), 50));
        wiList.add(new WIProgressConfig(WINAME_ARCHIVE_CONFIG_LOGS, I18nTranslations.PROGRESS_ARCHIVE_CONFIG_LOGS
		    .getString(lc), 50));
        return wiList.toArray(new WIProgressConfig[0]);
    }
	
    /**
     * an value object as result for logExport
     * 
     */
    public static class LogExport {
        /**
         * The document that owns element; archiveLogContent serializes it.
         */
        public Document doc;
        /**
         * Root LVMLogs element; logHeaders2Xml appends every LogOverview directly below it.
         */
        public Element element;
        
        /**
         * Counts are raised by logHeaders2Xml; createLogExportDoc reads detailNumber to stop after
         * its limit is exceeded.
         */
        public int headerNumber = 0;
        public int detailNumber = 0;

        /**
         * Creates a new document with the root element.
	 * @throws ParserConfigurationException if the document cannot be created
         */
        public LogExport() throws ParserConfigurationException{
            // Each LogExport starts with its own new document, so separate exports never share
            // nodes.
            doc = DOMBuilder.createNewDocument(false);
            element = doc.createElement(XMLEXPORT_TAG);
            doc.appendChild(element);
        }
    }


}

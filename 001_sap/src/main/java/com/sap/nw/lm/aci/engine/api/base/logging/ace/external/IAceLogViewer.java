package com.sap.nw.lm.aci.engine.api.base.logging.ace.external;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.logging.ace.VCMLogUtil;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;

import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Interface for the Controller Log Viewer. Includes methods for retrieving
 * header and detail elements from the Controller.
 * 
 *
 */
public interface IAceLogViewer {

	/**
	 * Retrieves all log headers from the database. Returns the result as a
	 * Collection of ILogHeaders.
	 * 
	 * @throws AceLogException
	 */
	public Collection<ILogHeader> retrieveAllLogHeaders() throws AceLogException;

	/**
	 * Retrieves headers without change log elements which are stored to the
	 * database.
	 * 
	 * @return Collection of ILogHeaders
	 * @throws AceLogException
	 */
	public Collection<ILogHeader> retrieveAllLogHeaderWithoutChangeLog() throws AceLogException;
	
	/**
	 * Retrieves headers without change log elements which are stored to the
	 * database including id of the activity.
	 * 
	 * @param activitiyId
	 * @return
	 * @throws AceLogException
	 */
	public Collection<ILogHeader> retrieveAllLogHeaderWithoutChangeLogForActivity(int activitiyId) throws AceLogException;
	
	/**
	 * Retrieves log headers without change log element which are stored to the
	 * database for a specific time period.
	 * 
	 * @param startTimeStamp
	 * @param endTimeStamp
	 * @return
	 * @throws AceLogException
	 */
	public Collection<ILogHeader> retrieveAllLogHeaderWithoutChangeLogForDate(long startTimeStamp, long endTimeStamp) throws AceLogException;

	/**
	 * Retrieves the ControllerLog header with the given header key from the
	 * database.
	 * 
	 * @param headerKey
	 *            The ACE Log header key
	 * @return ILogHeader
	 * @throws AceLogException
	 */
	public ILogHeader retrieveLogHeaderForHeaderKey(int headerKey) throws AceLogException;

	/**
	 * Retrieve ControllerLog headers for an action
	 * 
	 * @param action
	 * @return A list of log headers
	 */
	public Collection<ILogHeader> retrieveLogHeadersForAction(String action) throws AceLogException;

	/**
	 * Retrieve Controller headers for single task counter
	 * 
	 * @param taskCounter
	 * @return A list of log headers
	 */
	public Collection<ILogHeader> retrieveLogHeadersForTaskCounter(int taskCounter) throws AceLogException;

	/**
	 * Retrieve ControllerLog headers for templateIds
	 * 
	 * @param templateIds
	 *            Collection with template ids
	 * @return A list of logHeaders
	 */
	public Collection<ILogHeader> retrieveLogHeadersForTemplate(Collection<Integer> templateIds) throws AceLogException;

	/**
	 * Retrieve ControllerLog headers for computer system id
	 * 
	 * @param computerSystemId
	 *            the name of the computer system
	 * @return A list of logHeaders
	 */
	public Collection<ILogHeader> retrieveLogHeadersForComputerSystem(String computerSystemId)
			throws AceLogException;

	/**
	 * Retrieve ControllerLog headers for the given service name.<br>
	 * 
	 * @param serviceName
	 * @return A list of LogHeader objects.
	 */
	public Collection<ILogHeader> retrieveLogHeadersForService(String serviceName) throws AceLogException;

	/**
	 * Retrieve the latest log header for a service
	 * 
	 * @param serviceName
	 *            the name of the service
	 */
	public ILogHeader retrieveLatestLogHeaderForService(String serviceName) throws AceLogException;

	/**
	 * Retrieve ControllerLog headers for a Status
	 * 
	 * @param status
	 * @return A list of logHeaders
	 */
	public Collection<ILogHeader> retrieveLogHeadersForStatus(String status) throws AceLogException;

	/**
	 * Retrieve details for a specific header
	 * 
	 * @param header
	 *            the ILogHeader
	 * @return Collection containing all associated log details
	 * @throws AceLogException
	 */
	public Collection<ILogDetail> retrieveLogDetails(ILogHeader header) throws AceLogException;

	/**
	 * Retrieves a {@link Collection} of {@link ILogDetail} which match given
	 * {@link ILogHeader}. Optionally the {@link Collection} can be filtered by
	 * log severities.
	 * 
	 * So the use of filters should be considered with care!
	 * 
	 * @return Log details with matching log header
	 */
	public Collection<ILogDetail> retrieveLogDetails(ILogHeader header, Set<Short> severityTypes)
			throws AceLogException;

	/**
	 * Retrieve a set of GeneralLogDetails in a Collection for a LogHeaderKey
	 * (more general than retrieving LogDetails only by header object)
	 * 
	 * @param headerKey
	 * @return Collection of GeneralLogDetails
	 * @throws AceLogException
	 */
	public Collection<ILogDetail> retrieveGeneralLogDetails(int headerKey) throws AceLogException;

	/**
	 * Retrieves the Controller Log as a XML Document. Includes ONLY the log headers
	 * and their associated log details.
	 * 
	 * @param headers
	 * @param includeDetails
	 * @param includeChanges
	 * @return the log file as a XML document.
	 * @throws AceLogException
	 */
	public Document retrieveExportLogContent(Collection<ILogHeader> headers, boolean includeDetails,
			boolean includeChanges) throws AceLogException;
	
	/**
	 * Retrieves the Controller Log as an export. Includes ONLY the log headers
	 * and their associated log details.
	 * 
	 * @param headers The headers that are exported.
	 * @param includeDetails
	 * @param includeChanges
	 * @param maximum The maximum amount of exported items.
	 * @return the log export.
	 * @throws AceLogException
	 */
	public VCMLogUtil.LogExport retrieveExportLogContent(Collection<ILogHeader> headers, boolean includeDetails,
			boolean includeChanges, int maximum) throws AceLogException;

	/* Methods for investigating the ChangeLog */
	/**
	 * Returns the ChangeLog for a specific processStepId. Internal Method!
	 * 
	 * @param processStepId
	 * @return
	 * @throws AceLogException
	 */
	public IMutableLogHeader retrieveLogHeaderForProcessStepId(String processStepId) throws AceLogException;

	/**
	 * Returns the key of the ChangeLog header for a specific processStepId.
	 * 
	 * @param processStepId
	 * @return
	 */
	public int retrieveLogHeaderKeyForProcessStepId(String processStepId) throws AceLogException;

	/**
	 * Retrieves the Change Log headers for a specific object which is the
	 * affected element. It may be a VR, VCT, AdmUser etc. (so this method is
	 * more general than retrieving the changes for a specific object type).
	 * 
	 * @param objectName
	 * @return
	 */
	public Collection<ILogHeader> retrieveChangeLogHeadersForAffectedObject(String objectName)
			throws AceLogException;

	/**
	 * Returns a collection of ChangeLog headers for a specific time period
	 * 
	 * @param startTimeStamp
	 * @param endTimeStamp
	 * @return
	 */
	public Collection<ILogHeader> retrieveChangeLogHeadersForDate(long startTimeStamp,
			long endTimeStamp) throws AceLogException;

	/**
	 * Returns the amount of entries in the controller log
	 * 
	 * @return
	 * @throws AceLogException
	 */
	public int getControllerLogCount() throws AceLogException;
	
	/**
	 * Returns LogHeaders for the given activity id for a specific process step.
	 * 
	 * @param activityId
	 * @param stepId
	 * @return
	 * @throws AceLogException
	 */
	public Collection<ILogHeader> retrieveLogHeadersForProcessStep(int activityId, String stepId) throws AceLogException;
	
	/**
	 * Returns the ChangeLogHeaders for the given object type
	 * @return
	 * @throws AceLogException
	 */
	public Collection<ILogHeader> retrieveChangeLogHeadersForObjectType(IComponentIdentification.ComponentType type) throws AceLogException;
}

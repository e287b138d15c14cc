package com.sap.nw.lm.aci.engine.api.base.logging.ace.internal;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;

/**
 * This interface provides methods to create mutable log information.
 * 
 */
public interface IAceLogFactory {

	/**
	 * Separates a service ID from a computer system ID when both travel in one string. It is a
	 * compile-time constant, so its value is copied into every class that uses it, and a change
	 * needs those classes rebuilt. Any string joined with the old value will not split on a new
	 * one. An ID that itself contains "&~&" would be split at the wrong place.
	 */
	public static final String SEPARATOR_SERVICEID_COMPSYSID = "&~&";

	/**
	 * Marks a header that has no process step. The process step ID falls back to this text when
	 * nothing else is set, so the default is this string and not null. A step that really is named
	 * "N/A" cannot be told apart from an absent one, so check against this constant to detect the
	 * default.
	 */
	public static final String NO_PROC_STEP_AVAILABLE = "N/A";

	/**
	 * General method for creation and initialization of a mutable log header object. It is allowed to pass null values. Null values
	 * will lead to un-initialized attributes in the object.
	 *
	 * @param headerKey
	 *            The header key.
	 * @param startTimestamp
	 *            The start timestamp of the calculation run.
	 * @param endTimestamp
	 *            The end timestamp of the calculation run.
	 * @param userName
	 *            The user name connected to this log header.
	 * @param action
	 *            An instance of the enum Action.
	 * @param serviceId
	 *            The 16-digit key of the service (of a change log: the type of the changed object).
	 * @param computerSystemId
	 *            The ID of the computer system (of a change log: the key of the changed object).
	 * @param status
	 *            The status (ACTIVE, INACTIVE, ERROR) of the calculation run.
	 * @param errorCode
	 *            The textual representation of the error message.
	 * @param processStepId
	 *            The process step identification string. This value defaults
	 *            to IAceLogFactory.NO_PROC_STEP_AVAILABLE if no other value is set.
	 * @param changeId
	 *            The Change ID from BPMS
	 * @return An instance of the newly created mutable log header.
	 */
	public IMutableLogHeader createMutableLogHeader(int headerKey, long startTimestamp, long endTimestamp, String userName,
			ILogHeader.Action action, String serviceId, String computerSystemId, ILogHeader.Status status, String errorCode, String processStepId, String changeId);

	/**
	 * Method for creation and initialization of a mutable log object. It is
	 * allowed to pass null values. Null values will lead to un-initialized
	 * attributes in the object.
	 *
	 * @param headerKey
	 *            The header key.
	 * @param startTimestamp
	 *            The start timestamp of the calculation run.
	 * @param endTimestamp
	 *            The end timestamp of the calculation run.
	 * @param userName
	 *            The user name connected to this log header.
	 * @param ACE
	 *            An instance of the enum Action.
	 * @param serviceId
	 *            The 16-digit key of the service.
	 * @param computerSystemId
	 *            The ID of the computer system.
	 * @param status
	 *            The status (ACTIVE, INACTIVE, ERROR) of the calculation run.
	 * @param errorCode
	 *            The textual representation of the error message.
	 * @param processStepId
	 *            The process step identification string. This value defaults
	 *            to IAceLogFactory.NO_PROC_STEP_AVAILABLE if no other value is
	 *            set.
	 * @param activityId
	 *            The id of the current activity.
	 * @param taskCounter
	 *            The id of the current task.
	 * @param taskName
	 *            Phase Process Name
	 * @param changeId
	 *            Change ID from BPMS
	 * 
	 * @return An instance of the newly created mutable log header.
	 */
	public IMutableLogHeader createMutableLogHeaderForTaskPlanner(int headerKey, long startTimestamp, long endTimestamp, String userName,
			ILogHeader.Action ACE, String serviceId, String computerSystemId, ILogHeader.Status status, String errorCode, String processStepId, int activityId,
			int taskCounter, String taskName, String changeId);

	/**
	 * General method for creation and initialization of a mutable log detail of
	 * severity type general.
	 *
	 * @param headerKey
	 *            The header key.
	 * @param timeStamp
	 *            The timestamp.
	 * @param computerSystemId
	 *            The ID of the computer system.
	 * @param messageCode
	 *            The message code.
	 * @param messageText
	 *            The message text. Attention: Be aware that these strings may
	 *            not get larger than a certain limit within a log. If the DB
	 *            type limit is exceeded, the log entry will be truncated.
	 * @param messageSeverity
	 *            The message severity.
	 * @return An instance of the newly created mutable general log detail.
	 */
	public IMutableGeneralLogDetail createMutableGenereralLogDetail(int headerKey, long timeStamp, String computerSystemId,
			String messageCode, String messageText, String messageSeverity);

	/**
	 * General method for creation and initialization of a mutable log detail of
	 * severity type change.
	 *
	 * @param headerKey
	 *            The header key.
	 * @param timeStamp
	 *            The timestamp.
	 * @param changeOperation
	 *            An instance of the enum ChangeOperation.
	 * @param objectType
	 *            The type of the object
	 * @param objectId
	 *            The identification key of the object.
	 * @param changeId
	 *            The Change ID from BPMS
	 * @return An instance of the newly created mutable change log detail.
	 */
	public IMutableChangeLogDetail createMutableChangeLogDetail(int headerKey, long timeStamp, String changeOperation,
			String objectType, String objectId, String changeId);

}

package com.sap.archtech.archconn.mbeans;

/**
 * Management interface for archiving sessions, exposed through
 * SAP_ITSAMArchSessionAccessorWrapper: the sessions of an archiving set in their phases, a
 * session's log, cancellation, and the start of write and delete jobs.
 */
public interface SAP_ITSAMArchSessionAccessor {

	/**
	 * The session with the given URI if its write phase is closed and it waits for deletion,
	 * otherwise null.
	 */
	public SAP_ITSAMArchSession getSessionForDeletion(String collURI);

	public SAP_ITSAMArchSession[] getSessionsForDeletion(String archSetName);

	public SAP_ITSAMArchSession[] getMonitoredSessions(String archSetName);

	public SAP_ITSAMArchSession[] getBrokenWriteSessions(String archSetName);

	public SAP_ITSAMArchSession[] getIncompleteSessions(String archSetName);

	public String getSessionLog(String colUri);

	/**
	 * @param jobParams a serialized java.util.HashMap of parameter names to string values
	 * @param uiLocale a serialized java.util.Locale
	 */
	public void startJobImmediately(byte[] jobParams, String archSetName, boolean isWriteJob, byte[] uiLocale);

	/**
	 * @param scheduleTime the serialized String of a cron entry (year:month:dom:dow:hour:minute)
	 */
	public void startCronJob(byte[] jobParams, String archSetName, byte[] scheduleTime, boolean isWriteJob, byte[] uiLocale);

	public void markForCancellation(String archSetName, String collURI);

	public boolean isJobParamAvailable(String archSetName, String jobParamName);
}

package com.sap.nw.lm.aci.engine.api.base.logging.ace.external;

import com.sap.nw.lm.aci.engine.base.exception.AceLogException;

import java.util.TreeMap;

/**
 * Extended Interface of the ACE Logviewer IF. Allows to delete logs
 * 
 * 
 */
public interface IAceLogDeletion {

	/**
	 * Retrieves a list of all archive sessions, stored in the treemap
	 * <session, session args>
	 * 
	 * @throws AceLogException
	 */
	public TreeMap<String, String> retrieveArchiveSessionInfo() throws AceLogException;

	/**
	 * Deletes all headers from the archive that belong to the given session
	 * 
	 * @param archiveSession
	 * @throws AceLogException
	 */
	public void performArchivedLogDeletion(String archiveSession) throws AceLogException;

	/**
	 * Deletes Log Headers for given time frame and user, with full details and
	 * return true, if successful, false otherwise
	 * 
	 * @param timeFrame
	 * @param accountName
	 * @return
	 * @throws AceLogException
	 */
	public boolean performLogDeletion(String timeFrame, String accountName) throws AceLogException;

	/**
	 * Returns the number of headers that will be deleted if
	 * performLogDeletion(timeFrame, accountName) will be called
	 * 
	 * @param timeFrame
	 * @return
	 * @throws AceLogException
	 */
	public int getDeletionLogCount(String timeFrame) throws AceLogException;
	
	/**
	 * Deletes all Log Headers for the given start and end date which are not included by an archive session
	 * and return true, if successful, false otherwise
	 * 
	 * @param startDate
	 * @param endDate
	 * @param accountName
	 * @return
	 * @throws AceLogException
	 */
	public boolean performLogDeletion(long startDate, long endDate,
			String accountName) throws AceLogException;
	
	/**
	 * Returns the number of headers for that certain time frame, which were not included in an
	 * archive session
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws AceLogException
	 */
	public int getDeletionLogCount(long startDate, long endDate) throws AceLogException;

	/**
	 * Deletes Log Headers for given task counter and user, with full details and
	 * return true, if successful, false otherwise
	 * 
	 * @param taskCounter
	 * @param accountName
	 * @return
	 * @throws AceLogException
	 */
	public boolean performLogDeletion(int taskCounter, String accountName) throws AceLogException;

	/**
	 * Returns the number of headers that will be deleted if
	 * performLogDeletion(int taskCounter, String accountName) will be called.
	 * 
	 * @param taskCounter
	 * @return
	 * @throws AceLogException
	 */
	public int getDeletionLogCount(int taskCounter) throws AceLogException;

	/**
	 * Deletes complete Logs with all details, changes and headers and return
	 * true, if successful, false otherwise
	 * 
	 * @param username
	 * @return
	 * @throws AceLogException
	 */
	public boolean performCompleteLogDeletion(String username) throws AceLogException;

	/**
	 * Returns the number of headers that will be deleted if
	 * performCompleteLogDeletion() will be called.
	 * 
	 * @return
	 * @throws AceLogException
	 */
	public int getCompleteLogDeletionCount() throws AceLogException;
}

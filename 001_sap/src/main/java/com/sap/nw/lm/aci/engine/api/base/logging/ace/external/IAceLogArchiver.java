package com.sap.nw.lm.aci.engine.api.base.logging.ace.external;

import com.sap.nw.lm.aci.engine.base.exception.AceLogException;

import java.util.Collection;

/**
 * Extended Interface of the ACE Logviewer IF. Allows to archive logs
 * 
 * 
 */
public interface IAceLogArchiver {

	/**
	 * Retrieves the log header entries from the db and stores them in a seperate table so that the data is no longer available in the log table.
	 * 
	 * @param daysBack
	 * @param user
	 * @param doActivity
	 * @param archiveSession
	 * @throws AceLogException
	 */
	public void performArchive(int daysBack, String user, boolean doActivity, String archiveSession) throws AceLogException;
	
	/**
	 * Archive log headers for a specific period, plus archive session and include activity log
	 * 
	 * @param startDate
	 * @param endDate
	 * @param user
	 * @param doActivity
	 * @param archiveSession
	 * @throws AceLogException
	 */
	public void performArchive(long startDate, long endDate, String user, boolean doActivity,
			String archiveSession) throws AceLogException;

	/**
	 * Retrieves a collection of all ILogHeaders for a specific task from log
	 * table
	 * 
	 * @param taskCounter
	 * @throws AceLogException
	 */
	public Collection<ILogHeader> performLogHeaderRetrieve(int taskCounter) throws AceLogException;
	
	/**
	 * Retrieves a collection of all ILogHeaders in the given date range
	 * 
	 * @param startDate
	 * @param endDate
	 * @throws AceLogException
	 */
	public Collection<ILogHeader> performLogHeaderRetrieve(long startDate, long endDate) throws AceLogException;
	
	/**
	 * Retrieves a collection of all ILogHeaders for the given service
	 * 
	 * @param service
	 * @throws AceLogException
	 */
	
	public Collection<ILogHeader> performLogHeaderRetrieve(String service) throws AceLogException;
	
	/**
	 * Retrieves the complete Log Detail portion for the provided Log Header
	 * 
	 * @param header
	 * @return
	 * @throws AceLogException
	 */
	public Collection<ILogDetail> performLogDetailRetrieve(ILogHeader header) throws AceLogException;
}

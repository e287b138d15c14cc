/*
 * Holds only string constants that name the controller log database tables and their columns, so
 * that code building queries against the header, detail, change, id and archive-info tables uses
 * one shared set of names. It has no methods and no state beyond these constants, and each
 * constant is the literal table or column identifier.
 */
package com.sap.nw.lm.aci.engine.api.base.logging.ace.external;

/**
 * Helper class which provides the names of the columns and tables as well as
 * constants for the log table
 * 
 * 
 */
public class ControllerLogUtil {

	public static final String TABLE_LOGHEADER = "BC_VC_LOGH";

	/**
	 * Each of the header, detail and change tables has a companion table whose name is the base
	 * name with SH appended.
	 */
	public static final String TABLE_LOGHEADERSH = "BC_VC_LOGHSH";

	public static final String TABLE_LOGDETAIL = "BC_VC_LOGD";
	
	public static final String TABLE_LOGDETAILSH = "BC_VC_LOGDSH";

	public static final String TABLE_LOGCHANGE = "BC_VC_LOGC";
	
	public static final String TABLE_LOGCHANGESH = "BC_VC_LOGCSH";

	public static final String TABLE_LOGID = "BC_VC_VCM_ID";

	public static final String TABLE_ARCHIVEINFO = "BC_VC_ARCHIVEINFO";

	/**
	 * Columns for HEADER Table
	 */
	public static final String COL_LOGHEADER_OPERATIONID = "OPERATIONID";

	/**
	 * START_DATE here and STARTDATE further down are two different column names that differ only
	 * by the underscore, as are END_DATE and ENDDATE, so picking the wrong constant names a
	 * different column.
	 */
	public static final String COL_LOGHEADER_START_DATE = "START_DATE";

	public static final String COL_LOGHEADER_START_TIME = "START_TIME";
	
	public static final String COL_LOGHEADER_END_DATE = "END_DATE";

	public static final String COL_LOGHEADER_END_TIME = "END_TIME";

	public static final String COL_LOGHEADER_USERNAME = "USERNAME";

	public static final String COL_LOGHEADER_OP = "OP";

	public static final String COL_LOGHEADER_SERVICE = "SERVICE";

	public static final String COL_LOGHEADER_SERVER = "SERVER";

	public static final String COL_LOGHEADER_STATUS = "STATUS";

	public static final String COL_LOGHEADER_ERRORCODE = "ERRORCODE";

	public static final String COL_LOGHEADER_CHANGEREF = "CHANGEREF";

	public static final String COL_LOGHEADER_PROCESSSTEPID = "PROCESSSTEPID";

	public static final String COL_LOGHEADER_ACTIVITYID = "ACTIVITYID";

	public static final String COL_LOGHEADER_TASKCOUNTER = "TASKCOUNTER";

	public static final String COL_LOGHEADER_TASKNAME = "TASKNAME";

	public static final String COL_LOGHEADER_DETAILKEYCOUNT = "DETAILKEYCOUNT";

	public static final String COL_LOGHEADER_STARTDATE = "STARTDATE";

	public static final String COL_LOGHEADER_ENDDATE = "ENDDATE";
	
	/**
	 * The timestamp column names carry an underscore, START_TIMESTAMP and END_TIMESTAMP, which
	 * their constant names do not.
	 */
	public static final String COL_LOGHEADER_STARTTIMESTAMP = "START_TIMESTAMP";

	public static final String COL_LOGHEADER_ENDTIMESTAMP = "END_TIMESTAMP";

	/**
	 * Columns for DETAIL Table.
	 */
	public static final String COL_LOGDETAIL_OPERATIONID = "OPERATIONID";

	/**
	 * The detail table reuses the header column name OPERATIONID, and its STEPINDEX and ACTIONTIME
	 * names match those of the change table below.
	 */
	public static final String COL_LOGDETAIL_STEPINDEX = "STEPINDEX";

	public static final String COL_LOGDETAIL_ACTIONTIME = "ACTIONTIME";

	public static final String COL_LOGDETAIL_SERVER = "SERVER";

	public static final String COL_LOGDETAIL_MSGCODE = "MSGCODE";

	public static final String COL_LOGDETAIL_MSGTEXT = "MSGTEXT";

	public static final String COL_LOGDETAIL_MSGSEVERITY = "MSGSEVERITY";

	public static final String COL_LOGDETAIL_MSGEXT = "MSGEXT";

	/**
	 * Columns for CHANGE Table.
	 */
	public static final String COL_LOGCHANGE_CHANGEREF = "CHANGEREF";

	/**
	 * CHANGEREF is also a column name of the header table, so both tables carry a column with this
	 * name.
	 */
	public static final String COL_LOGCHANGE_STEPINDEX = "STEPINDEX";

	public static final String COL_LOGCHANGE_ACTIONTIME = "ACTIONTIME";

	public static final String COL_LOGCHANGE_KEYNAME = "KEYNAME";

	public static final String COL_LOGCHANGE_VALUE_OLD = "VALUE_OLD";

	public static final String COL_LOGCHANGE_VALUE_NEW = "VALUE_NEW";

	/**
	 * Columns for LOGID Table.
	 */
	public static final String COL_LOGID_NAME = "NAME";

	public static final String COL_LOGID_IDVALUE = "IDVALUE";

	/**
	 * The three ID_NAME values are grouped with the LOGID table columns rather than being column
	 * names themselves.
	 */
	public static final String ID_NAME_OPERATION = "OPERATIONAL_LOG";

	public static final String ID_NAME_ACTIVITY = "ACTIVITY_LOG";

	public static final String ID_NAME_CHANGELOG = "CHANGE_LOG";

	/**
	 * Columns for ARCHIVE Table
	 */
	public static final String COL_ARCHIVEINFO_ARCHIVEINFO = "ARCHIVEINFO";

	public static final String COL_ARCHIVEINFO_ARCHIVESESSION = "ARCHIVESESSION";

}

/*
 * Records, finds and closes instance downtimes in a remote system over the JCo destination
 * ACC_SOL_MAN_RFC, calling three remote function modules through one shared pattern: look up the
 * function, fill its import parameters, optionally trace it before and after execution, run it,
 * and read its exports. Public entry points either take an explicit destination or fetch one
 * through getSolManDestination, and every failure path logs and returns null instead of throwing.
 * findLastACCDowntime recognises entries by the same fixed title, reason, category and subcategory
 * values that createDownTime writes, so the two must stay in step. Timestamps are local wall-clock
 * strings built by nowInDTMTimeformat and tagged with the ABAP zone id matching the JVM default
 * offset.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.solman;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;

import java.util.Calendar;
import java.util.TimeZone;

public class SolManAdapter {
	/**
	 * Parameter and function-module names used in the remote calls; they must match the remote
	 * interface exactly, character for character.
	 */
	private final static String EV_RESULT_STRING = "EV_RESULT_STRING";
	private final static String IV_DOWNTIME_ENTRY_ID = "IV_DOWNTIME_ENTRY_ID";
	private final static String DSWP_DTM_INTERFACES = "DSWP_DTM_INTERFACES";
	private final static String FDSWP_CREATE_DOWNTIME_DTM = "FDSWP_CREATE_DOWNTIME_DTM";
	private final static String IV_DT_DESC_OTHER_COMMENTS = "IV_DT_DESC_OTHER_COMMENTS";
	/**
	 * The title, reason, category and subcategory defaults are written by createDownTime and read
	 * back as a fingerprint by isACCDownTimeEntryForInstance, so changing any of them makes
	 * entries created earlier unrecognisable to findLastACCDowntime.
	 */
	private final static String IV_DT_DESC_OTHER_COMMENT_DEFAULT_VALUE = "Down started by the Adaptive Compution Controller, see LVM logs!";
	private final static String IV_DT_DESC_REASON = "IV_DT_DESC_REASON";
	private final static String IV_DT_DESC_REASON_DEFAULT_VALUE = "Down time triggered by the Landscape Virtualization Management.";
	private final static String IV_TIME_ZONE = "IV_TIME_ZONE";
	private final static String IV_DT_DESC_BUSINESS_IMPACT = "IV_DT_DESC_BUSINESS_IMPACT";
	private final static String IV_DT_DESC_BUSINESS_IMPACT_DEFAULT_VALUE = "";
	private final static String IV_DT_TITLE = "IV_DT_TITLE";
	private final static String IV_DT_TITLE_DEFAULT_VALUE = "ACC_TRIGGERED_DOWN_TIME";
	private final static String IV_END = "IV_END";
	private final static String IV_START= "IV_START";
	private final static String IV_MONITORING_STATUS = "IV_MONITORING_STATUS";
	private final static String IV_MONITORING_STATUS_DEFAULT_VALUE_MONITORING_PAUSE = "50";
	private final static String IV_DT_SUBCATEGORY = "IV_DT_SUBCATEGORY";
	private final static String IV_DT_SUBCATEGORY_DEFAULT_VALUE_GENERAL = "001";
	private final static String IV_DT_CATEGORY = "IV_DT_CATEGORY";
	private final static String IV_DT_CATEGORY_DEFAULT_VALUE_GENERAL = "200";
	private final static String IV_DT_STATUS = "IV_DT_STATUS";
	private final static String IV_DT_STATUS_DEFAULT_VALUE_RELEASED = "030";
	private final static String IV_DT_TYPE = "IV_DT_TYPE";
	private final static String IV_DT_TYPE_DEFAULT_VALUE_UNPLANNED_STOP = "040";
	private final static String IV_COMPONENT_TYPE = "IV_COMPONENT_TYPE";
	private final static String IV_COMPONENT_TYPE_DEFAULT_VALUE_INSTANCE = "030";
	private final static String IV_COMPONENT_KEY = "IV_COMPONENT_KEY";
	private final static String FDSWP_GET_DOWNTIMES_WORKMODES = "FDSWP_GET_DOWNTIMES_WORKMODES";
	private final static String IV_DOWNTIMES = "IV_DOWNTIMES";
	private final static String IV_WORKMODES = "IV_WORKMODES";
	private final static String IV_FROM = "IV_FROM";
	private final static String IV_UNTIL = "IV_UNTIL";
	private final static String IV_TYPE = "IV_TYPE";
	private final static String ET_ENTRIES = "ET_ENTRIES";	
	private final static String FDSWP_MODIFY_DOWNTIME_DTM = "FDSWP_MODIFY_DOWNTIME_DTM";

	/**
	 * Maps a UTC offset, as whole hours plus remaining minutes, to the zone id string the remote
	 * side accepts; half-hour offsets carry the minutes with the same sign as the hours, for
	 * example -8 and -30.
	 */
	public static enum ABAP_UTC_TimeZone {
		UTC_ZERO("UTC", 0, 0),
		UTC_ONE("UTC+1", 1, 0),
		UTC_TWO("UTC+2", 2, 0),
		UTC_THREE("UTC+3", 3, 0),
		UTC_FOUR("UTC+4", 4, 0),
		UTC_FIVE("UTC+5", 5, 0),
		UTC_FIVE_THREE("UTC+53", 5, 30),
		UTC_SIX("UTC+6", 6, 0),
		UTC_SIX_THREE("UTC+63", 6, 30),
		UTC_SEVEN("UTC+7", 7, 0),
		UTC_EIGTH("UTC+8", 8, 0),
		UTC_NINE("UTC+9", 9, 0),
		UTC_TEN("UTC+10", 10, 0),
		UTC_ELEVEN("UTC+11", 11, 0),
		UTC_TWELFE("UTC+12", 12, 0),
		UTC_THIRTEN("UTC+13", 13, 0),
		UTC_FOURTEEN("UTC+14", 14, 0),
		
		UTC_ONE_MINUS("UTC-1", -1, 0),
		UTC_TWO_MINUS("UTC-2", -2, 0),
		UTC_THREE_MINUS("UTC-3", -3, 0),
		UTC_FOUR_MINUS("UTC-4", -4, 0),
		UTC_FIVE_MINUS("UTC-5", -5, 0),
		UTC_SIX_MINUS("UTC-6", -6, 0),
		UTC_SEVEN_MINUS("UTC-7", -7, 0),
		UTC_EIGHT_MINUS("UTC-8", -8, 0),
		UTC_EIGTH_THREE_MINUS("UTC-83", -8, -30),
		UTC_NINE_MINUS("UTC-9", -9, 0),
		UTC_TEN_MINUS("UTC-10", -10, 0),
		UTC_ELEVEN_MINUS("UTC-11", -11, 0),
		UTC_TEWELVE_MINUS("UTC-12", -12, 0);
		
		private final String fABAP_ID;
		private final int fOffsetHours;
		private final int fOffsetMinutes;
		private ABAP_UTC_TimeZone(String pID, int pOffsetHours, int pOffsetMinutes) {
			this.fABAP_ID = pID;
			this.fOffsetHours = pOffsetHours;
			this.fOffsetMinutes = pOffsetMinutes;
		}

		public final String getABAP_ID() {
			return this.fABAP_ID;
		}

		public final int getOffsetHours() {
			return this.fOffsetHours;
		}

		public final int getOffsetMinutes() {
			return this.fOffsetMinutes;
		}

		/**
		 * Linear scan over all constants returning the first whose hour and minute parts both
		 * match; an offset with no constant, such as five hours and forty-five minutes, yields
		 * null, which createDownTime treats as a failure.
		 */
		public static final ABAP_UTC_TimeZone findTimeZone(int pOffsetHours, int pOffsetMinutes) {
			for (ABAP_UTC_TimeZone aTimeZone : ABAP_UTC_TimeZone.values()) {
				if (aTimeZone.getOffsetHours() == pOffsetHours && aTimeZone.getOffsetMinutes() == pOffsetMinutes) {
					return aTimeZone;
				}
			}
			return null;
		}
	}

	/**
	 * Immutable result of findLastACCDowntime: the entry GUID plus the start and end strings
	 * exactly as read from the first row of the entry's DT_DATES table.
	 */
	public static final class ACCDownTime {
		public final String GUID;
		public final String start;
		public final String end;

		/**
		 * Package-private so that instances are only produced here from query results.
		 */
		ACCDownTime(String pGUID, String pStart, String pEnd) {
			this.GUID = pGUID;
			this.start = pStart;
			this.end = pEnd;
		}
	}

	/**
	 * Shared static trace log; fLocation is its location and gates the debug dumps around each
	 * remote call.
	 */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, Location.getLocation(SolManAdapter.class));
	private static final Location fLocation = j2eeLog.getLocation();

	public final static String SOL_MAN_DESTINATION_NAME = "ACC_SOL_MAN_RFC";
	/**
	 * Optional per-operation logger; when null, log() silently does nothing, so the no-argument
	 * constructor still works but only writes to the trace log.
	 */
	private IOperationLogger logger;

	public SolManAdapter(IOperationLogger logger) {
		this.logger = logger;
	}

	public SolManAdapter() {
		logger = null;
	}

	/**
	 * Resolves the named destination from the destination manager; on a JCoException it logs to
	 * both the trace and the operation logger and returns null, which every overload that calls it
	 * checks before going on.
	 */
	public final JCoDestination getSolManDestination() {
		JCoDestination aJCoDestination = null;

		try {
			aJCoDestination = JCoDestinationManager.getDestination(SOL_MAN_DESTINATION_NAME);
		} catch (JCoException aJCoException) {
			final String message = "Failed to get the destination " + SOL_MAN_DESTINATION_NAME + " please check if it has been created in the netweaver administrator!";
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "getSolManDestination", message, null, aJCoException);
			log("ERROR", message);
		}

		return aJCoDestination;
	}

	/**
	 * Builds a local timestamp in the form yyyyMMddHHmmss from the current time shifted by the
	 * given offsets, applied in order years, months, days, hours, minutes, seconds; Calendar
	 * carries overflow, so adding 3 months late in the year rolls into the next year.
	 */
	public static final String nowInDTMTimeformat(int pOfSetInYears, int pOfSetInMonth, int pOfSetInDays, int pOfSetInHours, int pOfSetInMinutes, int pOfSetInSeconds) {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.YEAR, pOfSetInYears);
		now.add(Calendar.MONTH, pOfSetInMonth);
		now.add(Calendar.DAY_OF_MONTH, pOfSetInDays);
		now.add(Calendar.HOUR_OF_DAY, pOfSetInHours);
		now.add(Calendar.MINUTE, pOfSetInMinutes);
		now.add(Calendar.SECOND, pOfSetInSeconds);
		int year = now.get(Calendar.YEAR);
		// Calendar months are zero-based, so a MONTH value of 2 becomes 3 and is then padded to
		// "03".
		int monthOfYear = now.get(Calendar.MONTH) + 1;
		int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
		int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
		int minuteOfHour = now.get(Calendar.MINUTE);
		int secondOfMinute = now.get(Calendar.SECOND);
		// The year is written unpadded while every later field is padded to two digits, so a
		// four-digit year gives a fixed 14-character string; that fixed width is what lets
		// findLastACCDowntime compare these strings lexicographically.
		StringBuilder aBuilder = new StringBuilder(Integer.toString(year));
		
		if (monthOfYear < 10)
			aBuilder.append("0" + monthOfYear);
		else
			aBuilder.append(monthOfYear);
		
		if (dayOfMonth < 10)
			aBuilder.append("0" + dayOfMonth);
		else
			aBuilder.append(dayOfMonth);
		
		if (hourOfDay < 10)
			aBuilder.append("0" + hourOfDay);
		else
			aBuilder.append(hourOfDay);
		
		if (minuteOfHour < 10)
			aBuilder.append("0" + minuteOfHour);
		else
			aBuilder.append(minuteOfHour);
		
		if (secondOfMinute < 10)
			aBuilder.append("0" + secondOfMinute);
		else
			aBuilder.append(secondOfMinute);
		
		String startDate = aBuilder.toString();
		return startDate;
	}

	/**
	 * Creates one downtime entry for the instance identified by host, SID and instance number, and
	 * returns the entry id from the export list, or null on any failure; the start and end strings
	 * are passed through unchecked and are expected in the nowInDTMTimeformat layout.
	 */
	public final String createDownTime(JCoDestination pSolManDestination, String pStartTime, String pEndTime, String pInstanceHostName, String pSID, String pInstanceNumber, String pMessageText) {
		if (pSolManDestination == null || pInstanceHostName == null || pSID == null || pInstanceNumber == null)
			throw new IllegalArgumentException("Arguments must not be null!");

		JCoFunction creatDownTimeFunction = null;
		try {
			// Looking up the function can fail when the destination reaches a system without the
			// expected function modules; the message names the interface package to guide the
			// administrator.
			creatDownTimeFunction = pSolManDestination.getRepository().getFunction(FDSWP_CREATE_DOWNTIME_DTM);
		} catch (JCoException aJCoException) {
			StringBuilder aBuilder = new StringBuilder("Failed to get the jco function ");
			aBuilder.append(FDSWP_CREATE_DOWNTIME_DTM);
			aBuilder.append(" please check if the destination ");
			aBuilder.append(SOL_MAN_DESTINATION_NAME);
			aBuilder.append(" realy points to a solution manger where the function modules ");
			aBuilder.append(DSWP_DTM_INTERFACES);
			aBuilder.append(" are available!");
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "createDownTime", aBuilder.toString(), null, aJCoException);
			log("ERROR", aBuilder.toString());
			return null;
		}

		String key = buildInstanceKey(pInstanceHostName, pSID, pInstanceNumber);
		// Every classification field is fixed by constants, so callers only control the component
		// key and the time window.
		creatDownTimeFunction.getImportParameterList().setValue(IV_COMPONENT_KEY, key);
		creatDownTimeFunction.getImportParameterList().setValue(IV_COMPONENT_TYPE, IV_COMPONENT_TYPE_DEFAULT_VALUE_INSTANCE);
		creatDownTimeFunction.getImportParameterList().setValue(IV_DT_TYPE, IV_DT_TYPE_DEFAULT_VALUE_UNPLANNED_STOP);
		creatDownTimeFunction.getImportParameterList().setValue(IV_DT_STATUS, IV_DT_STATUS_DEFAULT_VALUE_RELEASED);
		creatDownTimeFunction.getImportParameterList().setValue(IV_DT_CATEGORY, IV_DT_CATEGORY_DEFAULT_VALUE_GENERAL);
		creatDownTimeFunction.getImportParameterList().setValue(IV_DT_SUBCATEGORY, IV_DT_SUBCATEGORY_DEFAULT_VALUE_GENERAL);
		creatDownTimeFunction.getImportParameterList().setValue(IV_MONITORING_STATUS, IV_MONITORING_STATUS_DEFAULT_VALUE_MONITORING_PAUSE);
		creatDownTimeFunction.getImportParameterList().setValue(IV_START, pStartTime);
		creatDownTimeFunction.getImportParameterList().setValue(IV_END, pEndTime);
		creatDownTimeFunction.getImportParameterList().setValue(IV_DT_TITLE, IV_DT_TITLE_DEFAULT_VALUE);
		creatDownTimeFunction.getImportParameterList().setValue(IV_DT_DESC_BUSINESS_IMPACT, IV_DT_DESC_BUSINESS_IMPACT_DEFAULT_VALUE);
		// The time zone is resolved after the other parameters are set but before execution, so an
		// unsupported local offset aborts without any remote call being made.
		ABAP_UTC_TimeZone here = getABAPTimeZone();
		if (here == null) {
			final String message = "Failed to determine valid ABAP time zone for time zone: " + TimeZone.getDefault().getDisplayName();
			j2eeLog.logError("offSetInRestMinutes", message, null);
			log("ERROR", message);
			return null;
		}
		creatDownTimeFunction.getImportParameterList().setValue(IV_TIME_ZONE, here.getABAP_ID());
		creatDownTimeFunction.getImportParameterList().setValue(IV_DT_DESC_REASON, IV_DT_DESC_REASON_DEFAULT_VALUE);
		creatDownTimeFunction.getImportParameterList().setValue(IV_DT_DESC_OTHER_COMMENTS, IV_DT_DESC_OTHER_COMMENT_DEFAULT_VALUE);
		try {
			// Debug dumps are built only when debug tracing is on, because functionToString walks
			// every import, export and exception entry.
			if (fLocation.beDebug()) {
				debugPreDTMCall(creatDownTimeFunction);
			}

			// A JCoException here covers both communication failures and ABAP exceptions raised by
			// the function module; in either case the function is serialised to XML for the trace
			// and null is returned.
			creatDownTimeFunction.execute(pSolManDestination);

			if (fLocation.beDebug()) {
				debugPostDTMCall(creatDownTimeFunction);
			}
		} catch (JCoException aJCoException) {
			final String message = "Failed to to create down time in solution manager calling: " + creatDownTimeFunction.toXML();
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "createDownTime", "Failed to to create down time in solution manager calling: {0} ", new Object[] { creatDownTimeFunction.toXML() }, aJCoException);
			log("ERROR", message);
			return null;
		}

		// The id arrives as a string export; a null export is returned to the caller unchanged.
		String id = creatDownTimeFunction.getExportParameterList().getString("EV_DOWNTIME_ENTRY_ID");
		// an all-zero id means no down time was created
		if (id != null && id.equals("00000000000000000000000000000000")) {
			id = null;
			log("WARNING", "Downtime creation failed");
		}
		return id;
	}

	/**
	 * Convenience overload that resolves the configured destination first and returns null without
	 * logging again when that lookup has already failed.
	 */
	public final String createDownTime(String pStartTime, String pEndTime, String pInstanceHostName, String pSID, String pInstanceNumber, String pMessageText) {
		JCoDestination pSolManDestination = getSolManDestination();
		if (pSolManDestination == null)
			return null;

		return createDownTime(pSolManDestination, pStartTime, pEndTime, pInstanceHostName, pSID, pInstanceNumber, pMessageText);
	}

	/**
	 * Queries downtimes for the instance in a window from one year ago to three months ahead, then
	 * returns the matching entry with the latest start, or null when the destination, the function
	 * lookup or the call fails or nothing matches.
	 */
	public final ACCDownTime findLastACCDowntime(String pSaplocalHost, String pSystemId, String pSystemNumber) {

		JCoDestination pSolManDestination = getSolManDestination();
		if (pSolManDestination == null) {
			log("WARNING", "No RFC connection found, nothing to do ");
			return null;
		}

		JCoFunction queryDownTimeFunction = null;
		try {
			queryDownTimeFunction = pSolManDestination.getRepository().getFunction(FDSWP_GET_DOWNTIMES_WORKMODES);
		} catch (JCoException aJCoException) {
			StringBuilder aBuilder = new StringBuilder("Failed to get the jco function ");
			aBuilder.append(FDSWP_GET_DOWNTIMES_WORKMODES);
			aBuilder.append(" please check if the destination ");
			aBuilder.append(SOL_MAN_DESTINATION_NAME);
			aBuilder.append(" realy points to a solution manger where the function modules ");
			aBuilder.append(DSWP_DTM_INTERFACES);
			aBuilder.append(" are available!");
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "createDownTime", aBuilder.toString(), null, aJCoException);
			log("ERROR", aBuilder.toString());
			return null;
		}

		// Both bounds use local time as built by nowInDTMTimeformat; no time zone parameter is
		// sent with this query.
		String untilDate = nowInDTMTimeformat(0, 3, 0, 0, 0, 0);
		String fromDate = nowInDTMTimeformat(-1, 0, 0, 0, 0, 0);
		String key = buildInstanceKey(pSaplocalHost, pSystemId, pSystemNumber);
		// IV_DOWNTIMES gets "X" and IV_WORKMODES gets "-" to request downtimes only; IV_TYPE
		// narrows the result to the same downtime type createDownTime writes.
		queryDownTimeFunction.getImportParameterList().setValue(IV_DOWNTIMES, "X");
		queryDownTimeFunction.getImportParameterList().setValue(IV_WORKMODES, "-");
		queryDownTimeFunction.getImportParameterList().setValue(IV_COMPONENT_KEY, key);
		queryDownTimeFunction.getImportParameterList().setValue(IV_COMPONENT_TYPE, IV_COMPONENT_TYPE_DEFAULT_VALUE_INSTANCE);
		queryDownTimeFunction.getImportParameterList().setValue(IV_FROM, fromDate);
		queryDownTimeFunction.getImportParameterList().setValue(IV_UNTIL, untilDate);
		queryDownTimeFunction.getImportParameterList().setValue(IV_TYPE, IV_DT_TYPE_DEFAULT_VALUE_UNPLANNED_STOP);
		try {
			if (fLocation.beDebug()) {
				debugPreDTMCall(queryDownTimeFunction);
			}
			queryDownTimeFunction.execute(pSolManDestination);
			if (fLocation.beDebug()) {
				debugPostDTMCall(queryDownTimeFunction);
			}
		} catch (JCoException aJCoException) {
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "findLastACCDowntime", "Failed to to find down times in solution manager calling {0}!", new Object[] { queryDownTimeFunction.toXML() }, aJCoException);
			log("ERROR", "Failed to to find down times in solution manager calling");
			return null;
		}
		JCoTable downTimeEntries = queryDownTimeFunction.getExportParameterList().getTable(ET_ENTRIES);

		if (fLocation.beDebug()) {
			debugACCDowntimeEntries(downTimeEntries, pSaplocalHost, pSystemId, pSystemNumber);
		}

		String maxGuid = null;
		// Starting value for the maximum; any 14-digit timestamp from a real entry sorts above it,
		// so the first matching row always sets maxGuid.
		String maxFrom = "00000000000000";
		String maxUntil = null;

		// pick the matching entry with the latest start date
		if (downTimeEntries.getNumRows() > 0) {
			downTimeEntries.firstRow();
			do {
				// Rows are filtered by the fingerprint fields, because the query filters only by
				// component key, type and time window.
				if (isACCDownTimeEntryForInstance(downTimeEntries)) {
					String guid = downTimeEntries.getString("DT_ENTRY_GUID");
					JCoTable dates = downTimeEntries.getTable("DT_DATES");
					// Only the first row of DT_DATES is read, so an entry with several date ranges
					// is judged by its first range alone.
					dates.firstRow();
					String from = dates.getString("DT_FROM");
					String until = dates.getString("DT_UNTIL");
					// Plain string comparison works because both values share the fixed
					// yyyyMMddHHmmss layout; the strict comparison keeps the earliest-listed row
					// when two entries share the same start.
					if (from.compareTo(maxFrom) > 0) {
						maxFrom = from;
						maxGuid = guid;
						maxFrom = from;
						maxUntil = until;
					}
				}
			} while (downTimeEntries.nextRow());
		}

		if (maxGuid != null) {
			return new ACCDownTime(maxGuid, maxFrom, maxUntil);
		}

		return null;
	}

	/**
	 * Ends the most recent matching downtime now: it finds the entry, then sends the current local
	 * time as the new end, returning the modify call's result string or null when no entry was
	 * found or a call failed.
	 */
	public final String updateLastACCDowntime(String pSaplocalHost, String pSystemId, String pSystemNumber) {

		ACCDownTime guid = findLastACCDowntime(pSaplocalHost, pSystemId, pSystemNumber);
		if (guid != null) {
			return updateDownTime(guid.GUID, guid.start, nowInDTMTimeformat(0, 0, 0, 0, 0, 0));
		} else
			return null;
	}

	/**
	 * Modifies an existing entry by sending only its id and a new end time, and returns the
	 * EV_RESULT_STRING export; the destination is used without a null check here, unlike the
	 * overload below.
	 */
	public final String updateDownTime(JCoDestination pJCoDestination, String pDTMGuid, String pStartTime, String pEndTime) {

		JCoFunction updateDownTimeFunction = null;
		try {
			updateDownTimeFunction = pJCoDestination.getRepository().getFunction(FDSWP_MODIFY_DOWNTIME_DTM);
		} catch (JCoException aJCoException) {
			StringBuilder aBuilder = new StringBuilder("Failed to get the jco function ");
			aBuilder.append(FDSWP_MODIFY_DOWNTIME_DTM);
			aBuilder.append(" please check if the destination ");
			aBuilder.append(SOL_MAN_DESTINATION_NAME);
			aBuilder.append(" realy points to a solution manger where the function modules ");
			aBuilder.append(DSWP_DTM_INTERFACES);
			aBuilder.append(" are available!");
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "updateDownTime", aBuilder.toString(), null, aJCoException);
			log("ERROR", aBuilder.toString());
			return null;
		}
		// The GUID comes from DT_ENTRY_GUID in findLastACCDowntime or from the id returned by
		// createDownTime.
		updateDownTimeFunction.getImportParameterList().setValue(IV_DOWNTIME_ENTRY_ID, pDTMGuid);
		updateDownTimeFunction.getImportParameterList().setValue(IV_END, pEndTime);
		try {
			if (fLocation.beDebug()) {
				debugPreDTMCall(updateDownTimeFunction);
			}
			updateDownTimeFunction.execute(pJCoDestination);
			if (fLocation.beDebug()) {
				debugPostDTMCall(updateDownTimeFunction);
			}

		} catch (JCoException aJCoException) {
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "updateDownTime", "Failed to update down time in solution manager calling {0}!", new Object[] { updateDownTimeFunction.toXML() }, aJCoException);
			log("ERROR", "Failed to update down time in solution manager calling");
			return null;
		}

		String result = updateDownTimeFunction.getExportParameterList().getString(EV_RESULT_STRING);

		return result;
	}

	/**
	 * Overload that resolves the configured destination and returns null when it cannot be
	 * obtained.
	 */
	public final String updateDownTime(String pDTMGuid, String pStartTime, String pEndTime) {
		JCoDestination pJCoDestination = getSolManDestination();
		if (pJCoDestination != null) {
			return updateDownTime(pJCoDestination, pDTMGuid, pStartTime, pEndTime);
		}

		return null;
	}

	/**
	 * Derives the default zone's offset at the current instant, so daylight saving time is
	 * included; Java's truncating division keeps hours and minutes with the same sign, for example
	 * -510 minutes gives -8 hours and -30 minutes, matching UTC_EIGTH_THREE_MINUS, and 330 minutes
	 * gives 5 and 30.
	 */
	private static ABAP_UTC_TimeZone getABAPTimeZone() {
		TimeZone here = TimeZone.getDefault();
		long offsetInMilliseconds = here.getOffset(System.currentTimeMillis());
		long offsetInMinutes = offsetInMilliseconds / 60000;
		int offSetInhours = (int) (offsetInMinutes / 60);
		int offSetInRestMinutes = (int) (offsetInMinutes % 60);
		return ABAP_UTC_TimeZone.findTimeZone(offSetInhours, offSetInRestMinutes);
	}

	/**
	 * Traces the function's name and parameters before execution; the export values shown at this
	 * point are whatever the function holds before the call.
	 */
	private void debugPreDTMCall(JCoFunction pRFCFuntionToBeCalled) {
		StringBuilder aBuilder = new StringBuilder("Before to call the JCoFuntion:\n");

		functionToString(pRFCFuntionToBeCalled, aBuilder);

		j2eeLog.trace(IJ2eeLog.SEVERITY_DEBUG, "debugPreDTMCall", aBuilder.toString(), null);
	}

	/**
	 * Traces the instance identity and the table's total row count, which includes rows the
	 * fingerprint filter rejects, then one trace line per row; rejected rows produce a bare
	 * "Entry:" line.
	 */
	private void debugACCDowntimeEntries(JCoTable pDownTimeEntries, String pSaplocalHost, String pSystemId, String pSystemNumber) {
		StringBuilder aBuilder = new StringBuilder("For the sap instance:");
		aBuilder.append("Host: ").append(pSaplocalHost);
		aBuilder.append("SID: ").append(pSystemId);
		aBuilder.append("Instance number: ").append(pSystemNumber).append("\n");
		aBuilder.append("the following ").append(pDownTimeEntries.getNumRows()).append(" down times that were created by the LVM were found:\n");
		j2eeLog.trace(IJ2eeLog.SEVERITY_DEBUG, "debugACCDowntimeEntries", aBuilder.toString(), null);
		if (pDownTimeEntries.getNumRows() > 0) {
			// This moves the table cursor, which is why findLastACCDowntime calls firstRow again
			// before its own loop.
			pDownTimeEntries.firstRow();
			do {
				aBuilder = new StringBuilder("Entry:");
				if (isACCDownTimeEntryForInstance(pDownTimeEntries)) {
					String guid = pDownTimeEntries.getString("DT_ENTRY_GUID");
					JCoTable dates = pDownTimeEntries.getTable("DT_DATES");
					dates.firstRow();
					String from = dates.getString("DT_FROM");
					String until = dates.getString("DT_UNTIL");
					aBuilder.append("DT_ENTRY_GUID").append(guid);
					aBuilder.append("DT_FROM").append(from);
					aBuilder.append("DT_UNTIL").append(until);
					aBuilder.append("\n");
				}
				j2eeLog.trace(IJ2eeLog.SEVERITY_DEBUG, "debugACCDowntimeEntries", aBuilder.toString(), null);
			} while (pDownTimeEntries.nextRow());
		}
	}

	/**
	 * Same dump as debugPreDTMCall but taken after execution, so the export values now hold the
	 * results returned by the remote call.
	 */
	private void debugPostDTMCall(JCoFunction pRFCFuntionWasCalled) {

		StringBuilder aBuilder = new StringBuilder("After call to the JCoFuntion:\n");

		functionToString(pRFCFuntionWasCalled, aBuilder);

		j2eeLog.trace(IJ2eeLog.SEVERITY_DEBUG, "debugPostDTMCall", aBuilder.toString(), null);
	}

	/**
	 * Appends the function name, each import field, each export field and each declared ABAP
	 * exception to the given builder; the caller owns the builder and writes the result out.
	 */
	private static void functionToString(JCoFunction pRFCFuntionToBeCalled, StringBuilder aBuilder) {
		aBuilder.append("Function name:").append(pRFCFuntionToBeCalled.getName());

		JCoParameterList inlist = pRFCFuntionToBeCalled.getImportParameterList();
		for (JCoField coField : inlist) {
			aBuilder.append("Input value Name: ").append(coField.getName());
			aBuilder.append("Value:").append(coField.getValue()).append("\n");
		}

		JCoParameterList exlist = pRFCFuntionToBeCalled.getExportParameterList();
		for (JCoField coField : exlist) {
			aBuilder.append("Return value name: ").append(coField.getName());
			aBuilder.append("Value:").append(coField.getValue()).append("\n");
		}

		AbapException[] exceptlist = pRFCFuntionToBeCalled.getExceptionList();
		for (int i = 0; i < exceptlist.length; i++) {
			aBuilder.append("Excepion: ").append(exceptlist[i].toString()).append("\n");
		}
	}

	/**
	 * Joins host, SID and instance number with underscores, for example host1, ABC and 00 become
	 * "host1_ABC_00"; creating and querying must build the key the same way for entries to be
	 * found again.
	 */
	private static String buildInstanceKey(String instanceHostName, String sid, String instanceNumber) {
		StringBuilder aBuilder = new StringBuilder(instanceHostName);
		aBuilder.append("_").append(sid).append("_").append(instanceNumber);
		return aBuilder.toString();
	}

	/**
	 * Reads the current row of the entries table and returns true only when title, reason,
	 * category and subcategory all equal the constants createDownTime writes; the component key is
	 * not checked here because the query already filtered on it.
	 */
	private static boolean isACCDownTimeEntryForInstance(JCoTable pDownTimeEntries) {
		final String category = pDownTimeEntries.getString("DT_CATEGORY");
		final String subCategory = pDownTimeEntries.getString("DT_SUB_CATEGORY");
		final String title = pDownTimeEntries.getString("DT_TITLE");
		final String desc = pDownTimeEntries.getString("DT_DESC_REASON");
		final boolean result = title != null && title.equals(IV_DT_TITLE_DEFAULT_VALUE) && desc != null && desc.equals(IV_DT_DESC_REASON_DEFAULT_VALUE) && category != null && category.equals(IV_DT_CATEGORY_DEFAULT_VALUE_GENERAL) && subCategory != null && subCategory.equals(IV_DT_SUBCATEGORY_DEFAULT_VALUE_GENERAL);
		return result;
	}

	/**
	 * Forwards to the optional operation logger; severity strings used in this class are "ERROR"
	 * and "WARNING".
	 */
	private void log(String severity, String message) {
		if (logger != null)
			logger.writeLogEntry(severity, message);
	}
}

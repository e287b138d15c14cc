/*
 * Drives the action log end to end on the embedded database as a logged-on user, who is created
 * first if absent. logOperation writes an operation header with an INFO and a WARNING detail and
 * then marks it SUCCESSFUL. age rewrites a header's CREATION_TIME with plain JDBC, so tests can
 * move logs into the past or into a given year. Because all tests in the JVM share the database,
 * lookups are narrowed with since() to headers at or after a known key, or use service ids that
 * only one test writes. The main test follows one operation log and one change log through
 * reading, filtering, export, archiving and deletion; the others cover deletion by age, year
 * folders and the export detail limit.
 */
package com.sap.nw.lm.aci.engine.base.logging.ace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IGeneralLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogFactory;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;
import com.sap.security.api.IUserAccount;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.NoSuchUserException;
import com.sap.security.api.UMFactory;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification.ComponentType;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationName;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEventFactory;
import com.sap.tc.vcm.base.eventing.api.VCMBaseEventHome;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import stubs.server.Environment;

/**
 * The action log on the embedded database: headers and details are written through the logger
 * of AceLogManager and the event emitter, and read, exported, archived and deleted through the
 * viewer.
 */
class ActionLogTest {

	/**
	 * Created in setup and set as current user; headers record it as their user name.
	 */
	private static final String USER = "logclerk";

	/**
	 * Kept for age(), which updates rows directly.
	 */
	private static DataSource dataSource;

	/**
	 * Later cast to VCMLogViewerImpl for the export with a detail limit, so the test depends on
	 * that concrete type.
	 */
	private final IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();

	@BeforeAll
	static void bindDataSourceAndLogOn() throws Exception {
		dataSource = Environment.bindDataSource();
		try {
			// The lookup throws NoSuchUserException when the user is missing; only then is the
			// user created with an account and committed, so an existing user is reused.
			UMFactory.getUserFactory().getUserByUniqueName(USER);
		} catch (NoSuchUserException e) {
			IUserMaint user = UMFactory.getUserFactory().newUser(USER);
			IUserAccount account = UMFactory.getUserAccountFactory().newUserAccount(USER, user.getUniqueID());
			account.setPassword("Log4clerk");
			UMFactory.getUserFactory().commitUser(user, account);
		}
		// Headers written from here on carry USER as their user name.
		Environment.setCurrentUser(USER, "Log4clerk");
	}

	@AfterAll
	static void logOff() throws Exception {
		// Resets the current user once all tests have run.
		Environment.setCurrentUser(null, null);
	}

	@Test
	void operationAndChangeLogAreWrittenFilteredExportedArchivedAndDeleted(@TempDir Path archive) throws Exception {
		long start = System.currentTimeMillis();
		IMutableLogHeader operation = logOperation("SVC-A", "HOST-A", ILogHeader.Action.START, "disk almost full");
		logger.insertSingleChangeLog(ComponentType.SERVICE, "SVC-A", SituationName.INSERT,
				IAceLogger.ClogAffectedObjectType.SERVICE, "SVC-A", null);
		// an operation event sent directly through the event logger gets its own log ID
		IVCMBaseEventFactory events = VCMBaseEventHome.getVCMBaseEventFactory();
		IVCMBaseEvent stop = events.createOperationEvent(SituationName.STOP, IVCMBaseEvent.Severity.INFORMATION,
				IVCMBaseEvent.Priority.LOW, "stopping", ComponentType.SERVICE, "SVC-B", ComponentType.RESOURCE, "HOST-B",
				IGeneralLogDetail.MSG_CODE_ACC, 0, "step-stop", "0", 0, "stop SVC-B", USER, null);
		VCMBaseEventHome.getVCMBaseEventEmitter().sendEvent(stop);
		// start and end bracket every write of this test, and the date query below relies on that
		// window.
		long end = System.currentTimeMillis();

		// "SVC-A" is written only by this test, so exactly one header is expected.
		ILogHeader readOperation = single(logger.retrieveLogHeadersForService("SVC-A"));
		assertEquals(operation.getHeaderKey(), readOperation.getHeaderKey());
		assertEquals(ILogHeader.Status.SUCCESSFUL, readOperation.getHeaderStatus());
		assertEquals("HOST-A", readOperation.getComputerSystemId());
		assertEquals(USER, readOperation.getUserName());
		int first = operation.getHeaderKey();
		// since(first, …) drops "stop" headers from earlier tests; the event-sent header was never
		// finished, so it stays INITIAL.
		ILogHeader readStop = single(since(first, logger.retrieveLogHeadersForAction("stop")));
		assertEquals("SVC-B", readStop.getServiceId());
		assertEquals(ILogHeader.Status.INITIAL, readStop.getHeaderStatus());
		assertTrue(readStop.getHeaderKey() > operation.getHeaderKey());
		// Change logs are excluded, leaving the stop header and the operation header; the list
		// comparison expects the newer, higher key first.
		assertEquals(keys(Arrays.asList(readStop, readOperation)),
				keys(logger.retrieveAllLogHeaderWithoutChangeLogForDate(start, end)));
		// A window from 100 to 50 seconds before start holds no headers.
		assertTrue(logger.retrieveAllLogHeaderWithoutChangeLogForDate(start - 100000, start - 50000).isEmpty());
		assertTrue(keys(VCMLogDBAdapter.getInstance().getFilteredOperationLogHeaders("O.C_USERNAME", USER))
				.containsAll(keys(Arrays.asList(readStop, readOperation))));
		assertTrue(keys(logger.retrieveLogHeadersForStatus("successful")).contains(operation.getHeaderKey()));

		assertEquals(2, logger.retrieveLogDetails(readOperation).size());
		// Filtering by the WARNING severity value leaves only the second of the two details
		// logOperation wrote.
		ILogDetail warning = single(logger.retrieveLogDetails(readOperation,
				Collections.singleton(IGeneralLogDetail.Severity.WARNING.value())));
		assertEquals("disk almost full", ((IGeneralLogDetail) warning).getMessageText());
		assertEquals("WARNING", ((IGeneralLogDetail) warning).getMessageSeverity());

		ILogHeader change = single(logger.retrieveChangeLogHeadersForAffectedObject("SVC-A"));
		assertTrue(change.isChangeLogHeader());
		// In this change-log header the service id holds the affected object type and the computer
		// system id holds the object id, mirroring the SERVICE and "SVC-A" arguments of the insert
		// call.
		assertEquals("SERVICE", change.getServiceId());
		assertEquals("SVC-A", change.getComputerSystemId());
		assertEquals(ILogHeader.Status.SUCCESSFUL, change.getHeaderStatus());
		IChangeLogDetail changed = (IChangeLogDetail) single(logger.retrieveLogDetails(change));
		// The detail records the situation as property, the object type as old value and the
		// object id as new value.
		assertEquals("INSERT", changed.getPropertyId());
		assertEquals("SERVICE", changed.getOldValue());
		assertEquals("SVC-A", changed.getNewValue());

		Document export = logger.retrieveExportLogContent(Arrays.asList(readOperation, change), false, true);
		// One overview element per exported header: the operation log and the change log.
		assertEquals(2, export.getElementsByTagName(VCMLogUtil.XMLEXPORT_OVERVIEWTAG).getLength());
		assertEquals(2, export.getElementsByTagName(VCMLogUtil.actionLogTag).getLength());
		assertEquals("INSERT", export.getElementsByTagName(VCMLogUtil.elekeyName).item(0).getTextContent());

		logger.performArchive(start, end, archive.toString(), true, null);
		// Headers written now fall into the folder of the current year.
		File yearFolder = archive.resolve(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))).toFile();
		List<String> files = Arrays.asList(yearFolder.list());
		// Archive file names start with the log kind and end with "_" plus the header key.
		assertTrue(files.stream().anyMatch(f -> f.startsWith("LVMOperationLogs_") && f.endsWith("_" + operation.getHeaderKey() + ".xml")), files.toString());
		assertTrue(files.stream().anyMatch(f -> f.startsWith("LVMChangeLogs_") && f.endsWith("_" + change.getHeaderKey() + ".xml")), files.toString());
		// Archiving removes the archived headers from the log.
		assertTrue(logger.retrieveLogHeadersForService("SVC-A").isEmpty());
		// a header still initiated is not archived
		assertEquals(readStop.getHeaderKey(), single(since(first, logger.retrieveLogHeadersForAction("stop"))).getHeaderKey());
		// The archive run writes its own header with the action "archiving".
		ILogHeader archiving = single(since(first, logger.retrieveLogHeadersForAction("archiving")));
		assertEquals(ILogHeader.Status.SUCCESSFUL, archiving.getHeaderStatus());

		// Zero days: the archiving header is expected to go, while the deletion writes its own
		// "deleteLogs" header and the unfinished stop header stays.
		deletePrivileged(0);
		assertTrue(logger.retrieveLogHeadersForAction("archiving").isEmpty());
		ILogHeader deletion = single(since(first, logger.retrieveLogHeadersForAction("deleteLogs")));
		assertEquals(ILogHeader.Status.SUCCESSFUL, deletion.getHeaderStatus());
		assertEquals(readStop.getHeaderKey(), single(since(first, logger.retrieveLogHeadersForAction("stop"))).getHeaderKey());
	}

	@Test
	void deletionByAgeRemovesOnlyFinishedLogsOlderThanTheDays() throws Exception {
		// 86_400_000 ms.
		long day = 24L * 60 * 60 * 1000;
		IMutableLogHeader old = logOperation("SVC-OLD", "HOST-D", ILogHeader.Action.RESTART_IA, "old");
		IMutableLogHeader recent = logOperation("SVC-RECENT", "HOST-D", ILogHeader.Action.RESTART_IA, "recent");
		IMutableLogHeader running = logOperation("SVC-RUNNING", "HOST-D", ILogHeader.Action.RESTART_IA, "running");
		// Put back to INPROCESS after logOperation finished it, so this header counts as still
		// running.
		running.setStatus(ILogHeader.Status.INPROCESS);
		logger.updateLogHeader(running);
		age(old.getHeaderKey(), System.currentTimeMillis() - 40 * day);
		age(recent.getHeaderKey(), System.currentTimeMillis() - 10 * day);
		age(running.getHeaderKey(), System.currentTimeMillis() - 40 * day);

		// Cutoff 30 days: old (40 days) is deleted with its details, recent (10 days) stays, and
		// running stays despite its 40 days because it is not finished.
		deletePrivileged(30);

		assertTrue(logger.retrieveLogHeadersForService("SVC-OLD").isEmpty());
		assertEquals(0, logger.retrieveGeneralLogDetails(old.getHeaderKey()).size());
		assertEquals(recent.getHeaderKey(), single(logger.retrieveLogHeadersForService("SVC-RECENT")).getHeaderKey());
		ILogHeader stillRunning = single(logger.retrieveLogHeadersForService("SVC-RUNNING"));
		assertEquals(ILogHeader.Status.INPROCESS, stillRunning.getHeaderStatus());
	}

	@Test
	void archiveFilesAreSortedIntoYearFolders(@TempDir Path archive) throws Exception {
		IMutableLogHeader of2019 = logOperation("SVC-2019", "HOST-Y", ILogHeader.Action.RESTART, "2019");
		IMutableLogHeader of2020 = logOperation("SVC-2020", "HOST-Y", ILogHeader.Action.RESTART, "2020");
		// Both dates lie at noon, inside the archive window from noon on 1 January 2019 to noon on
		// 31 December 2020.
		age(of2019.getHeaderKey(), timestamp(2019, Calendar.JUNE, 15));
		age(of2020.getHeaderKey(), timestamp(2020, Calendar.MARCH, 1));

		logger.performArchive(timestamp(2019, Calendar.JANUARY, 1), timestamp(2020, Calendar.DECEMBER, 31),
				archive.toString(), true, null);

		// Each file lands in the folder of its header's creation year, not in the folder of the
		// archive run's year.
		assertArchived(archive, "2019", of2019.getHeaderKey());
		assertArchived(archive, "2020", of2020.getHeaderKey());
		assertTrue(logger.retrieveLogHeadersForService("SVC-2019").isEmpty());
		assertTrue(logger.retrieveLogHeadersForService("SVC-2020").isEmpty());
	}

	@Test
	void viewerFiltersByStatusAndExportStopsAfterTheDetailLimit() throws Exception {
		IMutableLogHeader first = logOperation("SVC-F1", "HOST-F", ILogHeader.Action.PREPARE, "first");
		IMutableLogHeader second = logOperation("SVC-F2", "HOST-F", ILogHeader.Action.PREPARE, "second");
		IMutableLogHeader failed = logOperation("SVC-F3", "HOST-F", ILogHeader.Action.PREPARE, "third");
		failed.setStatus(ILogHeader.Status.FAILED);
		logger.updateLogHeader(failed);

		List<Integer> failedKeys = keys(logger.retrieveLogHeadersForStatus("failed"));
		assertTrue(failedKeys.contains(failed.getHeaderKey()));
		assertFalse(failedKeys.contains(first.getHeaderKey()));
		// Newest first: failed, second, first, the reverse of the order in which they were
		// written.
		assertEquals(keys(Arrays.asList(failed, second, first)),
				keys(logger.retrieveLogHeadersForComputerSystem("HOST-F")));

		// each header has two details: the limit of 3 is passed by the second header
		VCMLogUtil.LogExport export = ((VCMLogViewerImpl) logger).retrieveExportLogContent(
				Arrays.<ILogHeader> asList(first, second, failed), false, true, 3);
		assertEquals(2, export.headerNumber);
		assertEquals(4, export.detailNumber);
		assertEquals(2, export.doc.getElementsByTagName(VCMLogUtil.XMLEXPORT_OVERVIEWTAG).getLength());
	}

	private static void assertArchived(Path archive, String year, int headerKey) {
		String[] files = archive.resolve(year).toFile().list();
		// list() is null when the folder is missing; the null check comes first so the assertion
		// reports the listing instead of throwing.
		assertTrue(files != null && Arrays.stream(files).anyMatch(f -> f.startsWith("LVMOperationLogs_" + year)
				&& f.endsWith("_" + headerKey + ".xml")), Arrays.toString(files));
	}

	private static long timestamp(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the fields that set() does not touch, so seconds and milliseconds are 0
		// rather than taken from the current time; month is Calendar's zero-based constant.
		calendar.clear();
		calendar.set(year, month, day, 12, 0);
		return calendar.getTimeInMillis();
	}

	private IMutableLogHeader logOperation(String service, String host, ILogHeader.Action action, String warning)
			throws Exception {
		IAceLogFactory factory = logger.getAceLogFactory();
		long now = System.currentTimeMillis();
		// Fresh header key and activity id from the logger; the header starts INITIAL, with step
		// "step-" plus the service.
		IMutableLogHeader header = factory.createMutableLogHeaderForTaskPlanner(logger.getNextHeaderKey(), now, now, USER,
				action, service, host, ILogHeader.Status.INITIAL, "0", "step-" + service, logger.getNextActivityId(), 1,
				action + " " + service, null);
		logger.insertLogHeader(header);
		logger.insertGeneralLogDetail(factory.createMutableGenereralLogDetail(header.getHeaderKey(), now, host, IGeneralLogDetail.MSG_CODE_ACC,
				action + " of " + service + " started", "INFO"));
		logger.insertGeneralLogDetail(factory.createMutableGenereralLogDetail(header.getHeaderKey(), now, host, IGeneralLogDetail.MSG_CODE_ACC,
				warning, "WARNING"));
		// Finishing after the details are written marks the header SUCCESSFUL, which archiving and
		// deletion by age treat as a finished log.
		header.setEndTimestamp(System.currentTimeMillis());
		header.setStatus(ILogHeader.Status.SUCCESSFUL);
		logger.updateLogHeader(header);
		return header;
	}

	private void deletePrivileged(int days) throws Exception {
		// the engine's own jobs run privileged, which the authorization check lets pass
		ThreadUtil.privilegeThread();
		try {
			assertTrue(logger.performLogDeletion(days, null));
		} finally {
			ThreadUtil.clearThreadPrivilege();
		}
	}

	private void age(int headerKey, long creationTime) throws Exception {
		// LOG_ID holds the header key; try-with-resources closes the statement and the connection
		// even if the update fails.
		try (Connection connection = dataSource.getConnection();
				PreparedStatement update = connection.prepareStatement(
						"UPDATE BC_VC_EVENT_OPERA SET CREATION_TIME = ? WHERE LOG_ID = ?")) {
			update.setTimestamp(1, new Timestamp(creationTime));
			update.setInt(2, headerKey);
			update.executeUpdate();
		}
	}

	private static <T> T single(Collection<T> collection) {
		// Fails unless there is exactly one element, printing the collection, and returns that
		// element.
		assertEquals(1, collection.size(), String.valueOf(collection));
		return collection.iterator().next();
	}

	/** The headers written since the one with that key (the database is shared by the tests of this JVM). */
	private static List<ILogHeader> since(int headerKey, Collection<ILogHeader> headers) {
		List<ILogHeader> newer = new ArrayList<ILogHeader>();
		for (ILogHeader header : headers) {
			// >= keeps the header with the given key itself.
			if (header.getHeaderKey() >= headerKey) {
				newer.add(header);
			}
		}
		return newer;
	}

	private static List<Integer> keys(Collection<ILogHeader> headers) {
		// Keeps the input order, so comparing lists also checks the order.
		List<Integer> keys = new ArrayList<Integer>();
		for (ILogHeader header : headers) {
			keys.add(header.getHeaderKey());
		}
		return keys;
	}
}

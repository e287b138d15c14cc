/*
 * Tests a provisioning history store obtained as a singleton. The store inserts a row per process,
 * and a second write of the same process updates that row. Reads return a map keyed by process id,
 * narrowed by a filter on source system, operation type, a set of statuses or a start time. One
 * test writes three processes, reads them through several filters, changes a status and deletes a
 * row. Each step depends on the rows the earlier steps left behind.
 */
package com.sap.nw.lm.aci.engine.dbpersistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.base.provisioning.history.IProvisioningHistory;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.ProvisioningHistory;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.ProvisioningHistoryConverter;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.ProvisioningHistoryFilter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;

import stubs.server.Environment;

/**
 * Provisioning history rows: written and updated per process, read through the filter that
 * builds its WHERE clause with BuildSqlStatement, status changed, deleted.
 */
class ProvisioningHistoryStoreTest {

	/**
	 * The same store instance backs every step, so rows written at the start of the test are still
	 * there when later steps read, update or delete them.
	 */
	private final IDBConfigAdapter store = DBConfigAdapter.getInstance();

	private final ProvisioningHistoryConverter converter = new ProvisioningHistoryConverter();

	/**
	 * Runs once before any test, so the data source and configuration are bound before the store
	 * is first used.
	 */
	@BeforeAll
	static void environment() throws Exception {
		Environment.bindDataSource();
		Environment.bindConfiguration();
		MessageBus.setMocked(true);
	}

	@Test
	void writesFiltersUpdatesAndDeletesHistory() throws Exception {
		// Start times are offsets from now: P1 starts at now-60000, P2 at now-50000 and P3 at
		// now-40000, and each ends one second later.
		long now = System.currentTimeMillis();
		store.updateProvisioningHistory(converter, history("P1", "SRC", IProvisioningHistory.ProvisioningOpType.COPY, "RUNNING", now - 60000));
		store.updateProvisioningHistory(converter, history("P2", "SRC", IProvisioningHistory.ProvisioningOpType.CLONE, "FAILED", now - 50000));
		store.updateProvisioningHistory(converter, history("P3", "OTHER", IProvisioningHistory.ProvisioningOpType.COPY, "DONE", now - 40000));
		// a second write of a process updates its row
		store.updateProvisioningHistory(converter, history("P1", "SRC", IProvisioningHistory.ProvisioningOpType.COPY, "DONE", now - 60000));

		// P3 has source OTHER, so only P1 and P2 match. P1 reads DONE from its second write, which
		// shows that write replaced the row rather than adding one.
		ProvisioningHistoryFilter bySource = new ProvisioningHistoryFilter();
		bySource.SourceSystemID = "SRC";
		Map<String, IProvisioningHistory> read = store.getAllProvisioningHistory(converter, bySource);
		assertEquals(new ArrayList<String>(Arrays.asList("P1", "P2")), sorted(read.keySet()));
		assertEquals("DONE", read.get("P1").getOpStatus());
		assertEquals(IProvisioningHistory.ProvisioningOpType.CLONE, read.get("P2").getOpType());

		// Type COPY excludes P2 (CLONE) even though its FAILED status is in the set, while P1
		// (DONE after update) and P3 (DONE) match. So the statuses act as alternatives and the
		// type as a further condition.
		ProvisioningHistoryFilter byStatesAndType = new ProvisioningHistoryFilter();
		byStatesAndType.OperationType = IProvisioningHistory.ProvisioningOpType.COPY.toString();
		byStatesAndType.addOperationStatus("DONE");
		byStatesAndType.addOperationStatus("FAILED");
		assertEquals(Arrays.asList("P1", "P3"), sorted(store.getAllProvisioningHistory(converter, byStatesAndType).keySet()));

		// The bound now-55000 drops P1 (now-60000) and keeps P2 (now-50000) and P3 (now-40000), so
		// rows starting after the bound are returned.
		ProvisioningHistoryFilter byStart = new ProvisioningHistoryFilter();
		byStart.StartOfOperation = new Timestamp(now - 55000);
		assertEquals(Arrays.asList("P2", "P3"), sorted(store.getAllProvisioningHistory(converter, byStart).keySet()));

		// The update reports true for an existing process and false for the unknown id P9.
		// Rereading by source shows the new status.
		assertTrue(store.updateProvisioningHistoryStatus("P2", "DONE"));
		assertFalse(store.updateProvisioningHistoryStatus("P9", "DONE"));
		assertEquals("DONE", store.getAllProvisioningHistory(converter, bySource).get("P2").getOpStatus());

		assertTrue(store.deleteProvisionHistory("P1"));
		// A null filter reads every row, so the absence of P1 shows the delete took effect.
		assertFalse(store.getAllProvisioningHistory(converter, null).containsKey("P1"));
	}

	/**
	 * Builds an in-memory entry whose end is one second after its start, with the same user and
	 * provisioning base for every process.
	 */
	private static IProvisioningHistory history(String process, String source, IProvisioningHistory.ProvisioningOpType type,
			String status, long start) {
		ProvisioningHistory history = new ProvisioningHistory(process, null, source, source + "_COPY");
		history.setOpType(type);
		history.setOpStatus(status);
		history.setOpStart(new Timestamp(start));
		history.setOpEnd(new Timestamp(start + 1000));
		history.setUserId("admin");
		history.setProvisioningBase(IProvisioningHistory.ProvisioningBase.STORAGE);
		return history;
	}

	/**
	 * Copies the keys and sorts them, so assertions do not depend on the map's iteration order.
	 */
	private static ArrayList<String> sorted(java.util.Collection<String> keys) {
		ArrayList<String> list = new ArrayList<String>(keys);
		java.util.Collections.sort(list);
		return list;
	}
}

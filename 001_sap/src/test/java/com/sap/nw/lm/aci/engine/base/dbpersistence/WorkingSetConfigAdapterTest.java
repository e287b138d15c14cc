package com.sap.nw.lm.aci.engine.base.dbpersistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.api.base.dbpersistence.IUserAgnosticDBConfigAdapter;
import com.sap.nw.lm.aci.engine.api.base.dbpersistence.IWorkingSetConfigAdapter;
import com.sap.nw.lm.aci.engine.base.classification.BaseClassificationRegistry;
import com.sap.nw.lm.aci.engine.base.classification.Characteristic;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;

import stubs.server.Environment;

/**
 * Values per user and domain, and the working sets of a user: named sets of pools (values of
 * characteristic 0), one of them active.
 */
class WorkingSetConfigAdapterTest {

	private static String poolId;

	@BeforeAll
	static void environmentWithOnePool() throws Exception {
		Environment.bindDataSource();
		MessageBus.setMocked(true);
		ThreadUtil.privilegeThread();
		try {
			BaseClassificationRegistry registry = BaseClassificationRegistry.getInstance();
			registry.addCharacteristic(new Characteristic(0, "Pools", null, ICharacteristic.CARDINALITY_ZERO_TO_ONE, (short) 6, null), null);
			registry.addCharacteristicValue(registry.getClassificationFactory().createNewCharacteristicValue(0, "Production"), null);
			refresh(registry);
			poolId = Integer.toString(registry.getCharacteristicValueByCaption(0, "Production").getCharacteristicValueId());
		} finally {
			ThreadUtil.clearThreadPrivilege();
		}
	}

	@Test
	void keepsValuesPerUser() throws Exception {
		IUserAgnosticDBConfigAdapter store = UserAgnosticDBConfigAdapter.getInstance();
		store.updateKeyVals("alice", "ui", "theme", "dark");
		store.updateKeyVals("bob", "ui", "theme", "light");
		store.updateKeyVals("alice", "ui", "theme", "contrast");

		assertEquals("contrast", store.readGenericKeyVal("alice", "ui", "theme"));
		assertEquals(Collections.singletonMap("theme", "light"), store.readGenericKeyVals("bob", "ui"));
		assertTrue(store.deleteGenericKeyVal("alice", "ui", "theme"));
		assertNull(store.readGenericKeyVal("alice", "ui", "theme"));
		assertEquals("light", store.readGenericKeyVal("bob", "ui", "theme"));
	}

	@Test
	void storesWorkingSetsWithTheirValidPoolsAndTheActiveOne() throws Exception {
		IWorkingSetConfigAdapter adapter = WorkingSetConfigAdapter.getInstance();
		adapter.updateWorkingSets(Arrays.asList(
				new WorkingSetConfig("carol", "prod", new HashSet<String>(Arrays.asList(poolId, "4711")), "red"),
				new WorkingSetConfig("carol2", "all", new HashSet<String>(Arrays.asList(poolId)), null)));

		WorkingSetConfig prod = adapter.getWorkingSet("carol", "prod");
		// a pool id that names no value of characteristic 0 is dropped on read
		assertEquals(Collections.singleton(poolId), prod.poolIds);
		assertEquals("red", prod.color);
		// the key prefix holds the separator: the sets of "carol2" are not those of "carol"
		assertEquals(1, adapter.getWorkingSets("carol").size());

		adapter.setActiveWorkingSet("carol", "prod");
		assertEquals("prod", adapter.getActiveWorkingSetName("carol"));
		assertEquals(Collections.singleton(poolId), adapter.getActiveWorkingSetPoolIds("carol"));

		adapter.deleteWorkingSet("carol", "prod");
		assertNull(adapter.getWorkingSet("carol", "prod"));
		assertFalse(adapter.getWorkingSets("carol2").isEmpty());
	}

	/**
	 * Delivers the update notice of the classification registry as the bus delivers it from
	 * another node: the registry reloads its maps from the database.
	 */
	private static void refresh(BaseClassificationRegistry registry) {
		registry.onMessage(MessageFactory.createMapMessage(MessageFactory.CONFIG_EVENT_CLASSIFICATION));
	}
}

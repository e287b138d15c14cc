/*
 * Stores an annotated configuration object with ConfigDataManager and loads it back, checking that
 * its password goes to the secure part of the sheet and its cron entry does not. Configuration,
 * data source and a JMS broker are bound once, with the message bus unmocked and logged on; the
 * class tears them down in reverse.
 */
package com.sap.nw.lm.aci.engine.base.api.util.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.msgbus.BusAdministrator;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.baseconfig.data.LvmSyncConfigData;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class ConfigDataManagerTest {

	/**
	 * Kept to stop the broker and wait for it after all tests.
	 */
	private static BrokerService broker;

	@BeforeAll
	static void bindEnvironment() throws Exception {
		Environment.bindConfiguration();
		Environment.bindDataSource();
		// Unmocked before binding JMS, so the bus uses the real broker.
		MessageBus.setMocked(false);
		broker = Environment.bindJms();
		BusAdministrator.logOn();
	}

	@AfterAll
	static void releaseEnvironment() throws Exception {
		BusAdministrator.logOff();
		broker.stop();
		broker.waitUntilStopped();
	}

	@Test
	void annotatedConfigObjectIsStoredAndLoaded() throws Exception {
		LvmSyncConfigData data = new LvmSyncConfigData();
		data.isSynchronizationActive = true;
		data.syncCronEntry = "*:*:*:*:4:30";
		data.syncLVMPassword = "s3cret";
		ConfigDataManager.saveConfigData(data, null);

		LvmSyncConfigData loaded = ConfigDataManager.loadConfigData(LvmSyncConfigData.class);
		assertTrue(loaded.isSynchronizationActive());
		assertEquals("*:*:*:*:4:30", loaded.getSyncCronEntry());
		assertEquals("s3cret", loaded.syncLVMPassword);
		// A loaded object is not marked initial, unlike a new one.
		assertFalse(loaded.isInitial);
		// The loaded timestamp must match the one left on the saved object.
		assertEquals(data.lastUpdateTimestamp, loaded.lastUpdateTimestamp);
		// the password is a secure entry of the sheet, the cron entry a plain one
		assertEquals("s3cret", ConfigurationUtil.getSecureProperties("LVMSynchronization", "LVMSyncSettings").getProperty("syncLVMPassword"));
		assertNull(ConfigurationUtil.getSecureProperties("LVMSynchronization", "LVMSyncSettings").getProperty("syncCronEntry"));
	}
}

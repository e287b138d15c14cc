/*
 * Checks that configuration changes reach the action logger's change log: a characteristic added
 * through the classification registry, and landscape changes traced and then appended through the
 * database configuration adapter. Setup binds a data source and a JMS broker and logs the bus
 * administrator on, because the registry listens on the message bus. Teardown unregisters the
 * registry before logging off and stopping the broker. Each test reads the change-log headers of
 * one component type and their details, and keeps only the entries carrying a value unique to that
 * test.
 */
package com.sap.nw.lm.aci.engine.base.logging.ace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.classification.BaseClassificationRegistry;
import com.sap.nw.lm.aci.engine.base.msgbus.BusAdministrator;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;
import com.sap.nw.lm.aci.engine.dbpersistence.DBConfigAdapter;
import com.sap.nw.lm.aci.engine.dbpersistence.DBConfigAdapter.ChangeLogData;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification.ComponentType;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

/**
 * Configuration changes written through the action logger by the engine's registries: the landscape
 * store and the classification registry (on the database, listening on the message bus).
 */
class ChangeLogTest {

	private static BrokerService broker;

	@BeforeAll
	static void bindEnvironment() throws Exception {
		Environment.bindDataSource();
		// other tests of this JVM may have run the bus without JMS
		MessageBus.setMocked(false);
		// The broker is kept so that teardown can stop it, and the administrator logs on only once
		// JMS is bound.
		broker = Environment.bindJms();
		BusAdministrator.logOn();
	}

	@AfterAll
	static void releaseEnvironment() throws Exception {
		// The registry is a singleton that outlives this class, so it stops listening here before
		// the bus loses its user and broker.
		MessageFactory.getMessageBus().unregisterListener(BaseClassificationRegistry.getInstance());
		BusAdministrator.logOff();
		broker.stop();
		// This blocks until the broker has shut down, so none of it is still running when the
		// class ends.
		broker.waitUntilStopped();
	}

	@Test
	void newCharacteristicIsWrittenToTheChangeLog() throws Exception {
		BaseClassificationRegistry registry = BaseClassificationRegistry.getInstance();
		// The caption "Landscape" is what the loop below looks for as a detail's new value.
		ICharacteristic characteristic = registry.getClassificationFactory().createNewCharacteristic("Landscape",
				(short) 1, (short) 1);
		// the engine's own configuration runs privileged, which the authorization check lets pass
		ThreadUtil.privilegeThread();
		try {
			registry.addCharacteristic(characteristic, null);
		} finally {
			// Clearing the privilege in finally keeps a failing add from leaving this thread
			// privileged for later tests.
			ThreadUtil.clearThreadPrivilege();
		}

		IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
		List<IChangeLogDetail> details = new ArrayList<IChangeLogDetail>();
		// This walks every header of the classifications type and every detail under it, so a
		// detail from any header counts.
		for (ILogHeader header : logger.retrieveChangeLogHeadersForObjectType(ComponentType.CLASSIFICATIONS)) {
			for (ILogDetail detail : logger.retrieveLogDetails(header)) {
				if ("Landscape".equals(((IChangeLogDetail) detail).getNewValue())) {
					// Each matching header must name "Characteristics" as its computer system,
					// have succeeded, and carry the administrator logged on in setup.
					assertEquals("Characteristics", header.getComputerSystemId());
					assertEquals(ILogHeader.Status.SUCCESSFUL, header.getHeaderStatus());
					assertEquals("admin1", header.getUserName());
					details.add((IChangeLogDetail) detail);
				}
			}
		}
		// Adding one characteristic writes exactly one detail: an INSERT whose old value holds the
		// object type name, after which the registry finds the characteristic by its caption.
		assertEquals(1, details.size());
		assertEquals("INSERT", details.get(0).getPropertyId());
		assertEquals("CLASSIFICATIONS", details.get(0).getOldValue());
		assertTrue(registry.getCharacteristicByCaption("Landscape") != null);
	}

	@Test
	void landscapeChangesAreTracedAndAppendedUnderOneHeader() throws Exception {
		// From the list checked at the end, the first string argument becomes the header's
		// computer system ID. The second becomes the detail's new value, for example INSERT, POOL,
		// "pool7", "pool7" gives "INSERT POOL pool7". The change with a null first string does not
		// show up under the pool7 header.
		DBConfigAdapter.getInstance().traceConfigChanges(new ChangeLogData[] {
				new ChangeLogData(SituationName.INSERT, ComponentType.POOL, "pool7", "pool7"),
				new ChangeLogData(SituationName.MODIFY, ComponentType.POOL, "pool7", "lnx07"),
				new ChangeLogData(SituationName.MODIFY, ComponentType.POOL, null, "dropped") }, null);

		IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
		List<ILogHeader> headers = new ArrayList<ILogHeader>();
		for (ILogHeader header : logger.retrieveChangeLogHeadersForObjectType(ComponentType.POOL)) {
			if ("pool7".equals(header.getComputerSystemId())) {
				headers.add(header);
			}
		}
		// Both pool7 changes from the single call share exactly one header.
		assertEquals(1, headers.size());
		ILogHeader header = headers.get(0);
		assertEquals(ILogHeader.Status.SUCCESSFUL, header.getHeaderStatus());
		// Appending by header key adds a detail to the existing header instead of opening a new
		// one, so it must appear in the same detail list.
		DBConfigAdapter.getInstance().appendConfigChange(header.getHeaderKey(),
				new ChangeLogData(SituationName.DELETE, ComponentType.POOL, "pool7", "lnx08"), null);

		List<String> changes = new ArrayList<String>();
		for (ILogDetail detail : logger.retrieveLogDetails(header)) {
			IChangeLogDetail change = (IChangeLogDetail) detail;
			changes.add(change.getPropertyId() + " " + change.getOldValue() + " " + change.getNewValue());
		}
		// The details come back in no asserted order, so they are sorted by their "situation type
		// value" text before comparing.
		changes.sort(null);
		assertEquals(Arrays.asList("DELETE POOL lnx08", "INSERT POOL pool7", "MODIFY POOL lnx07"), changes);
	}
}

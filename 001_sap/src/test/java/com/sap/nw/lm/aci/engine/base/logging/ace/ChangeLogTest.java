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
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification.ComponentType;

import java.util.ArrayList;
import java.util.List;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

/**
 * Configuration changes written through the action logger by the engine's registries: the
 * classification registry (on the database, listening on the message bus).
 */
class ChangeLogTest {

	private static BrokerService broker;

	@BeforeAll
	static void bindEnvironment() throws Exception {
		Environment.bindDataSource();
		// other tests of this JVM may have run the bus without JMS
		MessageBus.setMocked(false);
		broker = Environment.bindJms();
		BusAdministrator.logOn();
	}

	@AfterAll
	static void releaseEnvironment() throws Exception {
		MessageFactory.getMessageBus().unregisterListener(BaseClassificationRegistry.getInstance());
		BusAdministrator.logOff();
		broker.stop();
		broker.waitUntilStopped();
	}

	@Test
	void newCharacteristicIsWrittenToTheChangeLog() throws Exception {
		BaseClassificationRegistry registry = BaseClassificationRegistry.getInstance();
		ICharacteristic characteristic = registry.getClassificationFactory().createNewCharacteristic("Landscape",
				(short) 1, (short) 1);
		// the engine's own configuration runs privileged, which the authorization check lets pass
		ThreadUtil.privilegeThread();
		try {
			registry.addCharacteristic(characteristic, null);
		} finally {
			ThreadUtil.clearThreadPrivilege();
		}

		IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
		List<IChangeLogDetail> details = new ArrayList<IChangeLogDetail>();
		for (ILogHeader header : logger.retrieveChangeLogHeadersForObjectType(ComponentType.CLASSIFICATIONS)) {
			for (ILogDetail detail : logger.retrieveLogDetails(header)) {
				if ("Landscape".equals(((IChangeLogDetail) detail).getNewValue())) {
					assertEquals("Characteristics", header.getComputerSystemId());
					assertEquals(ILogHeader.Status.SUCCESSFUL, header.getHeaderStatus());
					assertEquals("lvmadmin", header.getUserName());
					details.add((IChangeLogDetail) detail);
				}
			}
		}
		assertEquals(1, details.size());
		assertEquals("INSERT", details.get(0).getPropertyId());
		assertEquals("CLASSIFICATIONS", details.get(0).getOldValue());
		assertTrue(registry.getCharacteristicByCaption("Landscape") != null);
	}
}

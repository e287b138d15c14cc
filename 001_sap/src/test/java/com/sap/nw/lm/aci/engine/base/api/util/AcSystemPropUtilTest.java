/*
 * Checks that AcSystemPropUtil flags return their defaults when unset, are stored in the
 * configuration when set, and are announced on the message bus. The class setup binds the
 * configuration, switches the bus to its real mode, starts a JMS broker and logs on to the bus;
 * the teardown undoes this in reverse order. The single test registers a recording listener for
 * CONFIG_EVENT_SYS_PROPS before it changes a flag, waits for the resulting message, then reads the
 * flag back both through the utility and from the stored properties.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus.MessageDistribution;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus.MessageSynchrony;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.msgbus.BusAdministrator;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class AcSystemPropUtilTest {

	/**
	 * Returned by Environment.bindJms and kept so the teardown can stop it and wait for the stop
	 * to finish.
	 */
	private static BrokerService broker;

	@BeforeAll
	static void bindEnvironment() throws Exception {
		Environment.bindConfiguration();
		// The real bus is used here, so the set call's broadcast has to pass through the broker
		// started next.
		MessageBus.setMocked(false);
		broker = Environment.bindJms();
		BusAdministrator.logOn();
	}

	@AfterAll
	static void releaseEnvironment() throws Exception {
		// Logs off before the broker stops, the reverse of the setup order.
		BusAdministrator.logOff();
		broker.stop();
		broker.waitUntilStopped();
	}

	@Test
	void flagsFallBackToDefaultsAndAreStoredAndBroadcast() throws Exception {
		// Defaults before anything is set: -1 for parallel service starts, true for sending secure
		// custom properties, false for DR support.
		assertEquals(-1, AcSystemPropUtil.getMaxParallelStartServices());
		assertTrue(AcSystemPropUtil.isSendAllSecureCustomProperties());
		assertFalse(AcSystemPropUtil.isDRSupportEnabled());

		// An asynchronous listener is called on another thread, so messages are collected in a
		// thread-safe queue the test can block on.
		BlockingQueue<IMessage> messages = new LinkedBlockingQueue<IMessage>();
		IMessageListener recorder = new IMessageListener() {
			@Override
			public String getListenerId() {
				return "sys-props-recorder";
			}

			@Override
			public void onMessage(IMessage pMessage) {
				messages.add(pMessage);
			}

			@Override
			public MessageDistribution getMessageDistribution() {
				return MessageDistribution.LOCAL;
			}

			@Override
			public MessageSynchrony getMessageSynchrony() {
				return MessageSynchrony.ASYNCHRONOUS;
			}
		};
		// Registered before the flag is set, so the broadcast that the set call triggers cannot be
		// missed.
		MessageFactory.getMessageBus().registerListener(MessageFactory.CONFIG_EVENT_SYS_PROPS, recorder);
		try {
			AcSystemPropUtil.setSupportInstalledAsLocalhostEnabled(true);
			// poll returns null if no message arrives within 10 seconds, which fails the
			// assertion.
			assertNotNull(messages.poll(10, TimeUnit.SECONDS));
		} finally {
			// Unregistering in finally keeps a failed wait from leaving the recorder on the shared
			// bus.
			MessageFactory.getMessageBus().unregisterListener(recorder);
		}
		assertTrue(AcSystemPropUtil.isSupportInstalledAsLocalhostEnabled());
		// The flag is stored as the string "true" under AcSupportInstalledAsLocalhost in the
		// InteralProps properties of the Properties group.
		assertEquals("true", ConfigurationUtil.getProperties("Properties", "InteralProps").getProperty("AcSupportInstalledAsLocalhost"));

		// an empty value counts as unset
		AcSystemPropUtil.setProperty("AcMaxParallelServicesStart", "4");
		// The value "4" parses to 4, and setting the empty string afterwards brings back the -1
		// default.
		assertEquals(4, AcSystemPropUtil.getMaxParallelStartServices());
		AcSystemPropUtil.setProperty("AcMaxParallelServicesStart", "");
		assertEquals(-1, AcSystemPropUtil.getMaxParallelStartServices());
		// Sets back to false the flag that this test turned on.
		AcSystemPropUtil.setSupportInstalledAsLocalhostEnabled(false);
		assertFalse(AcSystemPropUtil.isSupportInstalledAsLocalhostEnabled());
	}
}

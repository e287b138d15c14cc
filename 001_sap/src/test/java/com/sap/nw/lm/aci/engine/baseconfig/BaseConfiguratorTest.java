/*
 * Drives the base configurator against the stub server with a real JMS broker: it reads every
 * config data class, then tries three times to store a changed LVM synchronization setting. A
 * change id without a licence and a user without permission are both refused, and both leave the
 * stored cron entry and the scheduled synchronization tasks unchanged. A privileged thread then
 * succeeds, which schedules the synchronization job and broadcasts a base-config event that a
 * local listener records. A second test removes LDAP DNS providers from a provisioning config by
 * kind and name. Setup deploys the job definition and logs the bus administrator on; teardown
 * cancels the scheduled tasks and stops the broker.
 */
package com.sap.nw.lm.aci.engine.baseconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus.MessageDistribution;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus.MessageSynchrony;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPDNSEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INameServiceEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.IBaseConfigurator;
import com.sap.nw.lm.aci.engine.api.baseconfig.ILvmSyncEditConfigData;
import com.sap.nw.lm.aci.engine.base.api.util.SchedulerUtil;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.msgbus.BusAdministrator;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;
import com.sap.nw.lm.aci.engine.baseconfig.data.LvmSyncConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.SystemProvisioningConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.exception.BaseConfigurationException;
import com.sap.security.api.IUserAccount;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.NoSuchUserException;
import com.sap.security.api.UMFactory;
import com.sap.tc.vcm.base.util.IllegitimateChangeIdUsageException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class BaseConfiguratorTest {

	/**
	 * Started by setup and stopped after all tests, so the bus delivers messages through JMS.
	 */
	private static BrokerService broker;

	@BeforeAll
	static void bindEnvironment() throws Exception {
		Environment.bindConfiguration();
		Environment.bindDataSource();
		// The synchronization job definition is deployed before the configurator schedules it; its
		// job body does nothing.
		Environment.bindScheduler().deployJobDefinition(SchedulerUtil.SYNCHRONIZATION_JOB, new String[0], p -> { });
		// Not mocked here, so the broadcast checked later passes through the bound broker.
		MessageBus.setMocked(false);
		broker = Environment.bindJms();
		// Called again after the viewer user is set, to restore this identity for the later steps.
		BusAdministrator.logOn();
	}

	@AfterAll
	static void releaseEnvironment() throws Exception {
		// Clears any privilege left on the test thread before the scheduled tasks are cancelled
		// and the bus and broker are shut down, in that order.
		ThreadUtil.clearThreadPrivilege();
		SchedulerUtil.cancelAllScheduledTasks(SchedulerUtil.SYNCHRONIZATION_JOB);
		BusAdministrator.logOff();
		broker.stop();
		broker.waitUntilStopped();
	}

	@Test
	void configurationIsReadChangedRescheduledAndBroadcast() throws Exception {
		IBaseConfigurator configurator = BaseConfigurationManager.getInstance().getBaseConfigurator();
		// Each advertised class must come back as an instance of exactly that class, not a
		// subclass.
		for (Class<?> cl : configurator.getConfigDataClasses()) {
			assertEquals(cl, configurator.getConfigData(cl).getClass());
		}
		assertNotNull(configurator.getEngineConfigData());
		assertNotNull(configurator.getMonitoringConfigData());
		assertNotNull(configurator.getWlmConfigData());
		assertNotNull(configurator.getSystemProvisioningConfigData());
		assertNotNull(configurator.getEmailNotificationConfigData());
		assertNotNull(configurator.getCustomOpNotificationConfigData());
		assertNotNull(configurator.getCustomTabConfigData());
		assertNotNull(configurator.getAppsConfigData());
		// Synchronization starts inactive, so activating it below is a real change.
		assertFalse(configurator.getDefaultLvmSyncConfigData().isSynchronizationActive());

		// Task count before any update, compared after the refused updates to show that nothing
		// was scheduled.
		int tasks = SchedulerUtil.getScheduledTasks(SchedulerUtil.SYNCHRONIZATION_JOB).size();
		ILvmSyncEditConfigData edit = configurator.getLvmSyncEditConfigData();
		edit.setSynchronizationActive(true);
		edit.setSyncCronEntry("*:*:*:*:5:45");

		// a change id needs the enterprise licence, which is not bound
		BaseConfigurationException refused = assertThrows(BaseConfigurationException.class,
				() -> configurator.updateConfigData(edit, "CHG-1"));
		assertTrue(refused.getCause() instanceof IllegitimateChangeIdUsageException);
		// a user without the basic-settings permission is refused
		Environment.setCurrentUser(viewer(), "Pass4word");
		// The finally block restores the administrator even if an assertion fails, so the later
		// steps run as the administrator.
		try {
			refused = assertThrows(BaseConfigurationException.class, () -> configurator.updateConfigData(edit, null));
			assertTrue(refused.getCause() instanceof AuthorizationException);
		} finally {
			BusAdministrator.logOn();
		}
		// The refused updates leave the stored cron entry unchanged; the edit object still holds
		// the new value and is reused below.
		assertNotEquals("*:*:*:*:5:45", configurator.getLvmSyncEditConfigData().getSyncCronEntry());
		assertEquals(tasks, SchedulerUtil.getScheduledTasks(SchedulerUtil.SYNCHRONIZATION_JOB).size());

		Recorder recorder = new Recorder();
		// Registered before the update so the broadcast cannot be missed.
		MessageFactory.getMessageBus().registerListener(MessageFactory.CONFIG_EVENT_BASE_CONFIG, recorder);
		// The privileged thread gets past the permission check; the privilege is cleared right
		// after so it does not carry into other calls.
		ThreadUtil.privilegeThread();
		try {
			configurator.updateConfigData(edit, null);
		} finally {
			ThreadUtil.clearThreadPrivilege();
		}
		try {
			// Waits up to 10 seconds for the asynchronous delivery; if nothing arrives, poll
			// returns null and the next line fails.
			IMessage message = recorder.messages.poll(10, TimeUnit.SECONDS);
			assertEquals(LvmSyncConfigData.class.getName(), ((IMapMessage) message).getString("CONFIG_CLASS_NAME"));
		} finally {
			// Unregistered in finally so the listener does not outlive the test.
			MessageFactory.getMessageBus().unregisterListener(recorder);
		}
		// Exactly one synchronization task exists after the successful update.
		assertEquals(1, SchedulerUtil.getScheduledTasks(SchedulerUtil.SYNCHRONIZATION_JOB).size());
		assertTrue(configurator.getLvmSyncConfigData().isSynchronizationActive());
		ILvmSyncEditConfigData stored = configurator.getLvmSyncEditConfigData();
		assertTrue(stored.isSynchronizationActive());
		assertEquals("*:*:*:*:5:45", stored.getSyncCronEntry());
	}

	@Test
	void anLdapDnsProviderIsRemoved() {
		// Built directly rather than through the configurator, so nothing is stored.
		SystemProvisioningConfigData config = new SystemProvisioningConfigData();
		config.createAndAddLDAPDNSConfig().setName("ldap1");
		// an unknown name, or a kind with no providers yet, leaves the providers as they are
		config.removeConfig(ILDAPDNSEditConfig.class, "ldap2");
		config.removeConfig(INameServiceEditConfig.class, "ldap1");
		assertEquals(1, config.getLDAPDNSManagerEditConfigs().size());
		// Matching kind and name removes the only provider.
		config.removeConfig(ILDAPDNSEditConfig.class, "ldap1");
		assertTrue(config.getLDAPDNSManagerEditConfigs().isEmpty());
	}

	/**
	 * Creates the user settingsviewer with its password on the first call and reuses it
	 * afterwards, so a repeated run does not fail on a duplicate user; returns the name for
	 * logging on.
	 */
	private static String viewer() throws Exception {
		try {
			UMFactory.getUserFactory().getUserByUniqueName("settingsviewer");
		} catch (NoSuchUserException e) {
			IUserMaint user = UMFactory.getUserFactory().newUser("settingsviewer");
			IUserAccount account = UMFactory.getUserAccountFactory().newUserAccount("settingsviewer", user.getUniqueID());
			account.setPassword("Pass4word");
			UMFactory.getUserFactory().commitUser(user, account);
		}
		return "settingsviewer";
	}

	/**
	 * Collects bus messages into a blocking queue so the test thread can wait for them; delivery
	 * is local and asynchronous, so onMessage may run on another thread, which the queue allows.
	 */
	private static final class Recorder implements IMessageListener {

		final BlockingQueue<IMessage> messages = new LinkedBlockingQueue<IMessage>();

		@Override
		public String getListenerId() {
			return "base-config-recorder";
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
	}
}

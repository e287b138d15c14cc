/*
 * Exercises four custom-operation registries (definitions, operations, hooks and notifications)
 * against the bound data source and configuration, with the message bus mocked. For each registry,
 * the first test writes one entry with updateRegistryEntries, clears memory and calls
 * refreshRegistry, so the entry that comes back must have been read from the store. The operation,
 * hook and notification all point at definition "def-stop", which is written first in the same
 * test. Two more tests register in memory only: one removes an operation sharing a caption with a
 * validation, the other re-registers a definition with the same caption.
 */
package com.sap.nw.lm.aci.engine.base.customop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomNotification;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperation;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationDefinition;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomCommonOpConfig;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;

import stubs.server.Environment;

/**
 * The custom operation registries write their entries to the store and, once emptied, load them
 * back from it.
 */
class CustomRegistriesTest {

	/**
	 * The store needs the data source and the configuration binding; the bus is mocked so registry
	 * updates stay local.
	 */
	@BeforeAll
	static void environment() throws Exception {
		Environment.bindDataSource();
		Environment.bindConfiguration();
		MessageBus.setMocked(true);
	}

	@Test
	void registriesReloadTheirEntriesFromTheStore() throws Exception {
		CustomOperationDefinitionRegistry definitions = CustomOperationDefinitionRegistry.getInstance();
		// The list helper wraps the single entry in a mutable collection, as updateRegistryEntries
		// takes a collection.
		definitions.updateRegistryEntries(list((ICustomOperationDefinition) new CustomOperationDefinition("def-stop", "stop_app",
				ICustomOperationDefinition.OperationExecutionType.HostAgentOperation, "Stop application")), null);
		// Clearing between write and refresh is what makes the reload meaningful: without it the
		// lookup could answer from memory, and the assertNull confirms memory really is empty.
		definitions.clear();
		assertNull(definitions.getCustomOperationDefinition("def-stop"));
		definitions.refreshRegistry(false);
		assertEquals("stop_app", definitions.getCustomOperationDefinition("def-stop").getOperationTarget());

		CustomOperation operation = new CustomOperation("Stop", "op-stop", "Stop with script");
		// The operation refers to "def-stop", written earlier in this test, so these steps depend
		// on running in this order.
		operation.setOperationDefinitionId("def-stop");
		operation.setEntityType(ICustomCommonOpConfig.EntityType.SERVICE);
		CustomOperationRegistry operations = (CustomOperationRegistry) CustomOperationRegistry.getInstance();
		operations.updateRegistryEntries(list((ICustomOperation) operation), null);
		operations.clear();
		operations.refreshRegistry(false);
		assertEquals("def-stop", operations.getCustomOperation("op-stop").getOperationDefinitionId());

		CustomHook hook = new CustomHook("hook-pre-stop", "Stop", ICustomHook.HookType.PRE);
		hook.setOperationDefinitionId("def-stop");
		hook.setEntityType(ICustomCommonOpConfig.EntityType.SERVICE);
		CustomHookRegistry hooks = CustomHookRegistry.getInstance();
		hooks.updateRegistryEntries(list((ICustomHook) hook), null);
		hooks.clear();
		hooks.refreshRegistry(false);
		// Checking the hook type after the reload shows that the PRE type survives the round trip
		// through the store.
		assertEquals(ICustomHook.HookType.PRE, hooks.getHook("hook-pre-stop").getHookType());

		CustomNotification notification = new CustomNotification("Stop", "notify-stop");
		notification.setOperationDefinitionId("def-stop");
		notification.setEntityType(ICustomCommonOpConfig.EntityType.SERVICE);
		notification.setCaption("Mail on stop");
		CustomNotificationRegistry notifications = (CustomNotificationRegistry) CustomNotificationRegistry.getInstance();
		notifications.updateRegistryEntries(list((ICustomNotification) notification), null);
		notifications.clear();
		notifications.refreshRegistry(false);
		assertEquals("def-stop", notifications.getNotification("notify-stop").getOperationDefinitionId());
	}

	@Test
	void removingAnOperationKeepsTheValidationOfAnotherWithTheSameCaption() {
		CustomOperationRegistry operations = (CustomOperationRegistry) CustomOperationRegistry.getInstance();
		CustomOperation check = new CustomOperation("Checks", "op-check", "Check disk");
		// Marked validation-only, this operation is expected to be found by its caption through
		// getCustomValidation.
		check.setValidationOnly(true);
		operations.registerOperation(check);

		// The removed operation was never registered and has a different id, but it shares the
		// caption "Check disk"; the validation registered under that caption must remain.
		operations.remove(new CustomOperation("Disk", "op-disk", "Check disk"));

		assertSame(check, operations.getCustomValidation("Check disk"));
	}

	@Test
	void reRegisteringADefinitionWithTheSameCaptionReplacesItByName() throws Exception {
		CustomOperationDefinitionRegistry definitions = CustomOperationDefinitionRegistry.getInstance();
		definitions.registerDefinition(new CustomOperationDefinition("def-ping", "ping",
				ICustomOperationDefinition.OperationExecutionType.HostAgentOperation, "Ping host"));
		// Same id and caption as the first definition, but with target "ping_all"; the lookup by
		// the caption "Ping host" must return this second instance.
		CustomOperationDefinition updated = new CustomOperationDefinition("def-ping", "ping_all",
				ICustomOperationDefinition.OperationExecutionType.HostAgentOperation, "Ping host");
		definitions.registerDefinition(updated);

		assertSame(updated, definitions.getDefinitionByName("Ping host"));
	}

	/**
	 * Copies into a new ArrayList, so callers get a growable collection rather than the fixed-size
	 * view from Arrays.asList.
	 */
	@SafeVarargs
	private static <T> Collection<T> list(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}
}

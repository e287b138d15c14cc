/*
 * Checks the lifecycle's phase state machine. Listeners registered with an ordinal are called once
 * per phase in ascending ordinal order, and an unregistered listener is never called. Calls that
 * skip or repeat a phase are refused with an exception that carries the source and target phases.
 * The Recorder instances append to the shared calls list, so its order is the observed calling
 * order.
 */
package com.sap.tc.vcm.base.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.tc.vcm.base.component.ComponentLifecycle.Phase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ComponentLifecycleTest {

	/**
	 * Filled by every Recorder of this test instance; JUnit creates a new instance per test
	 * method, so each test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Logs "name:phase" for each callback and passes its ordinal to the base class; the first test
	 * shows listeners run in ordinal order, not registration order.
	 */
	private final class Recorder extends AbstractComponentLifecycleListener {
		private final String name;

		Recorder(String name, int ordinal) {
			super(ordinal);
			this.name = name;
		}

		@Override
		public void onStartup() {
			calls.add(name + ":startup");
		}

		@Override
		public void onOperation() {
			calls.add(name + ":operation");
		}

		@Override
		public void onShutdown() {
			calls.add(name + ":shutdown");
		}
	}

	@Test
	void componentRunsThroughItsPhasesCallingListenersByOrdinal() {
		ComponentLifecycleImpl lifecycle = new ComponentLifecycleImpl();
		// Registered before "early", yet the expected list puts early first: ordering follows the
		// ordinals 1 and 5, not insertion.
		lifecycle.registerLifecycleListener(new Recorder("late", 5));
		lifecycle.registerLifecycleListener(new Recorder("early", 1));
		Recorder gone = new Recorder("gone", 3);
		lifecycle.registerLifecycleListener(gone);
		lifecycle.unregisterLifecycleListener(gone);

		lifecycle.startup();
		assertEquals(Phase.STARTUP, lifecycle.getCurrentPhase());
		lifecycle.operation();
		lifecycle.shutdown();
		// destroy after shutdown takes the phase back to INITIAL and adds no entry, since the
		// expected list ends with the shutdown calls.
		lifecycle.destroy();

		assertEquals(Phase.INITIAL, lifecycle.getCurrentPhase());
		assertEquals(Arrays.asList("early:startup", "late:startup", "early:operation", "late:operation", "early:shutdown",
				"late:shutdown"), calls);
	}

	@Test
	void phaseTransitionsOutOfOrderRefused() {
		ComponentLifecycleImpl lifecycle = new ComponentLifecycleImpl();
		lifecycle.registerLifecycleListener(new Recorder("l", 1));

		// From INITIAL only startup is accepted; the exception reports INITIAL as from and
		// OPERATION as to.
		IllegalPhaseTransitionException e = assertThrows(IllegalPhaseTransitionException.class, lifecycle::operation);
		assertEquals(Phase.INITIAL, e.getFrom());
		assertEquals(Phase.OPERATION, e.getTo());
		assertThrows(IllegalPhaseTransitionException.class, lifecycle::destroy);

		lifecycle.startup();
		// Once in STARTUP, a second startup and a jump straight to shutdown are both refused.
		assertThrows(IllegalPhaseTransitionException.class, lifecycle::startup);
		assertThrows(IllegalPhaseTransitionException.class, lifecycle::shutdown);
		// refused transitions neither move the phase nor call a listener
		assertEquals(Phase.STARTUP, lifecycle.getCurrentPhase());
		assertEquals(Arrays.asList("l:startup"), calls);
	}
}

/*
 * Tests the factory registry: factories are kept by id, and a second factory with a taken id is
 * refused. Each real register or deregister is reported to observers as a notification carrying
 * the event type and the factory. The collection of all factories must also stay iterable while
 * new factories are registered inside the loop over it.
 */
package com.sap.tc.vcm.infrastructure.adapter.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.tc.vcm.infrastructure.adapter.config.InfrastructAdapterConfig;
import com.sap.tc.vcm.infrastructure.adapter.factory.InfrastructAdapterFactoryRegistry.FactoryRegistryNotification;
import com.sap.tc.vcm.infrastructure.api.adapter.IInfrastructAdapter;
import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfigMetaData;
import com.sap.tc.vcm.infrastructure.api.adapter.factory.IInfrastructAdapterFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class InfrastructAdapterFactoryRegistryTest {

	/**
	 * Builds a bare adapter; only the id matters to the registry.
	 */
	static class Factory implements IInfrastructAdapterFactory<IInfrastructAdapter, InfrastructAdapterConfig, IInfrastructAdapterConfigMetaData> {
		private final String id;

		Factory(String id) {
			this.id = id;
		}

		@Override
		public String getFactoryId() {
			return id;
		}

		@Override
		public IInfrastructAdapter createAdapterInstance(InfrastructAdapterConfig config) {
			return new IInfrastructAdapter() {
			};
		}
	}

	@Test
	void registrationsAreFoundByIdAndObserversHearOfEachChange() {
		InfrastructAdapterFactoryRegistry<Factory> registry = new InfrastructAdapterFactoryRegistry<Factory>();
		List<Object> heard = new ArrayList<Object>();
		// The observer records only the notification argument, so the list gets one entry per
		// reported change.
		registry.addObserver((o, arg) -> heard.add(arg));
		Factory vmware = new Factory("vmware");

		registry.registerAdapterFactory(vmware);
		assertSame(vmware, registry.getAdapterFactory("vmware"));
		// A second factory under the taken id throws IllegalStateException and leaves the first
		// one registered.
		assertThrows(IllegalStateException.class, () -> registry.registerAdapterFactory(new Factory("vmware")));
		assertSame(vmware, registry.getAdapterFactory("vmware"));

		// Deregistering an id that was never registered is silent and sends no notification, as
		// the final list of exactly two shows.
		registry.deregisterAdapterFactory("unknown");
		registry.deregisterAdapterFactory("vmware");
		assertTrue(registry.getAllAdapterFactories().isEmpty());

		// Compared with equals, so each notification must match on both event type and factory
		// instance.
		assertEquals(List.of(new FactoryRegistryNotification<Factory>(FactoryRegistryNotification.EventType.Register, vmware),
			new FactoryRegistryNotification<Factory>(FactoryRegistryNotification.EventType.Deregister, vmware)), heard);
	}

	@Test
	void theListedFactoriesStayIterableWhileOthersRegister() {
		InfrastructAdapterFactoryRegistry<Factory> registry = new InfrastructAdapterFactoryRegistry<Factory>();
		registry.registerAdapterFactory(new Factory("a"));
		registry.registerAdapterFactory(new Factory("b"));
		List<String> seen = new ArrayList<String>();
		// Registering inside the loop must not upset the iteration: the loop sees only a and b,
		// and afterwards four factories exist, a, b, a2 and b2.
		for (Factory factory : registry.getAllAdapterFactories()) {
			seen.add(factory.getFactoryId());
			registry.registerAdapterFactory(new Factory(factory.getFactoryId() + "2"));
		}
		assertEquals(2, seen.size());
		assertEquals(4, registry.getAllAdapterFactories().size());
	}
}

/*
 * Tests that the adapter registry builds adapters from stored configurations through the factory
 * whose id matches the first part of an instance id. It also checks that deleting a configuration
 * removes what was stored for it as a logical port. Each test binds the stub environment first,
 * then builds a configurator and a factory registry and hands both to the adapter registry. The
 * first test adds configurations before any factory exists and checks that instantiation fails and
 * is recorded. It then registers a factory and asks again, so a later lookup must succeed once the
 * factory is there.
 */
package com.sap.tc.vcm.infrastructure.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.tc.vcm.infrastructure.adapter.config.InfrastructAdapterConfig;
import com.sap.tc.vcm.infrastructure.adapter.config.InfrastructAdapterConfigurator;
import com.sap.tc.vcm.infrastructure.adapter.factory.InfrastructAdapterFactoryRegistry;
import com.sap.tc.vcm.infrastructure.adapter.request.BaseHostAgentCallback;
import com.sap.tc.vcm.infrastructure.adapter.request.JavaEeLog;
import com.sap.tc.vcm.infrastructure.api.adapter.IInfrastructAdapter;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterFactoryMissingException;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterInstanceId;
import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfigMetaData;
import com.sap.tc.vcm.infrastructure.api.adapter.factory.IInfrastructAdapterFactory;

import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class InfrastructAdapterRegistryTest {

	/**
	 * Keeps the configuration it was built from, so the test can check what the registry passed to
	 * the factory.
	 */
	static class Adapter implements IInfrastructAdapter {
		final InfrastructAdapterConfig config;

		Adapter(InfrastructAdapterConfig config) {
			this.config = config;
		}
	}

	/**
	 * Answers for the factory id "vm", the first part of the vm1 instance id; no factory here
	 * serves "storage", so san1 never gets an adapter.
	 */
	static class Factory implements IInfrastructAdapterFactory<Adapter, InfrastructAdapterConfig, IInfrastructAdapterConfigMetaData> {
		public String getFactoryId() {
			return "vm";
		}

		public Adapter createAdapterInstance(InfrastructAdapterConfig config) {
			return new Adapter(config);
		}
	}

	@Test
	void storedConfigurationsBecomeAdaptersOfTheirFactoryWithLogAndCallback() throws Exception {
		Environment.bindConfiguration();
		InfrastructAdapterConfigurator<InfrastructAdapterConfig> configurator = new InfrastructAdapterConfigurator<InfrastructAdapterConfig>(
			new ConfigurationUtil(), "InfraTest") {
			public long getConfigReadTtl() {
				return 60000;
			}
		};
		InfrastructAdapterFactoryRegistry<Factory> factories = new InfrastructAdapterFactoryRegistry<Factory>();
		InfrastructAdapterRegistry<Adapter, InfrastructAdapterConfig> registry = new InfrastructAdapterRegistry<Adapter, InfrastructAdapterConfig>(
			factories, configurator) {
		};
		InfrastructAdapterInstanceId vm1 = new InfrastructAdapterInstanceId("vm", "vm1");
		InfrastructAdapterInstanceId san1 = new InfrastructAdapterInstanceId("storage", "san1");

		registry.addAdapterInstanceConfig(new InfrastructAdapterConfig(vm1, "https://127.0.0.1:9443", "admin", "s3cret"), "c1");
		registry.addAdapterInstanceConfig(new InfrastructAdapterConfig(san1, "https://127.0.0.1:9444", "admin", "pw"), "c2");
		// No factory is registered yet, so the lookup throws, and the same failure is also kept
		// per instance id in getAllFailedInstantiations.
		assertThrows(InfrastructAdapterFactoryMissingException.class, () -> registry.getAdapterInstance(vm1));
		assertInstanceOf(InfrastructAdapterFactoryMissingException.class, registry.getAllFailedInstantiations().get(vm1));

		// Both configurations were added before this registration; registering alone must be
		// enough for the next lookup of vm1 to build the adapter.
		factories.registerAdapterFactory(new Factory());
		Adapter adapter = registry.getAdapterInstance(vm1);
		assertEquals("https://127.0.0.1:9443", adapter.config.getUrl());
		assertEquals("s3cret", adapter.config.getPassword());
		// Neither a logger nor a host agent callback was passed to the config's constructor above;
		// the test expects both on the config the factory received.
		assertInstanceOf(JavaEeLog.class, adapter.config.getLogger());
		assertInstanceOf(BaseHostAgentCallback.class, adapter.config.getHostAgentCallback());
		assertEquals(vm1, registry.getAdapterInstanceId(adapter));
		// Only vm1 belongs to the "vm" factory, so exactly one instance is listed, while san1
		// still has no "storage" factory and stays recorded as failed.
		assertEquals(1, registry.getAdapterInstancesForFactoryId("vm").size());
		assertInstanceOf(InfrastructAdapterFactoryMissingException.class, registry.getAllFailedInstantiations().get(san1));
	}

	@Test
	void deletingAConfigurationRemovesItsLogicalPort() throws Exception {
		Environment.bindConfiguration();
		Environment.bindLogicalPorts();
		InfrastructAdapterRegistry<Adapter, InfrastructAdapterConfig> registry = new InfrastructAdapterRegistry<Adapter, InfrastructAdapterConfig>(
			new InfrastructAdapterFactoryRegistry<Factory>(),
			new InfrastructAdapterConfigurator<InfrastructAdapterConfig>(new ConfigurationUtil(), "InfraDeleteTest") {
				public long getConfigReadTtl() {
					return 60000;
				}
			}) {
		};
		InfrastructAdapterConfig config = new InfrastructAdapterConfig(new InfrastructAdapterInstanceId("storage", "csm1"),
			"https://127.0.0.1:9445/csm", "admin", "pw");
		// Marks this configuration to be stored as a logical port under the given interface
		// definition, which the lookup by the instance name csm1 reads back below.
		config.setStoreAsLogicalPort(true, LogicalPortUtil.NETAPPSSC_IFDEFNAME);

		registry.addAdapterInstanceConfig(config, "c1");
		assertEquals("https://127.0.0.1:9445/csm", LogicalPortUtil.getConnectionDataForCSM("csm1").getURL());
		// Once the configuration is deleted, the logical port lookup for csm1 finds nothing.
		registry.deleteAdapterInstanceConfig(config, "c2");
		assertNull(LogicalPortUtil.getConnectionDataForCSM("csm1"));
	}
}

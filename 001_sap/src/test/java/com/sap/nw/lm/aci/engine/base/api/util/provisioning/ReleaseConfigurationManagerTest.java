/*
 * Stores release configurations through the ReleaseConfigurationManager singleton against a bound
 * data source and a real JMS broker, then reads them back by id, by listing and by kernel lookup.
 * With no enterprise licence bound, a system-copy configuration is persisted but hidden from the
 * listings and from the validity check. storeReleaseConfigurations replaces what the listing
 * shows, and the tests rely on this to clean up after themselves.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.msgbus.BusAdministrator;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

/**
 * No enterprise licence is bound, so system-copy release configurations stay refused.
 */
class ReleaseConfigurationManagerTest {

	/**
	 * Started by Environment.bindJms, then stopped, with a wait, once all tests are done.
	 */
	private static BrokerService broker;

	@BeforeAll
	static void bindEnvironment() throws Exception {
		Environment.bindConfiguration();
		Environment.bindDataSource();
		// Here the bus is real, so BusAdministrator logs on only after the broker is bound, and
		// logs off before the broker stops.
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

	/**
	 * Fills the fields the tests need. Version 7.5 and OS Linux match the arguments later passed
	 * to checkForValidSCReleaseConfig.
	 */
	private static ReleaseConfiguration create(String name, String type) {
		ReleaseConfiguration rc = ReleaseConfigurationManager.getInstance().createReleaseConfiguration();
		rc.setName(name);
		rc.setType(type);
		rc.setVersion("7.5");
		rc.setOsType("Linux");
		rc.setInstMasterExport("nfs-host:/export/im75");
		return rc;
	}

	private static List<String> names(List<ReleaseConfiguration> configurations) {
		List<String> names = new ArrayList<>();
		for (ReleaseConfiguration rc : configurations) {
			names.add(rc.getName());
		}
		return names;
	}

	@Test
	void systemCopyConfigurationsAreRefusedWithoutLicence() throws Exception {
		ReleaseConfigurationManager manager = ReleaseConfigurationManager.getInstance();
		ReleaseConfiguration install = create("NW 7.5 on Linux", ReleaseConfiguration.PROVISIONING_TYPE_DIP);
		ReleaseConfiguration systemCopy = create("System copy 7.5", ReleaseConfiguration.PROVISIONING_TYPE_SYSTEM_COPY);
		manager.storeReleaseConfigurations(List.of(install, systemCopy), null);

		// A lookup by id still finds the refused system copy; only the listings and the check hide
		// it.
		assertNotNull(manager.getReleaseConfigurationById(systemCopy.getId()));
		assertEquals(List.of("NW 7.5 on Linux"), names(manager.getAllReleaseConfigurations()));
		assertTrue(manager.getAllReleaseConfigurations(ReleaseConfiguration.PROVISIONING_TYPE_SYSTEM_COPY).isEmpty());
		// Returns false because the only 7.5 Linux system copy is a refused one.
		assertFalse(manager.checkForValidSCReleaseConfig("7.5", "Linux"));

		// storing none deletes what the listing shows; the refused system copy is not listed, so it stays
		manager.storeReleaseConfigurations(new ArrayList<>(), null);
		assertNull(manager.getReleaseConfigurationById(install.getId()));
		assertNotNull(manager.getReleaseConfigurationById(systemCopy.getId()));
	}

	@Test
	void aKernelLookupFiltersStoredReleasesWithAndWithoutADash() throws Exception {
		ReleaseConfigurationManager manager = ReleaseConfigurationManager.getInstance();
		ReleaseConfiguration plain = create("Kernel 753", ReleaseConfiguration.PROVISIONING_TYPE_RKS);
		plain.setKernelRelease("753");
		ReleaseConfiguration older = create("Kernel 749", ReleaseConfiguration.PROVISIONING_TYPE_RKS);
		older.setKernelRelease("749-900-0000");
		manager.storeReleaseConfigurations(List.of(plain, older), null);
		try {
			// Of the two stored RKS releases, only the one stored as plain 753 is expected for the
			// kernel lookup 753; 749-900-0000 is filtered out. The other five filters are null.
			assertEquals(List.of("Kernel 753"),
					names(manager.getAllSuitableReleaseConfigurationsForRKS(null, null, null, null, null, "753")));
		} finally {
			// Storing an empty list removes both kernels, even when an assertion fails, so later
			// tests see no leftover configurations.
			manager.storeReleaseConfigurations(new ArrayList<>(), null);
		}
	}
}

package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ConnectionDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.types.MountDataBase;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.tc.vcm.base.repository.Repository;
import com.sap.tc.vcm.base.repository.RepositoryManager;
import com.sap.tc.vcm.base.repository.api.IRepository;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/** The system-copy discoverer lists a repository folder on the host and builds
 * one release configuration per installer manifest it finds there. */
class SCReleaseConfigurationDiscovererTest {

	private HostAgentStandIn standIn;

	@BeforeAll
	static void environment() throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
	}

	@BeforeEach
	void start() throws Exception {
		HostModel host = new HostModel("hosta", "example.org", "127.0.0.1");
		host.files.put("/repo/sc/SWPM70/manifest.mf", Arrays.asList("label: SAP:SWPM:1.0:701:SP17", "platform: NTAMD64"));
		host.files.put("/repo/sc/SWPM10/manifest.mf", Arrays.asList("label: SAP:SWPM:1.0:750:SP20", "platform: LINUX_X86_64"));
		// An empty catalog does not stop SWPM10 from being found.
		host.files.put("/repo/sc/SWPM10/product.catalog", Arrays.asList("<catalog/>"));
		// This lies outside the mounted local path and must not be discovered.
		host.files.put("/repo/other/SWPM20/manifest.mf", Arrays.asList("label: SAP:SWPM:2.0:790:SP01", "platform: LINUX_X86_64"));
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		LogicalPortUtil.createOrUpdateLogicalPortForComputerSystem(
				new ConnectionDataImpl("hosta.example.org", "http", "127.0.0.1", standIn.getPort(), "sapadm", "secret", null, null));
	}

	@AfterEach
	void stop() throws Exception {
		LogicalPortUtil.removeLogicalPortForComputerSystem("hosta.example.org");
		standIn.stop();
	}

	@Test
	void discoversOneConfigurationPerInstallerInTheRepository() throws Exception {
		// getDiscoverer below returns the discoverer registered for the repository's SC type.
		RepositoryManager.getInstance().registerDiscoverer(IRepository.RepositoryTypes.SC, new SCReleaseConfigurationDiscoverer());
		Repository repository = new Repository();
		repository.setName("screpo");
		repository.setHostName("hosta.example.org");
		repository.setType(IRepository.RepositoryTypes.SC);
		MountDataBase mount = new MountDataBase();
		mount.setLocalPath("/repo/sc");
		// The trailing slash is not doubled: the export for SWPM10 becomes
		// nfshost:/export/sc/SWPM10.
		mount.setRemotePath("nfshost:/export/sc/");
		mount.setMountOptions("ro");
		repository.setMountData(mount);

		List<DiscoverableReleaseConfiguration> found = new ArrayList<DiscoverableReleaseConfiguration>();
		for (Object item : repository.getDiscoverer().discoverItems(repository)) {
			found.add((DiscoverableReleaseConfiguration) item);
		}
		// Sorting by folder puts SWPM10 first and SWPM70 second, whatever order the listing
		// returns.
		found.sort(Comparator.comparing(DiscoverableReleaseConfiguration::getSapinstFolder));

		// Two configurations, one for each manifest under /repo/sc; the SWPM20 one under
		// /repo/other is absent.
		assertEquals(2, found.size());
		DiscoverableReleaseConfiguration linux = found.get(0);
		assertEquals("SWPM10", linux.getSapinstFolder());
		// Label 750 on Linux is expected as 7.X, and label 701 on Windows as 7.0x below.
		assertEquals("7.X", linux.getVersion());
		assertEquals(OpSysInfo.OpSysCategory.LINUX.toString(), linux.getOsType());
		assertEquals("nfshost:/export/sc/SWPM10", linux.getInstMasterExport());
		assertEquals("INST_MASTER_EXPORT", linux.getInstMasterSelection());
		// The repository id is the repository's name.
		assertEquals("screpo", linux.getRepositoryId());
		DiscoverableReleaseConfiguration windows = found.get(1);
		assertEquals("SWPM70", windows.getSapinstFolder());
		assertEquals("7.0x", windows.getVersion());
		// The Windows installer is expected to be used locally, not through the export.
		assertEquals("INST_MASTER_LOCAL", windows.getInstMasterSelection());
		assertEquals(OpSysInfo.OpSysCategory.WINDOWS_NT.toString(), windows.getOsType());
	}
}

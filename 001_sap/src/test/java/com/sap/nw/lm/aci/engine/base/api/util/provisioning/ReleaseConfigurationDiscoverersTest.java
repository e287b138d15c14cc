package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.sap.tc.vcm.base.repository.api.IDiscoverer;
import com.sap.tc.vcm.base.repository.api.IRepository;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/** The DA, DI and RKS discoverers: each lists its repository folder on the
 * host and builds release configurations from the manifests, product catalog and kernel labels it finds there. */
class ReleaseConfigurationDiscoverersTest {

	private HostAgentStandIn standIn;

	@BeforeAll
	static void environment() throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
	}

	@BeforeEach
	void start() throws Exception {
		HostModel host = new HostModel("hosta", "example.org", "127.0.0.1");
		// DA: a 7.50 installer with a 7.40 diagnostics kernel (its generic kernel label has no LABEL.ASC), and a 7.0x one
		host.files.put("/repo/da/SWPM10/manifest.mf", Arrays.asList("label: SAP:SWPM:1.0:750:SP20", "platform: LINUX_X86_64"));
		host.files.put("/repo/da/SWPM10/NW740/PV/PD/packages.xml", Arrays.asList("<packages>",
				"<package name=\"DIAGKERNEL\" label=\"SAP:DIAGKERNEL:745:LINUX*\"/>", "</packages>"));
		host.files.put("/repo/da/SWPM10/GENERIC/PV/PD/packages.xml", Arrays.asList("<package name=\"DIAGKERNEL\" label=\"SAP:DIAGKERNEL:722:*\"/>"));
		host.files.put("/repo/da/SWPM70/manifest.mf", Arrays.asList("label: SAP:SWPM:1.0:701:SP17", "platform: NTAMD64"));
		host.files.put("/repo/da/SWPM70/GENERIC/PV/PD/packages.xml", Arrays.asList("<package name=\"DIAGKERNEL\" label=\"SAP:DIAGKERNEL:721:*\"/>"));
		// The kernel folders hold full labels that include a platform, while packages.xml holds
		// wildcard labels such as SAP:DIAGKERNEL:745:LINUX*. A release counts only if a folder on
		// the medium holds a matching LABEL.ASC.
		host.files.put("/repo/da/K745/LABEL.ASC", Arrays.asList("SAP:DIAGKERNEL:745:LINUX_X86_64_DCK"));
		host.files.put("/repo/da/K721/LABEL.ASC", Arrays.asList("SAP:DIAGKERNEL:721:NTAMD64"));
		// DI: one installer whose catalog names two products, only one with a kernel on the medium
		host.files.put("/repo/di/SWPM/manifest.mf", Arrays.asList("label: SAP:SWPM:1.0:750:SP20", "platform: LINUX_X86_64"));
		// The catalog lists three components, but the test expects only NW_DI:NW750.HDB.PD back.
		// The NW_ABAP_OneHost component yields nothing either.
		host.files.put("/repo/di/SWPM/product.catalog", Arrays.asList("<catalog>",
				"<component id=\"NW_DI:NW750.HDB.PD\" product-dir=\"NW750/HDB\"/>",
				"<component id=\"NW_DI:NW740.ORA.PD\" product-dir=\"NW740/ORA\"/>",
				"<component id=\"NW_ABAP_OneHost:NW750.HDB.PD\" product-dir=\"NW750/ABAP\"/>", "</catalog>"));
		host.files.put("/repo/di/SWPM/NW750/HDB/packages.xml", Arrays.asList("<package name=\"UKERNEL\" label=\"SAP:UKERNEL:753:*\"/>"));
		host.files.put("/repo/di/SWPM/NW740/ORA/packages.xml", Arrays.asList("<package name=\"UKERNEL\" label=\"SAP:UKERNEL:749:*\"/>"));
		host.files.put("/repo/di/KU753/LABEL.ASC", Arrays.asList("SAP:UKERNEL:753:LINUX_X86_64_DCK"));
		// RKS: the kernel manifests
		host.files.put("/repo/rks/sapmanifest.mf", Arrays.asList("kernel release: 753", "kernel patch number: 900",
				"kernel os: linuxx86_64", "compilation mode: UNICODE", "compiled for: 64 BIT"));
		// The database type sits in a second manifest, and the RKS test expects it merged with
		// sapmanifest.mf into a single configuration.
		host.files.put("/repo/rks/sapmanifestdb.mf", Arrays.asList("kernel db: hdb"));
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		// Rebind rather than bind, so a proxy left in JNDI by an earlier test class is replaced.
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		LogicalPortUtil.createOrUpdateLogicalPortForComputerSystem(
				new ConnectionDataImpl("hosta.example.org", "http", "127.0.0.1", standIn.getPort(), "sapadm", "secret", null, null));
	}

	@AfterEach
	void stop() throws Exception {
		LogicalPortUtil.removeLogicalPortForComputerSystem("hosta.example.org");
		standIn.stop();
	}

	/** Registers the discoverer for the type and runs it on a repository of that type mounted at /repo/FOLDER, as the program does. */
	private static List<DiscoverableReleaseConfiguration> discover(IRepository.RepositoryTypes type, IDiscoverer<?> discoverer,
			String folder) throws Exception {
		// getDiscoverer below finds the discoverer by the repository's type, which is why the last
		// test can register the RKS discoverer under DI.
		RepositoryManager.getInstance().registerDiscoverer(type, discoverer);
		Repository repository = new Repository();
		repository.setName(folder + "repo");
		repository.setHostName("hosta.example.org");
		repository.setType(type);
		MountDataBase mount = new MountDataBase();
		// The discoverer lists files under the local path on the host. The remote path is what the
		// configurations report as their installation-master export, for example
		// nfshost:/export/da.
		mount.setLocalPath("/repo/" + folder);
		mount.setRemotePath("nfshost:/export/" + folder);
		mount.setMountOptions("ro");
		repository.setMountData(mount);
		List<DiscoverableReleaseConfiguration> found = new ArrayList<DiscoverableReleaseConfiguration>();
		for (Object item : repository.getDiscoverer().discoverItems(repository)) {
			found.add((DiscoverableReleaseConfiguration) item);
		}
		// nullsFirst keeps the sort from failing when a configuration has a null installer folder.
		found.sort(Comparator.comparing(DiscoverableReleaseConfiguration::getSapinstFolder, Comparator.nullsFirst(Comparator.naturalOrder())));
		return found;
	}

	@Test
	void diagnosticsAgentDiscovererKeepsTheReleasesWhoseKernelLabelIsOnTheMedium() throws Exception {
		List<DiscoverableReleaseConfiguration> found = discover(IRepository.RepositoryTypes.DA, new DAReleaseConfigurationDiscoverer(), "da");

		// Three kernel labels sit under SWPM10 and SWPM70, and the generic 722 one has no
		// LABEL.ASC. That leaves two configurations, one per installer folder.
		assertEquals(2, found.size());
		DiscoverableReleaseConfiguration linux = found.get(0);
		assertEquals("SWPM10", linux.getSapinstFolder());
		// The expected value is 7.4X although the installer label says 750, because the qualifying
		// kernel entry sits under NW740 with a 745 label. SWPM70, with its 721 kernel, is expected
		// as 7.2X.
		assertEquals("7.4X", linux.getVersion());
		assertEquals("PROVISIONING_TYPE_DA", linux.getType());
		assertEquals(OpSysInfo.OpSysCategory.LINUX.toString(), linux.getOsType());
		// The Linux installer is expected to use the export, with the repository's remote path as
		// its value, while the Windows installer below is expected to be INST_MASTER_LOCAL.
		assertEquals("INST_MASTER_EXPORT", linux.getInstMasterSelection());
		assertEquals("nfshost:/export/da", linux.getInstMasterExport());
		DiscoverableReleaseConfiguration windows = found.get(1);
		assertEquals("SWPM70", windows.getSapinstFolder());
		assertEquals("7.2X", windows.getVersion());
		assertEquals(OpSysInfo.OpSysCategory.WINDOWS_NT.toString(), windows.getOsType());
		assertEquals("INST_MASTER_LOCAL", windows.getInstMasterSelection());
	}

	@Test
	void dialogInstanceDiscovererBuildsOneConfigurationPerCatalogProductWithItsKernel() throws Exception {
		List<DiscoverableReleaseConfiguration> found = discover(IRepository.RepositoryTypes.DI, new DIReleaseConfigurationDiscoverer(), "di");

		assertEquals(1, found.size());
		DIDiscoverableReleaseConfiguration product = (DIDiscoverableReleaseConfiguration) found.get(0);
		// The product id is kept whole, as it appears in the catalog. Version 7.50, database HDB
		// and kernel 753 are what the test expects from the NW750/HDB entry.
		assertEquals("NW_DI:NW750.HDB.PD", product.getProductID());
		assertEquals("7.50", product.getVersion());
		assertEquals("HDB", product.getDbType());
		assertEquals("753", product.getKernelRelease());
		// The Unicode flag, OS, architecture and address space are all returned as strings:
		// "true", the enum names and "64".
		assertEquals("true", product.getIsUnicode());
		assertEquals("SWPM", product.getSapinstFolder());
		assertEquals(OpSysInfo.OpSysCategory.LINUX.name(), product.getOsType());
		assertEquals(OpSysInfo.MachineCategory.X86_64.name(), product.getOSArch());
		assertEquals("64", product.getAdressSpace());
		assertEquals("INST_MASTER_EXPORT", product.getInstMasterSelection());
		// Configurations from the DI discoverer are expected to carry the type
		// PROVISIONING_TYPE_DIP.
		assertEquals("PROVISIONING_TYPE_DIP", product.getType());
	}

	@Test
	void kernelDiscovererBuildsOneConfigurationFromTheKernelManifests() throws Exception {
		List<DiscoverableReleaseConfiguration> found = discover(IRepository.RepositoryTypes.RKS, new RKSReleaseConfigurationDiscoverer(), "rks");

		assertEquals(1, found.size());
		DiscoverableReleaseConfiguration kernel = found.get(0);
		// The version is the bare release 753, while kernelRelease holds the full 753-900-0000, as
		// the manifest reader builds it.
		assertEquals("753", kernel.getVersion());
		assertEquals("753-900-0000", kernel.getKernelRelease());
		// compilation mode UNICODE, written in upper case, still counts as Unicode.
		assertEquals("true", kernel.getIsUnicode());
		assertEquals("64", kernel.getAdressSpace());
		assertEquals(OpSysInfo.OpSysCategory.LINUX.toString(), kernel.getOsType());
		assertEquals(OpSysInfo.MachineCategory.X86_64.toString(), kernel.getOSArch());
		// The manifest's lower-case hdb comes back upper-cased.
		assertEquals("HDB", kernel.getDbType());
		assertEquals("nfshost:/export/rks", kernel.getInstMasterExport());
		assertEquals(ReleaseConfiguration.INST_MASTER_EXPORT, kernel.getInstMasterSelection());
		// Only the start of the name is fixed: release 753, LinuxX86_64, address space 64, HDB and
		// UNICODE run together. The assertion message prints the whole name if it fails.
		assertTrue(kernel.getName().startsWith("753LinuxX86_6464HDBUNICODE"), kernel.getName());
	}

	@Test
	void kernelDiscovererFindsNothingInARepositoryOfAnotherType() throws Exception {
		// The RKS discoverer, registered under the DI type and run on the RKS folder, is expected
		// to find nothing for a repository that is not of the RKS type.
		assertEquals(0, discover(IRepository.RepositoryTypes.DI, new RKSReleaseConfigurationDiscoverer(), "rks").size());
	}
}

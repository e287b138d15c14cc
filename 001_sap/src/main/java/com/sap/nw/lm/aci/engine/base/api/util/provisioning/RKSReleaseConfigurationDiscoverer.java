/*
 * Builds at most one RKS release configuration from a repository of type RKS. discoverItems finds
 * sapmanifest.mf and sapmanifestdb.mf in the given file listing and connects to the repository's
 * host through the host agent. It reads both files in full, parses each with SAPManifestReader,
 * and copies kernel, OS, CPU, address-space, Unicode and database facts, plus the repository's
 * mount data, into a new RKSDiscoverableReleaseConfiguration. Progress is reported against the two
 * work items that getWorkItemsConfig declares under the same IDs. A wrong repository type, a
 * missing file, a host-connection error or a read error is logged and yields an empty list rather
 * than an exception.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper.FileInfo;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.work.IProgressUpdater;
import com.sap.nw.lm.aci.engine.base.work.WIProgressConfig;
import com.sap.nw.lm.aci.engine.base.work.WorkManager;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.repository.api.IRepository;
import com.sap.tc.vcm.base.repository.api.IRepository.RepositoryTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class RKSReleaseConfigurationDiscoverer extends ReleaseConfigurationDiscoverer {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(RKSReleaseConfigurationDiscoverer.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * Work-item IDs shared by two methods: discoverItems fetches progress updaters with them and
	 * getWorkItemsConfig registers them, so both sides must use the same constants.
	 */
	private static final String READING_SAPMANIFEST_MF = "READING_SAPMANIFEST_MF";
	private static final String READING_SAPMANIFEST_MF_DB = "READING_SAPMANIFEST_MF_DB";

	/**
	 * The returned list is empty on every early exit and holds exactly one entry on success, so
	 * callers can treat an empty list as nothing discoverable.
	 */
	@Override
	protected List<DiscoverableReleaseConfiguration> discoverItems(Collection<FileInfo> fileInfos, IRepository repository) {
		List<DiscoverableReleaseConfiguration> result = new ArrayList<DiscoverableReleaseConfiguration>();
		// Only RKS repositories are accepted, and they are rejected here before any remote call is
		// made.
		if (repository.getType() != RepositoryTypes.RKS) {
			j2eeLog.logError("discoverItems", "Using repositroy {0} of wrong type {1}", repository.getId(), repository.getType());
			return result;
		}

		// Both manifests must appear in the listing. Matching is by name suffix, so an entry named
		// /some/dir/sapmanifest.mf is found.
		FileInfo sapmanifest = getFileInfo(fileInfos, "sapmanifest.mf");
		FileInfo sapmanifestdb = getFileInfo(fileInfos, "sapmanifestdb.mf");

		if (sapmanifest == null || sapmanifestdb == null) {
			j2eeLog.logError("discoverItems", "Failed to read required data from rks repository  {0}", repository.getId());
			return result;
		}

		String sapmanifestContent = null;
		String sapmanifestdbContent = null;

		SAPManifestReader sapmanifestprops = null;
		SAPManifestReader sapmanifestdbprops = null;

		// The first work item covers only sapmanifest.mf and is set to 100 as soon as that file
		// has been read.
		IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(READING_SAPMANIFEST_MF);
		SAPHostControlInterface sapHostControl;
		try {
			// One host-control connection serves both file reads below.
			sapHostControl = HostAgentConnector.getConnector(repository.getHostName());
		} catch (EngineBaseException ebe) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "discoverItems", "Failed get host control from: {0}", ebe, repository.getHostName());
			return result;
		}
		try {
			// The whole file is fetched as one string. A read error here aborts discovery without
			// trying the second manifest.
			sapmanifestContent = ProvisionHelper.readCompleteRespositoryFile(sapHostControl, sapmanifest.name, 0);
		} catch (EngineBaseException e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "discoverItems", "Failed read repository file info data from: {0}", new Object[] { sapmanifest.toString() }, e);
			return result;
		}
		myUpdater.updateProgress(100);

		// Switches to the second work item, which reaches 100 only after both readers have been
		// built.
		myUpdater = WorkManager.getInstance().getWIProgressUpdater(READING_SAPMANIFEST_MF_DB);
		try {
			sapmanifestdbContent = ProvisionHelper.readCompleteRespositoryFile(sapHostControl, sapmanifestdb.name, 0);
		} catch (EngineBaseException e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "discoverItems", "Failed read repository file info data from: {0}", new Object[] { sapmanifestdb.toString() }, e);
			return result;
		}
		// Both manifests are parsed only after both reads have succeeded.
		sapmanifestprops = new SAPManifestReader(sapmanifestContent);
		sapmanifestdbprops = new SAPManifestReader(sapmanifestdbContent);

		if (sapmanifestprops == null || sapmanifestdbprops == null) {
			j2eeLog.logError("discoverItems", "Failed read required data from rks repository  {0}", repository.getId());
			return result;
		}
		myUpdater.updateProgress(100);

		DiscoverableReleaseConfiguration discovered = new RKSDiscoverableReleaseConfiguration();
		// Repository name, local mount path, remote export path and mount options come from the
		// repository itself; all remaining values come from the two manifests.
		discovered.setRepositoryId(repository.getName());
		discovered.setPath(repository.getMountData().getLocalPath());
		discovered.setType(ReleaseConfiguration.PROVISIONING_TYPE_RKS);
		discovered.setInstMasterExport(repository.getMountData().getRemotePath());
		discovered.setInstMasterMountOptions(repository.getMountData().getMountOptions());
		// The boolean Unicode flag and the integer address space are stored as strings, such as
		// "true" or "64", matching the string fields that ReleaseConfiguration persists.
		discovered.setIsUnicode(sapmanifestprops.isUnicode() ? "true" : "false");
		discovered.setKernelRelease(sapmanifestprops.getKernelReleaseVersion());
		discovered.setAdressSpace(Integer.toString(sapmanifestprops.getAddressSpace()));
		discovered.setOSArch(sapmanifestprops.getCPUType().toString());
		discovered.setOsType(sapmanifestprops.getOSType().toString());
		// The database type is taken from sapmanifestdb.mf; every other manifest-derived value
		// comes from sapmanifest.mf.
		discovered.setDbType(sapmanifestdbprops.getKernelDBTypeForSAP().toString());
		discovered.setVersion(sapmanifestprops.getRelease());
		// The OS type is upper-cased and trimmed before the check. For example, "Windows NT"
		// becomes "WINDOWS NT", which contains NT and selects the local installation master;
		// "Linux" becomes "LINUX", which does not contain NT and selects the export.
		discovered.setInstMasterSelection(discovered.getOsType().toUpperCase(Locale.ENGLISH).trim().contains("NT") ? ReleaseConfiguration.INST_MASTER_LOCAL
				: ReleaseConfiguration.INST_MASTER_EXPORT);
		discovered.generateName();
		result.add(discovered);

		return result;
	}

	/**
	 * Declares the two progress items used by discoverItems, each with the value 50, so the two
	 * manifest reads are configured equally.
	 */
	@Override
	public WIProgressConfig[] getWorkItemsConfig() {
		List<WIProgressConfig> allConfig = new ArrayList<WIProgressConfig>();
		allConfig.add(new WIProgressConfig(READING_SAPMANIFEST_MF, "Reading sapmanifest.mf....", 50));
		allConfig.add(new WIProgressConfig(READING_SAPMANIFEST_MF_DB, "Reading sapmanifestdb.mf....", 50));
		return allConfig.toArray(new WIProgressConfig[allConfig.size()]);
	}

	/**
	 * Scans the collection linearly and returns the first entry whose name ends with the given
	 * suffix, case-sensitively, or null when none does. When several entries match, the
	 * collection's iteration order decides which one is returned.
	 */
	private FileInfo getFileInfo(Collection<FileInfo> fileInfos, String pFileName) {
		for (FileInfo fileInfo : fileInfos) {
			if (fileInfo.name.endsWith(pFileName)) {
				return fileInfo;
			}
		}
		return null;
	}
}

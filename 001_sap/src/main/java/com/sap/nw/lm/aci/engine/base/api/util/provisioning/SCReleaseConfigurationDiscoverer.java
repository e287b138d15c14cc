/*
 * Finds every manifest.mf in the file listing of an SC repository, reads each one through the host
 * agent and turns it into one system-copy release configuration. Progress is reported on two named
 * work items whose weights come from getWorkItemsConfig: finding completes in one step, then
 * building advances once per manifest. discoverRelConfForSWPM derives the SWPM folder from the
 * manifest path, the version from the fourth label field and the OS type from the platform entry.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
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
import com.sap.tc.vcm.base.repository.api.DiscoverException;
import com.sap.tc.vcm.base.repository.api.IRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class SCReleaseConfigurationDiscoverer extends ReleaseConfigurationDiscoverer {



	private static final String MANIFEST_MF = "manifest.mf";

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	private static final Location location = Location.getLocation(SCReleaseConfigurationDiscoverer.class);

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	private static final String FIND_SAPINST_FOLDERS = "FIND_SAPINST_FOLDERS";

	private static final String BUILDING_RELCONFS = "BUILDING_RELCONFS";

	@Override
	protected List<DiscoverableReleaseConfiguration> discoverItems(Collection<ProvisionHelper.FileInfo> fileInfos, IRepository repository) throws DiscoverException {

		List<DiscoverableReleaseConfiguration> result = new ArrayList<DiscoverableReleaseConfiguration>();

		// A repository of another type is logged and yields an empty list rather than an
		// exception.
		if (repository.getType() != IRepository.RepositoryTypes.SC) {
			j2eeLog.logError("discoverItems", "Using repository {0} of wrong type {1}", repository.getId(), repository.getType());
			return result;
		}

		IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(FIND_SAPINST_FOLDERS);

		// Collect all manifest files from the given file infos
		List<ProvisionHelper.FileInfo> SWPMManifests = findfiles(fileInfos, MANIFEST_MF);

		// The finding stage is marked complete as soon as findfiles returns, and progress then
		// moves to the building work item.
		myUpdater.updateProgress(100);
		myUpdater = WorkManager.getInstance().getWIProgressUpdater(BUILDING_RELCONFS);
		double total = 0;
		// Each manifest adds an equal share, e.g. 4 manifests give 25 each, so progress reads 25,
		// 50, 75, 100; with no manifests the loop never runs.
		double increment = (100. / (1. * SWPMManifests.size()));
		// For each manifest discover relConf one-by-one
		DiscoverableReleaseConfiguration relConfPerSWPM = null;
		for (ProvisionHelper.FileInfo fileInfo : SWPMManifests) {

			try {
				// A failed host connection or file read returns null, and that manifest is
				// skipped.
				relConfPerSWPM = discoverRelConfForSWPM(fileInfo, fileInfos, repository);
			} catch (EngineBaseException e) {
				// An EngineBaseException from the helper stops the whole discovery, and
				// configurations already built are not returned.
				throw new DiscoverException("Failed to discover release configuration for SWPM given by: " + fileInfo.name, e);
			}
			if (relConfPerSWPM != null) {
				result.add(relConfPerSWPM);
			}
			total += increment;
			// The cast truncates, e.g. with 3 manifests the first two updates report 33 and 66.
			myUpdater.updateProgress((int) (total));
		}

		return result;
	}

	private static DiscoverableReleaseConfiguration discoverRelConfForSWPM(ProvisionHelper.FileInfo fileInfoForSWPMManifest,
			Collection<ProvisionHelper.FileInfo> fileInfos, IRepository repository) throws EngineBaseException {

		String swpmmanifestContent = null;
		SAPHostControlInterface sapHostControl = null;
		try {
			// A connector is obtained anew for every manifest, from the repository's host name.
			sapHostControl = HostAgentConnector.getConnector(repository.getHostName());
		} catch (EngineBaseException ebe) {
			j2eeLog.logThrowable(
					IJ2eeLog.SEVERITY_ERROR,
					"discoverItems",
					"Failed get host control from: {0}",
					ebe,
					repository.getHostName());
			return null;
		}

		try {
			// The updater is looked up by the same name as BUILDING_RELCONFS and may be null, so
			// the label is set only when it exists.
			IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater("BUILDING_RELCONFS");
			if (myUpdater != null) {
				myUpdater.setLabel("Reading file : " + fileInfoForSWPMManifest.name + " from repository.");
			}
			swpmmanifestContent = ProvisionHelper.readCompleteRespositoryFile(sapHostControl, fileInfoForSWPMManifest.name, 0);

		} catch (EngineBaseException e) {
			// log
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "discoverItems", "Failed read repository file info data from: {0}", new Object[] {
					fileInfoForSWPMManifest.toString() }, e);
			// then skip
			return null;
		}
		SWPMManifestReader swpmapmanifestprops = new SWPMManifestReader(swpmmanifestContent);
		SCDiscoverableReleaseConfiguration scRelConf = null;

		// Read folder containing the manifest file
		String swpmPath = fileInfoForSWPMManifest.name.substring(0, fileInfoForSWPMManifest.name.indexOf(MANIFEST_MF) - 1);
		// For a file name "/repo/SWPM10/manifest.mf", cutting one character before "manifest.mf"
		// drops the slash and gives "/repo/SWPM10"; the text after its last slash, "SWPM10", is
		// the folder name.
		String swpmFolderContainingSAPManifest = swpmPath.substring(swpmPath.lastIndexOf('/') + 1);

		String swpmRelease = "";
		String[] labelProperty = swpmapmanifestprops.getLabel();
		// The label is split on colons; fewer than four fields, including a missing label, aborts
		// with a DiscoverException instead of skipping the manifest.
		if (labelProperty.length < 4) {
			throw new DiscoverException("The sapinst manifest :->" + swpmmanifestContent
					+ "<-  does not contain the label property in the right format");
		}
		swpmRelease = labelProperty[3];
		scRelConf = new SCDiscoverableReleaseConfiguration();
		scRelConf.setRepositoryId(repository.getName());
		scRelConf.setPath(repository.getMountData().getLocalPath());
		scRelConf.setType("PROVISIONING_TYPE_SYSTEM_COPY");
		// The remote path and folder are joined without inserting a separator, e.g. "/export/" and
		// "SWPM10" give "/export/SWPM10".
		scRelConf.setInstMasterExport(repository.getMountData().getRemotePath() + swpmFolderContainingSAPManifest);
		scRelConf.setInstMasterMountOptions(repository.getMountData().getMountOptions());
		scRelConf.setSapinstFolder(swpmFolderContainingSAPManifest);
		
		// Only a release field beginning with "70" gives "7.0x", e.g. "702"; "720" or any other
		// value gives "7.X".
		if (swpmRelease.startsWith("70")) {
			scRelConf.setVersion("7.0x");
		} else {
			scRelConf.setVersion("7.X");
		}
		
		String platform = swpmapmanifestprops.getPlatform();
		// The LINUX and NT tests are case-insensitive; there is no AIX branch here. A manifest
		// without a platform gives OTHER.
		if (platform != null && platform.toUpperCase(Locale.ENGLISH).contains("LINUX")) {
			scRelConf.setOsType(OpSysInfo.OpSysCategory.LINUX.toString());
		} else if (platform != null && platform.toUpperCase(Locale.ENGLISH).contains("NT")) {
			scRelConf.setOsType(OpSysInfo.OpSysCategory.WINDOWS_NT.toString());
		} else {
			scRelConf.setOsType(OpSysInfo.OpSysCategory.OTHER.toString());
		}
		
		// Only an OS type whose string contains "NT" selects the local installation master; every
		// other type uses the export.
		scRelConf.setInstMasterSelection(scRelConf.getOsType().toUpperCase(Locale.ENGLISH).trim().contains("NT")  ? "INST_MASTER_LOCAL"
				: "INST_MASTER_EXPORT");
		return scRelConf;
	}

	/**
	 * The two names must match those fetched in discoverItems; the weights 10 and 90 split overall
	 * progress between finding manifests and building configurations.
	 */
	@Override
	public WIProgressConfig[] getWorkItemsConfig() {
		List<WIProgressConfig> allConfig = new ArrayList<WIProgressConfig>();
		allConfig.add(new WIProgressConfig(FIND_SAPINST_FOLDERS, "Finding sapinst folders....", 10));
		allConfig.add(new WIProgressConfig(BUILDING_RELCONFS, "Build release configurations....", 90));
		return allConfig.toArray(new WIProgressConfig[allConfig.size()]);
	}
}

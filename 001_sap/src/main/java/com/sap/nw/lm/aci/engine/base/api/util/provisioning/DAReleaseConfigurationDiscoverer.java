/*
 * Finds release configurations in a DA repository from a listing of its files. Each sapinst
 * manifest in the listing is read through the repository host's control interface, and its label
 * and platform yield 7.4X and 7.2X candidates. A candidate is kept only when its packages.xml
 * names exactly one DIAGKERNEL package whose label pattern matches the content of some LABEL.ASC
 * file in the listing. All methods report progress under the two work item ids that
 * getWorkItemsConfig registers. Per-manifest read failures are logged and skipped, while failures
 * during the kernel check stop the whole discovery with a DiscoverException.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.ASProvHelper;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Release configuration discoverer for {@link IRepository}`s containing DA.
 * 
 */
public class DAReleaseConfigurationDiscoverer extends ReleaseConfigurationDiscoverer {

    /**
     * File name whose content is compared with the DIAGKERNEL label; a listing entry counts only
     * if it ends with a slash and this name.
     */
    private static final String LABEL_ASC = "LABEL.ASC";

    private static final String DIAGKERNEL = "DIAGKERNEL";

    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

    private static final Location location = Location.getLocation(DAReleaseConfigurationDiscoverer.class);

    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(DAReleaseConfigurationDiscoverer.category,
        DAReleaseConfigurationDiscoverer.location);

    /**
     * Work item ids that getWorkItemsConfig registers and that the discovery methods use to look
     * up their progress updaters.
     */
    private static final String FIND_SAPINST_FOLDERS = "FIND_SAPINST_FOLDERS";

    private static final String BUILDING_RELCONFS = "BUILDING_RELCONFS";

    /**
     * Returns an empty list, without throwing, when the repository is not of type DA. Otherwise
     * each manifest adds between zero and two configurations to the result.
     */
    @Override
    protected List<DiscoverableReleaseConfiguration> discoverItems(final Collection<ProvisionHelper.FileInfo> fileInfos, final IRepository repository)
        throws DiscoverException {

        final List<DiscoverableReleaseConfiguration> result = new ArrayList<DiscoverableReleaseConfiguration>();
        if (repository.getType() != IRepository.RepositoryTypes.DA) {
            j2eeLog.logError("discoverItems", "Using repositroy {0} of wrong type {1}", repository.getId(),
                repository.getType());
            return result;
        }
        IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(FIND_SAPINST_FOLDERS);
        
        final List<ProvisionHelper.FileInfo> SWPMManifests = findfiles(fileInfos, "manifest.mf");
        
        // The search phase is reported as complete as soon as the manifest list is built.
        myUpdater.updateProgress(100);
        myUpdater = WorkManager.getInstance().getWIProgressUpdater(BUILDING_RELCONFS);
        // Each manifest adds an equal share, cast down to an int, to the build progress; with 3
        // manifests it reads 33, 66, then 100. With no manifests the loop never runs, so the
        // infinite share is never used.
        final double increment = 100.0 / (1.0 * SWPMManifests.size());
        double total = 0.0;
        
        for (final ProvisionHelper.FileInfo fileInfo : SWPMManifests) {

            final List<DiscoverableReleaseConfiguration> relConfsPerSWPM;
            try {
                relConfsPerSWPM = discoverRelConfsForSWPM(fileInfo, fileInfos, repository);
            } catch (final EngineBaseException e) {
                // A kernel check failure for one manifest aborts discovery for every manifest, and
                // the name of that manifest goes into the message.
                throw new DiscoverException("Failed to discover release configuration for SWPM given by: " + fileInfo.name,
                    e);
            }
            result.addAll(relConfsPerSWPM);
            total += increment;
            myUpdater.updateProgress((int)total);
        }
        return result;
    }

    /**
     * Discover all relconfs based on InstallMaster.
     *
     * @param pFileInfoForSWPMManifest The file name of swpm manifest.
     * @param pRepositoryListingOfFileInfos The listing of all files on repository.
     * @param pRepository The iRepository.
     * @return A list of detected relconfs.
     *
     * @throws EngineBaseException If discovery fails
     */
    private static List<DiscoverableReleaseConfiguration> discoverRelConfsForSWPM(final ProvisionHelper.FileInfo pFileInfoForSWPMManifest,
        final Collection<ProvisionHelper.FileInfo> pRepositoryListingOfFileInfos, final IRepository pRepository) throws EngineBaseException {

        final List<DiscoverableReleaseConfiguration> result = new ArrayList<DiscoverableReleaseConfiguration>();

        final String swpmmanifestContent;

        SAPHostControlInterface sapHostControl = null;
        try {
            // If no host control can be obtained, the error is logged and an empty list is
            // returned for this manifest, so the other manifests are still processed.
            sapHostControl = HostAgentConnector.getConnector(pRepository.getHostName());
        } catch (final EngineBaseException ebe) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "discoverItems", "Failed get host control from: {0}", ebe,
                pRepository.getHostName());
            return result;
        }
        
        try {
            final IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(BUILDING_RELCONFS);
            if (myUpdater != null) {
                myUpdater.setLabel("Reading Repositor file for: " + pFileInfoForSWPMManifest.name);
            }
            
            // The whole manifest is read from offset 0; on failure it is logged and this manifest
            // contributes nothing.
            swpmmanifestContent = ProvisionHelper.readCompleteRespositoryFile(sapHostControl, pFileInfoForSWPMManifest.name, 0);

        } catch (final EngineBaseException e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "discoverItems", "Failed read repository file info data from: {0}",
                new Object[]{pFileInfoForSWPMManifest.toString()}, e);
            return result;
        }

        final SWPMManifestReader swpmapmanifestprops = new SWPMManifestReader(swpmmanifestContent);
        
        // The folder name is the path segment just before the manifest name. For
        // "/repo/SWPM/manifest.mf" the index of "manifest.mf" is 11, so the path is "/repo/SWPM"
        // and the folder is "SWPM".
        final String swpmPath = pFileInfoForSWPMManifest.name.substring(0, pFileInfoForSWPMManifest.name.indexOf("manifest.mf") -1);
        final String swpmFolder = swpmPath.substring(swpmPath.lastIndexOf('/') + 1);

        final String[] labelProperty = swpmapmanifestprops.getLabel();
        // Index 3 of the label is taken as the release; a label with fewer than four elements is
        // rejected.
        if (labelProperty.length < 4) {
            throw new DiscoverException("The sapinst manifest :->" + swpmmanifestContent + "<-  does not contain the label property in the right format");
        }
        final String swpmRelease = labelProperty[3];
        
        // Releases that do not start with "70" also get a 7.4X candidate. Both candidates take
        // their export path, mount options and local path from the repository mount data.
        if (!swpmRelease.startsWith("70")) {
            final DADiscoverableReleaseConfiguration sevenTwoRelConfFor70 = new DADiscoverableReleaseConfiguration();
            sevenTwoRelConfFor70.setRepositoryId(pRepository.getName());
            sevenTwoRelConfFor70.setPath(pRepository.getMountData().getLocalPath());
            sevenTwoRelConfFor70.setType("PROVISIONING_TYPE_DA");

            sevenTwoRelConfFor70.setInstMasterExport(pRepository.getMountData().getRemotePath());
            sevenTwoRelConfFor70.setInstMasterMountOptions(pRepository.getMountData().getMountOptions());
            sevenTwoRelConfFor70.setSapinstFolder(swpmFolder);

            sevenTwoRelConfFor70.setVersion("7.4X");
            
            // A candidate enters the result only if its kernel check succeeds, so a manifest can
            // yield none, one or both versions.
            if (kernelExisits(sevenTwoRelConfFor70, pRepositoryListingOfFileInfos, sapHostControl)) {
                result.add(sevenTwoRelConfFor70);
            }
        }

        // Release 7.2X is always checked
        {
        final DADiscoverableReleaseConfiguration sevenTwoRelConfFor = new DADiscoverableReleaseConfiguration();
        sevenTwoRelConfFor.setRepositoryId(pRepository.getName());
        sevenTwoRelConfFor.setPath(pRepository.getMountData().getLocalPath());
        sevenTwoRelConfFor.setType("PROVISIONING_TYPE_DA");

        sevenTwoRelConfFor.setInstMasterExport(pRepository.getMountData().getRemotePath());
        sevenTwoRelConfFor.setInstMasterMountOptions(pRepository.getMountData().getMountOptions());
        sevenTwoRelConfFor.setSapinstFolder(swpmFolder);

        sevenTwoRelConfFor.setVersion("7.2X");
        
        if (kernelExisits(sevenTwoRelConfFor, pRepositoryListingOfFileInfos, sapHostControl)) {
            result.add(sevenTwoRelConfFor);
        }
        }

        // The OS type comes from the manifest platform. "LINUX" is tested first, then "NT"; both
        // are matched anywhere in the upper-cased text. Everything else, also a manifest without a
        // platform, becomes OTHER.
        final String platform = swpmapmanifestprops.getPlatform();

        // The OS type is set after the kernel checks, so those checks never depend on it.
        for (final DiscoverableReleaseConfiguration discoverableReleaseConfiguration : result) {
            if (platform != null && platform.toUpperCase(Locale.ENGLISH).contains("LINUX")) {
                discoverableReleaseConfiguration.setOsType(OpSysInfo.OpSysCategory.LINUX.toString());
            } else if (platform != null && platform.toUpperCase(Locale.ENGLISH).contains("NT")) {
                discoverableReleaseConfiguration.setOsType(OpSysInfo.OpSysCategory.WINDOWS_NT.toString());
            } else {
                discoverableReleaseConfiguration.setOsType(OpSysInfo.OpSysCategory.OTHER.toString());
            }
            // The OS type text just set is tested for "NT"; a match selects INST_MASTER_LOCAL and
            // every other value selects INST_MASTER_EXPORT.
            discoverableReleaseConfiguration
                .setInstMasterSelection(discoverableReleaseConfiguration.getOsType().toUpperCase(Locale.ENGLISH).trim()
                    .contains("NT") ? "INST_MASTER_LOCAL" : "INST_MASTER_EXPORT");
        }
        return result;

    }

    /**
     * @param pDiscovered relconf in working
     * @param fileInfos file infos from the repository
     * @param sapHostControl host control used to read repository files
     * @return true if the relconf is supported by its own kernel.
     * @throws DiscoverException if an error occurs
     */
    private static boolean kernelExisits(final DADiscoverableReleaseConfiguration pDiscovered,
            final Collection<ProvisionHelper.FileInfo> fileInfos, final SAPHostControlInterface sapHostControl) throws DiscoverException {
        final IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(BUILDING_RELCONFS);
        if (myUpdater != null) {
            myUpdater.setLabel("Checking kernel for: " + pDiscovered.toString());
        }

        // The packages.xml path depends on the version: GENERIC for 7.2X, NW740 for 7.4X, both
        // under the candidate's sapinst folder.
        String relativePath = null;
        if ("7.2X".equals(pDiscovered.getVersion())) {
            relativePath = pDiscovered.getSapinstFolder() + "/GENERIC/PV/PD/packages.xml";
        }
        if ("7.4X".equals(pDiscovered.getVersion())) {
            relativePath = pDiscovered.getSapinstFolder() + "/NW740/PV/PD/packages.xml";
        }
        // Any listing entry whose name ends with that path is checked. An entry without exactly
        // one DIAGKERNEL line, or without a label, is passed over and the scan goes on to the next
        // entry.
        for (final ProvisionHelper.FileInfo fileInfo : fileInfos) {
            if (fileInfo.name.endsWith(relativePath)) {
                if (myUpdater != null) {
                    myUpdater.setLabel("Looking for DIAGKernel in: " + fileInfo.name);
                }
                try {
                    // only a single "DIAGKERNEL" package line is accepted
                    final String[] linesFound = ASProvHelper.findString("name=\"" + DIAGKERNEL + "\"", fileInfo, sapHostControl);
                    if (linesFound.length == 1) {
                        // The non-greedy group captures the first label attribute on the line, for
                        // example X* from name="DIAGKERNEL" label="X*".
                        final Pattern aPattern = Pattern.compile("label=\"(.*?)\"");
                        final Matcher aMatcher = aPattern.matcher(linesFound[0]);
                        if (aMatcher.find()) {
                            final String label = aMatcher.group(1);
                            return matchingLabelDotAscExists(fileInfos, label, sapHostControl);
                        }
                    }
                } catch (final EngineBaseException e) {
                    throw new DiscoverException("Failed to find stringDIAGKERNEL in file: " + fileInfo.name, e);
                }
            }

        }

        return false;
    }

    /**
     * Returns true at the first LABEL.ASC file anywhere in the listing, not only under the sapinst
     * folder, whose content fits the label pattern.
     */
    private static boolean matchingLabelDotAscExists(final Collection<ProvisionHelper.FileInfo> pRepositoryListingOfFileInfos,
        final String pPackagesXMLlabel,  final SAPHostControlInterface pSapHostControl) throws DiscoverException {
        for (final ProvisionHelper.FileInfo fileInfo : pRepositoryListingOfFileInfos) {
            if (fileInfo.name.endsWith("/" + LABEL_ASC)) {
                try {
                    final IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(BUILDING_RELCONFS);
                    if (myUpdater != null) {
                        myUpdater.setLabel("Reading " + LABEL_ASC + " file: " + fileInfo.name);
                    }
                    final String lableDotAscContent = ProvisionHelper.readCompleteRespositoryFile(pSapHostControl, fileInfo.name, 0);
                    final String lableDotAscContentTrim = lableDotAscContent.trim();
                    // Surrounding whitespace and every "_DCK" are removed before comparing. For
                    // example, "ABC 7.22_DCK\n" becomes "ABC 7.22", which matches the label ABC*
                    // because it turns into the regex ABC.*?.
                    final String lableDotAscContentModified = lableDotAscContentTrim.replace("_DCK", "");

                    // replace * with corresponding regular expression
                    final String pPackagesXMLlabelRegEx = pPackagesXMLlabel.replace("*", ".*?");
                    // String.matches requires the whole text to match. Characters in the label
                    // other than * keep their regex meaning, so a dot matches any character.
                    if (lableDotAscContentModified.matches(pPackagesXMLlabelRegEx)) {
                        return true;
                    }

                } catch (final EngineBaseException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "matchingLabelDotAscExists",
                        "Failed to read file: {0} from the repository!", e, fileInfo);
                    // A read failure on any LABEL.ASC ends the check with an exception instead of
                    // trying the next file.
                    throw new DiscoverException("Failed to read file from the repository!", e);
                }
            }
        }
        return false;
    }

    @Override
    public WIProgressConfig[] getWorkItemsConfig() {
        final List<WIProgressConfig> allConfig = new ArrayList<WIProgressConfig>();
        // These ids must stay equal to the constants the discovery methods pass to
        // getWIProgressUpdater.
        allConfig.add(new WIProgressConfig(FIND_SAPINST_FOLDERS, "Finding sapinst folders....", 10));
        allConfig.add(new WIProgressConfig(BUILDING_RELCONFS, "Build release configurations....", 90));
        return allConfig.toArray(new WIProgressConfig[allConfig.size()]);
    }
}

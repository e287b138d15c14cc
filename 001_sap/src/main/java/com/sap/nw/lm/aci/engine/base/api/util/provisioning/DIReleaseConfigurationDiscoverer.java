/*
 * Discovers release configurations in a DI repository. It finds the repository's single SWPM
 * manifest.mf, reads that manifest and the sibling product.catalog through the host agent, and
 * keeps the catalog entries that match NW_DI:NW*.PD. Each kept entry becomes a release
 * configuration only when a kernel LABEL.ASC can be found for that product. discoverItems
 * validates the repository and hands the manifest to discoverRelConfsForSWPM, which calls
 * kernelAndClientLibExisits for each entry. That method extracts the UKERNEL label from the
 * product's packages.xml and passes it to matchingLabelDotAscExists, which scans every LABEL.ASC
 * file. Progress labels and cancellation checks go through work-item updaters looked up by the
 * keys declared in getWorkItemsConfig.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.ASProvHelper;
import com.sap.nw.lm.aci.engine.base.api.util.ProductCatalogEntry;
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
import com.sap.tc.vcm.base.repository.api.DiscoverException;
import com.sap.tc.vcm.base.repository.api.IRepository;
import com.sap.tc.vcm.base.repository.api.IRepository.RepositoryTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DIReleaseConfigurationDiscoverer extends ReleaseConfigurationDiscoverer {

  
  private static final String UKERNEL = "UKERNEL";
  
  private static final String PACKAGES_XML = "packages.xml";
  private static final String LABEL_ASC = "LABEL.ASC";
  private static final String PRODUCT_CATALOG = "product.catalog";
  private static final String MANIFEST_MF = "manifest.mf";

  private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
  private static final Location location = Location.getLocation(DIReleaseConfigurationDiscoverer.class);
  private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
  private static final String READING_SWPM_MANIFEST = "READING_SWPM_MANIFEST";
  private static final String BUILDING_RELCONFS_FOR_PRODUCTS = "BUILDING_RELCONFS_FOR_PRODUCTS";

  
  /**
   * Declares three progress work items whose weights 4, 1 and 95 add up to 100. The later two keys
   * are the ones the discovery methods look up through WorkManager, so renaming a constant changes
   * both sides together.
   */
  @Override
  public WIProgressConfig[] getWorkItemsConfig()
  {
    List<WIProgressConfig> allConfig = new ArrayList<WIProgressConfig>();
    allConfig.add(new WIProgressConfig("LISTING_REPOSITORY", "Listing repository....", 4));
    allConfig.add(new WIProgressConfig(READING_SWPM_MANIFEST, "Reading swpm manifest....", 1));
    allConfig.add(new WIProgressConfig(BUILDING_RELCONFS_FOR_PRODUCTS, "Build release configurations for products....", 95));
    return allConfig.toArray(new WIProgressConfig[allConfig.size()]);
  }

  /**
   * Returns an empty list without throwing when the repository is not of type DI. Otherwise
   * exactly one manifest.mf must be listed, so zero or several SWPMs fail the whole discovery with
   * a DiscoverException, and engine failures during the per-SWPM discovery are wrapped the same
   * way.
   */
  @Override
  protected  List<DiscoverableReleaseConfiguration> discoverItems(Collection<FileInfo> fileInfos,  IRepository repository)
      throws DiscoverException {
    List<DiscoverableReleaseConfiguration> result = new ArrayList<DiscoverableReleaseConfiguration>();
    if (repository.getType() != RepositoryTypes.DI) {
      j2eeLog.logError("discoverItems", "Using repositroy {0} of wrong type {1}", repository.getId(), repository.getType());
      return result;
    }
    List<FileInfo> SWPMManifests = findfiles(fileInfos, MANIFEST_MF);
    if (SWPMManifests.size() != 1){
      throw new DiscoverException("The repository must contain exactly one SWPM!");
    }
    List<DiscoverableReleaseConfiguration> relConfsPerSWPM;
    try {
      relConfsPerSWPM = discoverRelConfsForSWPM(SWPMManifests.get(0), fileInfos, repository);
    } catch (EngineBaseException e) {
      throw new DiscoverException("Failed to discover release configuration for SWPM given by: " +SWPMManifests.get(0).name, e);
    }
    result.addAll(relConfsPerSWPM);
    return result;
  }

  /**
   * @param pFileInfoForSWPMManifest manifest file to analyze
   * @param pListOfRepositoryFileInfos list of files in the repository
   * @param pRepository the repository itself
   * @return a list con release configurations found in that repository
   * @throws DiscoverException 
   */
  private static List<DiscoverableReleaseConfiguration> discoverRelConfsForSWPM(FileInfo pFileInfoForSWPMManifest,
                                                                                Collection<FileInfo> pListOfRepositoryFileInfos,
                                                                                IRepository pRepository) throws DiscoverException 
  {
    // Results accumulate here and are returned partly filled whenever a cancellation is seen. A
    // failure to reach the host agent is only logged and yields an empty list, while failures
    // reading the manifest or the product catalog throw.
    List<DiscoverableReleaseConfiguration> result = new ArrayList<DiscoverableReleaseConfiguration>();
    String swpmmanifestContent = null;
    
    SAPHostControlInterface sapHostControl;
    try {
      sapHostControl = HostAgentConnector.getConnector(pRepository.getHostName());
    } catch (EngineBaseException ebe) {
      
      j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "discoverItems", "Failed get host control from: {0}", ebe,  pRepository.getHostName());
      return result;
    }
      
    try 
    {
      // Every updater use is null-checked, so discovery also runs when no work item is registered
      // under the key.
      IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(READING_SWPM_MANIFEST);
      if (myUpdater != null) {
        myUpdater.setLabel("Reading Repositor file for: " + pFileInfoForSWPMManifest.name);
        if (myUpdater.hasBeenCanceled()) return result;
      }
      swpmmanifestContent = ProvisionHelper.readCompleteRespositoryFile(sapHostControl, pFileInfoForSWPMManifest.name, 0);
      if (myUpdater != null) {
        myUpdater.updateProgress(100);
        if (myUpdater.hasBeenCanceled()) return result;
      }
    } catch (EngineBaseException e) {
      j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "discoverItems", "Failed read repository file info data from: {0}", new Object[]{pFileInfoForSWPMManifest.toString()}, e);
      throw new DiscoverException("Failed to read SWPM manifest: " + pFileInfoForSWPMManifest.name, e);
    } 
    
    SWPMManifestReader swpmapmanifestprops = new SWPMManifestReader(swpmmanifestContent);

    // Strips the separator and manifest.mf from the end of the name. For example,
    // /mnt/SWPM10/manifest.mf gives swpmPath /mnt/SWPM10 and swpmFolder SWPM10, which becomes the
    // sapinst folder of every configuration built below.
    String swpmPath = pFileInfoForSWPMManifest.name.substring(0, pFileInfoForSWPMManifest.name.indexOf(MANIFEST_MF) - 1);
    String swpmFolder = swpmPath.substring(swpmPath.lastIndexOf('/') + 1);
      
    // Get the label identifier
    String[] label = swpmapmanifestprops.getLabel();
    // The label must have at least four entries !!!
    if (label.length < 4) {
      // Only the number of label entries is checked here; fewer than four rejects the whole SWPM,
      // and the message includes the full manifest content.
      throw new DiscoverException("The sapinst manifest :->" + swpmmanifestContent + "<-  does not contain the label property in the right format");
    }
    
    List<ProductCatalogEntry> productCatalogEntries;
    try {
      // The catalog is expected beside the manifest, for example /mnt/SWPM10/product.catalog, and
      // only entries matching NW_DI:NW*.PD are returned. replaceFirst takes manifest.mf as a
      // regular expression, in which the dot matches any character.
      productCatalogEntries = ProvisionHelper.getFilteredEntries(sapHostControl, pFileInfoForSWPMManifest.name.replaceFirst(MANIFEST_MF, PRODUCT_CATALOG),
                                                                 "NW_DI:NW*.PD");
    } catch (EngineBaseException e) 
    {
      throw new DiscoverException("Failed to to get product catalog entires from file ->" 
                                  + pFileInfoForSWPMManifest.name.replaceFirst(MANIFEST_MF, PRODUCT_CATALOG) 
                                  + "<- for pattern ->" + "NW_DI:NW*.PD" + "<- !", e);
    }
    
    IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(BUILDING_RELCONFS_FOR_PRODUCTS);
    
    int progress = 0;
    // Each entry gets an equal integer share of 100. For example, three entries give a step of 33
    // and a final progress of 99; with no entries the step is 0 and the loop body never runs.
    int stepsize = productCatalogEntries.size() > 0 ? 100 / productCatalogEntries.size() : 0;
    for (ProductCatalogEntry productCatalogEntry : productCatalogEntries) 
    {
      if (myUpdater != null) {
        myUpdater.setLabel("Checking product entry: " + productCatalogEntry.getId());
        if (myUpdater.hasBeenCanceled()) return result;
      }
      
      // A null result means no packages.xml yielded a usable UKERNEL label, no LABEL.ASC matched
      // it, or a cancellation occurred. The product is then skipped but still advances the
      // progress.
      SWPMLableDotASC kernelLabelDotAsc =  kernelAndClientLibExisits(swpmapmanifestprops, productCatalogEntry, pListOfRepositoryFileInfos, sapHostControl);
      
      // Only products with a matching kernel LABEL.ASC get a release configuration
      if (kernelLabelDotAsc != null) {
        // Repository, mount, OS and folder values are identical for every configuration built from
        // this SWPM; only version, database, product id and kernel data vary per catalog entry.
        DIDiscoverableReleaseConfiguration aNewRelConf = new DIDiscoverableReleaseConfiguration();
        aNewRelConf.setType("PROVISIONING_TYPE_DIP");
        aNewRelConf.setRepositoryId(pRepository.getName());
        aNewRelConf.setPath(pRepository.getMountData().getLocalPath());

        
        aNewRelConf.setInstMasterExport(pRepository.getMountData().getRemotePath());
        aNewRelConf.setInstMasterMountOptions(pRepository.getMountData().getMountOptions());
        
        aNewRelConf.setOsType(swpmapmanifestprops.getOsType().name());
        aNewRelConf.setAdressSpace("" + swpmapmanifestprops.getAddressSpace());
        aNewRelConf.setOSArch(swpmapmanifestprops.getOsArch().name());
        aNewRelConf.setSapinstFolder(swpmFolder);
        // An OS type whose upper-cased, trimmed name contains NT selects INST_MASTER_LOCAL; any
        // other OS type selects INST_MASTER_EXPORT, alongside the remote export path and mount
        // options set above.
        aNewRelConf.setInstMasterSelection(aNewRelConf.getOsType().toUpperCase(Locale.ENGLISH).trim().contains("NT") ? 
                                            "INST_MASTER_LOCAL" : "INST_MASTER_EXPORT");
        
        aNewRelConf.setVersion(productCatalogEntry.getProductRelease());
        aNewRelConf.setDbType(productCatalogEntry.getDatabase());
        aNewRelConf.setProductID(productCatalogEntry.getId());
        
        aNewRelConf.setKernelRelease(kernelLabelDotAsc.getKernelRelease());
        // The unicode flag is stored as the string true or false rather than as a boolean.
        aNewRelConf.setIsUnicode(kernelLabelDotAsc.getIsUnicode() ? "true" : "false");
        
        result.add(aNewRelConf);
      }
      
      progress += stepsize;      
      if (myUpdater != null) {
        myUpdater.updateProgress( progress );
        if (myUpdater.hasBeenCanceled()) return result;
      }
    }
    return result;
  }

  
  
  
  /**
   * Checks weather a given LABEL.ASC file like LBL1L* exists in the repository
   * 
   * @param fileInfos file infos from the repositroy
   * @param label label to check
   * @return the matching LABEL.DOT_ASC or null if no matching lebel was found
   * @throws DiscoverException 
   */
  private static SWPMLableDotASC matchingLabelDotAscExists( Collection<FileInfo> fileInfos, String label, SAPHostControlInterface sapHostControl) throws DiscoverException {

    // Reads each file whose name ends in /LABEL.ASC through the host agent until one matches, so
    // the first match in iteration order wins and the cost grows with the number of LABEL.ASC
    // files.
    for (FileInfo fileInfo : fileInfos) {
      if (fileInfo.name.endsWith("/" + LABEL_ASC)) {
        try {
          IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(BUILDING_RELCONFS_FOR_PRODUCTS);
          if (myUpdater != null) {
            myUpdater.setLabel("Reading LABEL.ASC file: " + fileInfo.name);
            if (myUpdater.hasBeenCanceled()) return null;
          }
          
          //TODO: How can we be sure that this is a text file??
          String lableDotAscContent = ProvisionHelper.readCompleteRespositoryFile(sapHostControl, fileInfo.name, 0);
          String lableDotAscContentTrim = lableDotAscContent.trim();

          // Every _DCK occurrence is removed before matching, so content ABC_DCK is compared as
          // ABC.
          String labStringAscContentModified = lableDotAscContentTrim.replace("_DCK", ""); // get rid of the DCK postfix so that pattern works
          // Each * becomes a lazy .*?, and String.matches requires the whole content to match, so
          // label ABC* matches ABC123 but not XABC.
          String labelPattern = label.replace("*", ".*?");
          if (labStringAscContentModified.matches(labelPattern)) {
            // Returns the original, untrimmed content; only the comparison uses the trimmed and
            // modified form.
            return new SWPMLableDotASC(lableDotAscContent);
          }

        } catch (EngineBaseException e) {
          // A read failure on any single LABEL.ASC aborts the whole scan rather than skipping that
          // file.
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "matchingLabelDotAscExists", "Failed to read file: {0} from the repository!", e, fileInfo);
          throw new DiscoverException("Failed to read file from the repository!", e);
        }
      }
    }
    // Reached when no LABEL.ASC exists or none matches the label.
    return null;
  }

  /**
   * Ckecks if there is a kernel for the product version and a matching label.asc file
   * @param productCatalogEntry current product catalog entry
   * @param fileInfos FileInfos for the repository
   * @return the matching LABEL.ASC file or null if there is no match 
   * @throws DiscoverException 
   */
  private static SWPMLableDotASC kernelAndClientLibExisits(SWPMManifestReader swpmapmanifestprops, ProductCatalogEntry productCatalogEntry, Collection<FileInfo> fileInfos, SAPHostControlInterface sapHostControl) throws DiscoverException {
    
    // Looks up the same work item as the product loop, so the labels set here and the cancellation
    // checks apply to that loop's progress.
    IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(BUILDING_RELCONFS_FOR_PRODUCTS);
    if (myUpdater != null) {
      myUpdater.setLabel("Checking kernel for: " + productCatalogEntry.toString());
    }
    
    // Check if there is a kernel file 
    String relativePath = null;
    // Several repository files can end with <productDir>/packages.xml, and each one is tried in
    // turn.
    relativePath = productCatalogEntry.getProductDir() + "/" + PACKAGES_XML;
    
    for (FileInfo fileInfo : fileInfos) {
      if (fileInfo.name.endsWith(relativePath)) {      
        if (myUpdater != null) {
          myUpdater.setLabel("Looking for Kernel in: " + fileInfo.name);
          if (myUpdater.hasBeenCanceled()) return null;
        }
        
        try {
          String[] linesFound = ASProvHelper.findString("name=\"" + UKERNEL + "\"", fileInfo, sapHostControl);
          // A packages.xml with zero or several UKERNEL lines is skipped, and the next candidate
          // is tried.
          if (linesFound.length != 1) continue;
          // Extract the label attribute of the kernel entry
          Pattern aPattern = Pattern.compile("label=\"(.*?)\"");
          // The lazy group captures the first label attribute on the line up to its closing quote.
          Matcher aMatcher = aPattern.matcher( linesFound[0]);
          if (aMatcher.find()) {
            String label = aMatcher.group(1);
            // Now check if there are kernel-client_lables 
            SWPMLableDotASC matchingLABLE_DOT_ASC = matchingLabelDotAscExists(fileInfos, label, sapHostControl);
            // Returns as soon as one packages.xml yields a label, even when no LABEL.ASC matches
            // it, so later packages.xml candidates are not consulted.
            return matchingLABLE_DOT_ASC;
          }
        } catch (EngineBaseException e) {
          throw new DiscoverException("Failled to lookup matching LABLE.ASC file.", e);
        }
      }
    }
    // Reached when no candidate packages.xml has a single UKERNEL line carrying a label attribute.
    return null;
  }
}

/*
 * Lists a repository's files through the host agent and passes the listing to a subclass, which
 * turns it into release configurations. The public discoverItems drives the flow. It fetches a
 * progress updater, connects to the repository's host and lists the mounted local path. It then
 * marks progress complete, stops early if the work item was canceled, and otherwise calls the
 * abstract discoverItems overload. Subclasses can narrow the listing with findfiles. Failures are
 * logged with the repository name, host and path, and reach the caller as DiscoverException.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper.FileInfo;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.work.IProgressUpdater;
import com.sap.nw.lm.aci.engine.base.work.WorkManager;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.repository.api.DiscoverException;
import com.sap.tc.vcm.base.repository.api.IDiscoverer;
import com.sap.tc.vcm.base.repository.api.IRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ReleaseConfigurationDiscoverer implements IDiscoverer<DiscoverableReleaseConfiguration> {

	private static final Category category =  IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location =  Location.getLocation(ReleaseConfigurationDiscoverer.class);
	/**
	 * Logger shared by the class and its subclasses; here it is used only on the two error paths
	 * of discoverItems.
	 */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
	/**
	 * Key under which the work manager hands out the progress updater for repository listing; it
	 * is protected, so subclasses can use it as well.
	 */
	protected static final String LISTING_REPOSITORY = "LISTING_REPOSITORY";

	public ReleaseConfigurationDiscoverer() {
	}

	/**
	 * Returns, in listing order, every entry whose name ends with pFilename, and an empty input
	 * gives an empty list. Matching is by suffix, so a name such as a/b/x.xml matches both x.xml
	 * and b/x.xml.
	 */
	protected static List<FileInfo> findfiles(Collection<FileInfo> fileInfos, String pFilename)
			throws DiscoverException {

		List<FileInfo> result = new ArrayList<FileInfo>();
		for (ProvisionHelper.FileInfo fileInfo : fileInfos) {

			if (fileInfo.name.endsWith(pFilename)) {
				result.add(fileInfo);
			}
		}

		return result;
	}

	/*(non-Javadoc)
	 * @see com.sap.tc.vcm.base.repository.api.IDiscoverer#discoverItem(com.sap.tc.vcm.base.repository.api.IDiscoverable)
	 */
	public DiscoverableReleaseConfiguration discoverItem(DiscoverableReleaseConfiguration discoverable)	throws DiscoverException {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.vcm.base.repository.api.IDiscoverer#discoverItems(com.sap.tc.vcm.base.repository.api.IRepository)
	 */
	public List<DiscoverableReleaseConfiguration> discoverItems(IRepository repository) throws DiscoverException {
		List<DiscoverableReleaseConfiguration> releaseConfigurations = new ArrayList<DiscoverableReleaseConfiguration>();
		try {
			// update wi progress updater
			IProgressUpdater myUpdater = WorkManager.getInstance().getWIProgressUpdater(LISTING_REPOSITORY);

			// The host agent connection is looked up by the repository's host name, and the
			// listing runs on that host against the mount's local path.
			SAPHostControlInterface sapHostControl = HostAgentConnector.getConnector(repository.getHostName());

			// list the content of the repository
			Collection<FileInfo> fileInfos =
			    ProvisionHelper.listRepository(
			        sapHostControl, repository.getMountData().getLocalPath(), null,
			        6);

			// The updater may be null when none is registered for the key, so progress and
			// cancellation are handled only if it exists. A cancellation returns the still empty
			// list without calling the subclass.
			if (null != myUpdater) {
				myUpdater.updateProgress(100);
				if (myUpdater.hasBeenCanceled()) {
					return releaseConfigurations;
				}
			}

			// The subclass parses the listing. A DiscoverException from here is logged and
			// rethrown unchanged.
			releaseConfigurations = discoverItems(fileInfos, repository);
		} catch (DiscoverException e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "discoverItems",
					"Failed discover a release configuration in the repository with name: {0} on host: {1} in directory: {2}!",
					e, repository.getName(), repository.getHostName(), repository.getMountData().getLocalPath());
			throw e;
		} catch (EngineBaseException ebe) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "discoverItems",
					"Failed to list the repository with name: {0} on host: {1} in directory: {2}!",
					ebe, repository.getName(), repository.getHostName(), repository.getMountData().getLocalPath());
			// Engine errors from the updater, connection or listing steps are wrapped, so callers
			// only see the DiscoverException that the interface declares.
			throw new DiscoverException("Failed to list a repository via HA!", ebe);
		}
		return releaseConfigurations;
	}

	protected abstract List<DiscoverableReleaseConfiguration> discoverItems(
			Collection<FileInfo> fileInfos, IRepository repository) throws DiscoverException;

}

package com.sap.tc.vcm.base.repository;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.repository.api.IDiscoverable;
import com.sap.tc.vcm.base.repository.api.IDiscoverer;
import com.sap.tc.vcm.base.repository.api.IRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to interact with Repositories
 */
public final class RepositoryManager {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(RepositoryManager.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	// Singleton instance
	private static RepositoryManager repositoryManager = null;

	// Registered Discoverer for a specific type
	private final Map<IRepository.RepositoryTypes, IDiscoverer<?>> fRegisteredDiscoverer = new HashMap<IRepository.RepositoryTypes, IDiscoverer<?>>();

	/**
	 * Private onstructor, we use Singleton pattern to keep instance
	 */
	private RepositoryManager() {
	}

	/**
	 * Public method to construct Singleton instance of this class
	 * 
	 * @return Repository Manager object
	 */
	public static synchronized RepositoryManager getInstance() {
		// The method is synchronized, so racing first calls still create only one instance.
		if (repositoryManager == null) {
			repositoryManager = new RepositoryManager();
		}
		return repositoryManager;
	}

	/**
	 * Method to reload repositories from DB to the Cache.
	 * 
	 * @throws EngineException
	 */
	public void reloadRepositories() throws EngineException {
		// Reads in this class go through RepositoryRegistry's cached list, and this call rebuilds
		// it.
		RepositoryRegistry.getInstance().refreshRegistry();
	}

	/**
	 * 
	 * @return List of all supported repository types
	 */
	public static List<IRepository.RepositoryTypes> getAllRepositoryTypes() {
		// Arrays.asList gives a fixed-size list, so add or remove throws
		// UnsupportedOperationException.
		return Arrays.asList(IRepository.RepositoryTypes.values());
	}

	/**
	 * Method to get all repositories of a specific type from the Cache which is
	 * kept in sync with LVM instance
	 * 
	 * @param pType -
	 *            Type of repository
	 * @return List of repositories of a given type
	 * @throws EngineBaseException
	 */
	public List<Repository> getAllRepositoriesOfType(final IRepository.RepositoryTypes pType) throws EngineBaseException {
		List<Repository> result = new ArrayList<Repository>();
		List<Repository> allRepositories = RepositoryRegistry.getInstance().getAllRepositories();
		for (Repository repository : allRepositories) {
			// The enum is compared by identity, so a null pType matches only repositories whose
			// type is null.
			if (repository.getType() == pType) {
				result.add(repository);
			}
		}
		return result;
	}

	/**
	 * Method to get all repositories from the Cache which is kept in sync with
	 * LVM instance
	 * 
	 * @return List of all repositories
	 * @throws EngineBaseException
	 */
	public List<Repository> getAllRepositories() throws EngineBaseException {
		List<Repository> allRepositories = RepositoryRegistry.getInstance().getAllRepositories();
		return allRepositories;
	}

	/**
	 * Method to get repository by id. Object from the Cache which is kept in
	 * sync with LVM instance
	 * 
	 * @param repositoryId -
	 *            Id of repository
	 * @return Repository
	 * @throws EngineBaseException
	 */
	public Repository getRepositoryById(String repositoryId) throws EngineBaseException {

		// This is a linear scan of the cached list. A null repositoryId throws
		// NullPointerException, whereas getRepositoryByName returns null for a null name.
		List<Repository> repositories = getAllRepositories();
		for (Repository repository : repositories) {
			if (repositoryId.equals(repository.getId())) {
				return repository;
			}
		}
		return null;
	}

	/**
	 * Method to get repository by name. Object from the Cache which is kept in
	 * sync with LVM instance
	 * 
	 * @param repositoryName -
	 *            Name of repository
	 * @return Repository
	 * @throws EngineBaseException
	 */
	public Repository getRepositoryByName(String repositoryName) throws EngineBaseException {
		if (repositoryName != null) {
			List<Repository> repositories = getAllRepositories();
			for (Repository repository : repositories) {
				if (repositoryName.equals(repository.getName())) {
					return repository;
				}
			}
		}
		return null;
	}

	/**
	 * Method to add repository. Call also updates the Cache which is kept in
	 * sync with LVM instance
	 * 
	 * @param repository -
	 *            Repository to be added
	 * @throws EngineException
	 */
	public void addRepository(Repository repository) throws EngineException {

		// The cache is refreshed only after the database write returns. If the insert throws, the
		// refresh is skipped.
		RepositoryDBAdapter.insertRepository(repository);
		RepositoryRegistry.getInstance().refreshRegistry();
	}

	/**
	 * Method to refresh repository. Call also updates the Cache which is kept
	 * in sync with LVM instance
	 * 
	 * @param repository -
	 *            Repository to be refreshed
	 * @throws EngineException
	 */
	public void updateRepository(Repository repository) throws EngineException {

		RepositoryDBAdapter.updateRepository(repository);
		RepositoryRegistry.getInstance().refreshRegistry();
	}

	/**
	 * Method to delete repositories by id. Call also updates the Cache which is
	 * kept in sync with LVM instance
	 * 
	 * @param repositoryIds -
	 *            List of Ids to be deleted. If list is null, all repositories
	 *            will be deleted
	 * @throws EngineException
	 */
	public void deleteRepositories(List<String> repositoryIds) throws EngineException {

		// Each id is deleted in its own transaction. An exception stops the loop, leaving earlier
		// ids deleted and the cache not refreshed. An empty list deletes nothing but still
		// refreshes.
		if (repositoryIds != null) {
			for (String repositoryId : repositoryIds) {
				RepositoryDBAdapter.deleteRepositoryById(repositoryId);
			}
		} else {
			RepositoryDBAdapter.deleteAllRepositories();
		}
		RepositoryRegistry.getInstance().refreshRegistry();
	}

	/**
	 * @param pType -
	 *            Repository type
	 * @param pDiscoverer -
	 *            Discoverer instance
	 */
	public synchronized void registerDiscoverer(final IRepository.RepositoryTypes pType, final IDiscoverer<?> pDiscoverer) {
		// A second registration for the same type replaces the first. Both accessors are
		// synchronized so that the HashMap is never read and written concurrently.
		fRegisteredDiscoverer.put(pType, pDiscoverer);
	}

	/**
	 * 
	 * @param type -
	 *            Repository type
	 * @return Discoverer for given type
	 */
	public synchronized IDiscoverer<?> getRegisteredDiscoverer(IRepository.RepositoryTypes type) {
		return fRegisteredDiscoverer.get(type);
	}

	/**
	 * Method to check if a discoverable did really exist on the system. If an
	 * error occurs or the repository could not be found an Exception is raised.
	 * 
	 * @param pDiscoverable
	 *            to check back
	 * @return true if the item did really exist on the system and was matched
	 *         during comparing the content of the repository with the
	 *         discoverable
	 * @throws EngineBaseException
	 */
	public boolean checkWithRepository(IDiscoverable pDiscoverable) throws EngineBaseException {
		// The discoverable's repository id is looked up by repository name, not by id.
		Repository repo = getRepositoryByName(pDiscoverable.getRepositoryId());
		if (repo == null) {
			j2eeLog
					.logError(
							"checkWithRepository",
							"The repository with name {0} was not found for the discoverable {1} please remove it and rediscover it!",
							pDiscoverable.getRepositoryId(), pDiscoverable.toString());

			throw new EngineBaseException("Could not find repository " + pDiscoverable.getRepositoryId()
					+ "! Please check your configuration data!");
		}

		// recheck if discoverable did really exist on system
		IDiscoverer<? extends IDiscoverable> aDiscover = repo.getDiscoverer();
		if (aDiscover == null) {
			j2eeLog.logWarning("checkWithRepository",
					"The repository with name {0} does not contain any discoverer! LVM seems misconfigured", repo
							.getName());

			throw new EngineBaseException(
					"Could successful check the discoverable" + pDiscoverable.toString()
							+ "! Please reconfigure the coresponding information in the LVM!");
		}
		// Runs a full discovery on every call. Returns true on the first item whose matches()
		// accepts pDiscoverable, and false when none match, including an empty result.
		List<? extends IDiscoverable> thingsDiscovered = aDiscover.discoverItems(repo);
		for (IDiscoverable iDiscoverable : thingsDiscovered) {
			if (iDiscoverable.matches(pDiscoverable))
				return true;
		}

		return false;
	}

}

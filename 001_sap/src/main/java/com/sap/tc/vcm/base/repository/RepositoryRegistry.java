/*
 * Holds one process-wide, in-memory list of repositories loaded through RepositoryDBAdapter and
 * serves it to callers in this package. The first getInstance call builds the registry and loads
 * the list. Later reloads swap in a whole new list under a mutex. The volatile list reference lets
 * readers iterate without locking. refreshRegistry hands the update to the superclass through
 * propagateUpdate, and getAllRepositories returns copies that callers may change freely.
 * getRepositoryById returns the cached object itself.
 */
package com.sap.tc.vcm.base.repository;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.exception.EngineRuntimeException;
import com.sap.nw.lm.aci.engine.base.types.IMountDataBase;
import com.sap.nw.lm.aci.engine.base.types.IMountDataBaseMutable;
import com.sap.nw.lm.aci.engine.base.types.MountDataBase;

import java.util.ArrayList;
import java.util.List;

class RepositoryRegistry extends AbstractMessageRegistry {
  private static RepositoryRegistry instance = null;
  /**
   * The event id, name and description are passed to the superclass constructor when the single
   * instance is built.
   */
  private static IEvent.IEventId eventId = MessageFactory.CONFIG_EVENT_REPOSITORY_REGISTRY;
  private static String eventName = "Repository Refresh";
  private static String eventDescription = "Inform listener about repository changes";

  /**
   * Only ever replaced as a whole by reloadRegistry. A loop over this field reads the reference
   * once, so an ongoing iteration keeps its list even if a reload swaps in a new one.
   */
  private volatile List<Repository> repositoryCache = new ArrayList<>();
  private Object registryUpdateMutex = new Object();


  /**
   * Lazily creates and loads the registry under the class lock, so concurrent first calls build it
   * once. A checked EngineException from loading is rethrown unchecked, so callers need not
   * declare it.
   */
  static synchronized RepositoryRegistry getInstance() {
    if (instance == null) {
      try {
        instance = new RepositoryRegistry(eventId, eventName, eventDescription);
        instance.reloadRegistry(null);
      }
      catch (EngineException e) {
        throw new EngineRuntimeException(e.getMessage(), e);
      }
    }
    return instance;
  }


  protected RepositoryRegistry(IEvent.IEventId eventId, String eventName, String eventDescription) throws EngineException {
    super(eventId, eventName, eventDescription);
  }


  @Override
  protected void reloadRegistry(IMapMessage mapMessage) throws EngineException {
    // Replacing the cache happens under one mutex, so two reloads cannot interleave.
    synchronized (registryUpdateMutex) {
      // data reload
      List<Repository> repositoryList = RepositoryDBAdapter.getAllRepositories();
      // The cache now refers to the adapter's list; the previous list is left intact for readers.
      repositoryCache = repositoryList;
    }
  }


  private void clearCache() {
    repositoryCache.clear();
  }


  void refreshRegistry() throws EngineException {
    propagateUpdate(true, false);
  }


  void refreshRegistry(IMapMessage mapMessage) throws EngineException {
    propagateUpdate(true, false, mapMessage);
  }


  List<Repository> getAllRepositories() throws EngineException {
    return cloneCache();
  }


  /**
   * Builds a new Repository and MountDataBase for each cached entry by copying each property
   * through its setter. Every cached repository is expected to carry mount data, since
   * getMountData() is dereferenced without a null check.
   */
  private List<Repository> cloneCache() {
    List<Repository> clonedCache = new ArrayList<>();
    for (Repository applianceRepository : repositoryCache) {
      Repository clonedRepository = new Repository();

      clonedRepository.setId(applianceRepository.getId());
      clonedRepository.setName(applianceRepository.getName());
      clonedRepository.setHostName(applianceRepository.getHostName());
      clonedRepository.setType(applianceRepository.getType());
      IMountDataBaseMutable clonedMountData = new MountDataBase();
      IMountDataBaseMutable mountData = applianceRepository.getMountData();
      clonedMountData.setStorageType(mountData.getStorageType());
      clonedMountData.setLocalPath(mountData.getLocalPath());
      clonedMountData.setRemotePath(mountData.getRemotePath());
      clonedMountData.setMountOptions(mountData.getMountOptions());
      clonedMountData.setFsType(mountData.getFsType());
      clonedMountData.setVendor(mountData.getVendor());
      // Looks the enum constant up again by its database value. A null usage stays null.
      clonedMountData.setMountUsage(
          mountData.getMountUsage() != null ? IMountDataBase.MountUsage.getMountUsage(mountData.getMountUsage().getDbValue())
              : null);
      clonedMountData.setFirstMountOptions(mountData.getFirstMountOptions());
      clonedRepository.setMountData(clonedMountData);

      clonedCache.add(clonedRepository);
    }
    return clonedCache;
  }


  /**
   * Return the corresponding repository from the registry.
   * 
   * @param id the id of the repository.
   * @return the identified repository or <code>null</code> if there is no corresponding repository.
   * @throws EngineException if something goes wrong.
   */
  Repository getRepositoryById(String id) throws EngineException {
    // Linear scan of the current cache. It returns the cached instance itself, not a copy. A null
    // or unknown id yields null, because equals never matches null.
    Repository res = null;
    for (Repository repository : repositoryCache) {
      if (repository.getId().equals(id)) {
        res = repository;
        break;
      }
    }
    return res;
  }

}

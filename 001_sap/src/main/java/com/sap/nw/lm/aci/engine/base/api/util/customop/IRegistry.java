package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.IMonitorableRegistry;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

/**
 * Generic interface for any registry holding monitorable data.
 *
 *
 * @param <ENTRY>
 *            Type of the registry entry.
 * @param <KEY>
 *            Type of the key in order to get a entry.
 */
public interface IRegistry<ENTRY, KEY> extends IMonitorableRegistry {

    /**
     * Clears the registry.
     */
    public abstract void clear();

    /**
     * Forces the registry to refresh the data from the database.
     *
     * @param force
     *            Force is needed to force refresh database data.
     * @throws EngineException
     */
    public abstract void refreshRegistry(boolean force) throws EngineException;

    /**
     * Retrieves an entry item from the registry.
     *
     * @param key
     *            in order to get a registry entry.
     * @return the registry entry; null, if the entry has not been found
     * @throws EngineException
     */
    public abstract ENTRY getRegistryEntry(KEY key) throws EngineException;

    /**
     * Adds a registry entry to the registry.
     *
     * @param key
     *            key of the data in the database.
     * @param registryEntry
     *            Registry entry to be added or updated.
     * @param sessionId
     *            Session ID for updating the database.
     * @throws EngineException
     */
    public abstract void updateRegistryEntry(KEY key, ENTRY registryEntry, String sessionId) throws EngineException;

    /**
     * Adds a list of registry entry to the registry.
     *
     * @param listRegEntries
     *            List of registry entries to be added to the registry
     * @param sessionID
     *            Session ID for updating the database.
     * @throws EngineException
     */
    public abstract void updateRegistryEntries(Collection<ENTRY> listRegEntries, String sessionID) throws EngineException;

    /**
     * Adds a list of entries to the registry entry. If Force is indicated or the checksumm of the loaded list is different to the
     * checksum calculate for the current list, it will be located in the registry. Otherwise the list will only be appended. This
     * is usually in the DB save and member down scenario. In the case the entries have been added only local (e.g. loading out of
     * the db), force has to be true.
     *
     * @param listRegEntries
     *            List of entry items to be added to the registry
     * @param force
     *            force the upload of the registry list data to refresh the complete registry
     * @param sessionID
     *            Session ID for updating the database.
     * @throws EngineException
     */
    public abstract void updateRegistryEntries(Collection<ENTRY> listRegEntries, boolean force, String sessionID)
            throws EngineException;

    /**
     * Reregisters the registry data to the MBean server. This might only been after reloading data to the local disk by using the
     * propagateUpdate method
     *
     * @param deleteBeforeRegister
     *            If this parameter is true, the existing mbean will be unregistered before the running mbean gets registered.
     * @param callerIsMember
     *            If this parameter is true, the reregister occurs only, if the caller is a member of the attached member set list.
     *            If it is false, this caller check will be ignored.
     * @throws EngineException
     */
    public abstract void propagateUpdate(boolean deleteBeforeRegister, boolean callerIsMember) throws EngineException;
}

/*
 * Declares persistence operations for working-set configurations keyed by a pool id and a
 * working-set name, including which named set is the active one in each pool.
 */
package com.sap.nw.lm.aci.engine.api.base.dbpersistence;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.dbpersistence.WorkingSetConfig;

import java.util.Collection;
import java.util.Set;

public interface IWorkingSetConfigAdapter {

    /**
     * Takes a domain rather than a pool id and, unlike most methods here, declares no checked
     * exception.
     */
    public Set<String> getActiveWorkingSetPoolIds(String domain);
    public String getActiveWorkingSetName(String workingSetPoolId) throws EngineBaseException;
    public void setActiveWorkingSet(String workingSetPoolId, String workingSetName) throws EngineBaseException;
    public Collection<WorkingSetConfig> getWorkingSets(String workingSetPoolId) throws EngineBaseException;
    public WorkingSetConfig getWorkingSet(String workingSetPoolId, String workingSetName) throws EngineBaseException;
    public void updateWorkingSets(Collection<WorkingSetConfig> workingSetConfigs) throws EngineBaseException;
    public void deleteWorkingSets(String workingSetPoolId) throws EngineBaseException;
    public void deleteWorkingSet(String workingSetPoolId, String workingSetName) throws EngineBaseException;
    /**
     * Takes no arguments and declares no checked exception.
     */
    public void migrateWorkingSets();
}

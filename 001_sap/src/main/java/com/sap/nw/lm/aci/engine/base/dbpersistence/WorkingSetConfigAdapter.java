package com.sap.nw.lm.aci.engine.base.dbpersistence;

import com.sap.nw.lm.aci.engine.api.base.dbpersistence.IBaseDBConfigAdapter;
import com.sap.nw.lm.aci.engine.api.base.dbpersistence.IWorkingSetConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.WorkingSetScopeUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.util.BasePoolUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for persistence layer to handle data related to
 * working set.
 * <br>
 * Singleton implementation.
 */
public class WorkingSetConfigAdapter implements IWorkingSetConfigAdapter
{
	/**
	 * Joins user and working set name into one DB key, e.g. user "u1" and set "dev" give
	 * "u1_##_dev". The user is not escaped, so a user containing this separator yields a key that
	 * splits differently.
	 */
	private static final String WORKINGSET_USER_SEPARATOR = "_##_";
	private static final char WORKINGSET_POOL_SEPARATOR = ',';
	/**
	 * Volatile so that the double-checked read in getInstance sees a fully constructed instance
	 * from other threads.
	 */
	private volatile static IWorkingSetConfigAdapter INSTANCE = null;
	
	public static IWorkingSetConfigAdapter getInstance()
	{
		if (INSTANCE == null)
		{
			synchronized (WorkingSetConfigAdapter.class)
			{
				if (INSTANCE == null)
				{
					try
					{
						INSTANCE = new WorkingSetConfigAdapter();
					}
					catch (EngineException ee)
					{
						j2eeLog.logThrowable(IJ2eeLog.SEVERITY_FATAL, "getInstance()", "could not get instance of DB Adapter!", null, ee);
						// Rethrown unchecked so getInstance never returns null; INSTANCE stays
						// null, so the next call tries construction again.
						throw new RuntimeException(ee);
					}
				}
			}
		}
		return INSTANCE;
	}
	
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(WorkingSetConfigAdapter.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category,location);	
	
	private static final String DB_DOMAIN_ACTIVE_WORKINGSET = "activeworkingset";
	private static final String DB_DOMAIN_WORKINGSET = "workingset";
	private static final String DB_DOMAIN_WORKINGSET_COLOR = "workingsetcolor";
	private static final String DB_KEY_WORKINGSETVERSION = "workingSetVersion";
		
	private WorkingSetConfigAdapter() throws EngineException
	{
	}
	
    @Override
    public Set<String> getActiveWorkingSetPoolIds(String user)
    {
        final String subLoc = "getActiveWorkingSetPoolIds(String)";
        IBaseDBConfigAdapter dbca = BaseDBConfigAdapter.getInstance();
        
        // An empty set is returned for a missing user, but null is returned when there is no
        // active set, no stored entry or a read error. Callers must handle both.
        if (MiscUtil.nullOrEmpty(user)) {
        	return new HashSet<String>();
        }
        
        try
        {
        	String activeWS = getActiveWorkingSetName(user);
        	if (!MiscUtil.notNullAndEmpty(activeWS))
        	{
        		return null;
        	}

        	String key = generateKey(user, activeWS);
        	String dbResult = dbca.readGenericKeyVal(DB_DOMAIN_WORKINGSET, key);
        	
        	if (!MiscUtil.notNullAndEmpty(dbResult))
        	{
        		return null;
        	}
            
            // Ids that BasePoolUtil rejects are dropped, so the set can be smaller than the stored
            // list.
            return getValidPoolIds(dbResult);
            
        }
        catch (EngineBaseException e)
        {
            j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subLoc, 
                    "Exception occured while getting current working set for user "+user, e);
        }
        
        return null;
    }
    
	@Override
	public String getActiveWorkingSetName(String user) throws EngineBaseException
	{
		// The client window scope value takes precedence; the DB is read only when the scope holds
		// none.
		String activeWs = WorkingSetScopeUtil.getWorkingSet();
		if (activeWs != null)
		{
			String msg = "Got active working set '{0}' for user '{1}' from client window scope.";
			j2eeLog.traceDebug("getActiveWorkingSetName", msg, activeWs, user);
		}
		else
		{
    		IBaseDBConfigAdapter dbca = BaseDBConfigAdapter.getInstance();
    		activeWs = dbca.readGenericKeyVal(DB_DOMAIN_ACTIVE_WORKINGSET, user);
		}
		return activeWs;
	}
	
	@Override
	public void setActiveWorkingSet(String user, String workingSetName) throws EngineBaseException {
		// The scope is set before the DB write, so if the update throws, this window already uses
		// the new name.
		WorkingSetScopeUtil.setWorkingSet(workingSetName);
		IBaseDBConfigAdapter dbca = BaseDBConfigAdapter.getInstance();
		
		// always set the value in db so that it is consistent
		HashMap<String, String> vals = new HashMap<String, String>();
		vals.put(user, workingSetName);
		dbca.updateGenericKeyVals(DB_DOMAIN_ACTIVE_WORKINGSET, vals);
	}
	
	@Override
	public Collection<WorkingSetConfig> getWorkingSets(String user) throws EngineBaseException {
		Collection<WorkingSetConfig> result = new ArrayList<WorkingSetConfig>();
		IBaseDBConfigAdapter dbca = BaseDBConfigAdapter.getInstance();
		
		HashMap<String, String> dbResult = dbca.readGenericKeyVals(DB_DOMAIN_WORKINGSET);
		for (Map.Entry<String,String> entry : dbResult.entrySet())
		{
			// The prefix includes the separator, so user "ab" does not match keys of user "abc".
			if (!keyContainsUser(entry.getKey(), user)) continue;
				
			String color = dbca.readGenericKeyVal(DB_DOMAIN_WORKINGSET_COLOR, entry.getKey());
			result.add(createWorkingSet(entry.getKey(), entry.getValue(), color));
		}
		
		return result;
	}
	
	@Override
	public WorkingSetConfig getWorkingSet(String user, String workingSetName) throws EngineBaseException {
		IBaseDBConfigAdapter dbca = BaseDBConfigAdapter.getInstance();
		String combinedKey = generateKey(user, workingSetName);
		String dbResult = dbca.readGenericKeyVal(DB_DOMAIN_WORKINGSET, combinedKey);
		// Returns null both for a missing entry and for an empty stored value.
		if (MiscUtil.nullOrEmpty(dbResult)) return null;
		
		String color = dbca.readGenericKeyVal(DB_DOMAIN_WORKINGSET_COLOR, combinedKey);
		return createWorkingSet(user, workingSetName, dbResult, color);
	}
	
	@Override
	public void updateWorkingSets(Collection<WorkingSetConfig> workingSets) throws EngineBaseException {
		IBaseDBConfigAdapter dbca = BaseDBConfigAdapter.getInstance();
        if (MiscUtil.nullOrEmpty(workingSets))
        {
            return;
        }
        
        HashMap<String, String> wsVals = new HashMap<String, String>();
        HashMap<String, String> colorVals = new HashMap<String, String>();
        
        for (WorkingSetConfig ws : workingSets)
        {
        	String key = generateKey(ws.user, ws.name);
        	String value = MiscUtil.join(ws.poolIds, 1333, WORKINGSET_POOL_SEPARATOR);
        	wsVals.put(key, value);
        	
        	// Only a non-empty color is written, so an empty color leaves any previously stored
        	// color unchanged.
        	if (MiscUtil.notNullAndEmpty(ws.color))
        	{
        		colorVals.put(key, ws.color);
        	}
        }
        
        dbca.updateGenericKeyVals(DB_DOMAIN_WORKINGSET, wsVals);
        if (MiscUtil.notNullAndEmpty(colorVals))
        {
            dbca.updateGenericKeyVals(DB_DOMAIN_WORKINGSET_COLOR, colorVals);
        }
	}
	
	@Override
	public void deleteWorkingSets(String user) throws EngineBaseException {
		IBaseDBConfigAdapter dbca = BaseDBConfigAdapter.getInstance();
		
		HashMap<String, String> dbResult = dbca.readGenericKeyVals(DB_DOMAIN_WORKINGSET);
		for (Map.Entry<String,String> entry : dbResult.entrySet())
		{
			// The color key is deleted too, even when no color was ever stored for it.
			if (!keyContainsUser(entry.getKey(), user)) continue;
			dbca.deleteGenericKeyVal(DB_DOMAIN_WORKINGSET, entry.getKey());
			dbca.deleteGenericKeyVal(DB_DOMAIN_WORKINGSET_COLOR, entry.getKey());
		}
	}
	
	@Override
	public void deleteWorkingSet(String user, String workingSetName) throws EngineBaseException
	{
		IBaseDBConfigAdapter dbca = BaseDBConfigAdapter.getInstance();
		
		// entry should always be in workingsets domain
		String combinedKey = generateKey(user, workingSetName);
		dbca.deleteGenericKeyVal(DB_DOMAIN_WORKINGSET, combinedKey);
		
		// entry will only be in workingsetcolors domain if value has been set
		dbca.deleteGenericKeyVal(DB_DOMAIN_WORKINGSET_COLOR, combinedKey);
	}
	
	@Override
	public void migrateWorkingSets() {
		final String subLoc = "migrateWorkingSets";
		
		try {
			IBaseDBConfigAdapter dbca = BaseDBConfigAdapter.getInstance();
			
			// The version marker in the "global" domain makes this run once; any non-empty value
			// skips migration.
			String workingSetVersion = dbca.readGenericKeyVal("global", DB_KEY_WORKINGSETVERSION);
			if (MiscUtil.notNullAndEmpty(workingSetVersion)) {
				// already migrated, don't do anything
				return;
			}
			j2eeLog.traceInfo(subLoc, "Starting migration of working sets");
			
			// read current working sets
			HashMap<String, String> dbResult = dbca.readGenericKeyVals(DB_DOMAIN_WORKINGSET);
			HashMap<String, StringBuilder> workingSets = new HashMap<String, StringBuilder>();
			
			for (Map.Entry<String,String> entry : dbResult.entrySet())
			{
				// Old keys are grouped by their first two tokens, and their values are joined with
				// ','. E.g. "u_##_ws_##_a"→"p1" and "u_##_ws_##_b"→"p2" become "u_##_ws"→"p1,p2",
				// with the order following HashMap iteration. Keys with fewer than two tokens are
				// dropped.
				String[] token = entry.getKey().split(WORKINGSET_USER_SEPARATOR);
				if (token != null && token.length >= 2) {
					String key = generateKey(token[0], token[1]);
					StringBuilder sb = workingSets.get(key);
					if (sb == null) {
						sb = new StringBuilder();
						workingSets.put(key, sb);
					} else {
						sb.append(WORKINGSET_POOL_SEPARATOR);
					}
					sb.append(entry.getValue());
				}
			}
			
			// write new data to db
			HashMap<String, String> workingSetVals = new HashMap<String, String>();
			for (Map.Entry<String,StringBuilder> entry : workingSets.entrySet()) {
				workingSetVals.put(entry.getKey(), entry.getValue().toString());
			}
			
			// delete old entries and store migrated content
			((BaseDBConfigAdapter)dbca).deleteGenericDomain(DB_DOMAIN_WORKINGSET);
			dbca.updateGenericKeyVals(DB_DOMAIN_WORKINGSET, workingSetVals);
			
			// write migration info to db
			HashMap<String, String> wsVersionVals = new HashMap<String, String>();
			// The marker is written last, so a failure before this point leaves the migration to
			// run again on the next call.
			wsVersionVals.put(DB_KEY_WORKINGSETVERSION, "2");
			dbca.updateGenericKeyVals("global", wsVersionVals);
			j2eeLog.traceInfo(subLoc, "Working sets migrated successfully");
		}
		catch (Exception e) {
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subLoc, 
                    "Exception occured while migrating migration configuration.", e);
		}
	}
	
	private WorkingSetConfig createWorkingSet(String combinedKey, String poolIdString, String color) throws EngineException {
		// Expects a key built by generateKey; only the first two tokens are used.
		String[] keySplit = combinedKey.split(WORKINGSET_USER_SEPARATOR);
		String user = keySplit[0];
		String name = keySplit[1];
		return createWorkingSet(user, name, poolIdString, color);
	}
	
	private WorkingSetConfig createWorkingSet(String user, String name, String poolIdString, String color) throws EngineException {
		return new WorkingSetConfig(user, name, getValidPoolIds(poolIdString), color);
	}
	
	private Set<String> getValidPoolIds(String poolIdString) throws EngineException {
		Set<String> poolIds = new HashSet<String>();
		// Collected into a set, so duplicate ids in the stored string collapse to one.
		List<String> splitList = MiscUtil.splitList(poolIdString, WORKINGSET_POOL_SEPARATOR);
		for (String poolId : splitList)
		{
		    // just make sure we are not trying to display a non existing poolId
		    if (BasePoolUtil.isValidPoolId(poolId))
		    {
		    	poolIds.add(poolId);
		    }
		}
		
		return poolIds;
	}
	
	private String generateKey(String user, String wsName) {
		return user+WORKINGSET_USER_SEPARATOR+wsName;
	}
	
	private boolean keyContainsUser(String combinedKey, String user) {
		return combinedKey != null && combinedKey.startsWith(user+WORKINGSET_USER_SEPARATOR);
	}
}

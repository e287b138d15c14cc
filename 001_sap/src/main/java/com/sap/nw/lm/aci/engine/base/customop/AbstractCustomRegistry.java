/*
 * Base for registries of custom configuration objects that reload themselves from the database
 * when needed. needsUpdate compares the stored refresh timestamp with the database's last-modified
 * time for the entity type a subclass names in getDBEntityType. A message-driven reload takes the
 * unforced path, and forceRegistryRefresh takes the forced one; both end in the subclass's
 * refreshRegistry. The stored timestamp is 0 until setRegistryLastUpdatedTime is called, so the
 * first check reports a change.
 */
package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.IMonitorableRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.dbpersistence.DBConfigAdapter;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * 
 * Abstract base class for all managers that handle customized configuration objects 
 *
 */
public abstract class AbstractCustomRegistry 
extends AbstractMessageRegistry
implements IMonitorableRegistry {

	//For tracing and logging
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(AbstractCustomRegistry.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
	
	/**
	 * The timestamp of the last registry refresh. 
	 */
	private long registryRefreshTimestamp;
	
	protected AbstractCustomRegistry() {
		super(MessageFactory.CONFIG_EVENT_CUST_OP_CONFIGURATOR, "Custom Config", "Update of custom Config");
	}

	/**
	 * Unless forced, an update is needed when the stored refresh timestamp differs from the
	 * last modification time in the DB.
	 */
	protected boolean needsUpdate(boolean refresh) throws EngineException {
		// A forced refresh returns true at once and skips the database lookup.
		if(!refresh) {

			long lastUpdate = getRegistryLastUpdatedTime();
			long updTimestamp = DBConfigAdapter.getInstance().getLastModified(getDBEntityType()).getTime();
			
			// Any mismatch triggers a refresh, older or newer: a stored 1000 against a database
			// 2000 gives true, and 2000 against 2000 gives false.
			refresh = (lastUpdate != updTimestamp);
		}
		return refresh;
	}

	/**
	 * Synchronized together with the setter, so a 64-bit long is never read half-written across
	 * threads.
	 */
	public synchronized long getRegistryLastUpdatedTime() {
		return registryRefreshTimestamp;
	}

	protected synchronized void setRegistryLastUpdatedTime(long registryLastUpdatedTime) {
		this.registryRefreshTimestamp = registryLastUpdatedTime;
	}

	/**
	 * Refreshes the registry without forcing it.
	 */
	@Override
	protected void reloadRegistry(IMapMessage messageRequest) throws EngineException {
		// Message-triggered reloads pass false, so refreshRegistry can skip the reload when the
		// database timestamp is unchanged.
		this.refreshRegistry(false);
	}

	@Override
	public void propagateUpdate(boolean isInstantUpdate, boolean isSynchronous) throws EngineException {
		super.propagateUpdate(isInstantUpdate, isSynchronous);
	}

	protected abstract IDBConfigAdapter.EntityType getDBEntityType();
	
	public abstract void refreshRegistry(boolean refresh) throws EngineException;

	@Override
	public String doConsistencyCheck() {
		// The consistency check is not implemented.
		return "Not yet implemented";
	}

	@Override
	public void forceRegistryRefresh() throws EngineBaseException {
		// Passing true makes needsUpdate report a change without consulting the database.
		this.refreshRegistry(true);
	}

	@Override
	public long getLastUpdateTimestamp() {
		// Reports the registry's own refresh timestamp, not the database's last-modified time.
		return getRegistryLastUpdatedTime();
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	@Override
	public int getSize() {
		return -1;
	}
	
} //end of AbstractCustomRegistry

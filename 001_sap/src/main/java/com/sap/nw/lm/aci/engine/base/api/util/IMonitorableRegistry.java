package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.util.Map;

/**
 * Contract of a registry that reports its name, size, last update time and cache maps, and can
 * check and refresh itself.
 */
public interface IMonitorableRegistry {
	/**
	 * cleans up the inconsistencies in registry and returns a log string with
	 * details of the inconsistencies
	 * 
	 * @return log String containing details about the inconsistencies
	 */
	public String doConsistencyCheck();

	/**
	 * Method to create cache maps for the contents of Engine Registry
	 * 
	 * @return mapCacheHolder which holds specified Monitorable class as keys,
	 *         and value as an Map which hold an internal key and it's Object
	 */
	public Map<String, Map<?, ?>> getCacheMaps();

	/**
	 * returns the name of the registry
	 */
	public String getName();

	/**
	 * returns the last update timestamp of the registry
	 * 
	 * @return long value of last updated timestamp
	 */
	public long getLastUpdateTimestamp();

	/**
	 * returns the size of the registry
	 * 
	 * @return int value of size of registry
	 */
	public int getSize();
	
	/**
	 * Forces the registry to refresh; a failure is reported as EngineBaseException.
	 */
	public void forceRegistryRefresh() throws EngineBaseException; 

}

package com.sap.nw.lm.aci.engine.api.base.dbpersistence;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Contract for a key-value store partitioned by domain. A missing key reads as null and a delete
 * of it returns false. Other failures surface as EngineBaseException.
 */
public interface IBaseDBConfigAdapter {
	/**
	 * Shared column-name constants, so implementations of this interface and of its sub-interfaces
	 * use the same names.
	 */
	public static final String COL_KEYVALS_KEY = "lvm_key";
	public static final String COL_KEYVALS_VAL = "val";
	public static final String COL_KEYVALS_DOMAIN = "lvm_domain";

	/**
	 * A shared domain callers can pass. Because implementations may ignore the domain argument,
	 * keys stored here are not guaranteed to be kept apart from other domains.
	 */
	public static final String DB_DOMAIN_GLOBAL = "global";

	/**
	 * Store a key value pair
	 * 
	 * @param domain
	 *            An application domain to separate keys for different IEngine
	 *            and/or InboundPort implementations. Use IEngine.NAME or
	 *            IInboundPort.NAME. Your implementation might ignore this
	 *            parameter.
	 * @param key
	 *            The key.
	 * @param val
	 *            The value.
	 * @throws EngineBaseException
	 */
	public void updateKeyVals(String domain, String key, String val) throws EngineBaseException;

	/**
	 * Store/update key value pairs
	 * 
	 * @param domain
	 *            An application domain to separate keys for different IEngine
	 *            and/or InboundPort implementations. Use IEngine.NAME or
	 *            IInboundPort.NAME. Your implementation might ignore this
	 *            parameter.
	 * @param keyVals
	 *            A map with key-value pairs
	 * @throws EngineBaseException
	 */
	public void updateGenericKeyVals(String domain, Map<String, String> keyVals) throws EngineBaseException;

	/**
	 * Retrieve a value according to a given key
	 * 
	 * @param key
	 * @return The string value associated with the key or null if not present
	 * @throws EngineBaseException
	 */
	public String readGenericKeyVal(String domain, String key) throws EngineBaseException;

	/**
	 * Retrieve all key value pairs of a domain
	 * 
	 * @param domain
	 *            An application domain to separate keys for different IEngine
	 *            and/or InboundPort implementations. Use IEngine.NAME or
	 *            IInboundPort.NAME. Your implementation might ignore this
	 *            parameter.
	 * @return A map of all keys and values in the given domain
	 * @throws EngineBaseException
	 */
	public HashMap<String, String> readGenericKeyVals(String domain) throws EngineBaseException;

	/**
	 * Delete key value pair
	 * 
	 * @param domain
	 *            An application domain to separate keys for different IEngine
	 *            and/or InboundPort implementations. Use IEngine.NAME or
	 *            IInboundPort.NAME. Your implementation might ignore this
	 *            parameter.
	 * @param key
	 *            The key value to delete
	 * @return true: Key value could be deleted; false: Key value was not found.
	 * @throws EngineBaseException
	 *             Something went wrong within the deletion operation
	 */
	public boolean deleteGenericKeyVal(String domain, String key) throws EngineBaseException;

}

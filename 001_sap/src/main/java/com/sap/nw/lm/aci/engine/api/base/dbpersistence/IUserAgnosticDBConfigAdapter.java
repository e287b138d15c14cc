package com.sap.nw.lm.aci.engine.api.base.dbpersistence;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the virtual computer's unique name as a second partition after the domain. Each overload
 * here differs from an inherited one only by that extra String. Adding or dropping one argument
 * therefore switches silently between the per-computer and the domain-wide call. Implementations
 * may also ignore the name, so per-computer separation is not guaranteed.
 */
public interface IUserAgnosticDBConfigAdapter extends IBaseDBConfigAdapter {
	/**
	 * This column sits alongside the inherited key, value and domain columns.
	 */
	public static final String COL_KEYVALS_USER = "lvm_uniqueusername";

	/**
	 * Store key value pairs for a virtual computer
	 * 
	 * @param domain
	 *            An application domain to separate keys for different IEngine
	 *            and/or InboundPort implementations. Use IEngine.NAME or
	 *            IInboundPort.NAME. Your implementation might ignore this
	 *            parameter
	 * @param uniqueUserName
	 *            The unique name of the virtual computer. Your implementation
	 *            might ignore this parameter
	 * @param keyVals
	 *            A map with key-value pairs
	 * @throws EngineBaseException
	 * 
	 */
	public void updateGenericKeyVals(String domain, String uniqueUserName, Map<String, String> keyVals)
			throws EngineBaseException;

	/**
	 * Retrieve key-value pairs for the given virtual computer and table
	 * 
	 * @param domain
	 *            An application domain to separate keys for different IEngine
	 *            and/or InboundPort implementations. Use IEngine.NAME or
	 *            IInboundPort.NAME. Your implementation might ignore this
	 *            parameter.
	 * @param uniqueUserName
	 *            The unique name of the virtual computer
	 * @return A map of all keys and values belonging to this virtual computer
	 *         and the given table
	 * @throws EngineBaseException
	 */
	public HashMap<String, String> readGenericKeyVals(String domain, String uniqueUserName) throws EngineBaseException;

	/**
	 * Update a single key-value pair for a virtual computer
	 * 
	 * @param domain
	 *            An application domain to separate keys for different IEngine
	 *            and/or InboundPort implementations. Use IEngine.NAME or
	 *            IInboundPort.NAME. Your implementation might ignore this
	 *            parameter.
	 * @param uniqueUserName
	 *            The unique name of the virtual computer. Your implementation
	 *            might ignore this parameter
	 * @param key
	 *            The key.
	 * @param val
	 *            the value.
	 * @throws EngineBaseException
	 */
	public void updateKeyVals(String domain, String uniqueUserName, String key, String val) throws EngineBaseException;

	/**
	 * Retrieve a single value according to a given key
	 * 
	 * @param domain
	 *            An application domain to separate keys for different IEngine
	 *            and/or InboundPort implementations. Use IEngine.NAME or
	 *            IInboundPort.NAME. Your implementation might ignore this
	 *            parameter.
	 * @param uniqueUserName
	 *            The unique name of the virtual computer
	 * @param key
	 * @return The string value associated with the key or null if not present
	 * @throws EngineBaseException
	 */
	public String readGenericKeyVal(String domain, String uniqueUserName, String key) throws EngineBaseException;

	/**
	 * Delete a single key value pair
	 * 
	 * @param domain
	 *            An application domain to separate keys for different IEngine
	 *            and/or InboundPort implementations. Use IEngine.NAME or
	 *            IInboundPort.NAME. Your implementation might ignore this
	 *            parameter.
	 * @param uniqueUserName
	 *            The unique name of the virtual computer
	 * @param key
	 *            The key value to delete
	 * @return true: Key value could be deleted; false: Key value was not found.
	 * @throws EngineBaseException
	 *             Something went wrong within the deletion operation
	 */
	public boolean deleteGenericKeyVal(String domain, String uniqueUserName, String key) throws EngineBaseException;

}

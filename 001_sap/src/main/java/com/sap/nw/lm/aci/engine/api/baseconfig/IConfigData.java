package com.sap.nw.lm.aci.engine.api.baseconfig;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.util.Collection;

/**
 * IConfigData defines methods for accessing various configuration data
 */
public interface IConfigData
{
	/**
	 * Returns the value for the id in its stored type. getType(id) gives the class to expect.
	 */
	Object getConfigValue(String id) throws EngineBaseException;

	/**
	 * Returns the same value as getConfigValue, as text.
	 */
	String getConfigValueAsString(String id) throws EngineBaseException;

	/**
	* <p> get whether the custom tab is visible in the management console </p>
	* @return true if custom tab is visible in the management console
	* @throws EngineBaseException, if custom tab id is not found
	*/
	boolean isCTCOnly(String id) throws EngineBaseException;

	/**
	 * Returns true when the key holds a single value. isConfigDataList covers keys that hold a
	 * list.
	 */
	boolean isConfigDataValue(String key) throws EngineBaseException;

	boolean isConfigDataList(String key) throws EngineBaseException;

	/**
	 * Returns every key accepted by the key-based methods of this interface.
	 */
	Collection<String> getAllConfigValueKeys();
	
	boolean isSecureProperty(String key);

	/**
	 * For an enum key, getType returns the enum class and getAllEnumValuesAsString lists its
	 * values.
	 */
	boolean isEnum(String key);

	boolean isBoolean(String key);

	boolean isInteger(String key);
	
	/**
	 * Returns the java type of the property identified by the specified key.
	 * If the property is enum type, this method returns the Class object of
	 * the associated enum class. The call <code>getType(key).getName()</code>
	 * will return the canonical type name
	 */
	Class<?> getType(String key);

	/**
	 * Returns true, if the type of the property identified by the specified key equals
	 * the specified class
	 */
	boolean isType(String key, Class<?> clazz);

	/**
	 * Returns the value names allowed for an enum key, as strings.
	 */
	String[] getAllEnumValuesAsString(String key);
    
	boolean isConfigSheet();

	/**
	 * Indicates if the export of a configuration value is enabled. If the property is disable for export,
	 * an exception is thrown.
	 *
	 * @param id  the identifier of the configuration value
	 * @return    true if most of the export activities are enabled or false if not
	 * @throws    EngineBaseException, if the property is not available 
	 */
	 boolean isExportEnabled(String id) throws EngineBaseException;

	 long getBaseConfigUpdateTimestamp();

	 /**
	  * check whether the configuration data was set or just set to the default
	  * 
	  * @return true if no data was set so far
	  */
	 boolean isInitial();
}

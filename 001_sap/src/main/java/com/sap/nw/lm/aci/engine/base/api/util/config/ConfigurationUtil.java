package com.sap.nw.lm.aci.engine.base.api.util.config;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.configuration.ConfigurationIntersectionException;
import com.sap.engine.frame.core.configuration.ConfigurationLockedException;
import com.sap.engine.frame.core.configuration.InconsistentReadException;
import com.sap.engine.frame.core.configuration.NameAlreadyExistsException;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.engine.frame.core.configuration.NoWriteAccessException;
import com.sap.engine.frame.core.configuration.addons.PropertyEntry;
import com.sap.engine.frame.core.configuration.addons.PropertySheet;
import com.sap.engine.services.configuration.appconfiguration.ApplicationConfigHandlerFactory;
import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.property.CustomProperty;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.util.serialization.element.Element;
import com.sap.tc.vcm.base.util.serialization.formatter.PropertiesFormatter;
import com.sap.tc.vcm.base.util.serialization.serializer.Serializer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ConfigurationUtil implements IConfigurationUtil {
	
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = com.sap.tc.logging.Location
			.getLocation(ConfigurationUtil.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category,
			location);
	
	//200ms
	private static final int CONFIGURATION_LOCK_SLEEP_TIME=200;
	
	private static final String JNDI_APPLICATION_CONFIGURATION = "ApplicationConfiguration";

	// configuration accumulator paths
	public static final String CONFIGURATION_ACC_SERVICE_CONFIGURATION = "ServiceConfiguration";
	public static final String CONFIGURATION_ACC_RESOURCE_CONFIGURATION = "ResourceConfiguration";
	public static final String CONFIGURATION_ACC_CUSTOM_OPERATION_CONFIGURATION = "CustomOperationConfiguration";
	public static final String CONFIGURATION_LVM_CUSTOM_PROPERTIES = "CustomProperties";
	public static final String CONFIGURATION_ACC_LAUNCHER_CONFIGURATION = "Launcher";
	public static final String CONFIGURATION_ACC_OPERATION_PARAMETERS = "OperationParameters";
	public static final String CONFIGURATION_LVM_HTTPPROXY_CONFIGURATION = "HttpProxyConfiguration";
	
	public static final String CONFIGURATION_PROPERTY_NAME_USERNAME = "username";
	public static final String CONFIGURATION_PROPERTY_NAME_PASSWORD = "password";
	public static final String CONFIGURATION_PROPERTY_NAME_J2EE_USER = "j2eeUser";
	public static final String CONFIGURATION_PROPERTY_NAME_J2EE_PW = "j2eePw";
	public static final String CONFIGURATION_PROPERTY_NAME_DB_SUPERADMIN_USER = "dbSuperAdminUser";
	public static final String CONFIGURATION_PROPERTY_NAME_DB_SUPERADMIN_PW = "dbSuperAdminPw";
	public static final String CONFIGURATION_PROPERTY_NAME_DB_SCHEMA_USER = "dbSchemaUser";
	public static final String CONFIGURATION_PROPERTY_NAME_DB_SCHEMA_PW = "dbSchemaPw";
	public static final String CONFIGURATION_PROPERTY_NAME_DB_JAVA_SCHEMA_USER_PW = "dbJavaSchemaUsrPw";
	public static final String CONFIGURATION_PROPERTY_NAME_DB_ABAP_SCHEMA_USER_PW = "dbABAPSchemaUsrPw";
	public static final String CONFIGURATION_PROPERTY_NAME_DB_JAVA_SCHEMA_USER = "dbJavaSchemaUser";
	public static final String CONFIGURATION_PROPERTY_NAME_DB_ABAP_SCHEMA_USER = "dbABAPSchemaUser";
	public static final String CONFIGURATION_PROPERTY_NAME_DOMAIN_NAME_USER = "domainUser";
	public static final String CONFIGURATION_PROPERTY_NAME_DOMAIN_NAME_PW = "domainPw";
	public static final String CONFIGURATION_PROPERTY_NAME_SIMULATED = "simulated";
	public static final String CONFIGURATION_PROPERTY_NAME_INSTALLED_AS_LOCALHOST = "installedAsLocalhost";
	public static final String CONFIGURATION_PROPERTY_NAME_INST_AGENT_REG_USER = "inst_agent_reg_user";
	public static final String CONFIGURATION_PROPERTY_NAME_INST_AGENT_REG_PW = "inst_agent_reg_pw";
	public static final String CONFIGURATION_PROPERTY_NAME_SOLMAN_USER = "solManUser";
	public static final String CONFIGURATION_PROPERTY_NAME_SOLMAN_PW = "solManPw";
	public static final String CONFIGURATION_PROPERTY_NAME_SOLMAN_SAP_ROUTER_PW = "solManSapRouterPw";
	
	public static final String CONFIGURATION_PROPERTY_NAME_WS_URL = "ws_url";
	public static final String CONFIGURATION_PROPERTY_NAME_WS_USER = "ws_username";
	public static final String CONFIGURATION_PROPERTY_NAME_WS_PASSWD = "ws_password";
	public static final String CONFIGURATION_PROPERTY_NAME_WS_CERTALIAS = "ws_certalias";
	public static final String CONFIGURATION_PROPERTY_NAME_WS_PROXYID = "ws_proxyId";
	
	public static final String CONFIGURATION_PROPERTY_NAME_PROXY_LABEL = "label";
	public static final String CONFIGURATION_PROPERTY_NAME_PROXY_HOST = "host";
	public static final String CONFIGURATION_PROPERTY_NAME_PROXY_PORT = "port";
	public static final String CONFIGURATION_PROPERTY_NAME_PROXY_USER = "user";
	/**
	 * Same string as CONFIGURATION_PROPERTY_NAME_PASSWORD, so both constants address the same
	 * entry within a sheet.
	 */
	public static final String CONFIGURATION_PROPERTY_NAME_PROXY_PASSWORD = "password";
	
	public static final String CONFIGURATION_PROPERTY_NAME_EXCLUSIVELY_USED_RESOURCES = "ExclusivelyUsedResources";
	public static final String CONFIGURATION_PROPERTY_NAME_DB_NAME = "db_name";
	public static final String CONFIGURATION_PROPERTY_NAME_DB_INSTANCE = "db_instance";
	
	// Diag Agent properties
	public static final String CONFIGURATION_PROPERTY_DIAGAGNT_SID         = "diag_sid";
	public static final String CONFIGURATION_PROPERTY_DIAGAGNT_SYSNO       = "diag_sysno";
	public static final String CONFIGURATION_PROPERTY_DIAGAGNT_IA_USER     = "diag_ia_reg_user";
	public static final String CONFIGURATION_PROPERTY_DIAGAGNT_IA_PASSWD   = "diag_ia_reg_passwd";
	public static final String CONFIGURATION_PROPERTY_DIAGAGNT_PROF_PATH   = "diag_ia_prof_path";
	// end of Diag Agent properties
	
	public static final String CONFIGURATION_DIP_PATH = "DIP";
	/**
	 * Resolves to "DIP/InifileTemplate".
	 */
	public static final String CONFIGURATION_DIP_INIFILE_TEMPLATE_PATH = CONFIGURATION_DIP_PATH + "/InifileTemplate";
	public static final String CONFIGURATION_DIP_INIFILE_TEMPLATE_SHEET = "InifileTemplates";
	/**
	 * Resolves to "DIP/ReleaseConfiguration".
	 */
	public static final String CONFIGURATION_DIP_RELEASE_CONFIG_PATH = CONFIGURATION_DIP_PATH + "/ReleaseConfiguration";
	public static final String CONFIGURATION_TEMPLATE_PATH = "Template";
	public static final String CONFIGURATION_TEMPLATE_KEYSTORE = "TemplateKeyStore";
	public static final String CONFIGURATION_TEMPLATE_SOURCESTORE = "TemplateSourceStore";
	public static final String CONFIGURATION_APPLIANCE_REPOSITORY_PATH = "ApplianceRepository";
	
	private static ConfigurationHandlerFactory cfgHandlerFactory = null; 

		
	public static SecureProperties getSecureProperties(final String folderConfigPath, final String propSheetName)
			throws EngineBaseException {

		return ConfigurationUtil.getSecureProperties(folderConfigPath, null,
				propSheetName);
	}


	/**
	 * utility method that returns a SecureProperties object when you pass the
	 * according configuration path and property sheet name
	 * 
	 * @param folderConfigPath
	 * @param subFolderConfigPath
	 * @param propSheetName
	 * @return instance of {@link SecureProperties}
	 * @throws EngineBaseException
	 */
	public static SecureProperties getSecureProperties(final String folderConfigPath, final String subFolderConfigPath,
			final String propSheetName)
			throws EngineBaseException {
		// The cast holds because with onlySecure set the result is either null or a
		// SecureProperties.
		return (SecureProperties) ConfigurationUtil.getProperties(folderConfigPath, subFolderConfigPath, propSheetName, true);
	}
	
	/**
	 * utility method that returns a Properties object when you pass the
	 * according configuration path and property sheet name
	 * 
	 * @param folderConfigPath
	 * @param propSheetName
	 * @return instance of {@link Properties}
	 * @throws EngineBaseException
	 */
	public static Properties getProperties(final String folderConfigPath, final String propSheetName)
			throws EngineBaseException {

		return getProperties(folderConfigPath, propSheetName, false);
	}	
	
	/**
	 * utility method that returns a Properties object when you pass the
	 * according configuration path and property sheet name
	 * 
	 * @param folderConfigPath
	 * @param subFolderConfigPath
	 * @param propSheetName
	 * @return instance of {@link Properties}
	 * @throws EngineBaseException
	 */
	public static Properties getProperties(final String folderConfigPath, final String subFolderConfigPath,
			final String propSheetName)
			throws EngineBaseException {

		return getProperties(folderConfigPath, subFolderConfigPath, propSheetName, false);
	}


	public static Properties getProperties(final String folderConfigPath,
			final String propSheetName, final boolean onlySecure)
			throws EngineBaseException {

		return getProperties(folderConfigPath, null, propSheetName, onlySecure);
	}

	/**
	 * Utility method that returns the properties of a property sheet when you
	 * pass the according configuration path, property sheet name and a boolean
	 * parameter.<br>
	 * 
	 * If <code>onlySecure</code> is set to <code>true</code> only secure
	 * property entries will be returned, otherwise all property entries.
	 * 
	 * @param folderConfigPath
	 * @param subFolderConfigPath
	 * @param propSheetName
	 * @param onlySecure
	 * @return the properties or <code>null</code> if the property sheet doesn't exist
	 * @throws EngineBaseException
	 */
	public static Properties getProperties(final String folderConfigPath, final String subFolderConfigPath,
			final String propSheetName,
			final boolean onlySecure) throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath(folderConfigPath, propSheetName);
		configPath.setSubFolder(subFolderConfigPath);
		ConfigurationHandler cfgHandler = null;
		try {
			cfgHandler = ConfigurationUtil
					.getConfigurationHandler();
			final PropertySheet propSheet = ConfigurationUtil
					.getPropertySheet(cfgHandler, configPath, false, false);
			// With onlySecure, only secure entries with a non-null value are copied, as strings. A
			// missing sheet gives null in both modes, never an empty object.
			if ((propSheet != null) && onlySecure) {
				final PropertyEntry[] entries = propSheet
						.getAllPropertyEntries();
				final SecureProperties secProps = new SecureProperties();
				if (entries != null) {
					for (final PropertyEntry propertyEntry : entries) {
						if ((propertyEntry != null)
								&& propertyEntry.isSecure()) {
							final Object value = propertyEntry.getValue();
							if (value != null) {
								final String key = propertyEntry.getName();
								secProps.setProperty(key, value.toString());
							}
						}
					}
				}
				return (Properties) secProps;
			} else {
				return (propSheet == null) ? null : propSheet.getProperties();
			}
		} catch (final Exception e) {
			throw new EngineBaseException(
					"Cannot read configuration for configuration path '"
							+ configPath.getFolderPath()
							+ "' and property sheet '" + configPath.getSheet() + "'!",
					e);
		} finally {
			// Errors while closing are ignored, so they neither hide the result nor replace the
			// exception being thrown.
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
	}

	/**
	 * Utility method that returns all property entries of the given property
	 * sheet as custom properties, each marked as secure or not.
	 * 
	 * @param folderConfigPath
	 * @param propSheetName
	 * @return the custom properties or <code>null</code> if the property sheet doesn't exist
	 * @throws EngineBaseException
	 */
	public static Collection<ICustomProperty> getAllProperties(
			final String folderConfigPath, final String propSheetName)
			throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath(
				folderConfigPath, propSheetName);
		ConfigurationHandler cfgHandler = null;
		try {
			cfgHandler = ConfigurationUtil.getConfigurationHandler();
			final PropertySheet propSheet = ConfigurationUtil
					.getPropertySheet(cfgHandler, configPath, false, false);
			// A missing sheet and a null entry array both give null. An empty array gives an empty
			// collection.
			if (propSheet == null) {
				return null;
			}
			final PropertyEntry[] entries = propSheet.getAllPropertyEntries();
			final SecureProperties secProps = new SecureProperties();
			if (entries != null) {
				final Collection<ICustomProperty> custProps = new ArrayList<ICustomProperty>(
						entries.length);
				for (final PropertyEntry propertyEntry : entries) {
					if (propertyEntry != null) {
						final Object value = propertyEntry.getValue();
						if (value != null) {
							final String key = propertyEntry.getName();
							secProps.setProperty(key, value.toString());
							// Entries with a null value are left out. Each kept entry carries its
							// secure flag.
							custProps.add(new CustomProperty(key, value
									.toString(), propertyEntry.isSecure()));
						}
					}
				}
				return custProps;
			}
		} catch (final Exception e) {
			throw new EngineBaseException(
					"Cannot read configuration for configuration path '"
							+ configPath.getFolderPath()
							+ "' and property sheet '" + configPath.getSheet() + "'!",
					e);
		} finally {
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
		return null;
	}

	/**
	 * Utility method that returns the properties of all sub configurations of
	 * the given configuration path, each as {@link NamedProperties}.
	 * 
	 * @param folderConfigPath
	 * @return the properties, empty if the configuration path doesn't exist
	 * @throws EngineBaseException
	 */
	public static Collection<Properties> getAllProperties(
			final String folderConfigPath)
			throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath(
				folderConfigPath);
		ConfigurationHandler cfgHandler = null;
		Collection<Properties> allProperties = new ArrayList<Properties>();
		try {
			cfgHandler = ConfigurationUtil.getConfigurationHandler();
			Configuration cfg = openConfiguration(cfgHandler, configPath);
			if (cfg == null) {
				// A missing folder gives an empty collection, unlike getAllEntries, which returns
				// null.
				return allProperties;
			}
			Map<?, ?> subConfigs = cfg.getAllSubConfigurations();
			if (subConfigs != null) {
				for (Object temp : subConfigs.values()) {
					String name = ((Configuration) temp).getMetaData()
							.getName();
					PropertySheet propSheet = ((Configuration) temp)
							.getPropertySheetInterface();
					// Each sub configuration becomes one NamedProperties carrying the sub
					// configuration's name.
					allProperties.add(new NamedProperties(name, propSheet
							.getProperties()));
				}
			}
		} catch (final Exception e) {
			throw new EngineBaseException(
					"Cannot read configuration for configuration path "
							+ configPath.getSheetPath(), e);
		} finally {
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
		return allProperties;
	}

	public static String[] getAllEntries(final String folderConfigPath)
			throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath(
				folderConfigPath);
		ConfigurationHandler cfgHandler = null;
		try {
			cfgHandler = ConfigurationUtil.getConfigurationHandler();
			Configuration cfg = openConfiguration(cfgHandler, configPath);
			if (cfg == null) {
				// Returns null rather than an empty array when the folder does not exist.
				return null;
			}
			return cfg.getAllSubConfigurationNames();
		} catch (final Exception e) {
			throw new EngineBaseException(
					"Cannot read configuration for configuration path "
							+ configPath.getSheetPath(), e);
		} finally {
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
	}
	
	/**
	 * Utility method that returns the properties of all sub configurations of
	 * the given configuration path, each named after its sub configuration.
	 * 
	 * @param folderConfigPath
	 * @return the named properties
	 * @throws EngineBaseException
	 */
	public static Collection<NamedProperties> getAllNamedProperties(
			final String folderConfigPath)
			throws EngineBaseException {
		// The unchecked cast relies on getAllProperties(String) adding only NamedProperties
		// elements.
		return (Collection<NamedProperties>) (Collection) ConfigurationUtil
				.getAllProperties(folderConfigPath);
	}
	
	/**
	 * Utility method that updates or creates a property sheet (if it doesn't
	 * exist yet) with the given properties at the according configuration path.<br>
	 * 
	 * Existing property entries that are not given are kept.
	 * 
	 * @param folderConfigPath
	 * @param propSheetName
	 * @param secureProps
	 * @param props
	 * @throws EngineBaseException
	 */
	public static void setProperties(final String folderConfigPath,
			final String propSheetName, final Properties secureProps,
			final Properties props) throws EngineBaseException {

		setProperties(null, folderConfigPath, propSheetName, secureProps, props);
	}
	
	public static void setProperties(final String folderConfigPath,
			final String propSheetName, final Properties secureProps,
			final Properties props, final boolean removeOldFirst)
			throws EngineBaseException {
		setProperties(null, folderConfigPath, propSheetName, secureProps, props, removeOldFirst);
	}	

	/**
	 * Utility method that updates or creates a property sheet (if it doesn't
	 * exist yet) with the given properties at the according configuration path.<br>
	 * 
	 * Existing property entries that are not given are kept.
	 * 
	 * @param cfgHandler
	 * @param folderConfigPath
	 * @param propSheetName
	 * @param secureProps
	 * @param props
	 * @throws EngineBaseException
	 */
	public static void setProperties(ConfigurationHandler cfgHandler, final String folderConfigPath,
			final String propSheetName, final Properties secureProps,
			final Properties props)	throws EngineBaseException {
		setProperties(cfgHandler, folderConfigPath, propSheetName, secureProps, props, false);
	}

	public static void setProperties(ConfigurationHandler cfgHandler, final String folderConfigPath,
			final String propSheetName, final Properties secureProps,
			final Properties props, final boolean removeOldFirst) throws EngineBaseException {
		setProperties(cfgHandler, folderConfigPath, null, propSheetName, secureProps, props, removeOldFirst);
	}

	public static void setProperties(ConfigurationHandler cfgHandler, final String folderConfigPath,
			final String subFolderConfigPath, final String propSheetName, final Properties secureProps,
			final Properties props, final boolean removeOldFirst)	throws EngineBaseException {
		
		final ConfigurationPath configPath = new ConfigurationPath(folderConfigPath, propSheetName);
		configPath.setSubFolder(subFolderConfigPath);
		ConfigurationHandler localCfgHandler = null;
		try {
			// Ownership rule for all writers: a handler passed in is left open and uncommitted for
			// the caller to commit or roll back. Only a handler opened here is committed, rolled
			// back on error and closed.
			if(cfgHandler == null) {
				localCfgHandler = ConfigurationUtil.getConfigurationHandler();
				cfgHandler = localCfgHandler;
			}
			final PropertySheet propSheet = ConfigurationUtil
					.getPropertySheet(cfgHandler, configPath, true, true);
			saveProperties(propSheet, secureProps, props, removeOldFirst);
			if (localCfgHandler != null) {
				cfgHandler.commit();
			}
		} catch (final Exception e) {
			if (localCfgHandler != null) {
				try {
					localCfgHandler.rollback();
				}
				catch (final ConfigurationException e1) {
				}
			}
			throw new EngineBaseException(
					"Could not update properties for configuration path '"
							+ configPath.getFolderPath()
							+ "' and property sheet '" + configPath.getSheet() + "'!",
					e);			
		} finally {
			try {
				if (localCfgHandler != null) {
					localCfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
	}
	
	/**
	 * Utility method that updates or creates a property sheet (if it doesn't
	 * exist yet) with the given properties at the according configuration path.<br>
	 * 
	 * New property entries are created as secure entries if
	 * <code>propertiesSecure</code> is set.
	 * 
	 * @param cfgHandler
	 * @param folderConfigPath
	 * @param subFolderConfigPath
	 * @param propSheetName
	 * @param props
	 * @param propertiesSecure
	 * @param removeOldFirst
	 * @throws EngineBaseException
	 */	
	public static void updateProperties(ConfigurationHandler cfgHandler, final String folderConfigPath,
			final String subFolderConfigPath, final String propSheetName, final Properties props,
			final boolean propertiesSecure,	final boolean removeOldFirst)	throws EngineBaseException {
		
		final ConfigurationPath configPath = new ConfigurationPath(folderConfigPath, propSheetName);
		configPath.setSubFolder(subFolderConfigPath);
		ConfigurationHandler localCfgHandler = null;
		try {
			if(cfgHandler == null) {
				localCfgHandler = ConfigurationUtil.getConfigurationHandler();
				cfgHandler = localCfgHandler;
			}
			final PropertySheet propSheet = ConfigurationUtil
					.getPropertySheet(cfgHandler, configPath, true, true);
			saveProperties(propSheet, props, propertiesSecure, removeOldFirst);
			if (localCfgHandler != null) {
				cfgHandler.commit();
			}
		} catch (final Exception e) {
			if (localCfgHandler != null) {
				try {
					localCfgHandler.rollback();
				}
				catch (final ConfigurationException e1) {
				}
			}
			throw new EngineBaseException(
					"Could not update properties for configuration path '"
							+ configPath.getFolderPath()
							+ "' and property sheet '" + configPath.getSheet() + "'!",
					e);			
		} finally {
			try {
				if (localCfgHandler != null) {
					localCfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
	}	
	
	/**
	 * Utility method that updates or creates property sheets (if they don't
	 * exist yet) with the given properties at the according configuration path.
	 * The keys of the given map are the property sheet names.<br>
	 * 
	 * New property entries are created as secure entries if
	 * <code>propertiesSecure</code> is set.
	 * 
	 * @param cfgHandler
	 * @param folderConfigPath
	 * @param subFolderConfigPath
	 * @param properties
	 * @param propertiesSecure
	 * @param removeOldFirst
	 * @throws EngineBaseException
	 */	
	public static void updateProperties(ConfigurationHandler cfgHandler, final String folderConfigPath,
			final String subFolderConfigPath, final Map<String, Properties> properties, 
			final boolean propertiesSecure,	final boolean removeOldFirst) throws EngineBaseException {
		
		final ConfigurationPath configPath = new ConfigurationPath(folderConfigPath);
		configPath.setSubFolder(subFolderConfigPath);
		ConfigurationHandler localCfgHandler = null;
		try {
			// open configuration handler if none is given
			if(cfgHandler == null) {
				localCfgHandler = ConfigurationUtil.getConfigurationHandler();
				cfgHandler = localCfgHandler;
			}
			
			Configuration cfg = null;
			Configuration cfgOld = null;
			
			// obtain configuration for the path including the sub folder
			cfg = openConfiguration(cfgHandler, configPath, true);
			// As in getPropertySheet, a missing sub folder configuration makes the sheets be
			// searched in the folder without the sub folder first.
			if(cfg == null) { // not found, try the path without the sub folder
				configPath.enableSubFolder(false);
				cfgOld = openConfiguration(cfgHandler, configPath, true);
				if(cfgOld == null)
					configPath.enableSubFolder(true);
			}
			
			// iterate over sheets 
			for(String key : properties.keySet()) {
				
				// obtain property sheet filtered by sheet name
				PropertySheet propSheet = null;
				if(cfgOld != null) {
					configPath.setSheet(key);
					propSheet = openPropertySheet(cfgOld, configPath, false);
				}
				
				// if no existing property sheet is found create or open an new one  
				if(propSheet == null) {
					// The first sheet not found without the sub folder switches the loop back to
					// the sub folder path. This sheet and all later ones are then written there,
					// even ones the folder without sub folder would hold.
					if(cfgOld != null) {
						cfgHandler.closeConfiguration(cfgOld);
						cfgOld = null;
						// The sheet is cleared so that the configuration opened or created next is
						// the folder itself, not one named after a sheet; the sheet is set again
						// just below to open the child.
						configPath.setSheet(null);
						configPath.enableSubFolder(true);
					}
					
					if(cfg == null)
						cfg = openConfiguration(cfgHandler, configPath, true, true);
					configPath.setSheet(key); // open property sheet defined in configPath
					propSheet = openPropertySheet(cfg, configPath, true);
				}
				
				// save properties for a single property sheet
				saveProperties(propSheet, properties.get(key), propertiesSecure, removeOldFirst);
			}
			
			if (localCfgHandler != null) {
				cfgHandler.commit();
			}
		} catch (final Exception e) {
			if (localCfgHandler != null) {
				try {
					localCfgHandler.rollback();
				}
				catch (final ConfigurationException e1) {
				}
			}
			throw new EngineBaseException(
					"Could not update properties for configuration path '"
							+ configPath.getFolderPath() + " on oroperty sheet " 
							+ configPath.getSheet() + "'!", e);			
		} finally {
			try {
				if (localCfgHandler != null) {
					localCfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
		
	}

	/**
	 * Utility method that removes all property sheets at the configuration path
	 * 'VCM/<folderConfigPath>' whose property sheet names are contained in the
	 * given <code>propSheetNames</code> collection.
	 * 
	 * @param folderConfigPath
	 * @param propSheetNames
	 * @throws EngineBaseException
	 */
	public static void removeProperties(ConfigurationHandler cfgHandler, final String folderConfigPath,
			final Collection<String> propSheetNames) throws EngineBaseException {
		removeProperties(cfgHandler, folderConfigPath, null, propSheetNames);
	}
	
	/**
	 * Utility method that removes all property sheets at the configuration path
	 * 'VCM/<folderConfigPath>' whose property sheet names are contained in the
	 * given <code>propSheetNames</code> collection. If a sub folder is given,
	 * the whole sub folder configuration is removed instead.
	 * 
	 * @param folderConfigPath
	 * @param propSheetNames
	 * @throws EngineBaseException
	 */
	public static void removeProperties(ConfigurationHandler cfgHandler, final String folderConfigPath,
			final String subFolderConfigPath, final Collection<String> propSheetNames) throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath(folderConfigPath);
		configPath.setSubFolder(subFolderConfigPath);
		ConfigurationHandler localCfgHandler = null;
		try {
			if(cfgHandler == null) {
				localCfgHandler = ConfigurationUtil.getConfigurationHandler();
				cfgHandler = localCfgHandler;
			}
			
			// Without a sub folder, each named sheet configuration is deleted on its own, and
			// names that do not exist are skipped. A null collection removes nothing but still
			// commits.
			if(configPath.isSubFolderNullOrEmpty()) {
				if (propSheetNames != null) {
					for (final String propSheetName : propSheetNames) {
						configPath.setSheet(propSheetName);
						final Configuration cfg = openConfiguration(cfgHandler, configPath, true);
						if (cfg != null) {
							removeConfiguration(cfg, configPath);
						}
					}
				}
			} else {
				// With a sub folder, the whole sub folder configuration is deleted and
				// propSheetNames is not consulted.
				Configuration cfg = openConfiguration(cfgHandler, configPath, true);
				if (cfg != null) {
					removeConfiguration(cfg, configPath);
				}
			}			
			if (localCfgHandler != null) {
				cfgHandler.commit();
			}
		} catch (final Exception e) {
			if (localCfgHandler != null) {
				try {
					localCfgHandler.rollback();
				}
				catch (final ConfigurationException e1) {
				}
			}
			throw new EngineBaseException(
					"Could not remove properties for configuration path '"
							+ configPath.getFolderPath()
							+ "' and property sheet '" + configPath.getSheet() + "'!");
		} finally {
			try {
				if (localCfgHandler != null) {
					localCfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
	}
		
	/**
	 * Utility method that removes all property entries with the given names
	 * from the property sheet 'VCM/<folderConfigPath>/<propSheetName>'.
	 * 
	 * @param folderConfigPath
	 * @param propSheetName
	 * @param propertyNames
	 * @throws EngineBaseException
	 */
	public static void removeProperties(final String folderConfigPath,
			final String propSheetName, final String[] propertyNames)
			throws EngineBaseException {
		
		removeProperties(null, folderConfigPath, null, propSheetName, propertyNames);
	}

	/**
	 * Utility method that removes all property entries with the given names
	 * from the property sheet 'VCM/<folderConfigPath>/<propSheetName>'.
	 * 
	 * @param cfgHandler
	 * @param folderConfigPath
	 * @param propSheetName
	 * @param propertyNames
	 * @throws EngineBaseException
	 */	
	public static void removeProperties(ConfigurationHandler cfgHandler, final String folderConfigPath,
			final String subFolderConfigPath, final String propSheetName, final String[] propertyNames)
			throws EngineBaseException {
		// Thrown before any handler is obtained, so it reaches the caller unwrapped.
		if ((propertyNames == null) || (propertyNames.length == 0)) {
			throw new IllegalArgumentException("Argument propertyNames is null or empty!");
		}
		final ConfigurationPath configPath = new ConfigurationPath(
				folderConfigPath, propSheetName);
		configPath.setSubFolder(subFolderConfigPath);
		ConfigurationHandler localCfgHandler = null;
		try {
			if(cfgHandler == null) {
				localCfgHandler = ConfigurationUtil.getConfigurationHandler();
				cfgHandler = localCfgHandler;
			}
			final PropertySheet propSheet = ConfigurationUtil.getPropertySheet(cfgHandler, configPath, true,
					false);
			// A missing sheet or missing entry names are skipped, and the commit still runs.
			if (propSheet != null) {
				for (final String prop : propertyNames) {
					if (propSheet.existsPropertyEntry(prop)) {
						propSheet.deletePropertyEntry(prop);
					}
				}
			}
			if (localCfgHandler != null) {
				cfgHandler.commit();
			}
		} catch (final Exception e) {
			if (localCfgHandler != null) {
				try {
					localCfgHandler.rollback();
				}
				catch (final ConfigurationException e1) {
				}
			}
			throw new EngineBaseException(
					"Could not remove properties for configuration path '"
							+ configPath.getFolderPath()
							+ "' and property sheet '" + configPath.getSheet() + "'!");
		} finally {
			try {
				if (localCfgHandler != null) {
					localCfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
	}

	/**
	 * Utility method that removes the property sheet
	 * 'VCM/<folderConfigPath>/<propSheetName>' with all its entries.
	 * 
	 * @param folderConfigPath
	 * @param propSheetName
	 * @throws EngineBaseException
	 */
	public static void removeAllProperties(final String folderConfigPath,
			final String propSheetName) throws EngineBaseException {
		removeAllProperties(folderConfigPath, null, propSheetName);
	}

	/**
	 * Utility method that removes the property sheet
	 * 'VCM/<folderConfigPath>/<propSheetName>' with all its entries.
	 * 
	 * @param folderConfigPath
	 * @param subFolderConfigPath
	 * @param propSheetName
	 * @throws EngineBaseException
	 */
	public static void removeAllProperties(final String folderConfigPath, final String subFolderConfigPath,
			final String propSheetName) throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath(
				folderConfigPath, propSheetName);
		configPath.setSubFolder(subFolderConfigPath);		
		ConfigurationHandler cfgHandler = null;
		try {
			cfgHandler = getConfigurationHandler();
			final Configuration cfg = openConfiguration(cfgHandler,
					configPath, true);
			if (cfg != null) {
				removeConfiguration(cfg, configPath);
			}
			// This method always owns its handler, so it always commits. A missing sheet is not an
			// error.
			cfgHandler.commit();
		} catch (final EngineBaseException e) {
			if (cfgHandler != null) {
				try {
					cfgHandler.rollback();
				} catch (final ConfigurationException e1) {
				}
			}
			throw e;
		} catch (final ConfigurationException e) {
			if (cfgHandler != null) {
				try {
					cfgHandler.rollback();
				} catch (final ConfigurationException e1) {
				}
			}
			throw new EngineBaseException(
					"Could not remove properties for configuration path '"
							+ configPath.getFolderPath()
							+ "' and property sheet '" + configPath.getSheet() + "'!");
		} finally {
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}

	}

	/**
	 * Utility method that returns the corresponding configuration handler and
	 * throws an {@link EngineBaseException} if an error occurs.
	 * 
	 * @return instance of {@link ConfigurationHandler}
	 * @throws EngineBaseException
	 */
	public static ConfigurationHandler getConfigurationHandler()
			throws EngineBaseException {

		// Configuration handler factory is a internal "cache"/field of the ConfigurationUtil, to save 
		// a JNDI lookup every time the method is called.
		if (ConfigurationUtil.cfgHandlerFactory == null) {
			try {
				final Context ctx = new InitialContext();
				final ApplicationConfigHandlerFactory appCfgHandlerFactory = (ApplicationConfigHandlerFactory) ctx
						.lookup(ConfigurationUtil.JNDI_APPLICATION_CONFIGURATION);

				ConfigurationUtil.cfgHandlerFactory = appCfgHandlerFactory
						.getConfigurationHandlerFactory();
			} catch (final NamingException e) {
				throw new EngineBaseException(
						"Error occured while getting application configuration handler factory",
						e);
			} catch (final ConfigurationException e) {
				throw new EngineBaseException(
						"Error occured while getting configuration handler factory",
						e);
			}
		}
		try {
			final ConfigurationHandler cfgHandler = ConfigurationUtil.cfgHandlerFactory
					.getConfigurationHandler();
			return cfgHandler;
		} catch (final ConfigurationException e) {
			throw new EngineBaseException(
					"Error occured while getting the configuration handler", e);
		}
	}

	/**
	 * Utility method that opens with read access, when existing, the
	 * configuration identified by configPath.getSheetPath().
	 * 
	 * @param cfgHandler
	 * @param configPath
	 * @return instance of {@link Configuration} or <code>null</code>
	 * @throws EngineBaseException
	 */
	private static Configuration openConfiguration(
			final ConfigurationHandler cfgHandler,
			final ConfigurationPath configPath) throws EngineBaseException {
		return openConfiguration(cfgHandler, configPath, false, false);
	}

	/**
	 * Utility method that opens, when existing, the configuration identified
	 * by configPath.getSheetPath().
	 * 
	 * @param cfgHandler
	 * @param configPath
	 * @param writeAccess
	 * @return instance of {@link Configuration} or <code>null</code>
	 * @throws EngineBaseException
	 */
	private static Configuration openConfiguration(
			final ConfigurationHandler cfgHandler,
			final ConfigurationPath configPath, final boolean writeAccess)
			throws EngineBaseException {
		return openConfiguration(cfgHandler, configPath, writeAccess, false);
	}

	/**
	 * Utility method that opens when existing a configuration identified by the
	 * property configPath.getSheetPath() from
	 * configPath.<br>
	 * 
	 * When <code>createIfNotExists</code> is set to <code>false</code> the
	 * configuration is only opened if it exists, otherwise it will be created.
	 * While the configuration is locked, opening is retried.
	 * 
	 * @param cfgHandler
	 * @param configPath
	 * @param writeAccess
	 * @param createIfNotExists
	 * @return
	 * @throws EngineBaseException
	 */
	private static Configuration openConfiguration(
			final ConfigurationHandler cfgHandler,
			final ConfigurationPath configPath, final boolean writeAccess,
			final boolean createIfNotExists) throws EngineBaseException {
		// Creation requires write access. The pairing is checked before any open, so no
		// configuration is touched.
		if (createIfNotExists && !writeAccess) {
			throw new IllegalArgumentException(
					"Argument createIfNotExists is set to true while writeAccess is set to false."
							+ " Creation of property sheet requires write access!");
		}
		// Write access is passed to the handler as mode 1 and read access as 0. The write opens
		// elsewhere in this class use the same 1.
		final int access = writeAccess ? 1 : 0;
		Configuration cfg = null;
		boolean cfgObtained = false;
		int tryCounter = 0;
		// Each lock conflict waits CONFIGURATION_LOCK_SLEEP_TIME (200 ms) and retries, and the
		// 61st conflict throws. At worst that is 60 waits of 200 ms, about 12 s, before giving up.
		while(!cfgObtained) {
			try {
				cfg = cfgHandler.openConfiguration(configPath.getSheetPath(), access, true);
				cfgObtained = true;
			} catch (final NameNotFoundException e) {
				// A missing configuration is created through createConfiguration, which opens or
				// builds the sub folder path. The sheet itself is created later by
				// openPropertySheet.
				if (createIfNotExists) {
					cfg = createConfiguration(cfgHandler, configPath);
				} else {
					cfg = null;
				}
				cfgObtained = true;
			} catch (final ConfigurationLockedException e) {
				//wait and try again
				tryCounter++;
				if(tryCounter <= 60) {
					try {
						// An interrupt does not end the wait; the loop retries.
						Thread.sleep(CONFIGURATION_LOCK_SLEEP_TIME);
					} catch (InterruptedException f) {
						// continue
					}
				} else {
					throw new EngineBaseException(
							"Configuration with path '" + configPath.getSheetPath()
									+ "' could not be opened as this configuration is currently locked!", e);
				}
			} catch (final ConfigurationException e) {
				throw new EngineBaseException(
						"Configuration with path '" + configPath.getSheetPath()
								+ "' could not be opened!", e);
			}
		}
		// Traced only when at least one retry happened.
		traceLockCounter(tryCounter, configPath.getSheetPath(), "openConfiguration");
		return cfg;
	}

	/**
	 * Utility method that opens the configuration at
	 * configPath.getSubFolderPath() and creates it below the root
	 * configuration if it doesn't exist yet.
	 * 
	 * @param configHandler
	 * @param configPath
	 * @return a Configuration object for the opened or newly created configuration.
	 * @throws EngineBaseException
	 */
	private static Configuration createConfiguration(
			final ConfigurationHandler configHandler,
			final ConfigurationPath configPath) throws EngineBaseException {		
		if (configHandler == null) {
			throw new IllegalArgumentException(
					"Argument configHandler is null!");
		}
		Configuration cfg = null;
		final String subConfigPath = configPath.getSubFolderPath();
		boolean cfgObtained = false;
		int tryCounter = 0;
		while(!cfgObtained) {
			try {
				// Opened with write access (1) because configurations may be created below it.
				cfg = configHandler.openConfiguration(subConfigPath, 1);
				cfgObtained = true;
			} catch (final NameNotFoundException e) {			
				// The sub folder path is missing, so each of its segments is opened or created,
				// starting at the root configuration.
				cfg = createSubConfiguration(openRootConfiguration(configHandler), subConfigPath);
				cfgObtained = true;
			} catch (final ConfigurationLockedException e) {
				//wait and try again
				tryCounter++;
				if(tryCounter <= 60) {
					try {
						Thread.sleep(CONFIGURATION_LOCK_SLEEP_TIME);
					} catch (InterruptedException f) {
						// continue
					}
				} else {
					throw new EngineBaseException("Configuration with path '" + subConfigPath
							+ "' could not be opened as this configuration is currently locked!", e);
				}
			} catch (final ConfigurationException e) {
				throw new EngineBaseException("Configuration with path '" + subConfigPath
						+ "' could not be opened!", e);
			}
		}
		traceLockCounter(tryCounter, subConfigPath, "createConfiguration");
		return cfg;
	}

	/**
	 * synchronized so that two threads cannot both see a segment as missing and both try to create
	 * it through this method.
	 */
	private static synchronized Configuration createSubConfiguration(
			Configuration cfg,
			final String configPath) throws EngineBaseException {
		// A null or empty path returns the root configuration unchanged.
		if ((configPath != null) && (configPath.length() > 0)) {
			final String[] folderConfigPaths = configPath.split("/");
			int counter = 0;
			for (final String path : folderConfigPaths) {
				// make sure VCM part of the path is not added
				if (counter++ != 0 || !MiscUtil.equals(path, "VCM")) { 
					try {
						if (cfg.existsSubConfiguration(path)) {
							// Existing segments are reused, so a partly existing path only gets
							// its missing tail created.
							cfg = cfg.getSubConfiguration(path);
						} else {
							try {
								cfg = cfg.createSubConfiguration(path);
							} catch (final NameAlreadyExistsException e) {
								throw new EngineBaseException(
										"Sub Configuration '" + path
												+ "' of root configuration '"
												+ cfg.getPath()
												+ "' could not be created!",
										e);
							} catch (final NoWriteAccessException e) {
								throw new EngineBaseException(
										"Sub Configuration '" + path
												+ "' of root configuration '"
												+ cfg.getPath()
												+ "' could not be created!",
										e);
							} catch (final ConfigurationException e) {
								throw new EngineBaseException(
										"Sub Configuration '" + path
												+ "' of root configuration '"
												+ cfg.getPath()
												+ "' could not be created!",
										e);
							}
						}
					} catch (final NameNotFoundException e) {
						throw new EngineBaseException(
								"Sub Configuration '" + path + "' of root configuration '"
										+ cfg.getPath()
										+ "' could not be opened!", e);
					} catch (final InconsistentReadException e) {
						throw new EngineBaseException(
								"Sub Configuration '" + path + "' of root configuration '"
										+ cfg.getPath()
										+ "' could not be opened!", e);
					} catch (final ConfigurationException e) {
						throw new EngineBaseException(
								"Sub Configuration '" + path + "' of root configuration '"
										+ cfg.getPath()
										+ "' could not be opened!", e);
					}
				}
			}
		}
		return cfg;
	}

	private static Configuration openRootConfiguration(
			ConfigurationHandler configHandler) throws EngineBaseException {
		return openRootConfiguration(configHandler, 1);
	}

	/**
	 * Opens the root configuration; <code>level</code> 0 creates it, 1 opens
	 * it and 2 opens it with the additional flag set.
	 */
	private static Configuration openRootConfiguration(
			ConfigurationHandler configHandler, int level)
			throws EngineBaseException {
		Configuration cfg = null;
		// Root of every path used by this class. createSubConfiguration relies on this name when
		// it skips a leading "VCM".
		final String configRootPath = "VCM";

		boolean cfgObtained = false;
		int tryCounter = 0;
		while(!cfgObtained) {
			try {
				// Level 1 opens the root. A missing root leads to level 0 (create), and a root
				// created in the meantime leads back to level 1. An intersection leads to level 2.
				// Each recursive call keeps its own retry counter, so lock waits can add up across
				// levels. Any other level returns null.
				switch (level) {
				case 0:
					// Step 1 Try to create the root Configuration
					cfg = configHandler.createRootConfiguration(configRootPath);
					break;	
				case 1:
					// Step 2 Open rootConfiguration
					cfg = configHandler.openConfiguration(configRootPath, 1);
					break;
				case 2:
					// Step 3 open the root Configuration with the additional flag set
					cfg = configHandler.openConfiguration(configRootPath, 1, true);
					break;
				default:
					break;
				}
				cfgObtained = true;
			} catch (final NameNotFoundException e1) {
				// Exception 1 if there is no Root Configuration
				cfg = openRootConfiguration(configHandler, 0);
				cfgObtained = true;
			} catch (final NameAlreadyExistsException e) {
				// Exception 2 if Root Configuration has been create in the meantime
				cfg = openRootConfiguration(configHandler, 1);
				cfgObtained = true;
			} catch (final ConfigurationIntersectionException e) {
				// Exception 3 on an intersecting configuration access
				cfg = openRootConfiguration(configHandler, 2);
				cfgObtained = true;
			} catch (final ConfigurationLockedException e) {
				//wait and try again
				tryCounter++;
				if(tryCounter <= 60) {
					try {
						Thread.sleep(CONFIGURATION_LOCK_SLEEP_TIME);
					} catch (InterruptedException f) {
						// continue
					}
				} else {
					//break out of loop
					throw new EngineBaseException(
							"Configuration with path '" + configRootPath
									+ "' could not be created as this configuration is "
									+ "currently locked!", e);
				}
			} catch (final ConfigurationException e1) {
				throw new EngineBaseException(
						"Configuration with path '" + configRootPath
								+ "' could not be created!", e1);
			}
		}
		traceLockCounter(tryCounter, configRootPath, "openRootConfiguration");
		return cfg;
	}

	private static void traceLockCounter(int tryCounter, String configRootPath, 
			String subLocation) {
		if(tryCounter > 0) {
			// The duration comes from the retry count, not from a clock: 5 retries give "1.0". The
			// factor 0.2 is CONFIGURATION_LOCK_SLEEP_TIME in seconds and has to follow that
			// constant if it changes.
			String secWait = Double.toString(tryCounter*0.2);
			ConfigurationUtil.j2eeLog.trace(IJ2eeLog.SEVERITY_DEBUG, subLocation, 
					"Configuration with path {0} was in Lock for {1} seconds", 
					configRootPath, secWait);
		}
	}
	
	/**
	 * Utility method that returns the corresponding property sheet that is
	 * placed inside the configuration cfg.
	 * 
	 * @param cfg
	 * @param configPath
	 * @return instance of {@link PropertySheet}
	 * @throws EngineBaseException
	 */
	private static PropertySheet openPropertySheet(final Configuration cfg,
			final ConfigurationPath configPath) throws EngineBaseException {

		return openPropertySheet(cfg, configPath, false);
	}

	/**
	 * Utility method that returns the corresponding property sheet that is
	 * placed inside the configuration cfg.
	 * 
	 * @param cfg
	 * @param configPath
	 * @param createIfNotExists
	 * @return
	 * @throws EngineBaseException
	 */
	private static PropertySheet openPropertySheet(final Configuration cfg,
			final ConfigurationPath configPath, final boolean createIfNotExists)
			throws EngineBaseException {
		// Null input gives null rather than an exception.
		if ((cfg == null) || (configPath == null)) {
			return null;
		}
		PropertySheet propSheet = null;
		try {
			Configuration subConfig = null;
			// The sheet lives in a child configuration named getSheet(), unless cfg was opened at
			// exactly the sheet path, in which case cfg itself holds the sheet. With
			// createIfNotExists the child is always looked up or created, never cfg itself.
			if (createIfNotExists || !MiscUtil.equals(cfg.getPath(), configPath.getSheetPath())) {
				if (cfg.existsSubConfiguration(configPath.getSheet())) {
					subConfig = cfg.getSubConfiguration(configPath.getSheet());
				} else if (createIfNotExists) {
					subConfig = cfg.createSubConfiguration(
							configPath.getSheet(),
							1);
				}
			} else {
				subConfig = cfg;
			}
			propSheet = (subConfig == null) ? null : subConfig
					.getPropertySheetInterface();
		} catch (final ConfigurationLockedException e) {
			throw new EngineBaseException(
					"Configuration property sheet '" + configPath.getSheetPath()
							+ "' could not be opened as this configuration is "
							+ "currently locked!", e);
		} catch (final ConfigurationException e) {
			throw new EngineBaseException(
					"Configuration property sheet '" + configPath.getSheetPath()
							+ "' could not be opened!", e);
		}
		return propSheet;
	}

	private static void saveProperties(final PropertySheet propSheet,
			final Properties props, final boolean isPropertySecure, final boolean removeOldFirst)
			throws EngineBaseException {
		// A missing sheet means nothing is written, and no error is raised.
		if (propSheet == null) {
			return;
		}
		try {
			if(removeOldFirst) {
				propSheet.deleteAllPropertyEntries();
			}
			if (props != null) {
				for (final Map.Entry<Object, Object> entry : props.entrySet()) {
					// Keys and values must be Strings. Any other type raises ClassCastException,
					// which is reported as EngineBaseException.
					final String key = (String) entry.getKey();
					final String value = (String) entry.getValue();
					// Existing entries keep their kind. isPropertySecure only decides the kind of
					// entries created here.
					if (propSheet.existsPropertyEntry(key)) {
						final PropertyEntry propEntry = propSheet
								.getPropertyEntry(key);
						propEntry.setValue(value);
					} else {
						PropertyEntry propEntry = null;
						if (isPropertySecure) {
							// New entries are created with empty strings and then receive the
							// value.
							propEntry = propSheet.createSecurePropertyEntry(key,
								"", "");
						} else {
							propEntry = propSheet.createPropertyEntry(key,
									"", "");
						}
						propEntry.setValue(value);
					}
				}
			}
		} catch (final Exception e) {
			throw new EngineBaseException("Could not save the properties!", e);
		}
	}
	
	private static void saveProperties(final PropertySheet propSheet,
			final Properties secureProps, final Properties props, final boolean removeOldFirst)
			throws EngineBaseException {
		if (propSheet == null) {
			return;
		}
		// Secure entries are written before plain ones, so a key present in both sets ends with
		// the secure value. An existing entry keeps its secure or plain kind, because the kind
		// only applies to entries created here.
		try {
			// With removeOldFirst the sheet ends up holding exactly the given keys. Otherwise
			// entries that are not given are kept.
			if(removeOldFirst) {
				propSheet.deleteAllPropertyEntries();
			}
			if (secureProps != null) {
				for (final Map.Entry<Object, Object> entry : secureProps
						.entrySet()) {
					final String key = (String) entry.getKey();
					final String value = (String) entry.getValue();
					if (propSheet.existsPropertyEntry(key)) {
						final PropertyEntry propEntry = propSheet
								.getPropertyEntry(key);
						propEntry.setValue(value);
					} else {
						final PropertyEntry propEntry = propSheet
								.createSecurePropertyEntry(key, "", "");
						propEntry.setValue(value);
					}
				}
			}
			if (props != null) {
				for (final Map.Entry<Object, Object> entry : props.entrySet()) {
					final String key = (String) entry.getKey();
					final String value = (String) entry.getValue();
					if (propSheet.existsPropertyEntry(key)) {
						// This key was already written from secureProps above, so its plain value
						// is skipped instead of overwriting it.
						if ((secureProps != null)
								&& secureProps.containsKey(key)) {
							continue;
						}
						final PropertyEntry propEntry = propSheet
								.getPropertyEntry(key);
						propEntry.setValue(value);
					} else {
						final PropertyEntry propEntry = propSheet
								.createPropertyEntry(key, "", "");
						propEntry.setValue(value);
					}
				}
			}
		} catch (final Exception e) {
			throw new EngineBaseException("Could not save the properties!", e);
		}

	}
	
	
	private static PropertySheet getPropertySheet(ConfigurationHandler cfgHandler,
			final ConfigurationPath configPath, final boolean writeAccess, final boolean createIfNotExists) throws EngineBaseException {
		
		Configuration cfg = null;
		Configuration cfgOld = null;
		
		PropertySheet propSheet=null;
				
		try {
			cfg = openConfiguration(cfgHandler, configPath, writeAccess);
			if(cfg != null) {
				propSheet = openPropertySheet(cfg, configPath);
			} else {
				// When the path with sub folder does not exist, the same sheet is looked up
				// without the sub folder. The flag is switched back right after, so any creation
				// below uses the sub folder path.
				configPath.enableSubFolder(false);
				cfgOld = openConfiguration(cfgHandler, configPath, writeAccess);
				if(cfgOld != null) {
					propSheet = openPropertySheet(cfgOld, configPath);
				}
				configPath.enableSubFolder(true);
			}
			
			if(propSheet == null && createIfNotExists) {
				// A sheet is never created in the location without sub folder: that configuration
				// is closed and the sheet is created under the sub folder path instead.
				if(cfgOld != null) {
					cfgHandler.closeConfiguration(cfgOld);
					cfgOld = null;
				}
				if(cfg == null)
					cfg = openConfiguration(cfgHandler, configPath, writeAccess, createIfNotExists);
				propSheet = openPropertySheet(cfg, configPath, createIfNotExists);
			}
		} catch (final Exception e) {
			throw new EngineBaseException(
					"Could not open the configuration path '"
							+ configPath.getSheetPath() + "'!", e);
		} finally {
			// configPath belongs to the caller and is reused for its error messages and later
			// opens, so the sub folder flag must be restored even when opening throws.
			configPath.enableSubFolder(true); //make sure sub folder setting is reset
		}

		return propSheet;
	}	

	/**
	 * Utility method that removes the given configuration from the
	 * configuration hierarchy.
	 * 
	 * @param config
	 * @param configPath
	 * @throws EngineBaseException
	 */
	private static void removeConfiguration(final Configuration config,
			final ConfigurationPath configPath) throws EngineBaseException {
		try {
			config.deleteConfiguration();
		} catch (final ConfigurationLockedException e) {
			throw new EngineBaseException(
					"Configuration with path '" + configPath.getSheetPath()
							+ "' could not be removed as the configuration is "
							+ "currently locked!", e);
		} catch (final ConfigurationException e) {
			throw new EngineBaseException(
					"Configuration with path '" + configPath.getSheetPath()
							+ "' could not be removed!", e);
		}
	}

	/**
	 * Utility method that returns the file from the configuration path as {@link InputStream}
	 * 
	 * @param folderConfigPath
	 * @param fileName
	 * @return
	 * @throws EngineBaseException
	 */
	public static InputStream getFile(final String folderConfigPath, final String fileName)
			throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath(folderConfigPath);
		ConfigurationHandler cfgHandler = null;
		InputStream resultStream = null;
		try {
			cfgHandler = ConfigurationUtil.getConfigurationHandler();
			final Configuration cfg = ConfigurationUtil.openConfiguration(
					cfgHandler, configPath, true);
			if (cfg != null) {
				resultStream = cfg.getFileFromCopy(fileName);
			}
		} catch (NameNotFoundException e) {
			resultStream = null;
		} catch (final Exception e) {
			throw new EngineBaseException(
					"Cannot read configuration for configuration path '"
							+ configPath.getSheetPath()
							+ "' and file '" + fileName + "'!",
					e);
		} finally {
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
		return resultStream;
	}

	/**
	 * Utility method that writes the inputstream with the name filename inside
	 * the configuration path 'VCM/<folderConfigPath>'. A <code>null</code>
	 * stream deletes the file.
	 * 
	 * @param folderConfigPath
	 * @param fileName
	 * @param file
	 * @throws EngineBaseException
	 */
	public static void setFile(final String folderConfigPath, final String fileName,
			final InputStream file) throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath(folderConfigPath);
		ConfigurationHandler cfgHandler = null;
		try {
			cfgHandler = ConfigurationUtil.getConfigurationHandler();
			final Configuration cfg = ConfigurationUtil.openConfiguration(
					cfgHandler, configPath, true, true);

			// if the file was already existing just overwrite it, otherwise
			// create a new file configuration entry
			try {
				if (cfg != null) {
					// A null stream means delete. Deleting a file that does not exist is ignored.
					if (file == null) {
						cfg.deleteFile(fileName);
					} else {
						// Adding is tried first. NameAlreadyExistsException switches to updating
						// the existing file.
						cfg.addFileAsStream(fileName, file);
					}
				}
			} catch (final NameNotFoundException e) {
				// nothing to be done here, exception will be ignored
			} catch (final NameAlreadyExistsException e) {
				// use update method for existing path
				try {
					if (cfg != null) {
						cfg.updateFileAsStream(fileName, file);
					}
				} catch (final NameNotFoundException e1) {
					throw new EngineBaseException(e);
				} catch (final NoWriteAccessException e1) {
					throw new EngineBaseException(e);
				} catch (final ConfigurationException e1) {
					throw new EngineBaseException(e);
				}
			} catch (final NoWriteAccessException e) {
				throw new EngineBaseException(e);
			} catch (final ConfigurationException e) {
				throw new EngineBaseException(e);
			}
			cfgHandler.commit();
		} catch (final Exception e) {
			if (cfgHandler != null) {
				try {
					cfgHandler.rollback();
				} catch (final ConfigurationException e1) {
				}
			}
			throw new EngineBaseException(
					"Could not update '" + fileName
							+ "' at configuration path '"
							+ configPath.getSheetPath() + "'!", e);
		} finally {
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
	}

	/**
	 * Utility method that removes the file from the configuration path
	 * 'VCM/<folderConfigPath>'.
	 * 
	 * @param folderConfigPath
	 * @param fileName
	 * @throws EngineBaseException
	 */
	public static void removeFile(final String folderConfigPath, final String fileName)
			throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath(folderConfigPath);
		ConfigurationHandler cfgHandler = null;
		try {
			cfgHandler = ConfigurationUtil.getConfigurationHandler();
			final Configuration cfg = ConfigurationUtil.openConfiguration(
					cfgHandler, configPath, true);
			try {
				if (cfg != null) {
					// A file that does not exist is not an error, and the commit still runs.
					cfg.deleteFile(fileName);
				}
			} catch (final NameNotFoundException e) {
			}
			cfgHandler.commit();
		} catch (final Exception e) {
			if (cfgHandler != null) {
				try {
					cfgHandler.rollback();
				} catch (final ConfigurationException e1) {
				}
			}
			throw new EngineBaseException(
					"Error occured while trying to remove the file '" + fileName
							+ "' at configuration path '"
							+ configPath.getSheetPath() + "'!", e);
		} finally {
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
	}

	/**
	 * Utility method that sets the config entry at the configuration path
	 * 'VCM/<folderConfigPath>'. A <code>null</code> value deletes the entry.
	 * 
	 * @param folderConfigPath
	 * @param entryName
	 * @param value
	 * @throws EngineBaseException
	 */
	public static void setConfigEntry(final String folderConfigPath,
			final String entryName, final Object value) throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath();
		configPath.setFolder(folderConfigPath);
		ConfigurationHandler cfgHandler = null;
		try {
			cfgHandler = ConfigurationUtil.getConfigurationHandler();
			final Configuration cfg = ConfigurationUtil.openConfiguration(
					cfgHandler, configPath, true, true);
			try {
				if (cfg != null) {
					// A null value deletes the entry, and a missing entry is then ignored.
					// NameNotFoundException on a modify is rethrown and rolls the change back.
					if (value == null) {
						cfg.deleteConfigEntry(entryName);
					} else {
						cfg.modifyConfigEntry(entryName, value, true);
					}
				}
			} catch (final NameNotFoundException e) {
				if (value != null) {
					throw e;
				}
			}
			cfgHandler.commit();
		} catch (final Exception e) {
			if (cfgHandler != null) {
				try {
					cfgHandler.rollback();
				} catch (final ConfigurationException e1) {
				}
			}
			throw new EngineBaseException(
					"Could not update '" + entryName
							+ "' at '" + configPath.getSheetPath() + "'!", e);
		} finally {
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
	}

	/**
	 * Utility method that returns the config entry from the configuration
	 * path 'VCM/<folderConfigPath>'.
	 * 
	 * @param folderConfigPath
	 * @param entryName
	 * @return the entry value or <code>null</code> if it doesn't exist
	 * @throws EngineBaseException
	 */
	public static Object getConfigEntry(final String folderConfigPath,
			final String entryName) throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath();
		configPath.setFolder(folderConfigPath);
		ConfigurationHandler cfgHandler = null;
		try {
			cfgHandler = ConfigurationUtil.getConfigurationHandler();
			final Configuration cfg = ConfigurationUtil.openConfiguration(
					cfgHandler, configPath);
			try {
				if (cfg != null) {
					// Returning inside the try still runs the finally, so the handler is closed
					// before the caller gets the value. A missing entry and a missing folder both
					// give null.
					return cfg.getConfigEntry(entryName);
				}
			} catch (final NameNotFoundException e) {
			}
		} catch (final Exception e) {
			throw new EngineBaseException(
					"Could not get '" + entryName
							+ "' at '" + configPath + "'!", e);
		} finally {
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
		return null;
	}

	/**
	 * Utility method that checks whether a sub configuration path exists under 'VCM/<folderConfigPath>'.
	 * 
	 * @param folderConfigPath
	 * @return <code>True</code> if path exists.
	 * @throws EngineBaseException
	 */
	public static boolean checkSubConfigPath(final String folderConfigPath)
			throws EngineBaseException {
		final ConfigurationPath configPath = new ConfigurationPath();
		configPath.setFolder(folderConfigPath);
		ConfigurationHandler cfgHandler = null;
		try {
			cfgHandler = ConfigurationUtil.getConfigurationHandler();
			final Configuration cfg = ConfigurationUtil.openConfiguration(
					cfgHandler, configPath);
			// True only if the configuration can be opened for reading. A lock held past the retry
			// limit throws instead of returning false.
			return (cfg != null);
		} catch (final Exception e) {
			throw new EngineBaseException(
					"Could not check sub configuration path '"
							+ configPath.getSheetPath() + "'!", e);
		} finally {
			try {
				if (cfgHandler != null) {
					cfgHandler.closeAllConfigurations();
				}
			} catch (final ConfigurationException e) {
			}
		}
	}

	/**
	 * A copy of some Properties tagged with a name. equals and hashCode are inherited from
	 * Hashtable and ignore the name, so two instances with equal entries compare equal whatever
	 * their names.
	 */
	public static class NamedProperties extends Properties {
		private static final long serialVersionUID = 1L;
		private String name;

		public NamedProperties(final String name, final Properties props) {
			this.name = name;
			// null props gives an empty instance that still carries the name.
			if (props != null) {
				this.putAll(props);
			}
		}

		public String getName() {
			return name;
		}
	}

	@Override
	public Collection<NamedProperties> getAllNamedPropertiesNonStatic(final String folderConfigPath) throws EngineBaseException {
		return ConfigurationUtil.getAllNamedProperties(folderConfigPath);
	}
	
	@Override
	public Properties getPropertiesNonStatic(final String folderConfigPath, final String propSheetName) throws EngineBaseException {
		return ConfigurationUtil.getProperties(folderConfigPath, propSheetName);
	}
	
	@Override
	public void setPropertiesNonStatic(final String folderConfigPath,
			final String propSheetName, final Properties secureProps,
			final Properties props) throws EngineBaseException {
		// Unlike the static setProperties overloads without removeOldFirst, this call removes
		// existing entries first, so afterwards the sheet holds only the given properties.
		ConfigurationUtil.setProperties(null, folderConfigPath, propSheetName, secureProps, props, true);
	}
	
	@Override
	public void removeAllPropertiesNonStatic(final String folderConfigPath,
			final String propSheetName) throws EngineBaseException {
		ConfigurationUtil.removeAllProperties(folderConfigPath, propSheetName);
	}
	
	/**
	 * Map of locks per sub configuration.
	 */
	private static Map<String,ReentrantReadWriteLock> subCfgLockMap = Collections.synchronizedMap(new HashMap<String,ReentrantReadWriteLock>());
	
	@Override
	public Object createObjectForPropsNonStatic(Properties props) {
		return createObjectForProps(props);
	}
	
	public static Object createObjectForProps(Properties props) {
		// null in, null out.
		if (props == null) {
			return null;
		}
		Tuple<Properties, SecureProperties> propTuple;
		// Only plain properties are passed on. The secure half of the tuple is empty, so nothing
		// stored as secure becomes part of the object.
		propTuple = new Tuple<Properties, SecureProperties>(props, new SecureProperties());

		return deserializeObject(propTuple);
	}
	
    /**
	* Creates a object instance from the given properties.
	* @param props Properties with information.
	* @return The object created by the serializer.
	*/
	@Override
	public Object deserializeObjectNonStatic(Tuple<Properties, SecureProperties> props) {
		return ConfigurationUtil.deserializeObject(props);
	}
	
	public static Object deserializeObject(Tuple<Properties, SecureProperties> props) {
		PropertiesFormatter formatter = new PropertiesFormatter();
		// Inverse of serializeObject: the formatter rebuilds the element from the tuple, and the
		// serializer is chosen from that element.
		Element formattedOutput = formatter.createElementFromFormattedOutput(props);
		Serializer serializer = Serializer.getSerializer(formattedOutput);
		// Create object through the serializer
		return serializer.deserialize(formattedOutput);
	}
	
	/**
	 * This method does the opposite of createObjectForProps(). It serializes
	 * the object and places it in the Properties.
	 * 
	 * @param object object To serialize.
	 * @return The properties that represent the serialized object.
	 */
	@Override
	public <T> Tuple<Properties, SecureProperties> serializeObjectNonStatic(T object) {
		return ConfigurationUtil.serializeObject(object);
	}

	public static <T> Tuple<Properties, SecureProperties> serializeObject(T object) {
		// The serializer is chosen from the object itself. The formatter turns the element into
		// the tuple that deserializeObject reads back.
		Serializer serializer = Serializer.getSerializer(object);
		Element serialized = serializer.serialize(object);
		PropertiesFormatter formatter = new PropertiesFormatter();
		Tuple<Properties, SecureProperties> tuple = (Tuple)formatter.format(serialized);
		return tuple;
	}
}

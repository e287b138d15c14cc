/*
 * Static access to engine-wide switches and settings stored in a configuration sheet, backed by a
 * cluster-wide cache. Every getter goes through getString, which first calls refreshProperties to
 * reload the cache from ConfigurationUtil when the force flag is set, then reads the cached value
 * and falls back to DEFAULT_VALUES when that value is null or empty. setProperty updates the
 * cache, persists the value and broadcasts a message through the singleton registry instance.
 * Other nodes receive it in reloadRegistry, which only sets force, so their next read reloads the
 * sheet. In junit mode no configuration is read or written and nothing is broadcast.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class AcSystemPropUtil extends AbstractMessageRegistry {

    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT,
                    Location.getLocation(AcSystemPropUtil.class));
    /**
     * The current cache; it is replaced as a whole rather than edited in place, so readers of this
     * volatile field always see a complete map.
     */
    private static volatile Map<String, String> acSysProps = new HashMap<String, String>();
    /**
     * Starts true so the first lookup loads the sheet. reloadRegistry and a failed load set it
     * again, and refreshProperties clears it under the class lock.
     */
    private static boolean force = true;

    /**
     * When true, refreshProperties skips loading and setProperty only changes the cache; set
     * through setJunitMode.
     */
    private static boolean junitMode = false;

    // created at the end of the static initializer, after the defaults are set
    private static final AcSystemPropUtil acSysPropUtil;
    
    // ///////////////////////////////////////////////////////////////////////////
    //  config keys 
    // ///////////////////////////////////////////////////////////////////////////
    private static final String SYS_PROP_CONFIGPATH = "Properties";
    /**
     * Configuration path and sheet name, used together for both reading and writing the
     * properties.
     */
    private static final String SYS_PROP_SHEET = "InteralProps";
    /**
     * Keys of the sheet entries. Lookups are exact, case-sensitive map lookups, so a key changed
     * here no longer finds a value stored under the old spelling.
     */
    private static final String AC_TENANTOPS_ENABLE = "AcTenantOpsEnabled";
    private static final String AC_TENANTHOOK_ENABLE = "AcTenantStopHookEnabled";
    private static final String AC_CONFIGURE_FOR_SIM_WS = "AcConfigureForSimWS";
    private static final String AC_SIMULATION_ENDPOINT="AcSimulationEndpoint";
    private static final String AC_SIMULATION_USER="AcSimulationUsername";
    private static final String AC_SIMULATION_PASSWORD="AcSimulationPassword";    
    private static final String AC_SUPPORT_LOCALHOST_INSTALLED="AcSupportInstalledAsLocalhost";
    private static final String AC_SUPPRESS_WS_LOGGING="AcSuppressWSLogging";
    private static final String AC_VM_ONLINE_PROV = "AcVMOnlineProv";
    private static final String AC_MAX_PARALLEL_START = "AcMaxParallelServicesStart";    
    private static final String AC_TEMPLATE_UI_ENABLE = "AcTemplateUIOptEnabled";
    private static final String AC_TEMPLATE_CCI_ENABLE = "AcTemplateCCIOptEnabled";
    private static final String AC_EMC_STORAGEADAPTER_ENABLE = "AcEMCStorageAdapterEnabled";
    private static final String AC_IBM_HMC_VIRTADAPTER_ENABLE = "Ac_IBM_HMC_VirtAdapterEnabled";  
    private static final String AC_IBM_DIRECTOR_VIRTADAPTER_ENABLE = "Ac_IBM_DIRECTOR_VirtAdapterEnabled";  
    private static final String AC_APPLIANCE_XML_PATH = "AcApplianceXMLPath";	
    private static final String AC_USR_TRANS_SHARED ="AcUsrTransShared";
	private static final String AC_DR_SUPPORT = "AcDRSupportEnable";
	private static final String AC_SEC_CUST_PROPS = "AcSendAllSecureCustomProperties";
    private static final String AC_SWPM_CLONING_CHECK_ENABLED = "AcSwpmCloningCheckEnabled";
	private static final String AC_SEARCH_INDEXER_QUEUE = "AcSearchIndexerQueueSize";
	private static final String TEMPLATE_MERGE_ENABLED_PROPS = "TemplateMergeEnabled";
	private static final String APPLIANCE_PROVISIONING_ENABLED = "ApplianceProvisioningEnabled"; 
	private static final String AC_HEC_ENABLED = "AcHECEnabled";
	private static final String MDC_DETECT_SINGLE_SYSTEM = "DetectHANAMDCasOneSystem";
	private static final String MDC_ENABLE_PROVISIONING = "EnableMDCProvisioning";

	
	// ///////////////////////////////////////////////////////
	//  known/used properties 
	// ///////////////////////////////////////////////////////
    private static final String[][] CONFIG_PROPERTIES = {
    		{AC_SUPPORT_LOCALHOST_INSTALLED,"Support instances installed as localhost (SAPLOCALHOST=localhost)", boolean.class.getName()},
    		{AC_SEARCH_INDEXER_QUEUE,"Search Indexer Queue Size", String.class.getName()}, 
            {AC_TENANTOPS_ENABLE, "Are LeanBYD tenant operations enabled", boolean.class.getName()},
            {AC_TENANTHOOK_ENABLE, "Is LeanBYD tenant check stop hook enabled", boolean.class.getName()},
            {AC_CONFIGURE_FOR_SIM_WS, "ACConfig save services/hosts with logical ports for simulation webservice", boolean.class.getName()},
            {AC_SIMULATION_ENDPOINT, "Simulation webinstance endpoint to use (format: http://host:port)", String.class.getName()},
            {AC_SIMULATION_USER, "User name to log on to VCM", String.class.getName()},
            {AC_SIMULATION_PASSWORD, "Password to log on to VCM" , String.class.getName()},
            {AC_SUPPRESS_WS_LOGGING , "Suppress logging and tracing for failed WS calls." , boolean.class.getName()},
            {AC_VM_ONLINE_PROV , "Enable online VM cloning" , boolean.class.getName()},
            {AC_MAX_PARALLEL_START , "Maximum allowed parallel start of services of same type and system " , int.class.getName()},
            {AC_TEMPLATE_UI_ENABLE , "Enable Templates in LVM UI" , boolean.class.getName()},
            {AC_TEMPLATE_CCI_ENABLE , "Enable Templates API in LVM CCI" , boolean.class.getName()},
            {AC_EMC_STORAGEADAPTER_ENABLE , "Enable SAP storage adapter for EMC Symmetrix / Clariion" , boolean.class.getName()},
            {AC_IBM_HMC_VIRTADAPTER_ENABLE , "Enable virtualization adapter for IBM HMC" , boolean.class.getName()},
            
            {AC_IBM_DIRECTOR_VIRTADAPTER_ENABLE , "Enable virtualization adapter for IBM Systems Director" , 
             boolean.class.getName()},
            {AC_APPLIANCE_XML_PATH , "Path to the xml export of the appliance",	String.class.getName()},	
            {AC_USR_TRANS_SHARED ,"DIR_TRANS is shared" , boolean.class.getName()},
			{AC_DR_SUPPORT , "Enable DR support allowing duplicate UUIDs for DR systems" , boolean.class.getName()},
			{AC_SEC_CUST_PROPS , "If disabled, you have to explicitly select the needed secure custom properties in the provider definition" , boolean.class.getName()},
            {AC_SWPM_CLONING_CHECK_ENABLED, "Enable check whether SWPM is needed for cloning", boolean.class.getName()},
            {TEMPLATE_MERGE_ENABLED_PROPS , "If enabled, the user can merge two templates into one containing placeholders for the differentiating template properties" , boolean.class.getName()},
            {APPLIANCE_PROVISIONING_ENABLED , "Enable appliance provisioning" , boolean.class.getName()},
            {AC_HEC_ENABLED, "Runs in HEC environment", boolean.class.getName()},
            {MDC_DETECT_SINGLE_SYSTEM, "Controls if in HANA MDC system detected tenant dbs are assinged by default to one system or to separete systems per tenant db", boolean.class.getName()},
            {MDC_ENABLE_PROVISIONING, "Enable MDC System Provisioning operations", boolean.class.getName()}
            	};
                
    /**
     * Fallback values used when a key is missing or empty in the cache. The simulation endpoint
     * default is computed once, when the class is loaded. Keys without an entry here yield null
     * when unconfigured, for example the tenant switches, the localhost switch and the simulation
     * password. A Hashtable cannot take null keys, which is why getString returns early for a null
     * name.
     */
    private static final Hashtable<String, String> DEFAULT_VALUES = new Hashtable<String, String>();    
    static {
    	// simulation defaults
    	DEFAULT_VALUES.put(AC_SIMULATION_ENDPOINT, SimulationHelper.computeHttpEndpointOfLocalJavaEngine());    	
    	DEFAULT_VALUES.put(AC_SIMULATION_USER,"administrator");
    	DEFAULT_VALUES.put(AC_SUPPRESS_WS_LOGGING, "true");
    	
    	DEFAULT_VALUES.put(AC_VM_ONLINE_PROV, "false");
    	
    	// -1 is the parallel-start default; getMaxParallelStartServices returns it unchanged when
    	// nothing is configured.
    	DEFAULT_VALUES.put(AC_MAX_PARALLEL_START, Integer.toString(-1));    	
    	
    	// The queue size default is stored, and returned by getSearchIndexerQueueSize, as the
    	// string "30000".
    	DEFAULT_VALUES.put(AC_SEARCH_INDEXER_QUEUE, Integer.toString(30000));
    	
    	DEFAULT_VALUES.put(AC_TEMPLATE_UI_ENABLE, Boolean.FALSE.toString());
        
        DEFAULT_VALUES.put(AC_TEMPLATE_CCI_ENABLE, Boolean.FALSE.toString());

        DEFAULT_VALUES.put(AC_EMC_STORAGEADAPTER_ENABLE, Boolean.FALSE.toString());

        DEFAULT_VALUES.put(AC_IBM_HMC_VIRTADAPTER_ENABLE, Boolean.FALSE.toString());

        DEFAULT_VALUES.put(AC_IBM_DIRECTOR_VIRTADAPTER_ENABLE, Boolean.FALSE.toString());
        
		DEFAULT_VALUES.put(AC_APPLIANCE_XML_PATH,"/tmp/VCM/appliance.xml");

		DEFAULT_VALUES.put(AC_DR_SUPPORT,"false");
		DEFAULT_VALUES.put(AC_SEC_CUST_PROPS, "true");
		
		DEFAULT_VALUES.put(AC_SWPM_CLONING_CHECK_ENABLED, "false");
		
		DEFAULT_VALUES.put(TEMPLATE_MERGE_ENABLED_PROPS, "false");
		
		DEFAULT_VALUES.put(APPLIANCE_PROVISIONING_ENABLED, "false");

		DEFAULT_VALUES.put(AC_HEC_ENABLED, "false");
		        

        DEFAULT_VALUES.put(MDC_DETECT_SINGLE_SYSTEM, "false");

        DEFAULT_VALUES.put(MDC_ENABLE_PROVISIONING, "false");
        // Building the singleton registers it on the message bus, so the bus is reached while this
        // class is being loaded.
        acSysPropUtil = new AcSystemPropUtil();
    }

    private AcSystemPropUtil() {
        // Binds the singleton to the system-properties config event; the two texts are the event's
        // name and description.
        super(MessageFactory.CONFIG_EVENT_SYS_PROPS, "AC System Properties", "Ac System Properties");
    }

	public static boolean isSupportInstalledAsLocalhostEnabled() {
		return getBoolean(AC_SUPPORT_LOCALHOST_INSTALLED);
	}
	
    /**
     * Failures are logged and swallowed, so callers cannot tell whether the value was stored.
     */
    public static void setSupportInstalledAsLocalhostEnabled(boolean enabled) {
        try {
            setProperty(AC_SUPPORT_LOCALHOST_INSTALLED, enabled);
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "setSupportInstalledAsLocalhostEnabled()", "failed to set property: " + AC_SUPPORT_LOCALHOST_INSTALLED, null, e);
        }
    }

    public static boolean isMDCDetectSingleSystemEnabled() {
        return getBoolean(MDC_DETECT_SINGLE_SYSTEM);
    }

    public static boolean isMDCProvisioningEnabled() {
        return getBoolean(MDC_ENABLE_PROVISIONING);
    }

    public static boolean isAcTenentOpsEnabled() {
        return getBoolean(AC_TENANTOPS_ENABLE);
    }

    public static boolean isAcTenentCheckStopHookEnabled() {
        return getBoolean(AC_TENANTHOOK_ENABLE);
    }
    
    public static boolean isAcConfigureForSimulationWebService() {
        return getBoolean(AC_CONFIGURE_FOR_SIM_WS);
    }
    
    public static String getSimulationWebServiceEndpoint() {
        return  getString(AC_SIMULATION_ENDPOINT);
    }
    
    public static String getSimulationUsername() {
        return getString(AC_SIMULATION_USER);
    }
    
    public static String getSimulationPassword() {
        return getString(AC_SIMULATION_PASSWORD);
    }
    
    public static boolean isAcSuppressWSLogging() {
        return getBoolean(AC_SUPPRESS_WS_LOGGING);
    }
    
    public static boolean isVMOnlineCloningEnabled() {
        return getBoolean(AC_VM_ONLINE_PROV);
    }

    public static boolean isHECEnabled() {
        return getBoolean(AC_HEC_ENABLED);
    }

    /**
     * Parses the configured text: "4" gives 4, and an unset or empty value falls back to "-1".
     * Text that is not a whole number makes Integer.parseInt throw NumberFormatException.
     */
    public static int getMaxParallelStartServices() {
        return Integer.parseInt(getString(AC_MAX_PARALLEL_START));    	
    }

    /**
     * Answers true without consulting the UI template property, whose default is false.
     */
    public static boolean isInboundTemplateOptEnabled() {
        return true;
    }
    
    /**
     * Likewise answers true without reading the CCI template property.
     */
    public static boolean isAcTemplateCciEnable() {
        return true;
    }
    public static boolean isAcEMCStorageAdapterEnable() {
        return getBoolean(AC_EMC_STORAGEADAPTER_ENABLE);
    }

    public static boolean isAc_IBM_HMC_StorageAdapterEnable() {
        return getBoolean(AC_IBM_HMC_VIRTADAPTER_ENABLE);
    }
  
    public static boolean isAc_IBM_DIRECTOR_StorageAdapterEnable() {
         return getBoolean(AC_IBM_DIRECTOR_VIRTADAPTER_ENABLE);
     }
    
    public static boolean isDIRTransSharedEnable(){
    	return getBoolean(AC_USR_TRANS_SHARED);
    }
    
	 public static boolean isSendAllSecureCustomProperties(){
	    	return getBoolean(AC_SEC_CUST_PROPS);
	    }
	 
     public static String getApplianceXMLPath(){
    	 return getString(AC_APPLIANCE_XML_PATH);
     }
     
     public static boolean isDRSupportEnabled(){
    	   return getBoolean(AC_DR_SUPPORT);
     }	 
     
     public static boolean isTemplateMergeEnabled(){
   	       return getBoolean(TEMPLATE_MERGE_ENABLED_PROPS);
     }
	 
	 public static boolean isApplianceProvisioningEnabled(){
         return getBoolean(APPLIANCE_PROVISIONING_ENABLED);
     } 
	 
	 public static String getSearchIndexerQueueSize(){
	    return getString(AC_SEARCH_INDEXER_QUEUE);
	    }

     public static boolean isAcSwpmCloningCheckEnabled() {
         return getBoolean(AC_SWPM_CLONING_CHECK_ENABLED);
     }
  // ///////////////////////////////////////////////////////////////////////////
  // internal helper methods
  // ///////////////////////////////////////////////////////////////////////////

    private static boolean getBoolean(String prop) {
        // Goes through getProperty, so each boolean read may trigger a reload; how text, including
        // null, maps to a boolean is decided by MiscUtil.parseBoolean.
        return MiscUtil.parseBoolean(AcSystemPropUtil.getProperty(prop));        
    }

    private static String getString(String prop) {
        // A null name returns null before either map is consulted.
        if (prop == null) {
            return null;
        }
        
        // Reloads first, so a change announced by another node is seen on the first read after its
        // message arrives.
        refreshProperties();
        
        String val = acSysProps.get(prop);
        // An empty stored string counts as unset: storing "" for AC_VM_ONLINE_PROV reads back as
        // the default "false".
        if (val == null || val.length()<=0) {
            val = DEFAULT_VALUES.get(prop);
        }

        return val;
    }
    
    
	/**
	 * Static synchronized, so loads are serialised with each other and with the cache swap in
	 * setProperty, which locks the same class object.
	 */
	private synchronized static void refreshProperties() {
		if (AcSystemPropUtil.junitMode) {
			return;
		}
		
		if (AcSystemPropUtil.force) {
			// Cleared before loading. If the read fails, it is set again and the previous values
			// stay in use until the next read retries.
			AcSystemPropUtil.force = false;
			Properties props = null;

			try {
				props = ConfigurationUtil.getProperties(SYS_PROP_CONFIGPATH, SYS_PROP_SHEET);
			} catch (Exception e) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "refreshProperties()", "failed to get properties from config", null, e);
				AcSystemPropUtil.force = true;
				return;
			}
			// A null result leaves the cache empty, so every lookup falls back to DEFAULT_VALUES.
			if (props==null) {
				props=new Properties();
			}
			// Copies the entries into a new string map and swaps it in at the end. Keys are turned
			// into strings, entries with a null key are skipped, and null values are kept as null,
			// which getString then treats as unset.
			Map<String, String> loaded = new HashMap<String, String>(props.size());

			Set<Map.Entry<Object, Object>> entries = props.entrySet();
			for (Map.Entry<Object, Object> entry : entries) {
				if (entry == null) {
					continue;
				}
				Object key = entry.getKey();
				Object val = entry.getValue();
				if (key != null) {
					loaded.put(key.toString(), (val != null ? val.toString() : null));					
				}
			}
			acSysProps = loaded;
		}
	}

    
    // ///////////////////////////////////////////////////////////////////////////
    // protected or public methods 
    // ///////////////////////////////////////////////////////////////////////////
    public static String[][] getKnownProperties() {
        // Returns the table of known keys; each row holds the key, a description and the type name
        // of the value (boolean, int or String). The array itself is returned, not a copy.
        return CONFIG_PROPERTIES;
    }
    
    /**
     * checks if property is set or not
     * @param prop
     * @return
     */
    public static boolean isPropertySet(String prop) {
        // Reads the value as a boolean rather than testing presence: a key stored as "false" gives
        // false.
        return getBoolean(prop);
    }
    
    /**
     * gets property (string) from configuration
     * @param prop
     * @return
     */
    public static String getProperty(String prop) {
        return getString(prop);
    }
    
    public static void setProperty(String prop, boolean enabled) throws EngineBaseException {        
        setProperty(prop, StringInternal.toConstant(enabled));
    }

    public static void setProperty(String prop, String val) throws EngineBaseException {        
        // Properties is a Hashtable, so a null key or value throws NullPointerException here,
        // before the cache or the sheet is touched.
        Properties props=new Properties();
        props.put(prop, val);
        
		// Copy-on-write under the class lock: readers keep using the old map until the single
		// assignment publishes the new one.
		synchronized (AcSystemPropUtil.class) {
			Map<String, String> updated = new HashMap<String, String>(acSysProps);
			updated.put(prop, val);
			acSysProps = updated;
		}

		if (!junitMode) {
			// Persists only this one entry, then broadcasts the change.
			ConfigurationUtil.setProperties(AcSystemPropUtil.SYS_PROP_CONFIGPATH, AcSystemPropUtil.SYS_PROP_SHEET, null, props);
			try {
				// alreadyDone=true stamps the message with this registry's id, so the local
				// listener skips it and no redundant reload happens. Instances on other nodes set
				// force and reload from the sheet.
				acSysPropUtil.propagateUpdate(false, true);				
			} catch (EngineException e) {
				throw new EngineBaseException("unabled to propaget update",e);
			}
		}
    }    
            
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // impl
    // ///////////////////////////////////////////////////////////////////////////////////////////
    
    @Override
    protected void reloadRegistry(IMapMessage mapMessage) throws EngineException {
        // Ignores the message contents and defers the actual read to the next getter call, so the
        // bus thread does no configuration I/O.
        force = true;
    }

    /**
     * only used internally by test cases
     * 
     * @param junitMode
     */
    public static void setJunitMode(boolean junitMode) {
    	// While on, the cache holds only values set through setProperty, and every other lookup
    	// falls back to DEFAULT_VALUES.
    	AcSystemPropUtil.junitMode = junitMode;
    }    
}

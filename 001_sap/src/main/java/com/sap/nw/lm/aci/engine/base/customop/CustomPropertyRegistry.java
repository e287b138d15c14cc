/*
 * Holds custom property sets per configuration entry, loaded from the configuration store's
 * CustomProperties area into a table from entry name to its properties. refreshRegistry builds a
 * new table and swaps it in; it runs on construction, on forced refreshes and from reloadRegistry.
 * clear only marks the data outdated, so the next non-forced refresh reloads. Callers read single
 * entries, copies of the table, or property keys split by whether a property is secure, and can
 * replace or drop one entry in memory through updateCustomProperties.
 */
package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperties;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomPropertyRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.property.CustomProperties;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class CustomPropertyRegistry extends AbstractMessageRegistry implements ICustomPropertyRegistry {
	
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(CustomPropertyRegistry.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
	
	/**
	 * Lazily created by getInstance.
	 */
	private static CustomPropertyRegistry CUSTOM_PROP_REGISTRY = null;
	
	 /**
	  * Entry name from the CustomProperties configuration to that entry's properties; replaced as
	  * a whole on each refresh.
	  */
	 private Hashtable<String, ICustomProperties> customProperties;

	    private CustomPropertyRegistry() {
	        // Registers under the custom-property config event, with a display name and
	        // description.
	        super(MessageFactory.CONFIG_EVENT_CUST_PROP, "Custom Properties", "Update of custom properties");
	        customProperties = new Hashtable<String, ICustomProperties>();
	        // A failed initial load is logged rather than thrown, so getInstance still returns a
	        // registry, with an empty table.
	        try {
	            refreshRegistry(true);
	        } catch (EngineException e) {
	            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "CustomPropertyRegistry", " Cause: " + e.getMessage(), new Object[] {}, e);
	        }
	    }
	    
	    public static synchronized CustomPropertyRegistry getInstance() {
	        if (CUSTOM_PROP_REGISTRY == null) {
	        	CUSTOM_PROP_REGISTRY = new CustomPropertyRegistry();
	        }
	        return CUSTOM_PROP_REGISTRY;
	    }
	    
	    
	    @Override
	    public void clear() {
	        // Only marks the registry outdated; existing entries stay readable until the next
	        // refreshRegistry replaces them.
	        outdated = true;

	    }

	    /**
	     * Starts true; set false by every refreshRegistry call that does not throw.
	     */
	    private boolean outdated = true;

	    @Override
	    public synchronized void refreshRegistry(boolean force) throws EngineException {
	        if (outdated || force) {
	            try {

	                // first collect in a local variable
	                Hashtable<String, ICustomProperties> newCustomProperties = new Hashtable<String, ICustomProperties>();

	                // Each entry name yields one CustomProperties built from all properties under
	                // it; a null array of entries yields an empty table.
	                String[] allEntries = ConfigurationUtil.getAllEntries("CustomProperties");
	                if (allEntries != null) {
	                    for (String entry : allEntries) {
	                        if (entry != null) {
	                            CustomProperties customProperties = new CustomProperties();
	                            Collection<ICustomProperty> allProperties = ConfigurationUtil.getAllProperties("CustomProperties", entry);
	                            customProperties.addCustomProp(allProperties);
	                            newCustomProperties.put(entry, customProperties);
	                        }
	                    }
	                }
	                // The table is replaced only after every entry has loaded, so a failure while
	                // reading keeps the previous table.
	                this.customProperties = newCustomProperties;

	            } catch (EngineBaseException e) {
	                j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "refreshRegistry", " Cause: " + e.getMessage(), new Object[] {}, e);
	                // Failures are logged and rethrown as EngineException, which skips the reset
	                // of outdated below.
	                throw new EngineException(e);
	            }
	        }
	        // Also reached when nothing was reloaded.
	        outdated = false;
	    }
	    
	    @Override
	    protected void reloadRegistry(IMapMessage mapMessage) throws EngineException {
	        //Pass this reload request on to the registry refresh.
	        refreshRegistry(true);
	    }
	    
	    @Override
	    public void updateCustomProperties(String id, Collection<ICustomProperty> properties) {
	        synchronized (customProperties) {
	            // A null collection drops the entry; otherwise the entry is replaced by a new
	            // CustomProperties holding the given properties, and only this table is changed.
	            if (properties == null) {
	                customProperties.remove(id);
	            } else {
	                CustomProperties props = new CustomProperties();
	                props.addCustomProp(properties);
	                customProperties.put(id, props);
	            }
	        }
	    }
	    
	    @Override
	    public ICustomProperties getCustomProperties(String storageName) {
	        try {
	            // Returns null both for unknown names and when the lookup throws, logging the
	            // latter.
	            return getRegistryEntry(storageName);
	        } catch (EngineException e) {
	            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getCustomProperties", " Cause: " + e.getMessage(), new Object[] { storageName }, e);
	            return null;
	        }
	    }
	    
	    @Override
	    public ICustomProperties getRegistryEntry(String key) throws EngineException {
	        synchronized (customProperties) {
	            return customProperties.get(key);
	        }
	    }
	    
	    @Override
	    public Map<String, ICustomProperties> getAllCustomProperties() {
	        synchronized (customProperties) {
	            // A copy, so later updates do not affect the caller's map.
	            return new Hashtable<String, ICustomProperties>(customProperties);
	        }
	    }
	    
		@Override
		public void updateRegistryEntries(
				Collection<ICustomProperties> entries, String changeId) throws EngineException {
			
		}

		@Override
		public void updateRegistryEntries(
				Collection<ICustomProperties> entries,
				boolean suppressAutoChangeLog, String changeId)
				throws EngineException {
			
		}

		@Override
		public void updateRegistryEntry(String key, ICustomProperties entry,
				String changeId) throws EngineException {
			
		}


	    /**
	     * Internal method to retrieve a list of configured custom property keys
	     * 
	     * @return the keys
	     */
	    private Set<String> getAllCustomPropKeys(boolean secureOnly) {
	        Set<String> propKeys = new HashSet<String>();
	        synchronized (customProperties) {
	            Collection<ICustomProperties> values = customProperties.values();
	            for (ICustomProperties customProps : values) {
	                if (customProps == null) {
	                    continue;
	                }
	                Collection<ICustomProperty> allCustomProperties = customProps.getAllCustomProperties();
	                if (allCustomProperties != null) {
	                    for (ICustomProperty property : allCustomProperties) {
	                        if (property == null) {
	                            continue;
	                        }
	                        // secureOnly selects exactly one side: true collects keys of secure
	                        // properties only, false keys of non-secure ones only; a key repeated
	                        // across entries appears once.
	                        if (property.isSecure() && secureOnly) {
	                            propKeys.add(property.getKey());
	                        } else if (!secureOnly && !property.isSecure()) {
	                            propKeys.add(property.getKey());
	                        }
	                    }
	                }
	            }
	        }
	        return propKeys;
	    }
	    
	    @Override
	    public Set<String> getCustomPropertyKeys() {
	        boolean secureOnly = false;
	        return getAllCustomPropKeys(secureOnly);
	    }

	    @Override
	    public Set<String> getSecureCustomPropertyKeys() {
	        boolean secureOnly = true;
	        return getAllCustomPropKeys(secureOnly);
	    }

	    @Override
	    public void propagateUpdate(boolean doSyncRefresh, boolean alreadyDone) throws EngineException {
	        super.propagateUpdate(doSyncRefresh, alreadyDone);
	    }

		@Override
		public String doConsistencyCheck() {
			return null;
		}

		@Override
		public void forceRegistryRefresh() throws EngineBaseException {
			// Always reloads, whatever the outdated flag says.
			refreshRegistry(true);
		}

		@Override
		public long getLastUpdateTimestamp() {
			// Always -1; no load time is tracked.
			return -1;
		}

		@Override
		public String getName() {
			return this.getClass().getSimpleName();
		}

		@Override
		public int getSize() {
			// Counts configuration entries, not individual properties.
			return customProperties.size();
		}
		
		@Override
	    public Map<String, Map<?, ?>> getCacheMaps() {
	        Map<String, Map<?, ?>> map = new HashMap<String, Map<?, ?>>();
	        // The read-only view wraps the table held at this moment; a later refresh installs a
	        // new table that this view does not show.
	        map.put("properties", Collections.unmodifiableMap(customProperties));
	        return map;
	    }

}

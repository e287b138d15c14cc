package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Keys are Strings here; ExtendedCacheGroup-based facades take Object keys instead.
 */
public interface CacheGroup {
    
    public ElementConfigurationInfo getElementConfigurationInfo();
    /**
     * ElementConfiguration extends ElementConfigurationInfo and adds the expiry setters, so this
     * getter is the one for changing settings.
     */
    public ElementConfiguration getElementConfiguration();
    
    //***put:***
    void put(String key, Object element) throws CacheException;
    
    //***put bundle:***
    void putBundle(Map keyElemMapping) throws CacheException;
    
    /**
     * Each write comes in three forms: without flags, with an isSync and actuallyUpdate pair, or
     * with isSync and a byte mode. Passing a byte literal picks the mode overload.
     */
    void put(String key, Object element, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void put(String key, Object element, boolean isSync, byte mode) throws CacheException;
    
    void putBundle(Map keyElemMapping, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void putBundle(Map keyElemMapping, boolean isSync, byte mode) throws CacheException;
    
    void put(String key, Object element, Map attributes) throws CacheException;
    
    void putBundle(Map keyElemMapping, Map keyAttrMapping) throws CacheException;
    
    void put(String key, Object element, Map attributes, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void put(String key, Object element, Map attributes, boolean isSync, byte mode) throws CacheException;
    
    void putBundle(Map keyElemMapping, Map keyAttrMapping, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void putBundle(Map keyElemMapping, Map keyAttrMapping, boolean isSync, byte mode) throws CacheException;
    
    void putAttributes(String key, Map attrKeyValueMapping) throws CacheException;
    
    //bundled versions
    void putAttributesBundle(Map keyAttrKeyValueMapping) throws CacheException;
    
    //***get:***
    Object get(String key);
    
    /**
     * The boolean selects a lookup that needs the extended library. The same position in the
     * plain-key puts is named isSync.
     */
    Object get(String key, boolean requiresExtendedLibrary);
    
    //***get bundle:***
    Map getBundle(Set keys);
    
    Map getBundle(Set keys, boolean requiresExtendedLibrary);
    
	/**
	 * Get the attributes associated with the given key
	 * @param key Identifying object
	 * @return Map of &lt;String, Object&gt;
	 */
    Map getAttributes(String key);
    
    Map getAttributes(String key, boolean requiresExtendedLibrary);
    
    //***clear:***
    void clear();
    
    
    //***remove:***
    
    void remove(String key);
    
    void removeBundle(Set keys);
    
    /**
     * The Map form is keyed by key, with cache member elements as values, whereas removeBundle
     * takes just a Set of keys.
     */
    void remove(Map keyCacheMemberElemMapping);
    
    void remove(String key, boolean isSync, boolean actuallyUpdate);
    /**
     * In the byte overloads of remove, the boolean is named requiresExtendedLibrary and the byte
     * modifierBitmask, while the put overloads name these positions isSync and mode.
     */
    void remove(String key, boolean requiresExtendedLibrary, byte modifierBitmask);
    
    void removeBundle(Set keys, boolean isSync, boolean actuallyUpdate);
    void removeBundle(Set keys, boolean requiresExtendedLibrary, byte modifierBitmask);
    
    void remove(Map keyCacheMemberElemMapping, boolean isSync, boolean actuallyUpdate);
    void remove(Map keyCacheMemberElemMapping, boolean requiresExtendedLibrary, byte modifierBitmask);
    
    boolean isEmpty();
    boolean containsKey(String key);
    Set keySet();
    Collection values();
    
    //grouping:
    
    /**
     * Add a child object to this object
     * @param childName
     * @throws CacheException
     */
    void addChild(String childName) throws CacheException;
    /**
     * remove a child object removed from this object
     * @param childName
     * @throws CacheException
     */
    void removeChild(String childName) throws CacheException;
    /**
     * Get names of children objects
     * @return Set of String
     * @throws CacheException
     */
    Set getChildren() throws CacheException;
    
    //***other:***
    
    /**
     * Returns the corresponding CacheRegion
     * @return CacheRegion
     */
    CacheRegion getCacheRegion();
    
    /**
     * Returns the name of this CacheGroup
     * @return name
     */
    String getName();
}

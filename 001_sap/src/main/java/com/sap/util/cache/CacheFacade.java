/*
 * Extends CacheGroup with writes, removals and child handling that each take an explicit name
 * argument, plus region size queries. Every put, putBundle and remove here comes in three forms: a
 * plain one, one taking isSync with a boolean actuallyUpdate, and one taking isSync with a byte
 * mode.
 */
package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;

import java.util.Map;
import java.util.Set;

public interface CacheFacade extends CacheGroup {
    //delegating methods to CacheGroup of the "facaded" CacheManager    
	
    void put(String parent, Object key, String name) throws CacheException;
    void putBundle(Map map, String name) throws CacheException;
    
    /**
     * The boolean and byte overloads share isSync and differ only in the last argument, so a
     * caller picks one of the two per call.
     */
    void put(String parent, Object key, String name, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void put(String parent, Object key, String name, boolean isSync, byte mode) throws CacheException;
    void putBundle(Map map, String name, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void putBundle(Map map, String name, boolean isSync, byte mode) throws CacheException;
    
    void put(String parent, Object key, Map attributes, String name) throws CacheException;
    void putBundle(Map map, Map attributes, String name) throws CacheException;
    
    void put(String parent, Object key, Map attributes, String name, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void put(String parent, Object key, Map attributes, String name, boolean isSync, byte mode) throws CacheException;
    void putBundle(Map map, Map attributes, String name, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void putBundle(Map map, Map attributes, String name, boolean isSync, byte mode) throws CacheException;
    
    /**
     * Unlike the put and putBundle methods, the remove overloads declare no CacheException, so
     * callers need no handler for it.
     */
    void remove(Map map, String name);
    void remove(Map map, String name, boolean isSync, boolean actuallyUpdate);
    void remove(Map map, String name, boolean isSync, byte mode);
    
    /**
     * As declared, the child name comes before the parent name, the reverse of
     * ExtendedCacheFacade's addChild and removeChild.
     */
    void addChild(String childName, String parentName) throws CacheException;
    void removeChild(String childName, String parentName) throws CacheException;
    Set  getChildren(String parent) throws CacheException;
    
	long getRegionSize();
	
    long getRegionSizeInBytes();
    
	long getRegionKeysSizeInBytes();

    /**
     * IllegalAccessException is a checked exception, so every caller must catch or declare it.
     */
    public int getRegionCalculatedSize() throws IllegalArgumentException, IllegalAccessException;
}

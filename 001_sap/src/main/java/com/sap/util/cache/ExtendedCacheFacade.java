/*
 * Extends ExtendedCacheGroup with put, putBundle and remove variants that take an Object key and
 * an extra name argument, plus child handling by explicit parent name. Each write and removal
 * comes in three forms: a plain one, one taking isSync with a boolean actuallyUpdate, and one
 * taking isSync with a byte mode.
 */
package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;

import java.util.Map;
import java.util.Set;

public interface ExtendedCacheFacade extends ExtendedCacheGroup {
    //delegating methods to ExtendedCacheGroup of the "facaded" CacheManager    
    
    //extra methods:
    void put(Object key, Object element, String name) throws CacheException;
    void put(Object key, Object element, String name, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void put(Object key, Object element, String name, boolean isSync, byte mode) throws CacheException;
    void putBundle(Map map, String name) throws CacheException;
    void putBundle(Map map, String name, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void putBundle(Map map, String name, boolean isSync, byte mode) throws CacheException;
    
    /**
     * The attribute-taking variants add a Map of attributes after the element and keep the same
     * three-form pattern.
     */
    void put(Object key, Object element, Map attributes, String name) throws CacheException;
    void put(Object key, Object element, Map attributes, String name, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void put(Object key, Object element, Map attributes, String name, boolean isSync, byte mode) throws CacheException;
    void putBundle(Map map, Map attributes, String name) throws CacheException;
    void putBundle(Map map, Map attributes, String name, boolean isSync, boolean actuallyUpdate) throws CacheException;
    void putBundle(Map map, Map attributes, String name, boolean isSync, byte mode) throws CacheException;
    
    /**
     * These remove overloads declare no CacheException, unlike every put and putBundle here.
     */
    void remove(Map keys, String name);
    void remove(Map keys, String name, boolean isSync, boolean actuallyUpdate);
    void remove(Map keys, String name, boolean isSync, byte mode);
    
    /**
     * The parent name is declared first here, the reverse of CacheFacade's addChild and
     * removeChild, so check the argument order when switching between the two facades.
     */
    void addChild(String parentName, String childName) throws CacheException;
    void removeChild(String parentName, String childName) throws CacheException;
    Set getChildren(String parentName) throws CacheException;
}

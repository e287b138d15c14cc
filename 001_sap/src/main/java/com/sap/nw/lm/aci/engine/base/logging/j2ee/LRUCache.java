package com.sap.nw.lm.aci.engine.base.logging.j2ee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least Recently Used cache for log entries, used for muting and later 
 * display of their repetitions.
 *
 */
final class LRUCache {

	// Load factor of the underlying LinkedHashMap
	
	private float loadFactor = (float)0.75;

	// Maximum number of entries kept in the cache:    

	int cacheCapacity; 
	
	/**
	 * Access-ordered, so iteration and eviction run from the least to the most recently read or
	 * written key.
	 */
	private LinkedHashMap <String, LRUCacheEntry> cache;
	
	LRUCache (int cacheCapacity)
	{
		this.cacheCapacity = cacheCapacity;

		// Sized so the full cache never rehashes: 5000 / 0.75 + 1 = 6667.67, rounded to 6668.
		int initialCapacity = Math.round (((float) cacheCapacity) / loadFactor + 1);
		boolean accessOrder = true;
		
		cache = new LinkedHashMap <String, LRUCacheEntry> (initialCapacity, loadFactor, accessOrder) {
			private static final long serialVersionUID= 1;
			
			// LinkedHashMap calls this after each insertion. With a capacity of 5000, the 5001st
			// key removes the eldest, keeping the size at most cacheCapacity.
			protected boolean removeEldestEntry (Map.Entry <String, LRUCacheEntry> eldest) {
				return size() > LRUCache.this.cacheCapacity;
			}
		};
	}
	
	/** 
	 * Puts object into the cache. 
	 */ 
	public synchronized void put (final String key, final LRUCacheEntry value) { 
		cache.put (key, value);
	} 
	
	/** 
	 * Looks the object up in the cache. 
	 * @param key of the object that has to be found 
	 * @return Object having the specified key 
	 */ 
	public synchronized LRUCacheEntry get (String key) { 
		return cache.get (key);
	} 
	
	/** 
	 * Returns all elements from the cache. 
	 * @return a copy of all entries of the cache 
	 */ 
	public synchronized Collection <Map.Entry <String, LRUCacheEntry>> getAll() {
		// Returns a copy of the entry set, so callers can iterate after the lock is released
		// without a ConcurrentModificationException from later puts.
		return new ArrayList <Map.Entry <String, LRUCacheEntry>> (cache.entrySet());
	} 

	/**
	 * Clears all elements from the cache. 
	 */
	public synchronized void clear() {
		cache.clear();
	}
	
	/** 
	 * @return The current size of the cache 
	 */ 
	public synchronized int getSize () { 
		return cache.size();
	}
}

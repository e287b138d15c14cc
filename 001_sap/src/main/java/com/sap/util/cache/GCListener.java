package com.sap.util.cache;

/**
 * interface to be implemented by classes that are listening to the cache&apos;s garbage collector
 */
public interface GCListener {
    /**
     * informs the listener, that the GC has done its work
     * @param region the region that has been modified by the GC
     */
    void garbageCollected(String region);
}

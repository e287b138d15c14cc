package com.sap.util.cache;

/**
 * interface for an Invalidation Listener for a CacheAccessor
 */
public interface InvalidationListener {
    /**
     * an invalidation event happened (on the related region/key)
     */
    public static final byte EVENT_INVALIDATION = 0;
    /**
     * a removal event happened (on the related region/key)
     */
    public static final byte EVENT_REMOVAL = 1;
    /**
     * a modification event happened (on the related region/key)
     */
    public static final byte EVENT_MODIFICATION = 2;
    /**
     * an attribute change event happened (on the related region/key)
     */
    public static final byte EVENT_ATT_CHANGE = 3;
    
    /**
     * Event codes are not contiguous, since 4 and 6 to 9 are unused. A switch on eventType should
     * therefore keep a default branch.
     */
    public static final byte EVENT_PUT = 5;
    
    /**
     * The semantic events sit apart at 10 and 11, so a range check on 0 to 5 misses them.
     */
    public static final byte EVENT_SEMANTIC_INVALIDATION = 10;
    public static final byte EVENT_SEMANTIC_REMOVAL = 11;

    /**
     * callback function that is being executed for the invalidated grouping from the cacheaccessor that this listener is set to
     * @param region the region of the invalidated grouping
     * @param eventType indicator for the event type
     */
    void invalidate(String region, byte eventType);
    /**
     * callback function that is being executed for the invalidated grouping and key from the cacheaccessor that this listener is set to
     * @param region the region of the modified grouping / affected key
     * @param key the key that has been modified
     */
    void invalidate(String region, Object key);
}

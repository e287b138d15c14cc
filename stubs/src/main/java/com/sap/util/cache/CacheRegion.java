/*
 * Stand-in for the application server's cache API: a cache region, the owner of cache groups
 * (only named as a type by the kept cache interfaces).
 */
package com.sap.util.cache;

public interface CacheRegion {
}

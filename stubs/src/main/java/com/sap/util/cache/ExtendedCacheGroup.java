/*
 * Stand-in for the application server's cache API: the base type of the kept ExtendedCacheFacade
 * (which declares all members it uses itself).
 */
package com.sap.util.cache;

public interface ExtendedCacheGroup {
}

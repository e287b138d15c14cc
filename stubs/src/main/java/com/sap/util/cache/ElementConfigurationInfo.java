/*
 * Stand-in for the application server's cache API: the read view of an element configuration
 * (the kept ElementConfiguration adds its setters; no reader is called).
 */
package com.sap.util.cache;

public interface ElementConfigurationInfo {
}

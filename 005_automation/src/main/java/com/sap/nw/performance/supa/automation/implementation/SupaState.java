package com.sap.nw.performance.supa.automation.implementation;

/**
 * Internal implementation class for Supa class
 * 
 */
public enum SupaState {
	/**
	 * These are the lifecycle states of the Supa client, from unconfigured to shutdown.
	 */
	NotConfigured, Ready, Measuring, Finished, Shutdown;
}

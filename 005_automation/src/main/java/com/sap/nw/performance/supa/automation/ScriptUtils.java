/*
 * Pauses the calling thread for a non-negative number of seconds, rejecting negative input before
 * sleeping.
 */
package com.sap.nw.performance.supa.automation;

public class ScriptUtils {

	public static void waitFor(double seconds) {
		if (seconds < 0) {
			throw new IllegalArgumentException("waitFor only accepts non-negative numbers");
		}
		
		try {
			// The cast truncates sub-millisecond fractions, so 1.2345 seconds sleeps 1234 ms.
			long time = (long)(seconds * 1000);
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// Just continue
		}
	}
	
	private ScriptUtils() { }
	
}

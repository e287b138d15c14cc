/*
 * Stand-in for the UI framework's session API: values kept in a scope of the current UI request.
 * No UI runtime runs in this project, so no thread has a UI request and both calls fail as they
 * do outside a UI request.
 */
package com.sap.tc.webdynpro.services.session.api;

public final class WDScopeUtil {

	private WDScopeUtil() {
	}

	public static void put(WDScopeType scope, String key, Object value) {
		throw new IllegalStateException("No " + scope + " here: not called within a UI request");
	}

	public static <T> T get(WDScopeType scope, String key) {
		throw new IllegalStateException("No " + scope + " here: not called within a UI request");
	}
}

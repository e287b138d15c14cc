/*
 * Stand-in for the application server's protection domains: names the application component on
 * whose behalf the current thread (and the threads it starts) runs, as the server (a launcher or a
 * test) set it; "" when none is set.
 */
package com.sap.engine.lib.security.domain;

public final class ProtectionDomainFactory {

	private static final InheritableThreadLocal<String> COMPONENT = new InheritableThreadLocal<String>();

	private ProtectionDomainFactory() {
	}

	public static String getCallerComponent() {
		String component = COMPONENT.get();
		return component != null ? component : "";
	}

	/** Sets the component of the current thread, e.g. "vendor/name~app"; null clears it. */
	public static void setCallerComponent(String component) {
		if (component == null) {
			COMPONENT.remove();
		} else {
			COMPONENT.set(component);
		}
	}
}

/*
 * Stand-in for the application server's web-service client runtime: settings of the dynamic
 * client runtime, e.g. "DynamicProxy.HTTPProxyResolver".
 */
package com.sap.engine.services.webservices.espbase.client.dynamic;

import com.sap.engine.interfaces.webservices.runtime.HTTPProxyResolver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactoryConfig {

	private final Map<String, Object> settings = new ConcurrentHashMap<String, Object>();

	ServiceFactoryConfig() {
		settings.put("DynamicProxy.HTTPProxyResolver", new HTTPProxyResolver());
	}

	public Object get(String name) {
		return settings.get(name);
	}
}

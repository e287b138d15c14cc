/*
 * Stand-in for the application server's web-service configuration: HTTP proxy settings of web
 * services (only named as a type by the project).
 */
package com.sap.esi.esp.lib.mm.config;

public interface WebserviceHttpProxyHelper {
}

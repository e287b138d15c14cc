/*
 * Stand-in for the application server's web-service configuration: creates destinations (only
 * named as a type by the project).
 */
package com.sap.esi.esp.lib.mm.config;

public interface DestinationCreator {
}

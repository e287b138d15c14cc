/*
 * Stand-in for the application server's web-service configuration: a configuration property
 * (only named as a type by the project).
 */
package com.sap.esi.esp.lib.mm.config.types;

public class Property {
}

/*
 * Plain mutable holder of service and system identifiers that toService copies into the web
 * service Service type; callers set its fields directly.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp;

public class ServiceDetails {
	public String serviceId;
	public String systemId;
	public String serviceClass;
	public String serviceType;
	public String serviceHost;
	public String serviceUniqueName;
	public String systemServiceId;
	public String systemHost;
	public String systemSID;
	public String serviceSubType;
}

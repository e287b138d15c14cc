/*
 * Stand-in for the application server's JMX helper that builds the object names of the
 * server's MBeans: one domain, with the keys type and name.
 */
package com.sap.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ObjectNameFactory {

	static final String DOMAIN = "com.sap.jmx";

	public static ObjectName getObjectName(String type, String name) throws MalformedObjectNameException {
		return new ObjectName(DOMAIN + ":type=" + type + ",name=" + name);
	}
}

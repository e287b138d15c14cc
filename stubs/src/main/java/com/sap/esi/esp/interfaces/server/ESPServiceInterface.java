/*
 * Stand-in for the application server's web-service configuration service (bound under the name
 * "tc~esi~esp~srv"): logical ports per interface definition, created or updated, read and deleted.
 */
package com.sap.esi.esp.interfaces.server;

import com.sap.esi.esp.lib.mm.config.LogicalPortInfo;
import com.sap.esi.esp.lib.mm.config.exceptions.ObjectNotExistsException;
import com.sap.esi.esp.lib.mm.config.exceptions.TechnicalException;

import java.util.LinkedHashMap;
import java.util.Map;

public class ESPServiceInterface {

	private final Map<String, Map<String, LogicalPortInfo>> ports = new LinkedHashMap<String, Map<String, LogicalPortInfo>>();

	public synchronized LogicalPortInfo getLogicalPort(String interfaceDefinition, String name)
			throws ObjectNotExistsException {
		Map<String, LogicalPortInfo> byName = ports.get(interfaceDefinition);
		LogicalPortInfo port = byName == null ? null : byName.get(name);
		if (port == null) {
			throw new ObjectNotExistsException("Logical port " + name + " of " + interfaceDefinition + " does not exist");
		}
		return port;
	}

	/** Creates the logical ports, replacing ports of the same name. */
	public synchronized void createLogicalPorts(String interfaceDefinition, LogicalPortInfo[] logicalPorts)
			throws TechnicalException {
		for (LogicalPortInfo port : logicalPorts) {
			if (port == null || port.getLpName() == null || port.getLpName().isEmpty()) {
				throw new TechnicalException("Logical port without name");
			}
		}
		Map<String, LogicalPortInfo> byName = ports.computeIfAbsent(interfaceDefinition,
				k -> new LinkedHashMap<String, LogicalPortInfo>());
		for (LogicalPortInfo port : logicalPorts) {
			byName.put(port.getLpName(), port);
		}
	}

	/** Deletes the named logical ports; names without a port are skipped. */
	public synchronized void deleteLogicalPorts(String interfaceDefinition, String[] names) {
		Map<String, LogicalPortInfo> byName = ports.get(interfaceDefinition);
		if (byName != null) {
			for (String name : names) {
				byName.remove(name);
			}
		}
	}

}

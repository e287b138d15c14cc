/*
 * Read-only view of a firewall fencing setup: allowed hosts and ports, denied connections and a
 * rule name.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.fencing.firewall;

import java.util.List;

public interface IFirewallFencingCollection
{
	public List<String> getAllowedHostNames();

	public List<String> getAllowedPorts();

	public List<ConnectionData> getDeniedConnections();

	public String getFirewallRuleName();

}

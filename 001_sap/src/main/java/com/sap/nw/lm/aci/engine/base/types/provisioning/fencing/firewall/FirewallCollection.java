/*
 * Describes a firewall fencing setup: allowed hosts, allowed ports, denied connections, a rule
 * name and a connection timeout. The setup is served two ways: as lists through the
 * IFirewallFencingCollection getters, and as flat FW_-prefixed string parameters through
 * getParameters. Lists are kept by reference as passed to the setters, and the getters return
 * those same references.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.fencing.firewall;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirewallCollection implements IFirewallFencingCollection,
		ICustomOperationParameterWrapper
{
	/**
	 * Prefix shared by every key built in getParameters; FW_RULE_NAME therefore resolves to
	 * "FW_RULENAME".
	 */
	final static String FW = "FW_";
	final static String FW_RULE_NAME = FW + "RULENAME";

	/**
	 * The type strings name concrete ArrayList generics for the serializer, while the fields
	 * themselves are declared as List.
	 */
	@SerializedParameter(type = "java.util.ArrayList<com.sap.nw.lm.aci.engine.base.types.provisioning.fencing.firewall.ConnectionData>")
	private List<ConnectionData> connectionData;
	@SerializedParameter
	private int connectionTimeout;
	@SerializedParameter(type = "java.util.ArrayList<java.lang.String>")
	private List<String> allowedHostnames;
	@SerializedParameter(type = "java.util.ArrayList<java.lang.String>")
	private List<String> allowedPorts;
	@SerializedParameter
	private String firewallRuleName;

	/**
	 * Returns the same list as getAllowedHostnames; the two getters differ only in the
	 * capitalisation of their names.
	 */
	@Override
	public List<String> getAllowedHostNames()
	{
		return allowedHostnames;

	}

	@Override
	public List<String> getAllowedPorts()
	{
		return allowedPorts;
	}

	/**
	 * Exposes connectionData under the interface's name; getConnectionData returns the same
	 * reference.
	 */
	@Override
	public List<ConnectionData> getDeniedConnections()
	{
		return connectionData;
	}

	@Override
	public String getFirewallRuleName()
	{
		return firewallRuleName;
	}

	/**
	 * Builds a new map per call with seven keys in all. Each list is flattened into one string by
	 * MiscUtil.join with ';' as separator, and that separator is published under
	 * FW_ALLOWED_HOSTS_SEP and FW_ALLOWED_PORTS_SEP. The timeout becomes its decimal text, e.g. 30
	 * gives "30".
	 */
	@Override
	public Map<String, Parameter> getParameters()
	{
		Map<String, Parameter> params = new HashMap<String, Parameter>();

		params.put(FW_RULE_NAME, new Parameter(firewallRuleName));

		params.put(FW + "ALLOWED_HOSTS", new Parameter(MiscUtil.join(
				allowedHostnames, ';')));
		params.put(FW + "ALLOWED_HOSTS_SEP", new Parameter(";"));

		params.put(FW + "ALLOWED_PORTS", new Parameter(MiscUtil.join(
				allowedPorts, ';')));
		params.put(FW + "ALLOWED_PORTS_SEP", new Parameter(";"));

		// Denied connections are joined the same way; how each ConnectionData turns into text
		// depends on MiscUtil.join and that class.
		params.put(FW + "DENY_CONS", new Parameter(MiscUtil.join(connectionData,
				';')));
		params.put(FW + "CON_TIMEOUT", new Parameter(Integer
				.toString(connectionTimeout)));

		return params;
	}

	public List<ConnectionData> getConnectionData()
	{
		return connectionData;
	}

	public void setConnectionData(List<ConnectionData> connectionData)
	{
		this.connectionData = connectionData;
	}

	public int getConnectionTimeout()
	{
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout)
	{
		this.connectionTimeout = connectionTimeout;
	}

	public List<String> getAllowedHostnames()
	{
		return allowedHostnames;
	}

	public void setAllowedHostnames(List<String> allowedHostnames)
	{
		this.allowedHostnames = allowedHostnames;
	}

	public void setAllowedPorts(List<String> allowedPorts)
	{
		this.allowedPorts = allowedPorts;
	}

	public void setFirewallRuleName(String firewallRuleName)
	{
		this.firewallRuleName = firewallRuleName;
	}

	/**
	 * Combines the five fields with multiplier 31, a null list or name adding 0, matching the
	 * fields compared in equals.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((allowedHostnames == null) ? 0 : allowedHostnames.hashCode());
		result = prime * result
				+ ((allowedPorts == null) ? 0 : allowedPorts.hashCode());
		result = prime * result
				+ ((connectionData == null) ? 0 : connectionData.hashCode());
		result = prime * result + connectionTimeout;
		result = prime * result
				+ ((firewallRuleName == null) ? 0 : firewallRuleName.hashCode());
		return result;
	}

	/**
	 * Requires the identical runtime class and compares all five fields; List.equals is
	 * order-sensitive, so the same hosts in a different order make two collections unequal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FirewallCollection other = (FirewallCollection) obj;
		if (allowedHostnames == null)
		{
			if (other.allowedHostnames != null)
				return false;
		}
		else if (!allowedHostnames.equals(other.allowedHostnames))
			return false;
		if (allowedPorts == null)
		{
			if (other.allowedPorts != null)
				return false;
		}
		else if (!allowedPorts.equals(other.allowedPorts))
			return false;
		if (connectionData == null)
		{
			if (other.connectionData != null)
				return false;
		}
		else if (!connectionData.equals(other.connectionData))
			return false;
		if (connectionTimeout != other.connectionTimeout)
			return false;
		if (firewallRuleName == null)
		{
			if (other.firewallRuleName != null)
				return false;
		}
		else if (!firewallRuleName.equals(other.firewallRuleName))
			return false;
		return true;
	}

	/**
	 * Skips null fields but always prints connectionTimeout, and labels denied connections as
	 * "blocked connectionData". With every field unset the result is "FirewallCollection
	 * [connectionTimeout=0, ]".
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("FirewallCollection [");
		if (allowedHostnames != null)
		{
			builder.append("allowedHostnames=");
			builder.append(allowedHostnames);
			builder.append(", ");
		}
		if (allowedPorts != null)
		{
			builder.append("allowedPorts=");
			builder.append(allowedPorts);
			builder.append(", ");
		}
		if (connectionData != null)
		{
			builder.append("blocked connectionData=");
			builder.append(connectionData);
			builder.append(", ");
		}
		builder.append("connectionTimeout=");
		builder.append(connectionTimeout);
		builder.append(", ");
		if (firewallRuleName != null)
		{
			builder.append("firewallRuleName=");
			builder.append(firewallRuleName);
		}
		builder.append("]");
		return builder.toString();
	}

}

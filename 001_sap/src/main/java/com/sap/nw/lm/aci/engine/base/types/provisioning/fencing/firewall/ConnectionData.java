/*
 * Holds a hostname and a port, both as strings and both marked with SerializedParameter. The class
 * can be built empty or with both values, but only the hostname has accessors, so the port can
 * only be set through the two-argument constructor.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.fencing.firewall;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

/**
 * A connection to a host and port. The string form "hostname:port" is what the host operations
 * receive; equality covers both fields.
 */
public class ConnectionData {

	@SerializedParameter
	private String hostname;

	@SerializedParameter
	private String port;

	/**
	 * Leaves both fields null.
	 */
	public ConnectionData() {
	}

	public ConnectionData(String hostname, String port) {
		this.hostname = hostname;
		this.port = port;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((hostname == null) ? 0 : hostname.hashCode());
		result = prime * result + ((port == null) ? 0 : port.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The exact class check keeps any subclass instance unequal to this class.
		if (obj == null || getClass() != obj.getClass())
			return false;
		ConnectionData other = (ConnectionData) obj;
		return (hostname == null ? other.hostname == null : hostname.equals(other.hostname))
				&& (port == null ? other.port == null : port.equals(other.port));
	}

	@Override
	public String toString() {
		// Hostname "host1" with port "3200" gives "host1:3200"; a null field prints as "null".
		return hostname + ':' + port;
	}
}

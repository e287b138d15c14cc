package com.sap.nw.lm.aci.engine.base.types.provisioning.fencing.firewall;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

import java.util.List;

/**
 * A list of connections, kept as one parameter.
 */
public class ConnectionDataCollection {

	/**
	 * The type string names the element type, which erasure drops from the List field at runtime.
	 */
	@SerializedParameter(type = "java.util.ArrayList<com.sap.nw.lm.aci.engine.base.types.provisioning.fencing.firewall.ConnectionData>")
	private List<ConnectionData> connectionData;

	@Override
	public int hashCode() {
		return connectionData == null ? 0 : connectionData.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ConnectionDataCollection other = (ConnectionDataCollection) obj;
		return connectionData == null ? other.connectionData == null : connectionData.equals(other.connectionData);
	}

	@Override
	public String toString() {
		return String.valueOf(connectionData);
	}
}

/*
 * Immutable, serializable key that pairs a factory id with an instance id. Equality and hash cover
 * both parts, nulls included, so it works as a map key.
 */
package com.sap.tc.vcm.infrastructure.api.adapter;

import java.io.Serializable;

/**
 * Identifies an adapter instance: its own id and the id of the factory that creates it.
 */
public class InfrastructAdapterInstanceId implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String factoryId;
	private final String id;

	public InfrastructAdapterInstanceId(String factoryId, String id) {
		this.factoryId = factoryId;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getFactoryId() {
		return factoryId;
	}

	@Override
	public int hashCode() {
		// For example, factory "f" with a null id hashes to 31 * "f".hashCode(), the same as any
		// other null id under factory "f".
		return 31 * (factoryId == null ? 0 : factoryId.hashCode()) + (id == null ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof InfrastructAdapterInstanceId)) {
			return false;
		}
		InfrastructAdapterInstanceId other = (InfrastructAdapterInstanceId) obj;
		return (factoryId == null ? other.factoryId == null : factoryId.equals(other.factoryId))
			&& (id == null ? other.id == null : id.equals(other.id));
	}

	@Override
	public String toString() {
		return factoryId + "/" + id;
	}
}

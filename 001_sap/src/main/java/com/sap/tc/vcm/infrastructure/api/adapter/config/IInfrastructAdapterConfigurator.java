/*
 * Contract for the store of adapter instance configurations: it reads them by id or all at once,
 * tags each write with a change id, and supplies timing values that a reader can use to decide
 * when to read again.
 */
package com.sap.tc.vcm.infrastructure.api.adapter.config;

import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterException;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterInstanceId;

import java.util.Collection;

/**
 * Reads and stores adapter instance configurations.
 */
public interface IInfrastructAdapterConfigurator<C extends IInfrastructAdapterConfig> {

	/**
	 * Milliseconds a registry keeps what it read before it asks again.
	 */
	long getConfigReadTtl();

	/**
	 * Time of the last configuration change; this interface does not fix its unit.
	 */
	long getLastConfigUpdateTimestamp();

	C getAdapterInstanceConfig(InfrastructAdapterInstanceId id) throws InfrastructAdapterException;

	Collection<C> getAllAdapterInstanceConfigs() throws InfrastructAdapterException;

	void addAdapterInstanceConfig(C config, String changeId) throws InfrastructAdapterException;

	void updateAdapterInstanceConfig(C config, String changeId) throws InfrastructAdapterException;

	void deleteAdapterInstanceConfig(C config, String changeId) throws InfrastructAdapterException;
}

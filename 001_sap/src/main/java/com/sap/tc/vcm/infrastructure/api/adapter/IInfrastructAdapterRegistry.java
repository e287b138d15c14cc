/*
 * Registry contract that maps adapter instance ids to live adapters built from stored
 * configurations and keeps a separate record of instantiations that failed. Configuration changes
 * pass through it tagged with a change id.
 */
package com.sap.tc.vcm.infrastructure.api.adapter;

import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfig;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Holds the adapter instances built from the stored adapter configurations.
 */
public interface IInfrastructAdapterRegistry<I extends IInfrastructAdapter, C extends IInfrastructAdapterConfig> {

	Map<InfrastructAdapterInstanceId, I> getAllAdapterInstances() throws InfrastructAdapterException;

	/**
	 * Pairs each instance id whose adapter could not be built with the exception raised for it.
	 */
	Map<InfrastructAdapterInstanceId, InfrastructAdapterException> getAllFailedInstantiations() throws InfrastructAdapterException;

	I getAdapterInstance(InfrastructAdapterInstanceId id) throws InfrastructAdapterException;

	/**
	 * Reverse lookup from an adapter object to the id it is registered under.
	 */
	InfrastructAdapterInstanceId getAdapterInstanceId(I adapter);

	List<I> getAdapterInstancesForFactoryId(String factoryId) throws InfrastructAdapterException;

	void refreshRegistry(boolean forced) throws InfrastructAdapterException;

	void addAdapterInstanceConfig(C config, String changeId) throws InfrastructAdapterException;

	void updateAdapterInstanceConfig(C config, String changeId) throws InfrastructAdapterException;

	void deleteAdapterInstanceConfig(C config, String changeId) throws InfrastructAdapterException;

	C getAdapterInstanceConfig(InfrastructAdapterInstanceId id) throws InfrastructAdapterException;

	Collection<C> getAllAdapterInstanceConfigs() throws InfrastructAdapterException;
}

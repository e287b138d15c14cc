package com.sap.tc.vcm.infrastructure.api.adapter.factory;

import java.util.Collection;
import java.util.Observer;

/**
 * Holds the adapter factories by factory id and tells observers of each change.
 */
public interface IInfrastructAdapterFactoryRegistry<F extends IInfrastructAdapterFactory<?, ?, ?>> {

	Collection<F> getAllAdapterFactories();

	F getAdapterFactory(String factoryId);

	void registerAdapterFactory(F adapterFactory);

	void deregisterAdapterFactory(String adapterFactoryId);

	void addObserver(Observer observer);
}

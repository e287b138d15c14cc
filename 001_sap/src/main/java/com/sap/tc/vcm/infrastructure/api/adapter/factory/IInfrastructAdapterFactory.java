/*
 * Contract for a factory that builds adapters of one kind: it reports its factory id and turns a
 * configuration into an adapter instance, signalling failure with InfrastructAdapterException.
 */
package com.sap.tc.vcm.infrastructure.api.adapter.factory;

import com.sap.tc.vcm.infrastructure.api.adapter.IInfrastructAdapter;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterException;
import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfig;
import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfigMetaData;

/**
 * Creates adapter instances of one type from their configurations.
 */
public interface IInfrastructAdapterFactory<I extends IInfrastructAdapter, C extends IInfrastructAdapterConfig, M extends IInfrastructAdapterConfigMetaData> {

	String getFactoryId();

	I createAdapterInstance(C config) throws InfrastructAdapterException;
}

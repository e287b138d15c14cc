package com.sap.tc.vcm.infrastructure.api.adapter.config;

/**
 * Describes the configuration an adapter factory accepts.
 */
public interface IInfrastructAdapterConfigMetaData {
}

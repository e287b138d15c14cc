package com.sap.tc.vcm.infrastructure.api.adapter.config;

import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterInstanceId;

/**
 * The stored configuration of one adapter instance.
 */
public interface IInfrastructAdapterConfig {

	InfrastructAdapterInstanceId getInstanceId();

	/**
	 * Whether URL and credentials are also kept as a logical port.
	 */
	boolean getStoreAsLogicalPort();

	String getLogicalPortIfDefName();

	String getUrl();

	String getUser();

	String getPassword();
}

/*
 * Holds the stored settings of one infrastructure adapter instance: the factory and instance ids,
 * URL, user, password and logical-port options, each marked for the serialization framework. The
 * log and the host agent callback are transient and carry no SerializableField, so they are not
 * stored and are set separately at runtime.
 */
package com.sap.tc.vcm.infrastructure.adapter.config;

import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterInstanceId;
import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfig;
import com.sap.tc.vcm.infrastructure.api.adapter.request.IHostAgentCallback;
import com.sap.tc.vcm.infrastructure.api.adapter.request.IJavaEeLog;

/**
 * Base of the adapter configurations kept in the config store. The registry sets the log and the
 * host agent callback before it hands the configuration to the adapter factory.
 */
@SerializableClass
public class InfrastructAdapterConfig implements IInfrastructAdapterConfig {

	@SerializableField
	public String factoryId;
	@SerializableField
	public String id;
	@SerializableField
	public boolean storeAsLogicalPort;
	@SerializableField
	public String logicalPortIfDefName;
	@SerializableField
	public String url;
	@SerializableField
	public String user;
	@SerializableField(isSecure = true)
	public String password;

	private transient IJavaEeLog logger;
	private transient IHostAgentCallback hostAgentCallback;

	/**
	 * SerializableClass requires this constructor; a config built this way has null ids until its
	 * fields are filled.
	 */
	public InfrastructAdapterConfig() {
	}

	/**
	 * Copies both parts out of the instance id; storeAsLogicalPort stays false and
	 * logicalPortIfDefName null until setStoreAsLogicalPort is called.
	 */
	public InfrastructAdapterConfig(InfrastructAdapterInstanceId instanceId, String url, String user, String password) {
		this.factoryId = instanceId.getFactoryId();
		this.id = instanceId.getId();
		this.url = url;
		this.user = user;
		this.password = password;
	}

	@Override
	public InfrastructAdapterInstanceId getInstanceId() {
		// Builds a new id on each call, equal by value to any other id built from the same two
		// strings.
		return new InfrastructAdapterInstanceId(factoryId, id);
	}

	@Override
	public boolean getStoreAsLogicalPort() {
		return storeAsLogicalPort;
	}

	/**
	 * Sets the flag and the interface definition name together; passing false along with a name
	 * still stores the name.
	 */
	public void setStoreAsLogicalPort(boolean storeAsLogicalPort, String logicalPortIfDefName) {
		this.storeAsLogicalPort = storeAsLogicalPort;
		this.logicalPortIfDefName = logicalPortIfDefName;
	}

	@Override
	public String getLogicalPortIfDefName() {
		return logicalPortIfDefName;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getUser() {
		return user;
	}

	@Override
	public String getPassword() {
		return password;
	}

	public IJavaEeLog getLogger() {
		return logger;
	}

	public void setLogger(IJavaEeLog logger) {
		this.logger = logger;
	}

	public IHostAgentCallback getHostAgentCallback() {
		return hostAgentCallback;
	}

	public void setHostAgentCallback(IHostAgentCallback hostAgentCallback) {
		this.hostAgentCallback = hostAgentCallback;
	}
}

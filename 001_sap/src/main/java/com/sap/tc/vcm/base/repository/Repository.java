package com.sap.tc.vcm.base.repository;

import com.sap.nw.lm.aci.engine.base.types.IMountDataBaseMutable;
import com.sap.tc.vcm.base.repository.api.IDiscoverable;
import com.sap.tc.vcm.base.repository.api.IDiscoverer;
import com.sap.tc.vcm.base.repository.api.IRepository;

/**
 * A software repository: a named file share on a host, reached through its mount data.
 */
public class Repository implements IRepository {

	private String id;
	private String name;
	private String hostName;
	private RepositoryTypes type;
	private IMountDataBaseMutable mountData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public RepositoryTypes getType() {
		return type;
	}

	public void setType(RepositoryTypes type) {
		this.type = type;
	}

	public IMountDataBaseMutable getMountData() {
		return mountData;
	}

	public void setMountData(IMountDataBaseMutable mountData) {
		this.mountData = mountData;
	}

	/**
	 * @return the discoverer registered at the {@link RepositoryManager} for the type of this repository,
	 *         or null if none is registered.
	 */
	@SuppressWarnings("unchecked")
	public IDiscoverer<? extends IDiscoverable> getDiscoverer() {
		return (IDiscoverer<? extends IDiscoverable>) RepositoryManager.getInstance().getRegisteredDiscoverer(type);
	}

	@Override
	public String toString() {
		return "Repository [id=" + id + ", name=" + name + ", hostName=" + hostName + ", type=" + type + "]";
	}
}

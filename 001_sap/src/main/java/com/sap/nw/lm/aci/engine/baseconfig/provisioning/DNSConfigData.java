/*
 * DNS name service settings: a server name, a default TTL and the DNS server to use, layered on
 * the inherited host agent fields. The getters and setters return and store the public fields
 * directly.
 */
package com.sap.nw.lm.aci.engine.baseconfig.provisioning;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INameServiceEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 *
 * configuration options/data used by the dns service
 *
 */
public class DNSConfigData extends AbstractHAConfig implements INameServiceEditConfig {

	@ConfigDataValue(position = 0, group = "General", label = "Name of this server", nullable = false)
	public String name = "";

	/**
	 * The TTL is kept as text, so setting it makes no numeric check; the default is 84000.
	 */
	@ConfigDataValue(position = 2, group = "NS Update", label = "Default time to life value", nullable = false)
	public String defTTL = "84000";

	@ConfigDataValue(position = 3, group = "NS Update", label = "DNS server to use", nullable = false)
	public String defDNSServer = "";

	/**
	 * Built once at class load from this class and returned unchanged by getAllConfigValueKeys for
	 * every instance.
	 */
	private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(DNSConfigData.class);

	public DNSConfigData() {
		super();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDefTTL() {
		return defTTL;
	}

	@Override
	public void setDefTTL(String defTTL) {
		this.defTTL = defTTL;
	}

	@Override
	public String getDefDNSServer() {
		return defDNSServer;
	}

	@Override
	public void setDefDNSServer(String defDNSServer) {
		this.defDNSServer = defDNSServer;
	}

	@Override
	public Collection<String> getAllConfigValueKeys() {
		return CONFIG_VALUE_KEYS;
	}

	/**
	 * This method and isInitial below return fixed values, 0 and false, whatever the fields hold.
	 */
	@Override
	public long getBaseConfigUpdateTimestamp() {
		return 0;
	}

	@Override
	public boolean isInitial() {
		return false;
	}
}

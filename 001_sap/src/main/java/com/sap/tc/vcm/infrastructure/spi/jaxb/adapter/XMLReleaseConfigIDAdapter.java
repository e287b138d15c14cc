package com.sap.tc.vcm.infrastructure.spi.jaxb.adapter;

import com.sap.nw.lm.aci.engine.base.api.util.provisioning.ReleaseConfiguration;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.ReleaseConfigurationManager;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML adapter for the id of a release configuration: the XML holds the configuration's name, which
 * stays meaningful on another engine, and reading maps the name back to the id of the configuration
 * with that name. A value that names no configuration is passed on as it is.
 */
public class XMLReleaseConfigIDAdapter extends XmlAdapter<String, String> {

	@Override
	public String marshal(String releaseConfigId) throws Exception {
		if (releaseConfigId == null) {
			return null;
		}
		ReleaseConfiguration config = ReleaseConfigurationManager.getInstance().getReleaseConfigurationById(releaseConfigId);
		return config == null ? releaseConfigId : config.getName();
	}

	@Override
	public String unmarshal(String name) throws Exception {
		if (name == null) {
			return null;
		}
		for (ReleaseConfiguration config : ReleaseConfigurationManager.getInstance().getAllReleaseConfigurations()) {
			if (name.equals(config.getName())) {
				return config.getId();
			}
		}
		return name;
	}
}

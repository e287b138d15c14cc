package com.sap.tc.vcm.infrastructure.spi.jaxb.adapter;

import com.sap.nw.lm.aci.engine.api.base.provisioning.jpca.IJavaPCAConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.jpca.JavaPCAConfigManager;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML adapter for the id of a Java PCA configuration: the XML holds the configuration's label, which
 * stays meaningful on another engine, and reading maps the label back to the id of the configuration
 * with that label. A value that names no configuration is passed on as it is.
 */
public class ConfigIDtoLabelAdapter extends XmlAdapter<String, String> {

	@Override
	public String marshal(String configId) throws Exception {
		if (configId == null) {
			return null;
		}
		for (IJavaPCAConfig config : JavaPCAConfigManager.getInstance().getAllJavaPCAConfigs()) {
			if (configId.equals(config.getId())) {
				return config.getLabel();
			}
		}
		return configId;
	}

	@Override
	public String unmarshal(String label) throws Exception {
		if (label == null) {
			return null;
		}
		for (IJavaPCAConfig config : JavaPCAConfigManager.getInstance().getAllJavaPCAConfigs()) {
			if (label.equals(config.getLabel())) {
				return config.getId();
			}
		}
		return label;
	}
}

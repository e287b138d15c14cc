package com.sap.tc.vcm.outgoing.jpca.rest.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A stored set of input values for a scenario: its id, its meta data and its content (the
 * scenario's input messages).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VariantType", propOrder = { "metaData", "content" })
public class VariantType {

	protected VariantType.MetaData metaData;
	protected ContentType content;
	@XmlAttribute(name = "id")
	protected String id;

	public VariantType.MetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(VariantType.MetaData value) {
		this.metaData = value;
	}

	public ContentType getContent() {
		return content;
	}

	public void setContent(ContentType value) {
		this.content = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	/**
	 * The scenario a variant belongs to, the variant's name and the version it applies to.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "scenarioName", "name", "applicableVersion" })
	public static class MetaData {

		protected String scenarioName;
		protected String name;
		protected String applicableVersion;

		public String getScenarioName() {
			return scenarioName;
		}

		public void setScenarioName(String value) {
			this.scenarioName = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

		public String getApplicableVersion() {
			return applicableVersion;
		}

		public void setApplicableVersion(String value) {
			this.applicableVersion = value;
		}
	}
}

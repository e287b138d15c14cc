/*
 * Lists the kinds of model elements that a property can reference, each with a display label.
 */
package com.sap.tc.vcm.engine.base.model;

/**
 * Defines what a property is referencing in the model tree.
 */
public enum TemplatePropertyEntityType {
	COMPUTERSYSTEM("Computer System"), SERVICE("Service"), VIRTUAL_RESOURCE("Virtualization Resource"), INFRASTRUCTIAL_ADAPTER(
			"Infrastructial Adapter"), NETWORK("Network"), SOFTWARE_REPOSITORY("Software Repository"), CUSTOM_OP("Custom Operation"), CUSTOM_HOOK(
					"Custom Hook"), JAVA_PCA("Java PCA Configuration"), STORAGE_MANAGER("Storage Manager");

	private String label;

	TemplatePropertyEntityType(String label) {
		this.setLabel(label);
	}

	/**
	 * Enum constants are shared single instances, so changing a label here changes it for every
	 * user of that constant.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}

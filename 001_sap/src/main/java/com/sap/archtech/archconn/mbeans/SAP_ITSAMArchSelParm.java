/*
 * A mutable bean for one job selection parameter, filled through its setters and read through
 * getters named after the fields. Every field starts as null or false until set.
 */
package com.sap.archtech.archconn.mbeans;

/**
 * A selection parameter of an archiving set's job: its name (and localized name), type, default
 * value and whether it may stay empty.
 */
public class SAP_ITSAMArchSelParm {

	private String archSetName = null;
	private boolean IsParamNullable = false;
	private String paramDefaultValue = null;
	/**
	 * SAP_ITSAMArchSessionAccessor_Impl.isJobParamAvailable matches a parameter by exact,
	 * case-sensitive equality of this name with the name asked for.
	 */
	private String paramName = null;
	private String paramNameLocalized = null;
	private String paramType = null;

	public String getarchSetName() {
		return archSetName;
	}
	public void setarchSetName(String archSetName) {
		this.archSetName = archSetName;
	}
	public boolean getIsParamNullable() {
		return IsParamNullable;
	}
	public void setIsParamNullable(boolean isParamNullable) {
		this.IsParamNullable = isParamNullable;
	}
	public String getparamDefaultValue() {
		return paramDefaultValue;
	}
	public void setparamDefaultValue(String paramDefaultValue) {
		this.paramDefaultValue = paramDefaultValue;
	}
	public String getparamName() {
		return paramName;
	}
	public void setparamName(String paramName) {
		this.paramName = paramName;
	}
	public String getparamNameLocalized() {
		return paramNameLocalized;
	}
	public void setparamNameLocalized(String paramNameLocalized) {
		this.paramNameLocalized = paramNameLocalized;
	}
	public String getparamType() {
		return paramType;
	}
	public void setparamType(String paramType) {
		this.paramType = paramType;
	}
}

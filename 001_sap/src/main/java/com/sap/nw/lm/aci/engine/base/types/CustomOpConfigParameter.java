/*
 * Describes one configuration parameter of a custom operation: its name, whether it is required,
 * an optional list of allowed values, and flags for local resolution, secure input and whether it
 * is a custom parameter or property. The static addConfigParameter parses one definition line into
 * such an object and stores it in a caller-owned map, so several lines for the same key accumulate
 * onto one instance. Parsing only ever switches flags on, never off. equals and hashCode cover all
 * seven fields alike, so an instance must not change while it is a set member or map key.
 */
package com.sap.nw.lm.aci.engine.base.types;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.RegexHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomOpConfigParameter {

	public String name;
	public boolean mandatory;
	public List<String> allowedValues;
	/**
	 * set when the value is resolved locally (option "env" or "sapparam")
	 */
	public boolean resolvedLocally;
	public boolean secure;
	
	/**
	 * Set by addConfigParameter when the raw name starts with PROP- or PARAM-; these two are
	 * private, unlike the other fields.
	 */
	private boolean isCustomParameter;
	private boolean isCustomProperty;

	
	public CustomOpConfigParameter() {
		
	}
	
	/**
	 * Stores allowedValues as the given list reference; addConfigParameter may later replace the
	 * list but never edits it in place.
	 */
	public CustomOpConfigParameter(String name, boolean mandatory, List<String> allowedValues, boolean resolvedLocally, boolean secure) {
		this.name = name;
		this.mandatory = mandatory;
		this.allowedValues = allowedValues;
		this.resolvedLocally = resolvedLocally;
		this.secure = secure;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isMandatory() {
		return mandatory;
	}
	
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	
	public List<String> getAllowedValues() {
		return allowedValues;
	}
	
	public void setAllowedValues(List<String> allowedValues) {
		this.allowedValues = allowedValues;
	}
	
	/**
	 * whether the value is resolved locally
	 */
	public boolean isResolvedLocally() {
		return resolvedLocally;
	}
	
	public void setResolvedLocally(boolean resolvedLocally) {
		this.resolvedLocally = resolvedLocally;
	}
	
	public boolean isSecure() {
		return secure;
	}
	
	/**
	 * is this a secure value (option "input")
	 * @param secure
	 */
	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public boolean isCustomParameter() {
		return isCustomParameter;
	}

	public void setCustomParameter(boolean isCustomParameter) {
		this.isCustomParameter = isCustomParameter;
	}

	public boolean isCustomProperty() {
		return isCustomProperty;
	}

	public void setCustomProperty(boolean isCustomProperty) {
		this.isCustomProperty = isCustomProperty;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((allowedValues == null) ? 0 : allowedValues.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (isCustomParameter ? 1231 : 1237);
		result = prime * result + (isCustomProperty ? 1231 : 1237);
		result = prime * result + (mandatory ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (resolvedLocally ? 1231 : 1237);
		result = prime * result + (secure ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CustomOpConfigParameter other = (CustomOpConfigParameter) obj;
		if (allowedValues == null) {
			if (other.allowedValues != null)
				return false;
		} else if (!allowedValues.equals(other.allowedValues))
			return false;
		if (isCustomParameter != other.isCustomParameter)
			return false;
		if (isCustomProperty != other.isCustomProperty)
			return false;
		if (mandatory != other.mandatory)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (resolvedLocally != other.resolvedLocally)
			return false;
		if (secure != other.secure)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Only set parts are listed, so a null name yields text that starts with ", ".
		StringBuilder builder = new StringBuilder();
		if (name != null) {
			builder.append("name: ").append(name);
		}
		if (allowedValues != null) {
			builder.append(", allowedValues: ").append(allowedValues);
		}
		if (isCustomParameter) {
			builder.append(", is a CustomParameter");
		}
		if (isCustomProperty) {
			builder.append(", is a CustomProperty");
		}
		if (this.isMandatory()) {
			builder.append(", is Mandatory");
		}
		if (this.isResolvedLocally()) {
			builder.append(", is resolved by host_profile");
		}
		if (this.isSecure()) {
			builder.append(", is Secure");
		}
		return builder.toString();
	}

	/**
	 * Returns null when MiscUtil.nullOrEmpty accepts the line. Otherwise the text before the first
	 * colon is the map key and the rest is the option list; a line with no colon is all name and
	 * has no options.
	 */
	public static CustomOpConfigParameter addConfigParameter(String line, Map<String, CustomOpConfigParameter> customParameters) {
		if (MiscUtil.nullOrEmpty(line)) {
			return null;
		}
		int idx = line.indexOf(':');
		String parameterName = line;

		if (idx > -1) {
			parameterName = line.substring(0, idx);
			line = line.substring(idx + 1);
		} else {
			line = null;
		}

		// The lookup uses the name with its PROP- or PARAM- prefix still on, so "PARAM-X" and "X"
		// are separate map entries even though both end up named X.
		CustomOpConfigParameter param = customParameters.get(parameterName);
		if (param == null) {
			param = new CustomOpConfigParameter();
			customParameters.put(parameterName, param);
		}

		// PROP- is stripped before PARAM- is tested, so "PROP-PARAM-X" sets both flags and becomes
		// X.
		if (parameterName.startsWith("PROP-")) {
			param.setCustomProperty(true);
			parameterName = parameterName.substring("PROP-".length());
		}
		if (parameterName.startsWith("PARAM-")) {
			param.setCustomParameter(true);
			parameterName = parameterName.substring("PARAM-".length());
		}
		param.setName(parameterName);

		if (line != null) {
			String[] list = line.split(RegexHelper.encodeForRegex(",#"));
			if (list != null) {
				for (String option : list) {
					if (option == null) {
						continue;
					}
					// When an option contains '#', only the text after its first '#' is matched;
					// options matching none of the cases below are skipped without error.
					int idxHash = option.indexOf('#');
					if (idxHash != -1) {
						option = option.substring(idxHash + 1);
					}
					if (option.equals("required")) {
						param.setMandatory(true);
					} else if (option.equals("env") || option.equals("sapparam")) {
						param.setResolvedLocally(true);
					} else if (option.equals("input")) {
						param.setSecure(true);
					} else if (option.startsWith("enum")) {
						// Values sit between the first '(' and the last ')' and are split on
						// commas; an enum option without such a pair changes nothing.
						int begin = option.indexOf('(');
						int end = option.lastIndexOf(')');

						if (begin != -1 && end > begin) {
							String values = option.substring(begin + 1, end);
							List<String> split = MiscUtil.split(values, ',');
							List<String> allowedValues = param.getAllowedValues();
							// A second enum for the same parameter narrows rather than replaces:
							// existing [a, b, c] with enum(b,c,d) leaves [b, c], keeping the old
							// order and dropping null entries.
							if (allowedValues != null) {
								List<String> newValues = new ArrayList<String>(split.size());
								for (String string : allowedValues) {
									if (string == null) {
										continue;
									}
									if (split.contains(string)) {
										newValues.add(string);
									}
								}
								param.setAllowedValues(newValues);
							} else {
								param.setAllowedValues(split);
							}
						}
					}
				}
			}
		}
		return param;
	}
	
}

package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple container used in the provisioning methods.
 */
public class ProvisionRequest implements ICustomOperationParameterWrapper {

	private ProvisionHelper.ProvisioningOperation action;
	private String target;
	private String source;
	private String additionalParameter;
	private Map<String, String> options;
	// This string can be used as alternative of the key/value map
	private String optionString;
	// Timeout for this operation
	private int timeout = 0;

	/* parameter name used for custom operations */
	public String custParamNameTarget = "TARGET";
	/* parameter name used for custom operations */
	public String custParamNameSource = "SOURCE";
	/* parameter name used for custom operations */
	public String custParamNameOptions = "OPTIONS";
	/* parameter name used for custom operations */
	public String custParamNameAdditionalParams = "ADDITIONAL_PARAMS";


	/**
	 * Creates a provisoning container with all the optional entries filled.
	 * 
	 * @param action
	 *            the action to be performed.
	 * @param target
	 *            Filesystem path to the resource that needs to be provisioned.
	 * @param source
	 *            address to the source of the resource, also interpreted as the type and name of
	 *            the resource.
	 * @param options
	 *            Map containing additional information that might be needed It may also be null.
	 */
	public ProvisionRequest(final ProvisionHelper.ProvisioningOperation action, final String target,
			final String source, final Map<String, String> options) {
		// Unlike the three-argument constructor and the setters, target and source are stored
		// untrimmed. The options map is kept by reference, so addOption writes into the caller's
		// map.
		this.action = action;
		this.target = target;
		this.source = source;
		this.options = options;
	}

	/**
	 * Creates a provisioning container with only the obligatory values set.
	 * 
	 * @param action
	 *            the action to be performed.
	 * @param target
	 *            Filesystem path to the resource that needs to be provisioned.
	 * @param source
	 *            address to the source of the resource, also interpreted as the type and name of
	 *            the resource.
	 */
	public ProvisionRequest(ProvisionHelper.ProvisioningOperation action, final String target,
			final String source) {
		this.action = action;
		this.target = MiscUtil.trim(target);
		this.source = MiscUtil.trim(source);
	}

	/**
	 * Setter for the action that is to be performed.
	 * 
	 * @param action
	 *            Enumerated value for the provisioning action to be performed.
	 * 
	 * @see ProvisionHelper.ProvisioningOperation
	 */
	public void setAction(ProvisionHelper.ProvisioningOperation action) {
		this.action = action;
	}

	/**
	 * Getter for the action that is to be performed.
	 * 
	 * @return Enumerated value for the provisioning action to be performed.
	 * 
	 * @see ProvisionHelper.ProvisioningOperation
	 */
	public ProvisionHelper.ProvisioningOperation getAction() {
		return action;
	}

	/**
	 * Setter for the target folder of the provisioning action. The value is trimmed.
	 * 
	 * @param target
	 *            Filesystem path to the resource.
	 */
	public void setTarget(String target) {
		this.target = MiscUtil.trim(target);
	}

	/**
	 * Getter for the target folder of the provisioning action.
	 * 
	 * @return Filesystem path to the resource.
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * Setter for the source address of the resource that is to be processed. The value is
	 * trimmed.
	 * 
	 * @param source
	 *            The address of the resource.
	 */
	public void setSource(String source) {
		this.source = MiscUtil.trim(source);
	}

	/**
	 * Getter for the source address of the resource that is to be processed.
	 * 
	 * @return The address of the resource.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Define the KeyValue list using a Map instance. A KeyValue list may be required in addition to a source address for the resource
	 * to provide necessary information such as name and type.
	 * 
	 * @param options Map containing the KeyValue list that may be required for processing.
	 * 			It may be null.
	 */
	public void setOptions(Map<String, String> options) {
		// Kept by reference, not copied. Later addOption calls modify this same map.
		this.options = options;
	}

	/**
	 * Adds an Key/Value pair to the given parameters.
	 * 
	 * @param key Key of the Key/Value pair. Null keys will be ignored.
	 * @param value Value of the Key/Value pair. Null or empty values will be ignored.
	 */
	public void addOption(String key, String value) {
		// Empty keys are accepted; only null keys and null or empty values are dropped. The map is
		// created on the first accepted pair if none was set.
		if (key == null || MiscUtil.nullOrEmpty(value)) {
			return;
		}
		if (options == null) {
			options = new HashMap<>();
		}
		options.put(key, value);
	}


	/**
	 * Getter for the KeyValue list that may be required for processing.
	 * 
	 * @return Map containing the KeyValue list. May be null.
	 */
	public Map<String, String> getOptions() {
		return options;
	}

	/**
	 * Getter for the options parameter as serialized String. 
	 * 
	 * 
	 * @return the serialized options String. May be null, if options
	 *         are empty and no optionString exists.
	 */
	public String getOptionsAsString() {
		// A non-empty options map takes precedence. optionString is used only when the map is null
		// or empty, and the two are never merged.
		Map<String, String> options = getOptions();
		if (MiscUtil.notNullAndEmpty(options)) {
			StringBuilder optBuf = new StringBuilder();
			for (Map.Entry<String, String> entry : options.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Pairs are formatted in the map's iteration order, so the order is fixed only if
				// the given map keeps one.
				ProvisionHelper.addOption(optBuf, key, value);
			}
			return optBuf.toString();
		} else if (MiscUtil.notNullAndEmpty(getOptionString())) {
			return getOptionString();
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();

		if (action != null) {
			builder.append("action=").append(action.toString()).append(", ");
		}
		if (source != null) {
			builder.append("source=").append(source).append(", ");
		}
		if (target != null) {
			builder.append("target=").append(target).append(", ");
		}
		if (options != null) {
			builder.append("options=").append(options).append(", ");
		}
		if (optionString != null) {
			// "SearchLevels" labels optionString and "SearchOption" labels additionalParameter.
			// Every part, including the last, ends with ", ".
			builder.append("SearchLevels=").append(optionString).append(", ");
		}
		if (additionalParameter != null) {
			builder.append("SearchOption=").append(additionalParameter).append(", ");
		}

		return builder.toString();
	}

	/**
	 * Setter for the optionString attribute. It is used when the options
	 * Map is empty.
	 * 
	 * @param optionString
	 *            the optionString to set
	 */
	public void setOptionString(String optionString) {
		this.optionString = optionString;
	}

	/**
	 * Getter for the optionString attribute.
	 * 
	 * @return the optionString
	 */
	public String getOptionString() {
		return this.optionString;
	}

	/**
	 * Set the timeout for this request.
	 * 
	 * @param timeout
	 *            the timout to set
	 */
	public void setTimeout(int timeout) {
		// 0 means no timeout has been set.
		this.timeout = timeout;
	}

	/**
	 * Get the timeout of this request. Returns 0 if no timeout has been set.
	 * 
	 * @return the timout
	 */
	public int getTimeout() {
		return this.timeout;
	}
	
	/**
	 * Define an additional parameter that may allow the runtime to further specify an operation.
	 * 
	 * @param additionalParameter define additional information about the operation
	 */
	public void setAdditionalParameter(String additionalParameter) {
		this.additionalParameter = additionalParameter;
	}
	
	/**
	 * Return the optional additional parameter.
	 * 
	 * @return The additional parameter. May be null.
	 */
	public String getAdditionalParameter() {
		return additionalParameter;
	}

	/**
	 * TARGET is always present, even when target is null. SOURCE, OPTIONS and ADDITIONAL_PARAMS
	 * appear only when non-empty. The keys are read from the public custParamName fields, so
	 * reassigning one renames that parameter.
	 */
	@Override
	public Map<String, Parameter> getParameters() {
		Map<String, Parameter> map = new HashMap<>();
		map.put(custParamNameTarget, new Parameter(target));
		if (MiscUtil.notNullAndEmpty(source)) {
			map.put(custParamNameSource, new Parameter(source));
		}
		String optionsAsString = getOptionsAsString();
		if (MiscUtil.notNullAndEmpty(optionsAsString)) {
			map.put(custParamNameOptions, new Parameter(optionsAsString));
		}
		if (MiscUtil.notNullAndEmpty(additionalParameter)) {
			map.put(custParamNameAdditionalParams, new Parameter(additionalParameter));
		}
		return map;
	}
}

package com.sap.nw.lm.aci.engine.base.types;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

/**
 * Represents a type of exclusively used resource associated with an AC.
 */
public enum ExclusivelyUsedResourceType {

	/** Port-type exclusively used resource 'portInternal' describing a port */
	PORTINTERNAL("portInternal", "port"),

	/** Port-type exclusively used resource */
	PORT("port"),

	/** Service id*/
	SERVICE_ID("serviceName"),

    CUSTOM("custom"),

	/** Internal exclusively used resource */
	INTERNAL("internal");

	/** the prefix corresponding to the custom ex. res. type. */
	private String prefix;
	/**
	 * Equals the prefix for every type except PORTINTERNAL, whose key "port" is PORT's prefix.
	 */
	private String key;

	/** private constructor */
	private ExclusivelyUsedResourceType(String prefix, String key) {
		this.prefix = prefix;
		this.key = key;
	}

	/** private constructor */
	private ExclusivelyUsedResourceType(String prefix) {
		this.prefix = prefix;
		this.key = prefix;
	}

	/** @return prefix */
	@Override
	public String toString() {
		return prefix;

	}

	/**
	 * Determines a type based on the provided prefix <br>
	 * 
	 * @param fieldValue type prefix (may be null)
	 * @return type resolved by prefix or null if could not be resolved
	 */
	public static ExclusivelyUsedResourceType valueOfByField(String fieldValue) {
		return getType(fieldValue);
	}
	
	public String getPrefix() {
		return this.prefix;
	}

	public String getKey() {
		return this.key;
	}

	/**
	 * Determines a type based on the provided prefix <br>
	 * 
	 * @param prefix type prefix
	 * @return type resolved by prefix or null if could not be resolved
	 */
	public static ExclusivelyUsedResourceType getType(String prefix) {
		ExclusivelyUsedResourceType[] types = ExclusivelyUsedResourceType.values();
		for (ExclusivelyUsedResourceType type : types) {
			if (MiscUtil.equals(prefix, type.getPrefix())) {
				return type;
			}
		}
		return null;
	}

}

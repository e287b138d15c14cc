package com.sap.nw.lm.aci.engine.base.api.util.constraint;

import java.util.Collection;

/**
 * Registry for constraint types. 
 */
public interface IConstraintTypeRegistry {

    /**
     * These are the domain keys taken by registerConstraintType and the lookup methods. A type
     * registered under one string is found only with that same string; "service" is the example in
     * getConstraintType.
     */
    static public final String DOMAIN_COMMON = "common";
    static public final String COMMON_AND_CONTAINER = "andContainer";
    static public final String COMMON_OR_CONTAINER  = "orContainer";
    static public final String CLASS_TYPE = "classType";
	static public final String DOMAIN_SRV_RES_COMMON = "commonResourceService";
	static public final String DOMAIN_SERVICE = "service";
	static public final String DOMAIN_RESOURCE = "resource";
	static public final String COMMON_ENGINE_CONFIG = "engineConfig";
    static public final String DOMAIN_VIRT_RESOURCE = "virtResource";
    static public final String COMMON_MONITOR_CONFIG = "monitoringConfig";
	static public final String COMMON_UI_CONFIG = "uiConfig";
	/**
	 * Prefix strings kept as constants with their names as they stand; the value differs from
	 * HOST_CHARACTERICS_PREFIX only by the trailing "Host".
	 */
	static public final String CHARACTERICS_PREFIX = "characteristicId";
	static public final String HOST_CHARACTERICS_PREFIX = "characteristicIdHost";
	static public final String COMMON_DESTINATION = "destination";
	static public final String HOOK_PROCESS = "hookProcess";
	/**
	 * These two values are upper-case, unlike the domain constants above, so they must be matched
	 * exactly.
	 */
	static public final String TRANS_OPERATION_TYPE_SERVICE = "SERVICE";
  static public final String TRANS_OPERATION_TYPE_RESOURCE = "RESOURCE";
  
	
	/** Returns all constraint types of the registry that match a specified domain 
	 */
	public Collection<IConstraintType> getAllConstraintTypes(final String domain);

	
	/** Returns all dynamic constraint types of the registry that match a specified domain 
	 */
	public Collection<IConstraintType> getDynamicConstraintTypes(final String domain);
	
	
	/** Returns the constraint defintion with the given name or null, if no 
	 *  definition with this id was defined or if the constraint is not allowed
	 *  to be used in the domain.
	 *  
	 *  @param domain identifier of the domain that allows the use of
	 *         the constraint type to be defined, e.g. "service"
	 *  @param name of the constraint (excluding prefix of the domain). Map files
	 *         can be imported to allow prefixes that are different there.  
	 */
	public IConstraintType getConstraintType(final String domain, final String name);

	
	/** Returns the constraint defintion with the given id or null, if this
	 *  constraint type does not exist.
	 */
	public IConstraintType getContraintTypeById(final String id);

	
	/**
	 * Register a constraint type that allows further constraints within the domain.
	 * 
	 * 
	 * @param domain the name of the associated domain
	 * @param ct the constraint type to be registered
	 */
	public void registerConstraintType(final String domain, final IConstraintType ct);
	
	
	/**
	 * Clears all registered constraint types.
	 */
	public void clear(); 
}

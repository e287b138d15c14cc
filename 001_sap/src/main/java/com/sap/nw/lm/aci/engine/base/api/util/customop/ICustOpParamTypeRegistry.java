package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

/**
 * The PARAM_TYPE_* strings are the IDs matched against ICustOpParamType#getId().
 * PARAM_TYPE_DICITIONARY is referenced under this exact name from ICustOpParamType's
 * documentation, so renaming it also means updating that reference.
 */
public interface ICustOpParamTypeRegistry {

	/**
	 * Same string as ICustomOperationDefinitionRegistry.CUST_OP_PARAM_TYPE. The two must stay
	 * equal for lookups of this type to agree.
	 */
	public static final String PARAM_TYPE_CUST_OPERATION = "cust_op";
	public static final String PARAM_TYPE_CUST_PROP_MAPPING = "cust_prop_mapping";
	public static final String PARAM_TYPE_CUST_PARAM_MAPPING = "cust_param_mapping";
	public static final String PARAM_TYPE_CUST_OUTPUT_PARAM = "cust_output_param";
	public static final String PARAM_TYPE_BOOLEAN = "boolean";
	public static final String PARAM_TYPE_STRING = "string";
	public static final String PARAM_TYPE_INT = "int";
	public static final String PARAM_TYPE_LONG = "long";
	public static final String PARAM_TYPE_DOUBLE = "double";
	public static final String PARAM_TYPE_DICITIONARY = "dict";
	public static final String PARAM_TYPE_REFERENCE = "reference";
	public static final String PARAM_TYPE_SECRET = "secret";

	/**
	 * Returns a parameter type with given ID.
	 * 
	 * @param id
	 *            - parameter type ID, {@link ICustOpParamType#getId()}
	 * @return parameter type if available (else null)
	 */
	public ICustOpParamType getCustOpParamType(String id);

	/**
	 * Registers a parameter type
	 * 
	 * @param paramType
	 *            - parameter type to be registered, {@link ICustOpParamType#getId()}
	 * @throws EngineException if a registered param type is passed to this method.
	 */
	public void registerParamType(ICustOpParamType paramType) throws EngineException;

	/**
	 * Get all available parameter types.
	 * 
	 * @return all param types collection (never null)
	 */
	public Collection<ICustOpParamType> getAllCustOpParamTypes();

	/**
	 * Get all available parameter types IDs.
	 * 
	 * @return all param types IDs collection (never null)
	 * 
	 * @see {@link #getAllCustOpParamTypes()}
	 */
	public Collection<String> getAllCustOpParamTypeIDs();

	/**
	 * Clear all registered parameter types.
	 */
	public void clear();

	/**
	 * Register new parameter type with given ID.
	 * 
	 * @param paramType
	 *            - parameter type to register
	 * @param id
	 *            - taken parameter type ID { {@link ICustOpParamType} }
	 * @throws EngineException if a parameter type with the same id exists.
	 */
	public void registerParamType(ICustOpParamType paramType, String id) throws EngineException;

}

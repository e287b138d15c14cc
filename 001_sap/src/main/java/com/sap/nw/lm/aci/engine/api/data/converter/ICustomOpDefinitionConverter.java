/*
 * Generic contract for building and reading custom operation definitions and their parameters
 * without naming concrete classes. CUSTOM_OP_DEFINITION is the definition object and OP_PARAM is
 * one of its parameters. Definitions are created with create, then parameters are added with
 * addOperationParameter. Reading goes through getOperationParameters, whose elements are passed to
 * the parameter getters. Execution types, config types and options travel as ints, and secure
 * property names as one '#'-separated string.
 */
package com.sap.nw.lm.aci.engine.api.data.converter;

import java.util.Collection;

public interface ICustomOpDefinitionConverter<CUSTOM_OP_DEFINITION, OP_PARAM> {
	/**
	 * Builds a parameter from plain values and attaches it to the given definition. index is
	 * carried through and read back with getParameterIndex.
	 */
	public void addOperationParameter(CUSTOM_OP_DEFINITION definition, String name, String label, String description,
			String type, String typeValue, int options, int index);

	/**
	 * operationType is the numeric execution type that getOperationType returns.
	 */
	public CUSTOM_OP_DEFINITION create(String id, String caption, String operationTarget, int operationType,
			int options);

	public String getCaption(CUSTOM_OP_DEFINITION definiton);

	public int getConfigType(CUSTOM_OP_DEFINITION definiton);

	public String getDefinitionId(CUSTOM_OP_DEFINITION definiton);

	public int getOptions(CUSTOM_OP_DEFINITION definiton);

	public Collection<OP_PARAM> getOperationParameters(CUSTOM_OP_DEFINITION definition);

	public String getOperationTarget(CUSTOM_OP_DEFINITION definiton);

	public int getOperationType(CUSTOM_OP_DEFINITION definiton);

	public String getParameterDescription(OP_PARAM opParam);

	public String getParameterLabel(OP_PARAM opParam);

	public String getParameterName(OP_PARAM opParam);

	public int getParameterOptions(OP_PARAM opParam);

	/**
	 * The type travels as a string id, the same form that addOperationParameter takes.
	 */
	public String getParameterType(OP_PARAM opParam);

	public String getParameterTypeValue(OP_PARAM opParam);

	int getParameterIndex(OP_PARAM opParam);

	public String getPassword(CUSTOM_OP_DEFINITION definiton);

	public String getUsername(CUSTOM_OP_DEFINITION definiton);

	public void setCaption(CUSTOM_OP_DEFINITION definition, String caption);

	public void setConfigType(CUSTOM_OP_DEFINITION definition, int configType);

	public void setIsDeleted(CUSTOM_OP_DEFINITION definition, boolean deleted);

	public void setOperationTarget(CUSTOM_OP_DEFINITION definition, String operationTarget);

	public void setOperationType(CUSTOM_OP_DEFINITION definition, int operationType);

	public void setOptions(CUSTOM_OP_DEFINITION definition, int options);

	public void setPassword(CUSTOM_OP_DEFINITION definition, String password);

	public void setUsername(CUSTOM_OP_DEFINITION definition, String username);

	/**
	 * Expects the same '#'-separated form that getUsedSecureProperties returns, so a read value
	 * can be written back.
	 */
	public void setUsedSecureProperties(CUSTOM_OP_DEFINITION definition, String usedProperties);

	/**
	 * You will get a string that contains property-names, separated by "#". (Examples usedProperty: property1#property4)
	 */
	public String getUsedSecureProperties(CUSTOM_OP_DEFINITION definition);

}

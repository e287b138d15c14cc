/*
 * Adapts ICustomOpDefinitionConfig and its ICustOpParameter entries to the generic definition
 * converter contract. A caller first builds a definition with create and then adds parameters one
 * by one with addOperationParameter. The parameter getters are applied to the elements returned by
 * getOperationParameters. The numeric execution type is converted to and from
 * OperationExecutionType with getByType and getType. Secure property names are flattened to and
 * from a single string with '#' between the names. The class keeps no state between calls.
 */
package com.sap.nw.lm.aci.engine.api.data.converter;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationDefinition;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomOpDefinitionConfig;
import com.sap.nw.lm.aci.engine.base.customop.CustOpParameter;
import com.sap.nw.lm.aci.engine.base.customop.CustomOperationDefinition;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class CustomOperationDefinitionConverter
		implements ICustomOpDefinitionConverter<ICustomOpDefinitionConfig, ICustOpParameter> {

	@Override
	public void addOperationParameter(ICustomOpDefinitionConfig config, String name, String label, String description,
			String type, String typeValue, int options, int index) {
		// Each call wraps the arguments in a new CustOpParameter and appends it. The index is
		// passed through unchanged, so ordering is whatever the caller supplies.
		config.addCustOpParameter(new CustOpParameter(name, label, description, type, typeValue, options, index));

	}

	@Override
	public ICustomOpDefinitionConfig create(String id, String caption, String operationTarget, int operationType,
			int options) {
		// The constructor takes the target and execution type before the caption. Options are not
		// a constructor argument, so they are set afterwards, before the definition is returned.
		CustomOperationDefinition definition = new CustomOperationDefinition(id, operationTarget,
				ICustomOperationDefinition.OperationExecutionType.getByType(operationType), caption);
		definition.setOptions(options);
		return definition;
	}

	@Override
	public String getCaption(ICustomOpDefinitionConfig definiton) {
		return definiton.getOperationCaption();
	}

	@Override
	public int getConfigType(ICustomOpDefinitionConfig definiton) {
		return definiton.getOperationEntityType();
	}

	@Override
	public String getDefinitionId(ICustomOpDefinitionConfig definiton) {
		return definiton.getOperationId();
	}

	@Override
	public int getOptions(ICustomOpDefinitionConfig definiton) {
		return definiton.getOptions();
	}

	@Override
	public Collection<ICustOpParameter> getOperationParameters(ICustomOpDefinitionConfig definition) {
		return definition.getAllOperationParameters();
	}

	@Override
	public String getOperationTarget(ICustomOpDefinitionConfig definiton) {
		// The getter reads getOperationTargetFull, while the setter below writes through
		// setOperationTarget.
		return definiton.getOperationTargetFull();
	}

	@Override
	public int getOperationType(ICustomOpDefinitionConfig definiton) {
		// Returns the int code of the execution type; setOperationType performs the reverse lookup
		// with getByType.
		return definiton.getOperationExecutionType().getType();
	}

	@Override
	public String getParameterDescription(ICustOpParameter opParam) {
		return opParam.getParameterDescription();
	}

	@Override
	public String getParameterLabel(ICustOpParameter opParam) {
		return opParam.getParameterLabel();
	}

	@Override
	public String getParameterName(ICustOpParameter opParam) {
		return opParam.getParameterName();
	}

	@Override
	public int getParameterOptions(ICustOpParameter opParam) {
		return opParam.getParameterOption();
	}

	@Override
	public String getParameterType(ICustOpParameter opParam) {
		// The parameter type is exposed as its string id, so callers see the same kind of value
		// that addOperationParameter accepts as type.
		return opParam.getParameterType().getId();
	}

	@Override
	public String getParameterTypeValue(ICustOpParameter opParam) {
		return opParam.getTypeValue();
	}

	@Override
	public String getPassword(ICustomOpDefinitionConfig definiton) {
		return definiton.getPassword();
	}

	@Override
	public String getUsername(ICustomOpDefinitionConfig definiton) {
		return definiton.getUsername();
	}

	@Override
	public void setCaption(ICustomOpDefinitionConfig opHook, String caption) {
		opHook.setCaption(caption);
	}

	@Override
	public void setConfigType(ICustomOpDefinitionConfig definiton, int configType) {
		definiton.setOperationEntityType(configType);
	}

	@Override
	public void setIsDeleted(ICustomOpDefinitionConfig opHook, boolean deleted) {
		opHook.setMarkedForDeletion(deleted);
	}

	@Override
	public void setOperationTarget(ICustomOpDefinitionConfig opHook, String operationTarget) {
		opHook.setOperationTarget(operationTarget);
	}

	@Override
	public void setOperationType(ICustomOpDefinitionConfig definiton, int type) {
		definiton.setOperationExecutionType(ICustomOperationDefinition.OperationExecutionType.getByType(type));
	}

	@Override
	public void setPassword(ICustomOpDefinitionConfig opHook, String password) {
		opHook.setPassword(password);
	}

	@Override
	public void setUsername(ICustomOpDefinitionConfig opHook, String username) {
		opHook.setUsername(username);
	}

	@Override
	public void setOptions(ICustomOpDefinitionConfig opHook, int options) {
		opHook.setOptions(options);
	}

	@Override
	public void setUsedSecureProperties(ICustomOpDefinitionConfig opHook, String usedProperties) {
		// A value rejected by MiscUtil.notNullAndEmpty leaves the current list untouched. It does
		// not clear the list.
		if (MiscUtil.notNullAndEmpty(usedProperties)) {
			// We expect, that usedProperties contains property-names, seperated by "#"
			// Example: property1#property3
			List<String> list = MiscUtil.split(usedProperties, '#');
			opHook.setUsedSecureProperties(list);
		}
	}

	@Override
	public String getUsedSecureProperties(ICustomOpDefinitionConfig opDef) {
		Set<String> usedSecureProperties = opDef.getUsedSecureProperties();
		// The names are joined with '#' in the set's iteration order, so a set holding a and b
		// yields either "a#b" or "b#a". A null or empty set yields an empty string.
		if (MiscUtil.notNullAndEmpty(usedSecureProperties)) {
			return MiscUtil.join(usedSecureProperties, '#');
		}
		return "";
	}

	@Override
	public int getParameterIndex(ICustOpParameter opParam) {
		return opParam.getParameterIndex();
	}
}

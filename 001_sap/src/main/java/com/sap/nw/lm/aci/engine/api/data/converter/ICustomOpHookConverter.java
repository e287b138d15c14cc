/*
 * Generic contract for creating and editing custom operations, hooks and notifications held as
 * CUSTOM_OP_HOOK, using only strings, ints and maps. An object is first made with create from an
 * id, a group name and a numeric type. Each property is then read or written through a matching
 * get and set pair. Constraints travel as a serialized string, which is why only the two
 * constraint methods declare EngineException.
 */
package com.sap.nw.lm.aci.engine.api.data.converter;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Map;

public interface ICustomOpHookConverter<CUSTOM_OP_HOOK> {

	public CUSTOM_OP_HOOK create(String id, String groupOpName, int type);

	public String getCaption(CUSTOM_OP_HOOK hook);

	public String getDynamicCaption(CUSTOM_OP_HOOK hook);

	/**
	 * Returns the root constraint as a string; the shown implementation returns an empty string
	 * when there is none.
	 */
	public String getConstraints(CUSTOM_OP_HOOK hook) throws EngineException;

	public String getDefinitionId(CUSTOM_OP_HOOK hook);

	public String getGroupOpName(CUSTOM_OP_HOOK hook);

	public String getId(CUSTOM_OP_HOOK hook);

	public int getIndex(CUSTOM_OP_HOOK hook);

	public int getOptions(CUSTOM_OP_HOOK hook);

	public int getEntityType(CUSTOM_OP_HOOK hook);

	public int getType(CUSTOM_OP_HOOK hook);

	public void setCaption(CUSTOM_OP_HOOK hook, String caption);

	public void setDynamicCaption(CUSTOM_OP_HOOK hook, String caption);

	public void setConstraints(CUSTOM_OP_HOOK hook, String constraints) throws EngineException;

	public void setOptions(CUSTOM_OP_HOOK hook, int options);

	public void setIndex(CUSTOM_OP_HOOK hook, int index);

	public void setEntityType(CUSTOM_OP_HOOK hook, int entityType);

	/**
	 * In the shown implementation this sets a deletion mark on the object rather than removing it.
	 */
	public void setIsDeleted(CUSTOM_OP_HOOK hook, boolean deleted);

	public void setPermissions(CUSTOM_OP_HOOK hook, String permissions);

	public void setOperationDefinitionId(CUSTOM_OP_HOOK hook, String opDefId);

	public String getPermissions(CUSTOM_OP_HOOK hook);

	public Map<String, String> getDefaultParameterValues(CUSTOM_OP_HOOK hook);

	public void setDefaultParameterValues(CUSTOM_OP_HOOK hook, Map<String, String> defaultValues);

	/**
	 * Implementations must use this exact method name to override it.
	 */
	public void setAdditionalPropeties(CUSTOM_OP_HOOK hook, Map<String, Map<String, String>> additionalProperties);

	public Map<String, Map<String, String>> getAdditionalProperties(CUSTOM_OP_HOOK hook);

	public void setDefaultSupplierDefinitionId(CUSTOM_OP_HOOK hook, String defaultSupplierDefinitionId);

	public void setDocumentation(CUSTOM_OP_HOOK hook, String documentation);

	public String getDocumentation(CUSTOM_OP_HOOK hook);

	public String getDefaultSupplierDefinitionId(CUSTOM_OP_HOOK hook);
}

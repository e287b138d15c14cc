/*
 * Adapts ICustomCommonOpConfig objects to the generic hook converter contract. A caller can
 * create, read and write captions, constraints, options, permissions, default parameter values and
 * extra properties as plain strings, ints and maps. Most methods forward straight to the config
 * object. The real work is in three places: the root constraint is turned to and from XML through
 * XMLConstraintSerializer, create picks the concrete class from a numeric hook type, and some
 * getters branch on whether the object is a CustomHook, CustomOperation or CustomNotification. The
 * class has no fields, so no call depends on an earlier one.
 */
package com.sap.nw.lm.aci.engine.api.data.converter;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomCommonOpConfig;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.constraint.ConstraintTypeRegistry;
import com.sap.nw.lm.aci.engine.base.constraint.XMLConstraintSerializer;
import com.sap.nw.lm.aci.engine.base.customop.CustomHook;
import com.sap.nw.lm.aci.engine.base.customop.CustomNotification;
import com.sap.nw.lm.aci.engine.base.customop.CustomOperation;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

public class CustomOpHookConverter implements ICustomOpHookConverter<ICustomCommonOpConfig> {

	@Override
	public String getCaption(ICustomCommonOpConfig opHook) {
		return opHook.getCaption();
	}

	@Override
	public String getDynamicCaption(ICustomCommonOpConfig opHook) {
		return opHook.getDynamicCaption();
	}

	@Override
	public String getConstraints(ICustomCommonOpConfig opHook) throws EngineException {
		IConstraint rootConstraint = opHook.getRootConstraint();
		// With no root constraint the result is an empty string, not null, so callers can store it
		// without a null check.
		if (rootConstraint != null) {
			try {
				return XMLConstraintSerializer.serializeConstraint(rootConstraint, false);
			}
			catch (ParserConfigurationException e) {
				// Both checked serializer failures are wrapped in EngineException, which is the
				// only exception the converter contract declares.
				throw new EngineException("Unable to create parser configuration", e);
			}
			catch (IOException e) {
				throw new EngineException("Unable parse constraints string", e);
			}
		}
		return "";
	}

	@Override
	public String getDefinitionId(ICustomCommonOpConfig opHook) {
		return opHook.getOperationDefinitionId();
	}

	@Override
	public int getEntityType(ICustomCommonOpConfig opHook) {
		return opHook.getEntityType().getType();
	}

	@Override
	public String getGroupOpName(ICustomCommonOpConfig opHook) {
		// A CustomHook reports its operation name and a CustomOperation reports its operation
		// group. Any other config is cast to CustomNotification, so a fourth implementation would
		// fail here with a ClassCastException.
		if (opHook instanceof CustomHook) {
			CustomHook hook = (CustomHook) opHook;
			return hook.getOperationName();
		}
		else if (opHook instanceof CustomOperation) {
			return ((CustomOperation) opHook).getOperationGroup();
		}
		return ((CustomNotification) opHook).getOperationName();
	}

	@Override
	public String getId(ICustomCommonOpConfig opHook) {
		return opHook.getId();
	}

	@Override
	public int getIndex(ICustomCommonOpConfig opHook) {
		return opHook.getIndex();
	}

	@Override
	public int getOptions(ICustomCommonOpConfig opHook) {
		return opHook.getOptions();
	}

	@Override
	public int getType(ICustomCommonOpConfig opHook) {
		return opHook.getType();
	}

	@Override
	public void setCaption(ICustomCommonOpConfig opHook, String caption) {
		opHook.setCaption(caption);
	}

	@Override
	public void setConstraints(ICustomCommonOpConfig opHook, String constraints) throws EngineException {
		IConstraint rootConstraint;
		try {
			// The hook is only updated after deserialization succeeds. If parsing fails, the
			// earlier root constraint stays in place and the EngineBaseException is rethrown
			// wrapped in EngineException.
			rootConstraint = XMLConstraintSerializer.deserializeConstraint(ConstraintTypeRegistry.getInstance(),
					constraints, null);
			opHook.setRootConstraint(rootConstraint);
		}
		catch (EngineBaseException e) {
			throw new EngineException(e);
		}
	}

	@Override
	public void setEntityType(ICustomCommonOpConfig opHook, int entityType) {
		// The int is mapped back through EntityType.getEntityType, which is the reverse of getType
		// used in getEntityType above.
		opHook.setEntityType(ICustomCommonOpConfig.EntityType.getEntityType(entityType));
	}

	@Override
	public void setIndex(ICustomCommonOpConfig opHook, int index) {
		opHook.setIndex(index);
	}

	@Override
	public void setIsDeleted(ICustomCommonOpConfig opHook, boolean deleted) {
		opHook.setMarkedForDeletion(deleted);
	}

	@Override
	public void setOperationDefinitionId(ICustomCommonOpConfig opHook, String opDefId) {
		opHook.setOperationDefinitionId(opDefId);
	}

	@Override
	public void setOptions(ICustomCommonOpConfig opHook, int options) {
		opHook.setOptions(options);
	}

	@Override
	public String getPermissions(ICustomCommonOpConfig opHook) {
		// Only custom operations carry a permission. Hooks and notifications always yield an empty
		// string, and a null permission is also turned into an empty string, so this getter never
		// returns null.
		if (opHook instanceof CustomOperation) {
			String permission = ((CustomOperation) opHook).getOperationPermission();
			return permission != null ? permission : "";
		}
		return "";
	}

	@Override
	public void setPermissions(ICustomCommonOpConfig opHook, String permissions) {
		// The value is written only when it passes MiscUtil.notNullAndEmpty and the target is a
		// CustomOperation. Otherwise the call does nothing, so it cannot be used to clear an
		// earlier permission.
		if (MiscUtil.notNullAndEmpty(permissions) && opHook instanceof CustomOperation) {
			((CustomOperation) opHook).setOperationPermission(permissions);
		}
	}

	@Override
	public void setDefaultParameterValues(ICustomCommonOpConfig opHook, Map<String, String> defaultValues) {
		// A null map is a no-op. Entries are applied one at a time, and this method does not
		// remove defaults that are absent from the map.
		if (defaultValues == null) {
			return;
		}
		for (Map.Entry<String, String> entry : defaultValues.entrySet()) {
			opHook.setDefaultParameterValue(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public Map<String, String> getDefaultParameterValues(ICustomCommonOpConfig opHook) {
		return opHook.getAllDefaultParameterValues();
	}

	@Override
	public ICustomCommonOpConfig create(String id, String groupOpName, int type) {
		// NORMAL creates a CustomOperation and NOTIFICATION creates a CustomNotification. Every
		// other hook type becomes a CustomHook that carries that type. Note the argument order:
		// the first two constructors take the group name before the id, while CustomHook takes the
		// id first.
		ICustomHook.HookType hookType = ICustomHook.HookType.getHookByType(type);
		if (ICustomHook.HookType.NORMAL.equals(hookType)) {
			return new CustomOperation(groupOpName, id);
		}
		if (ICustomHook.HookType.NOTIFICATION.equals(hookType)) {
			return new CustomNotification(groupOpName, id);
		}
		return new CustomHook(id, groupOpName, hookType);
	}

	@Override
	public void setDynamicCaption(ICustomCommonOpConfig opHook, String caption) {
		opHook.setDynamicCaption(caption);
	}

	@Override
	public void setAdditionalPropeties(ICustomCommonOpConfig opHook, Map<String, Map<String, String>> additionalProperties) {
		opHook.setAdditionalProperties(additionalProperties);
	}

	@Override
	public Map<String, Map<String, String>> getAdditionalProperties(ICustomCommonOpConfig opHook) {
		return opHook.getAdditionalProperties();
	}

	@Override
	public void setDefaultSupplierDefinitionId(ICustomCommonOpConfig opHook, String defaultSupplierDefinitionId) {
		opHook.setDefaultSupplierDefinitionId(defaultSupplierDefinitionId);
	}

	@Override
	public String getDefaultSupplierDefinitionId(ICustomCommonOpConfig opHook) {
		return opHook.getDefaultSupplierDefinitionId();
	}

	@Override
	public String getDocumentation(ICustomCommonOpConfig opHook) {
		return opHook.getDocumentation();
	}

	@Override
	public void setDocumentation(ICustomCommonOpConfig opHook, String documentation) {
		opHook.setDocumentation(documentation);
	}
}

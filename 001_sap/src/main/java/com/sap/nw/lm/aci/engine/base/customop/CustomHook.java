/*
 * Represents one custom hook on top of the common-op base class, keyed by a HookName that pairs an
 * operation name with a hook type. The sequence number is stored as the base index, and the
 * boolean options live in base option flags set through setOptionType and read through isEnabled.
 * Changing the operation name or the type replaces hookName and keeps the old value in
 * previousHookName. CustomHookRegistry reads that old value when renumbering sequences.
 */
package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomCommonOp;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomHookConfig;

public class CustomHook extends AbstractCustomCommonOp implements ICustomHookConfig {

	private HookName		hookName;

	/**
	 * Only setOperationName and setHookType assign this field. Because it is transient, it is not
	 * written by Java serialization and comes back null after deserialization.
	 */
	private transient HookName	previousHookName;

	/**
	 * This constructor leaves hookName null. Until setOperationName or setHookType assigns it,
	 * getHookType, getOperationName and getType throw NullPointerException.
	 */
	public CustomHook(String hookId) {
		super(hookId, "");
	}

	public CustomHook(String hookId, String operationName, HookType hookType) {
		super(hookId, hookId);
		this.hookName = new HookName(operationName, hookType);
	}

	/**
	 * compare hooks based on their hook type first and then, if the hook type is the same, by sequence number
	 * 
	 */
	@Override
	public int compareTo(ICustomCommonOp other) {
		if (!(other instanceof ICustomHook)) {
			return super.compareTo(other);
		}
		ICustomHook o = (ICustomHook) other;
		if (hookName.getHookType().equals(o.getHookType())) {
			return super.compareTo(o);
		} else {
			// Hooks of different types are ordered by descending priority. For example, a priority
			// of 2 against 1 gives (2-1)*-1 = -1, so this hook sorts first.
			return ((hookName.getHookType().getPriority() - o.getHookType().getPriority()) * -1);
		}
	}

	@Override
	public HookName getHookName() {
		return this.hookName;
	}

	@Override
	public int getHookSequenceNr() {
		// The sequence number and the base index are the same value, so the registry's renumbering
		// through setIndex changes it.
		return getIndex();
	}

	@Override
	public void setHookSequenceNr(int sequenceNr) {
		setIndex(sequenceNr);
	}

	@Override
	public ICustomHookConfig getConfigObject() {
		// The caller receives a clone, not the registered instance.
		return clone();
	}

	@Override
	public HookType getHookType() {
		return hookName.getHookType();
	}

	@Override
	public String getOperationName() {
		return hookName.getOperationName();
	}

	@Override
	public void setOperationName(String operationName) {
		previousHookName = hookName;
		// With no existing name, the type defaults to NORMAL. In setHookType, the operation name
		// defaults to "".
		hookName = new HookName(operationName, hookName != null ? hookName.getHookType() : HookType.NORMAL);
	}

	@Override
	public void setHookType(HookType hookType) {
		previousHookName = hookName;
		hookName = new HookName(hookName != null ? hookName.getOperationName() : "", hookType);
	}

	@Override
	public CustomHook clone() {
		return (CustomHook) super.clone();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The hash includes hookName, so it changes whenever either setter replaces the name.
		result = prime * result + ((hookName == null) ? 0 : hookName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		CustomHook other = (CustomHook) obj;
		if (hookName == null) {
			if (other.hookName != null) {
				return false;
			}
		} else if (!hookName.equals(other.hookName)) {
			return false;
		}
		return true;
	}

	@Override
	public int getType() {
		return getHookType().getType();
	}

	@Override
	public HookName getPreviousHookName() {
		return previousHookName;
	}

	@Override
	public void setIsBackGroundStep(boolean isBackgroundStep) {
		setOptionType(BACKGROUND_STEP, isBackgroundStep);
	}

	@Override
	public boolean isBackgroundStep() {
		return isEnabled(BACKGROUND_STEP);
	}

	@Override
	public boolean isNeedsMountXML() {
		// REPLACEMENT hooks report needing mount XML whatever the base setting is.
		if (hookName != null && HookType.REPLACEMENT.equals(hookName.getHookType())) {
			return true;
		} else {
			return super.isNeedsMountXML();
		}
	}

	@Override
	public void setIsSystemWideHook(boolean systemWideHook) {

		setOptionType(SYSTEM_WIDE_HOOK, systemWideHook);
	}

	@Override
	public boolean isSystemWideHook() {
		return isEnabled(SYSTEM_WIDE_HOOK);
	}

	@Override
	public void setParallelExection(boolean parallel) {

		setOptionType(PARALLEL_EXECUTION, parallel);
	}

	@Override
	public boolean isParallelExecution() {
		return isEnabled(PARALLEL_EXECUTION);
	}

	@Override
	public void setIsSkippable(boolean skippable) {

		setOptionType(IS_SKIPPABLE, skippable);
	}

	@Override
	public boolean isSkippable() {
		return isEnabled(IS_SKIPPABLE);
	}

	@Override
	public void setIsProcessErrorHook(boolean isProcessErrorHook) {
		setOptionType(PROCESS_ERROR_HOOK, isProcessErrorHook);
	}

	@Override
	public boolean isProcessErrorHook() {
		return isEnabled(PROCESS_ERROR_HOOK);
	}

}

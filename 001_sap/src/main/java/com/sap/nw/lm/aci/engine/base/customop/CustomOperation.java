package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperation;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomOperationConfig;

import java.util.Map;

/**
 * Implementation of boss custom operation. This class defines the boss custom
 * operation.
 */
public class CustomOperation extends AbstractCustomCommonOp implements ICustomOperation, ICustomOperationConfig{
	

	private Map<String,String> executeOperParams;

	/*
	 * Whether the custom operation is executed synchronously.
	 */
	@Override
	public boolean isExecutedSync() {
		// Option flag 4 is shared with setExecSync.
		return isEnabled(SYNC_EXECUTED);
	}

	@Override
	public void setExecSync(boolean val) throws IllegalArgumentException {
		// The same flag 4 that isExecutedSync reads.
		setOptionType(SYNC_EXECUTED, val);
	}

	/**
	 * Multiplicity of a custom operation.
	 */
	public enum Multiplicity {

		/** SINGLE_INSTANCE type operation. */
		SINGLE(0),

		/** MASS_DATA type operation. */
		MASS(1),

		/** BOTH */
		BOTH(2);

		/** multiplicity value. */
		private int i;

		/**
		 * Constructor.
		 * 
		 * @param status
		 *            multiplicity value
		 */
		private Multiplicity(int status) {
			this.i = status;
		}

		/**
		 * Gets the multiplicity value.
		 * 
		 * @return multiplicity value
		 */
		public int getMultiplicity() {
			return i;
		}
	}

	/**
	 * Variable to keep track of previous group name.
	 */
	private transient String previousGroupName = null;

	private String operationGroup;
	/** The custom operation permission. */
	private String operationPermission;

	@Override
	public Map<String,String> getHAExecuteOperationParams() {
		// Returns the map the setter stored. No copy is made here or in
		// setHAExecuteOperationParams.
		return executeOperParams;
	}

	public void setHAExecuteOperationParams(Map<String,String> haOperParams) {
		this.executeOperParams = haOperParams;
	}

    /**
     * Constructor.
     * 
     * @param operationGroup
     *            The name of the group
     * @param operationId
     *            The key needed to open the operation
     * @param rootConstraint
     *            The root of the tree of constraints
     */
	public CustomOperation(String operationGroup, String operationId,
			IConstraint rootConstraint) {
		super(operationId, rootConstraint);
		// The caption defaults to the operation ID. The one-argument constructor sets neither a
		// caption nor a group.
		setCaption(operationId);
		this.operationGroup = operationGroup;
	}

	/**
	 * Constructor.
	 * 
	 * @param operationGroup
	 *            The name of the group
	 * @param operationId
	 *            The key needed to open the operation
	 * @param operationCaption
	 *            The caption of the operation
	 * @param rootConstraint
	 *            The root of the tree of constraints
	 */
	public CustomOperation(String operationGroup, String operationId,
			String operationCaption, IConstraint rootConstraint) {
		super(operationId, operationCaption, rootConstraint);
		this.operationGroup = operationGroup;
	}

	/**
	 * Constructor.
	 * 
	 * @param operationGroup
	 *            The name of the group
	 * @param operationId
	 *            The key to lookup needed to open the operation
	 * @param operationCaption
	 *            The caption of the operation
	 */
	public CustomOperation(String operationGroup, String operationId,
			String operationCaption) {
		super(operationId, operationCaption);
		this.operationGroup = operationGroup;
	}

	/**
	 * Constructor.
	 * 
	 * @param operationGroup
	 *            The name of the group
	 * @param operationId
	 *            The key needed to open the operation
	 */
	public CustomOperation(String operationGroup, String operationId) {
		super(operationId);
		setCaption(operationId);
		this.operationGroup = operationGroup;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param operationId
	 *            The key needed to open the operation
	 */
	public CustomOperation(String operationId) {
		super(operationId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isMassOperationEnabled() {
		// Option flag 1, written by setMassOperationCapable.
		return isEnabled(MASS_OP_ENABLED);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSingleOperationEnabled() {
		// Flag 2 is stored inverted. When flag 2 is unset, the default, single use is enabled.
		return !isEnabled(NOT_SINGLE_OP_ENABLED);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getOperationGroup() {
		return operationGroup;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(super.toString()).append(" beloging to group ").append(
				this.operationGroup);
		if (isMassOperationEnabled()) {
			buf.append(" MassOp ");
		}
		if (isSingleOperationEnabled()) {
			buf.append(" SingleOp ");
		}
		return buf.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOperationGroup(String operationGroup) {
		// Keeps the group held before each set, so two sets leave only the latest prior value. It
		// is transient and not serialized.
		previousGroupName = this.operationGroup;
		this.operationGroup = operationGroup;
	}

	/**
	 * Gets custom operation permission.
	 * 
	 * @return custom operation permission.
	 */
	@Override
	public String getOperationPermission() {
		return operationPermission;
	}

	/**
	 * Sets the custom operation permission.
	 * 
	 * @param operationPermission
	 *            Custom operation permission
	 */
	@Override
	public void setOperationPermission(String operationPermission) {
		this.operationPermission = operationPermission;
	}

	/**
	 * Sets the Mass Operation capability.
	 * 
	 * @param massOperation
	 *            Boolean variable declaring mass operation capability.
	 */
	@Override
	public void setMassOperationCapable(boolean massOperation) {
		setOptionType(MASS_OP_ENABLED, massOperation);
	}

	/**
	 * Sets the single operation capability.
	 * 
	 * @param singleOperation
	 *            Boolean variable declaring single operation capability.
	 */
	@Override
	public void setSingleOperationCapable(boolean singleOperation) {
		// The value is stored negated to match the inverted read in isSingleOperationEnabled. For
		// example, passing true clears flag 2.
		setOptionType(NOT_SINGLE_OP_ENABLED, !singleOperation);
	}

	/**
	 * Returns cloned object for ICustomOperationConfig.
	 */
	@Override
	public ICustomOperationConfig getConfigObject() {
		// Goes through clone() rather than returning this instance.
		return clone();
	}

	/**
	 * Return hash code for Custom Operation.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Worked example: a super hash of 7 with a null group gives 31 * 7 + 0 = 217.
		result = prime
				* result
				+ ((operationGroup == null) ? 0 : operationGroup.hashCode());
		return result;
	}

	/**
	 * Returns value of the flag determine whether 2 objects are logically equivalent.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
            return true;
        }
		if (!super.equals(obj)) {
            return false;
        }
		// Requires exactly the same class, so a subclass instance is never equal to a
		// CustomOperation.
		if (getClass() != obj.getClass()) {
            return false;
        }
		if (!super.equals(obj)) {
            return false;
        }
		CustomOperation other = (CustomOperation) obj;
		if (operationGroup == null) {
			if (other.operationGroup != null) {
                return false;
            }
		} else if (!operationGroup.equals(other.operationGroup)) {
            return false;
        }
		return true;
	}

	@Override
	public CustomOperation clone() {
		return (CustomOperation) super.clone();
	}

	@Override
	public int getType() {
		// Marked NORMAL, unlike the NOTIFICATION hooks that the notification registry loads.
		return ICustomHook.HookType.NORMAL.getType();
	}

	@Override
	public String getPreviousGroupName() {
		return previousGroupName;
	}

	/** ValidationOnly==true means that this custom operation has no own functionality */
	@Override
	public void setValidationOnly(boolean validationOnly) {
		// Option flag 16.
		setOptionType(VALIDATION_ONLY, validationOnly);
	}
	
	@Override
	public String getButtonText() {
		// Stored under group "COMMON" and key "BUTTON_TEXT", the same pair the setter writes.
		return getProperty("COMMON", "BUTTON_TEXT");
	}
	@Override
	public void setButtonText(final String text) {
		setProperty("COMMON", "BUTTON_TEXT", text);
	}
}

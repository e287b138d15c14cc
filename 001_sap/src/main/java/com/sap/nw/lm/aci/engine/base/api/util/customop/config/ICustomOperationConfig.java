/*
 * Turns the read view of a custom operation into an editable one by joining ICustomOperation with
 * the shared setters of ICustomCommonOpConfig. It adds setters for group, permission, mass and
 * single capability, sync execution, validation-only mode and button text.
 */
package com.sap.nw.lm.aci.engine.base.api.util.customop.config;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperation;

public interface ICustomOperationConfig extends ICustomOperation, ICustomCommonOpConfig {

    public void setOperationPermission(String operationPermission);

    public void setOperationGroup(String operationGroup);

    public void setMassOperationCapable(boolean isMassOperationCapable);

    public void setSingleOperationCapable(boolean isSingleOperationCapable);

    /**
     * Declares IllegalArgumentException, so callers should expect some values to be rejected.
     */
    public void setExecSync(boolean execSync) throws IllegalArgumentException;

    public String getPreviousGroupName();

    public void setValidationOnly(boolean isValidationOnly);

    public abstract void setButtonText(String buttonText);

}

/*
 * Extends the common custom-operation contract with flags for synchronous, mass and single
 * execution, host agent execute parameters, a group, a permission and button text, and returns an
 * operation-specific config object.
 */
package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomOperationConfig;

import java.util.Map;

/**
 * Interface for GUI representation of a Custom Operation
 */
public interface ICustomOperation extends ICustomCommonOp {

    public boolean isExecutedSync();

    public Map<String, String> getHAExecuteOperationParams();

    public boolean isMassOperationEnabled();

    public boolean isSingleOperationEnabled();

    public String getOperationGroup();

    public String getOperationPermission();

    public ICustomOperationConfig getConfigObject();

    public String getButtonText();

}

package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomCommonOpConfig;

/**
 * Interface to get the entity type property of an operation or hook.
 *
 */
public interface IOperationEntityType {

    /**
     * @return Get the entity type for the hook or the operation for which this configuration containing the parameters was created.
     */
    public ICustomCommonOpConfig.EntityType getMyEntityType();
}

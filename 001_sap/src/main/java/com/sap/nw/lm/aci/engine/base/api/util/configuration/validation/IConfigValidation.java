package com.sap.nw.lm.aci.engine.base.api.util.configuration.validation;

/**
 * This interface defines the API among an external validator and ACI. We do not imply that
 *  the interface is final and remains unchanged in a completely asynchronous one-way validator.
 * However, likely the validator interface shall be 
 * similar to the one that comes out here, thus the interface conveys a basic executable
 *  validator implementation. 
 */

public interface IConfigValidation
{

    /**
     * This method will be called when an operation gets executed (store call, delete call, registry refresh, etc.)
     * The implementer has to ensure all objects are consistent before a given operation 
     * is executed.
     * 
     * @return an <code>IConfigValidationResults</code> object which may contain issues in case the validation failed.
     */
    public IConfigValidationResult validateConfigData();

}

package com.sap.nw.lm.aci.engine.base.api.util.configuration.validation;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

/**
 * {@link EngineException} which gets used in error cases during engine configuration validation. An <code>EngineConfigException</code>
 * indicates an unrecoverable error during configuration validation.<br>
 * It is expected that a validator can only throw an <code>EngineConfigException</code> in case of an fatal error during configuration validation.
 * E.g. when a validator cannot access entities related information from the database but needs this information to check the configuration
 * of an entity.
 */
public class EngineConfigException extends EngineException
{
    /** Default serial version UID. */
    private static final long serialVersionUID = 1L;

    // configValidationResults
    private IConfigValidationResult configResult;
    
    /**
     * Constructor.
     * 
     * @param configResult
     *        the validation result; its text representation becomes the exception message
     */
    public EngineConfigException(IConfigValidationResult configResult)
    {
        // The message is fixed from configResult.toString() at construction time, and a null
        // result throws NullPointerException here. Issues added to the result later do not appear
        // in getMessage but remain visible through getConfigResult.
        super(configResult.toString());
        this.configResult = configResult;
    }

    /**
     * Returns the validation result this exception was created with.
     * 
     * @return the validation result.
     */
    public IConfigValidationResult getConfigResult()
    {
        // This returns the same result object that was passed in, not a copy.
        return configResult;
    }

}

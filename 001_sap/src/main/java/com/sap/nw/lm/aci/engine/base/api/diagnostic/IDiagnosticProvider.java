package com.sap.nw.lm.aci.engine.base.api.diagnostic;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

/**
 * Diagnostic provider.
 */
public interface IDiagnosticProvider {

    /**
     * Returns diagnostic provider's unique ID.
     *
     * @return Diagnostic provider's unique ID.
     */
    String getDiagnosticProviderId();

    /**
     * Returns the rate at which the diagnostic message cache will be updated. The rate is defined, in milliseconds (ms), 
     * as the time neessary to replicate the diagnostic messages.   
     * 
     * @return Time (in ms) needed to replicate the diagnostic messages.
     */
    long getDiagnosticMesageCacheTimeOut();

    /**
     * Returns all diagnostic messages for a provider. If no diagnostic messages are found,
     * an empty collection is returned. If an error occurs, an exception is propagated to 
     * the caller.<br>
     * 
     * @return Diagnostic messages.
     * 
     * @throws EngineException Thrown if unexpected error occurs.
     */
    Collection<IDiagnosticMessage> getAllDiagnosticMessages() throws EngineException;
}

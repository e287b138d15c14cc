package com.sap.nw.lm.aci.engine.base.api.diagnostic;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

/**
 * This interface provides a collection of diagnostic messages. The collection is consolidated from 
 * diagnostic messages retrieved from all the content providers
 * registered with the registry.
 * 
 */
public interface IDiagnosticRegistry {

    /**
     * Retrieves a collection of diagnostic messages and returns them to the caller.
     * The collection is consolidated from the diagnostic messages reported by
     * diagnostic providers. It does not perform actual replication but it
     * returns the message cache if it has not timed out. The rate at which the
     * cache will be updated is defined by the diagnostic provider.
     * 
     * @return Diagnostic messages.
     * @throws EngineException Thrown if an unexpected error occurs.
     */
    Collection<IDiagnosticMessage> getAllDiagnosticMessages() throws EngineException;

    /**
     * Adds diagnostic provider to the current diagnostic registry(old-fashion singleton)
     * 
     * @param diagnosticProvider
     *            registered diagnostic provider
     * @return success of registration
     */
    boolean registerDiagnosticProvider(IDiagnosticProvider diagnosticProvider);

    /**
     * Removes diagnostic provider to the current diagnostic registry(old-fashion singleton)
     * 
     * @param id
     *            id of registered diagnostic provider
     */
    void unregisterDiagnosticProvider(String id);

    /**
     * Adds/Removes diagnostic providers to/from the current diagnostic registry(old-fashion singleton)
     * 
     * @param toRegister
     *            registered diagnostic provider
     * @return unregistered providers
     */
    Collection<IDiagnosticProvider> registerDiagnosticProviders(Collection<IDiagnosticProvider> toRegister);

    /**
     * Refreshes diagnostic messages for registered diagnostic providers. Depending
     * on an implementation class, a call to this method could potentially affect performance.
     * 
     * @throws EngineException Thrown if unexpected error occurs
     */
    void refreshDiagnosticMessages() throws EngineException;

    /**
     * Removes all registered diagnostic providers.
     */
    void clear();

}

package com.sap.nw.lm.aci.engine.base.api.diagnostic;

/**
 * This interface provides information about a single diagnostic message.
 * An object that implements the interface should fetch all the diagnostic data from the 
 * constructor.
 * 
 */
public interface IDiagnosticMessage {

    /**
     * Returns the ID of the message.
     * The corresponding translated message will be found in the resource bundle according to:
     * A) The Domain that this message is in
     * B) The Key is built like diagnosticMessageID+Locale(Language) e.g = 101en
     * For example if the diagnosticMessageID is "101" and the system is running with an English user then the Key will
     * be 101en AND the Domain will be the one returned from
     *  -- currently only: com.sap.nw.lm.aci.engine.base.i18n.DiagnosticMessages
     *  
     * @return The diagnostic message identifier.
     */
    String getDiagnosticMessageCode();

    /**
     * Returns the {@link Object} array of arguments that have to be inserted at certain 
     * positions of the translated message of a {@link java.util.Locale}.
     * 
     * @return Array of arguments for a message
     */
    Object[] getDiagnosticMessageArguments();

    /**
     * Returns a non-translated diagnostic message returned as a {@link String}.
     * 
     * @return Diagnostic message as a {@link String}.
     */
    String getNonTranslatedDiagnosticMessage();

    /**
     * Returns diagnostic message severity as a {@link String} according to 
     * the {@link DiagnosticMessageConstants.Severity} enum.
     * 
     * @return Diagnostic message severity as a {@link String}.
     */
    String getDiagnosticMessageSeverity();

    /**
     * Returns the timestamp of a diagnostic message.
     * 
     * @return Diagnostic message timestamp
     */
    long getDiagnosticMessageTimestamp();
}

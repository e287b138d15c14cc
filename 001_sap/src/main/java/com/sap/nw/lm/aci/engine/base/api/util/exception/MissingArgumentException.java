package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTexts;

import java.rmi.ServerException;
import java.util.Locale;

/**
 * Missing argument.
 * 
 */
public class MissingArgumentException extends ServerException implements ITranslatedError {

    private static final long serialVersionUID = 1057622234776690094L;
    private String missingArgument;

    /**
     * Constructor.
     * 
     * @param s
     *            Description of the error.
     * @param ex
     *            Original exception.
     * @param missingArgument
     *            The name of the missing argument.
     */
    public MissingArgumentException(String s, Exception ex, String missingArgument) {
        // s is the base message. RemoteException's getMessage appends the text of ex when ex is
        // not null.
        super(s, ex);
        this.missingArgument = missingArgument;
    }

    /**
     * Get the name of the missing argument.
     * 
     * @return The name of the missing argument.
     */
    public String getMissingArgument() {
        return missingArgument;
    }

    /* (non-Javadoc)
     * @see ITranslatedError#getTranslatedMessageText(java.util.Locale)
     */
    @Override
    public String getTranslatedMessageText(Locale locale) {
        // The translated text names only the missing argument. Neither s nor ex is used.
        return I18nTexts.getStringDomainKey(locale, "MonitoringErrorCodes", "EXEC_MISSING_ARGUMENT",
                                            missingArgument);
    }
}

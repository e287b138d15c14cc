/*
 * A RemoteException whose translated text is resolved at call time. It looks up the caller's key
 * in the "MonitoringErrorCodes" domain and substitutes the stored varargs parameters.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTexts;

import java.rmi.RemoteException;
import java.util.Locale;

public class GenericTranslateableException extends RemoteException implements ITranslatedError {
    private static final long serialVersionUID = -3757563734254532392L;
    private final String transKey;
    private final String[] parameters;

    public GenericTranslateableException( String s, String transKey, Throwable cause, String... parameters ) {
        super( s, cause );
        this.transKey = transKey;
        this.parameters = parameters;
    }

    /**
     * The cast hands the array over as the argument list itself, so each parameter fills its own
     * placeholder.
     */
    @Override
    public String getTranslatedMessageText(Locale locale) {
        // the i18n key is passed in at runtime
        return I18nTexts.getStringDomainKey( locale, "MonitoringErrorCodes", transKey, (Object[])parameters );
    }
}

package com.sap.nw.lm.aci.engine.base.api.util.exception;

import java.util.Locale;

/**
 * Error messages are internationalized.
 * 
 */
public interface ITranslatedError {

    /**
     * Get a translated error message.
     * 
     * @param locale The locale of the end user / admin.
     * 
     * @return The translated error message.
     */
    public String getTranslatedMessageText(Locale locale);
}

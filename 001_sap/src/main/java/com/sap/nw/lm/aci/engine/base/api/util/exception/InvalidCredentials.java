package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTexts;

import java.rmi.ServerException;
import java.util.Locale;

/**
 * Invalid credentials on remote host.
 * 
 */
public class InvalidCredentials extends ServerException implements ITranslatedError {
    private static final long serialVersionUID = 3251778680752872260L;
	private String hostname;
	private final String user;


	/**
	 * Constructor.
	 * 
	 * @param s Description of the error.
	 */
	protected InvalidCredentials(String s, String hostname, String user) {
    	super(s);
    	this.hostname = hostname;
		this.user = user;
    }

	/**
	 * Constructor.
	 * 
	 * @param s Description of the error.
	 * @param ex Original Exception.
	 */
	public InvalidCredentials(String s, Exception ex, String hostname, String user) {
    	super(s, ex);
    	this.hostname = hostname;
		this.user = user;

		// Walk to the root cause of the original exception
		Throwable t = ex;
		// ex must not be null. The loop walks to the innermost cause so that code looking only at
		// the root cause finds an InvalidCredentials there.
		while (t.getCause() != null) {
			t = t.getCause();
		}

		// Attach a new InvalidCredentials as cause of the root cause
		if (t != null) {
			// initCause throws IllegalStateException if the root was built with an explicit cause
			// argument, even a null one. The attached exception has no cause of its own.
			try {
				t.initCause(new InvalidCredentials("Invalid credentials on " + hostname, hostname, user));
			} catch (IllegalStateException e) {
				// The root cause already has its cause set; the chain is left as it is.
			}
		}
    }

	/* (non-Javadoc)
	 * @see ITranslatedError#getTranslatedMessageText(java.util.Locale)
	 */
	@Override
	public String getTranslatedMessageText(Locale locale) {
        return I18nTexts.getStringDomainKey(locale, "MonitoringErrorCodes", "EXEC_INVALID_CREDENTIALS", hostname, user);
	}
}

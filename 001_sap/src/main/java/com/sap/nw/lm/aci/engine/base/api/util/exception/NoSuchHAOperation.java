package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTexts;

import java.rmi.ServerException;
import java.util.Locale;

/**
 * The SAP Host Agent could not find the operation to execute locally.
 * 
 */
public class NoSuchHAOperation extends ServerException implements ITranslatedError {

	private String ExcecuteOperationName = null;
    private static final long serialVersionUID = 2334779846768068081L;
	private String hostname;

    /**
     * Constructor. Sets the inner Property.
     * @param operationName
     * @param message
     * @param ex
     * @param hostname 
     */
	public NoSuchHAOperation( String operationName, String message, Exception ex, String hostname) {
	    // The message passed here is stored but not shown by getMessage, which is overridden
	    // below. Only the cause stays reachable, through getCause.
	    super(message, ex);
	    this.ExcecuteOperationName = operationName;
		this.hostname = hostname;
    }

    /**
     * returns the operation Name
     * @return the operation name
     */
    public String getExcecuteOperationName() {
        return ExcecuteOperationName;
    }



    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage(){
        
        // The text is always built from the operation name and host. The constructor message and
        // the cause are ignored. It points to the .conf file that is needed in the operations.d
        // subdirectory.
        return "Custom Hostagent Operation '" + getExcecuteOperationName() + "' not known to " + hostname + ". Ensure that the .conf file is located in the operations.d subdirectory, and accessible by the SAPHostAgent";
    }

	/* (non-Javadoc)
	 * @see ITranslatedError#getTranslatedMessageText(java.util.Locale)
	 */
	@Override
	public String getTranslatedMessageText(Locale locale) {
        // The translated text uses only the operation name and host.
        return I18nTexts.getStringDomainKey(locale, "MonitoringErrorCodes", "EXEC_NO_HA_OPERATION",
                                            ExcecuteOperationName, hostname);
	}
}

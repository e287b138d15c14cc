package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTexts;

import java.rmi.ServerException;
import java.util.Locale;

/**
 * Exception representing an error during deployment of an operation definition.
 * 
 */
public class DeployHAOpException extends ServerException implements ITranslatedError {

    private static final long serialVersionUID = 2934428083440029556L;
    private String operationName;
    private String[] operationConfiguration;
    private final String hostname;

    /**
     * Constructor.
     * 
     * @param operationName
     * @param operationConfiguration
     * @param se
     * @param hostname
     */
    public DeployHAOpException(String operationName, String[] operationConfiguration, Exception se, String hostname) {
        // se must not be null. Its message becomes the base message and se becomes the cause.
        super(se.getMessage(), se);
        this.operationName = operationName;
        this.operationConfiguration = operationConfiguration;
        this.hostname = hostname;
    }

    /**
     * @return The operation name.
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * Get the contents of the configuration file.
     * 
     * @return The text of the configuration file.
     */
    public String[] getOperationConfiguration() {
        return operationConfiguration;
    }

	/**
	 * The name "ASUIOperation", in any case, is reported as not defined on the host, without the
	 * cause text. Any other name gets a deploy failure message. That message includes
	 * super.getMessage(), which for a RemoteException also appends the nested exception's text.
	 */
	@Override
    public String getMessage() {

    	if ( "ASUIOperation".equalsIgnoreCase( operationName ))
    		return "Operation " + getOperationName() + " is not defined on host " + hostname + ". Please check SAP Note 1550099 for further details.";
    	else
    		return "Could not deploy operation definition for operation'" + getOperationName() + "' on host " + hostname + " Cause: " + super.getMessage();
    }

    /* (non-Javadoc)
     * @see ITranslatedError#getTranslatedMessageText(java.util.Locale)
     */
    @Override
    public String getTranslatedMessageText(Locale locale) {
        // The translated text uses only the operation name and host. The cause and the
        // configuration lines are not included.
        return I18nTexts.getStringDomainKey(locale, "MonitoringErrorCodes", "EXEC_DEPLOY_OPERATION",
                                            operationName, hostname);
    }
}

/*
 * Signals a remote call refused for lack of authorization, keeping the web service method name,
 * host and user. getMessage builds its text anew on every call from the method name alone.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

import java.rmi.RemoteException;

public class UnauthorizedWebServiceException extends RemoteException {
    
    private static final long serialVersionUID = 2473771413024280860L;

    private String webServiceMethodName = null;
    private final String hostname;
    private final String user;
    
    public UnauthorizedWebServiceException(String webServiceMethodName, final Exception ex,final String hostname, final String user) {
        // The detail message is null because getMessage is overridden and ignores it; the
        // exception is kept as the cause.
        super(null, ex);
        this.webServiceMethodName = webServiceMethodName;
        this.hostname = hostname;
        this.user = user;
    }

    public String getWebServiceMethodName() {
        return webServiceMethodName;
    }
    
    @Override
    public String getMessage() {
        StringBuilder buf = new StringBuilder();
        buf.append("No authorization to call Webinstance Method: ").append(webServiceMethodName).
                append(" Check SAP Note 1474866 for further details");
        return buf.toString();
    }

   
}

/*
 * Reports a user that could not be found during a remote call and keeps the user name for callers.
 * Its message comes either from the error-severity texts of the given messages or from the name
 * and cause.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;

import java.rmi.RemoteException;

public class UserNotFoundException extends RemoteException {

    private String userName;
    
    private static final long serialVersionUID = -8340870766946087294L;

    /**
     * @param asProvMessages
     * @param e
     * @param username
     */
    public UserNotFoundException(ASProvMessages asProvMessages, HAOperationException e, String username ) {
        super(asProvMessages.printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR), e);
        userName = username;
    }

    public UserNotFoundException(Exception e, String username) {
        // With a null cause the text is just "User admin not found".
        super("User " + username + " not found" + (e != null?"Cause:" + e.getMessage():""), e);
        userName = username;
    }
    
    public String getUserName() {
        return userName;
    }
}

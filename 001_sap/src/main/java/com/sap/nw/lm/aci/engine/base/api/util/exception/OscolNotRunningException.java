package com.sap.nw.lm.aci.engine.base.api.util.exception;

import java.rmi.ServerException;

/**
 * getSystemInfo from OSCOL failed. Maybe OSCOL is not running correctly.
 * 
 */
public class OscolNotRunningException extends ServerException {

    private static final long serialVersionUID = 2061561971924176277L;

    /**
     * Constructor.
     * 
     * @param s
     *            Description of the error.
     * @param ex
     *            Original exception.
     */
    public OscolNotRunningException(String s, Exception ex) {
        super(s, ex);
    }

    /**
     * Hints on the message should be provided to the end user.
     * 
     * @return Hints on the message!
     */
    public String getHintMessage() {
        // A fixed hint, shown apart from getMessage. It does not depend on the message or the
        // cause given to the constructor.
        return "Can not get Computer System Details. Please check that saposcol is running and working correctly, see also SAP Note 1366774";
    }
}

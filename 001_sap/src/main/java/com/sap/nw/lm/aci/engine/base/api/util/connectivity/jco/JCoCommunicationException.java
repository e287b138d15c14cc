package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

/**
 * An exception indicating an error during communication with the RFC. Wraps exceptions thrown during the creation of the
 * RFC destination, for example.
 */
public class JCoCommunicationException extends Exception {

    private static final long serialVersionUID = 1L;

    public JCoCommunicationException() {
        super();
    }

    public JCoCommunicationException(String msg) {
        super(msg);
    }

    /**
     * Used by JCoFunctionCall to rethrow an EngineBaseException, so callers only need to catch
     * this checked type.
     */
    public JCoCommunicationException(Throwable cause) {
        super(cause);
    }

    public JCoCommunicationException(String msg, Throwable cause) {
        super(msg, cause);
    }

}

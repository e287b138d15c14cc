package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

/**
 * Checked exception thrown by PVC_JsonParser when the JSON parses but lacks the expected
 * structure.
 */
public class PVC_JsonFormatException extends Exception { //NOSONAR Raw Exception ERROR

    private static final long serialVersionUID = 911099104678291006L;

    /**
     * Constructor.
     *
     * @param message
     *        The message
     */
    public PVC_JsonFormatException(String message) {
        super(message);
    }

    /**
     * Constructor.
     *
     * @param cause
     *        The parent exception
     */
    public PVC_JsonFormatException(Throwable cause) {
        super(cause);
    }
}

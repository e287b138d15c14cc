package com.sap.nw.lm.aci.engine.base.api.util.exception;

/**
 * ResolveException wraps exception detail information for address resolution,
 * optionally with the IP address and hostname involved.
 */
public class ResolveException extends EngineBaseException {

    private static final long serialVersionUID = -3949435027878726202L;
    private String ipAddress;
    private String hostname;

    /**
     * ResolveException constructor with message, IP address and hostname
     * 
     * @param msg
     * @param ipAddress
     * @param hostname
     */
    public ResolveException(String msg, String ipAddress, String hostname) {
        // Only this constructor sets ipAddress and hostname; every other constructor leaves both
        // null.
        super(msg);
        this.ipAddress = ipAddress;
        this.hostname = hostname;
    }


    /**
     * Both getters return null for exceptions built here.
     */
    public ResolveException(Exception e) {
        super(e);
    }

    /**
     * ResolveException constructor with message
     * 
     * @param msg
     */
    public ResolveException(String msg) {
        super(msg);
    }

    /**
     * ResolveException constructor with message and cause
     * 
     * @param msg
     * @param e
     */
    public ResolveException(String msg, Exception e) {
        super(msg, e);
    }

    /**
     * Null unless the three-argument constructor was used.
     */
    public String getIpAddress() {
        return this.ipAddress;
    }


    public String getHostname() {
        return this.hostname;
    }
}

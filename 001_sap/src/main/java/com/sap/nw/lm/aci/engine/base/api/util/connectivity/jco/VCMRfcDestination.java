/*
 * Forwards every RFCDestination call to a destination passed to the constructor, without checks or
 * conversion. Unlike the JCo wrapper, the wrapped reference is not final and has no accessor, so
 * it is reachable only through the forwarded methods. Setters and init change the wrapped object
 * itself, so any other holder of it sees those changes.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import com.sap.security.core.server.destinations.api.RFCDestination;

import java.util.Properties;

public class VCMRfcDestination implements RFCDestination {

    private static final long serialVersionUID = -4619344619280664899L;
    /**
     * Only state; every method reads through it, and a null value leads to a NullPointerException
     * on the first call.
     */
    private RFCDestination mDestination;

    @SuppressWarnings("unchecked")
    public Properties getDestinationProperties() {
        return this.mDestination.getDestinationProperties();
    }

    public Properties getJCoProperties() throws IllegalStateException {
        return this.mDestination.getJCoProperties();
    }

    public int getMaxPoolSize() {
        return this.mDestination.getMaxPoolSize();
    }

    public long getMaxWaitTime() {
        return this.mDestination.getMaxWaitTime();
    }

    public String getName() {
        return this.mDestination.getName();
    }

    public String getRepositoryAuthenticationDestination() {
        return this.mDestination.getRepositoryAuthenticationDestination();
    }

    /**
     * The context object and properties go straight to the wrapped destination, which does any
     * initialization; the wrapper keeps no copy.
     */
    public void init(Object context, Properties properties) {
        this.mDestination.init(context, properties);
    }

    public boolean isPublishedToLCR() {
        return this.mDestination.isPublishedToLCR();
    }

    public void publishToLCR(boolean publish) {
        this.mDestination.publishToLCR(publish);
    }

    @SuppressWarnings("unchecked")
    public void setDestinationProperties(Properties properties) {
        this.mDestination.setDestinationProperties(properties);
    }

    @SuppressWarnings("unchecked")
    public void setJcoProperties(String firstValue, String secondValue, Properties jcoProperties) {
        this.mDestination.setJcoProperties(firstValue, secondValue, jcoProperties);
    }

    @SuppressWarnings("unchecked")
    public void setJcoProperties(String firstValue, String secondValue, String thirdValue,
            Properties jcoProperties) {
        this.mDestination.setJcoProperties(firstValue, secondValue, thirdValue, jcoProperties);
    }

    public void setName(String name) {
        this.mDestination.setName(name);
    }

    /**
     * Stores the reference as given, without validating or copying it.
     */
    public VCMRfcDestination(RFCDestination destination) {
        this.mDestination = destination;
    }
}

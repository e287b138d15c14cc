/*
 * Wraps an existing JCo destination and forwards every interface call to it unchanged, so the
 * wrapper can be passed wherever a JCoDestination is expected. The wrapped instance is fixed in
 * the constructor and held in one final field, which is the only state. Results, side effects and
 * exceptions all come from the wrapped destination, and the original object stays reachable
 * through getDestination. No call order is imposed beyond what the wrapped destination itself
 * requires.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import com.sap.conn.jco.JCoAttributes;
import com.sap.conn.jco.JCoCustomDestination;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunctionUnitState;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoRuntimeException;
import com.sap.conn.jco.JCoThroughput;
import com.sap.conn.jco.JCoUnitIdentifier;
import com.sap.conn.jco.monitor.JCoDestinationMonitor;

import java.util.Properties;

/**
 * Pure delegate: no method adds checks, caching or conversion, so behaviour matches the wrapped
 * destination exactly. Callers that need something outside the JCoDestination interface unwrap it
 * through getDestination.
 */
public class VCMJcoDestination implements JCoDestination {

    /**
     * Target of every forwarded call. Being final, it can never be swapped after construction, so
     * all calls on one wrapper reach the same underlying destination.
     */
    private final JCoDestination mDestination;

    /**
     * The password change is applied by the wrapped destination, and any JCoException it throws
     * propagates unchanged to the caller.
     */
    public void changePassword(String oldPassword, String newPassword) throws JCoException {
        mDestination.changePassword(oldPassword, newPassword);
    }

    /**
     * Forwarded to the same destination that getFunctionUnitState queries, so unit confirmation
     * and state lookups made through this wrapper stay consistent.
     */
    public void confirmFunctionUnit(JCoUnitIdentifier unitIdentifier) throws JCoException {
        mDestination.confirmFunctionUnit(unitIdentifier);
    }

    /**
     * createTID and confirmTID both reach the same wrapped destination, so a TID created through
     * this wrapper can be confirmed through it as well.
     */
    public void confirmTID(String tid) throws JCoException {
        mDestination.confirmTID(tid);
    }

    public JCoCustomDestination createCustomDestination() {
        return mDestination.createCustomDestination();
    }

    public String createTID() throws JCoException {
        return mDestination.createTID();
    }

    public String getAliasUser() {
        return mDestination.getAliasUser();
    }

    public String getApplicationServerHost() {
        return mDestination.getApplicationServerHost();
    }

    public JCoAttributes getAttributes() throws JCoException {
        return mDestination.getAttributes();
    }

    public String getClient() {
        return mDestination.getClient();
    }

    public String getDestinationID() {
        return mDestination.getDestinationID();
    }

    public String getDestinationName() {
        return mDestination.getDestinationName();
    }

    public long getExpirationCheckPeriod() {
        return mDestination.getExpirationCheckPeriod();
    }

    public long getExpirationTime() {
        return mDestination.getExpirationTime();
    }

    public String getExternalIDData() {
        return mDestination.getExternalIDData();
    }

    public String getExternalIDType() {
        return mDestination.getExternalIDType();
    }

    public JCoFunctionUnitState getFunctionUnitState(JCoUnitIdentifier unitIdentifier) throws JCoException {
        return mDestination.getFunctionUnitState(unitIdentifier);
    }

    public String getGatewayHost() {
        return mDestination.getGatewayHost();
    }

    public String getGatewayService() {
        return mDestination.getGatewayService();
    }

    public String getLanguage() {
        return mDestination.getLanguage();
    }

    public String getLogonCheck() {
        return mDestination.getLogonCheck();
    }

    public String getLogonGroup() {
        return mDestination.getLogonGroup();
    }

    public long getMaxGetClientTime() {
        return mDestination.getMaxGetClientTime();
    }

    public String getMessageServerHost() {
        return mDestination.getMessageServerHost();
    }

    public String getMessageServerService() {
        return mDestination.getMessageServerService();
    }

    /**
     * JCoRuntimeException is unchecked; declaring it here only documents that the wrapped
     * destination's monitor lookup may throw it.
     */
    public JCoDestinationMonitor getMonitor() throws JCoRuntimeException {
        return mDestination.getMonitor();
    }

    public int getPeakLimit() {
        return mDestination.getPeakLimit();
    }

    public int getPoolCapacity() {
        return mDestination.getPoolCapacity();
    }

    /**
     * Returns the wrapped destination's result as is; this wrapper does no copying of its own, so
     * what callers receive depends entirely on the wrapped object.
     */
    public Properties getProperties() {
        return mDestination.getProperties();
    }

    public String getR3Name() {
        return mDestination.getR3Name();
    }

    public JCoRepository getRepository() throws JCoException {
        return mDestination.getRepository();
    }

    public JCoDestinationMonitor getRepositoryDestinationMonitor() {
        return mDestination.getRepositoryDestinationMonitor();
    }

    public String getRepositoryUser() {
        return mDestination.getRepositoryUser();
    }

    public String getSAPRouterString() {
        return mDestination.getSAPRouterString();
    }

    public String getSncLibrary() {
        return mDestination.getSncLibrary();
    }

    public String getSncMode() {
        return mDestination.getSncMode();
    }

    public String getSncMyName() {
        return mDestination.getSncMyName();
    }

    public String getSncPartnerName() {
        return mDestination.getSncPartnerName();
    }

    public String getSncQOP() {
        return mDestination.getSncQOP();
    }

    public String getSncSSO() {
        return mDestination.getSncSSO();
    }

    public String getSystemNumber() {
        return mDestination.getSystemNumber();
    }

    /**
     * Throughput registration is kept by the wrapped destination, not the wrapper, so
     * setThroughput and removeThroughput affect every holder of the underlying destination.
     */
    public JCoThroughput getThroughput() {
        return mDestination.getThroughput();
    }

    public String getTPHost() {
        return mDestination.getTPHost();
    }

    public String getTPName() {
        return mDestination.getTPName();
    }

    public char getType() {
        return mDestination.getType();
    }

    public String getUser() {
        return mDestination.getUser();
    }

    /**
     * Validity belongs to the wrapped destination, so a wrapper reports invalid as soon as its
     * delegate does.
     */
    public boolean isValid() {
        return mDestination.isValid();
    }

    /**
     * Any connection failure reaches the caller as the wrapped destination's JCoException; the
     * wrapper neither catches nor retries.
     */
    public void ping() throws JCoException {
        mDestination.ping();
    }

    public void removeThroughput() {
        mDestination.removeThroughput();
    }

    public void setThroughput(JCoThroughput throughput) {
        mDestination.setThroughput(throughput);
    }

    /**
     * The reference is stored without a null check; a null argument only shows up as a
     * NullPointerException on the first forwarded call.
     */
    public VCMJcoDestination(JCoDestination destination) {
        mDestination = destination;
    }

    /**
     * Returns the very instance given to the constructor, never a new wrapper, so identity
     * comparisons against the original object hold.
     */
    public JCoDestination getDestination() {
        return mDestination;
    }

}

/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

import com.sap.conn.jco.monitor.JCoDestinationMonitor;

import java.util.Properties;

/** A configured connection to an ABAP system: exactly the methods the engine's wrapper forwards. */
public interface JCoDestination {

	void changePassword(String oldPassword, String newPassword) throws JCoException;

	void confirmFunctionUnit(JCoUnitIdentifier unitIdentifier) throws JCoException;

	void confirmTID(String tid) throws JCoException;

	JCoCustomDestination createCustomDestination();

	String createTID() throws JCoException;

	String getAliasUser();

	String getApplicationServerHost();

	JCoAttributes getAttributes() throws JCoException;

	String getClient();

	String getDestinationID();

	String getDestinationName();

	long getExpirationCheckPeriod();

	long getExpirationTime();

	String getExternalIDData();

	String getExternalIDType();

	JCoFunctionUnitState getFunctionUnitState(JCoUnitIdentifier unitIdentifier) throws JCoException;

	String getGatewayHost();

	String getGatewayService();

	String getLanguage();

	String getLogonCheck();

	String getLogonGroup();

	long getMaxGetClientTime();

	String getMessageServerHost();

	String getMessageServerService();

	JCoDestinationMonitor getMonitor() throws JCoRuntimeException;

	int getPeakLimit();

	int getPoolCapacity();

	Properties getProperties();

	String getR3Name();

	JCoRepository getRepository() throws JCoException;

	JCoDestinationMonitor getRepositoryDestinationMonitor();

	String getRepositoryUser();

	String getSAPRouterString();

	String getSncLibrary();

	String getSncMode();

	String getSncMyName();

	String getSncPartnerName();

	String getSncQOP();

	String getSncSSO();

	String getSystemNumber();

	JCoThroughput getThroughput();

	String getTPHost();

	String getTPName();

	char getType();

	String getUser();

	boolean isValid();

	void ping() throws JCoException;

	void removeThroughput();

	void setThroughput(JCoThroughput throughput);

}

package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.NoSuchHAOperation;
import com.sap.nw.lm.aci.engine.base.types.IHDBConstants;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfInstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfSAPInstance;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.InstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.InstanceSelector;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.InstanceStatus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Property;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.SAPControlInstance;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.SAPInstance;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Static helpers that turn host agent web service calls into plain maps, collections and
 * validation issues. Where one value may come back several times, values are either a single
 * String or a List<String>.
 */
public final class HostAgentBaseAdapter implements IHDBConstants {

    public static OperationResult registerAndStartInstanceAgent(
            final SAPHostControlInterface sapHostControl, final String sid, final String instanceNr,
            final String instanceHost, final String startProfilePath, final String instanceServiceUser,
            final String instanceServicePassword) throws RemoteException, OperationExceptionFault {

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }
        if (sid == null || sid.trim().equals("")) {
            throw new IllegalArgumentException("Argument sid is null or empty!");
        }
        if (instanceNr == null || instanceNr.trim().equals("")) {
            throw new IllegalArgumentException("Argument instanceNr is null or empty!");
        }

        try {
            // Parsed only to validate. The original string, leading zeros included, is what gets
            // sent. A value with surrounding blanks passes the empty check above but fails here.
            Integer.parseInt(instanceNr);
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("Instance number '" + instanceNr + "' is not a valid number", e);
        }

        if (instanceHost == null || instanceHost.trim().equals("")) {
            throw new IllegalArgumentException("Argument instanceHost is null or empty!");
        }

        final SAPControlInstance instanceParams = new SAPControlInstance();

        instanceParams.setMSid(sid);
        instanceParams.setMSystemNumber(instanceNr);
        instanceParams.setMHostname(instanceHost);
        if (startProfilePath != null && !startProfilePath.trim().equals("")) {
            instanceParams.setMStartProfilePath(startProfilePath);
        }

        // The password is sent only together with a non-blank user, and may then be null.
        if (instanceServiceUser != null && !instanceServiceUser.trim().equals("")) {
            instanceParams.setMUsername(instanceServiceUser);
            instanceParams.setMPassword(instanceServicePassword);
        }

        final ArrayOfInstanceOptionsFlags instanceOptions = new ArrayOfInstanceOptionsFlags();
        instanceOptions.getItem().add(InstanceOptionsFlags.O_SERVICE);

        final OperationOptions operationOptions = new OperationOptions();
        // Timeout -1 is passed as is, and the O_SERVICE flag is the only option set.
        operationOptions.setMTimeout(-1L);
        operationOptions.setMOptions(instanceOptions);

        try {
            return sapHostControl.registerInstanceService(instanceParams, operationOptions);
        } catch (final Exception ex) {
            throwSpecifcExeption(ex, "RegisterInstanceService", null, sapHostControl);
            // Reached only if throwSpecifcExeption returns instead of throwing.
            return null;
        }
    }

    public static Map<DBProperty, Object> getDbProperties(final SAPHostControlInterface sapHostControl,
            final DBDetails dbDetails, final long connectTimeout, final long socketTimeout) throws RemoteException {
        return getDbProperties(sapHostControl, dbDetails.Name, dbDetails.Type, dbDetails.getHost(), dbDetails.User,
                dbDetails.Password, dbDetails.AdditionalProps, dbDetails.InstanceName, connectTimeout, socketTimeout);
    }

    public static Collection<DBProperty.ConnectAddress> getDbConnectAdresses(final SAPHostControlInterface sapHostControl,
            final DBDetails dbDetails, final long connectTimeout, final long socketTimeout) throws RemoteException {
        return getDbConnectAddresses(sapHostControl, dbDetails.Name, dbDetails.Type, dbDetails.getHost(),
                dbDetails.User, dbDetails.Password, dbDetails.AdditionalProps, dbDetails.InstanceName, connectTimeout,
                socketTimeout);
    }

    public static Collection<DBProperty.ConnectAddress> getDbConnectAddresses(final SAPHostControlInterface sapHostControl,
            final String dbName, final String dbType, final String dbHost, final String dbUser,
            final String dbPassword, final Map<String, String> additionalDbProperties, final String dbInstance,
            final long connectTimeout, final long socketTimeout) throws RemoteException {

        final Map<DBProperty, Object> dbProperties = getDbProperties(sapHostControl, dbName, dbType, dbHost, dbUser,
                dbPassword, additionalDbProperties, dbInstance, connectTimeout, socketTimeout);
        final Collection<DBProperty.ConnectAddress> conAddresses = new ArrayList<DBProperty.ConnectAddress>();
        final Object connectAddresses = dbProperties.get(DBProperty.CONNECT_ADDRESS);
        if (connectAddresses != null) {
            // CONNECT_ADDRESS is a single String when the agent returned one address and a List
            // when it returned several.
            if (connectAddresses instanceof Collection<?>) {
                final Collection<String> collection = (Collection<String>) connectAddresses;
                for (final String string : collection) {
                    conAddresses.add(DBProperty.ConnectAddress.parseConnectAddress(string));
                }
            } else {
                conAddresses.add(DBProperty.ConnectAddress.parseConnectAddress(connectAddresses.toString()));
            }
        }
        return conAddresses;
    }

    public static Map<DBProperty, Object> getDbProperties(final SAPHostControlInterface sapHostControl,
            final String dbName, final String dbType, final String dbHost, final String dbUser,
            final String dbPassword, final Map<String, String> additionalDbProperties, final String dbInstance,
            final long connectTimeout, final long socketTimeout) throws RemoteException {

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }
        if (dbName == null || dbName.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbName is null or empty!");
        }
        if (dbType == null || dbType.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbType is null or empty!");
        }
        if (dbHost == null || dbHost.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbHost is null or empty!");
        }

        setTimeouts(sapHostControl, connectTimeout, socketTimeout);
        // The configuration path and the sidadm password are never sent with this query.
        final String dbConfigPath = null;
        final ArrayOfProperty propArray = setDatabaseDetails(dbName, dbType, dbHost, dbUser, dbPassword,
                additionalDbProperties, dbConfigPath, dbInstance, null);

        // Response keys that DBProperty does not know are dropped. A key seen more than once is
        // folded into a List. The first value is stored as a String and becomes a List when the
        // second arrives, so readers must handle both shapes.
        final ArrayOfProperty dbPropsResp = sapHostControl.getDatabaseProperties(propArray);
        final List<Property> dpPropsItem = dbPropsResp.getItem();
        final Map<DBProperty, Object> dbProperties = new HashMap<DBProperty, Object>(dpPropsItem.size());
        for (final Property property : dpPropsItem) {
            final DBProperty dbProp = DBProperty.getDBPropertyByName(property.getMKey());
            if (dbProp != null) {
                final String value = property.getMValue();
                final Object prevValue = dbProperties.get(dbProp);
                if (prevValue != null) {
                    if (prevValue instanceof Collection<?>) {
                        final Collection<String> coll = (Collection<String>) prevValue;
                        coll.add(value);
                    } else {
                        final List<String> list = new ArrayList<String>();
                        list.add(prevValue.toString());
                        list.add(value);
                        dbProperties.put(dbProp, list);
                    }
                } else {
                    dbProperties.put(dbProp, value);
                }
            }
        }
        return dbProperties;
    }

    public static String getDbDefaultConfigDirectory(final SAPHostControlInterface sapHostControl, final String dbName,
            final String dbType, final String dbHost, final String dbUser, final String dbPassword,
            final Map<String, String> additionalDbProperties, final String dbInstance, final long connectTimeout,
            final long socketTimeout) throws RemoteException {
        final Map<DBProperty, Object> dbDetails = getDbProperties(sapHostControl, dbName, dbType, dbHost, dbUser,
                dbPassword, additionalDbProperties, dbInstance, connectTimeout, socketTimeout);
        // getDbProperties always returns a map, so null comes back only when the path is missing
        // or was returned more than once, which yields a List.
        if (dbDetails != null) {
            final Object value = dbDetails.get(DBProperty.DEFAULT_CONFIGURATION_PATH);
            if (value instanceof String) {
                return (String) value;
            }
        }
        return null;
    }

    // retrieve sap instance info
    public static Collection<InstanceDetails> getInstances(final SAPHostControlInterface pHostControlStub,
            final String pSID, final String physicalHostname, final boolean detectInstancesWithPhyHostname,
            String[] ipAddresses, String[] hostNames) throws RemoteException {

        final ArrayOfSAPInstance allSAPInstances = listInstances(pHostControlStub);
        // If either array is missing, both are replaced from the computer system query, and any
        // given value is discarded.
        if (hostNames == null || ipAddresses == null) {
            final CIMObject csResp = getComputerSystem(pHostControlStub, -1L, -1L);
            hostNames = extractHostnames(csResp);
            ipAddresses = extractIPAddresses(csResp);
        }
        return retrieveInstances(allSAPInstances, pSID, physicalHostname, detectInstancesWithPhyHostname, ipAddresses,
                hostNames);
    }

    // retrieve sap instance info
    public static Collection<InstanceDetails> retrieveInstances(final ArrayOfSAPInstance allSAPInstances,
            final CIMObject csResp, final String physicalHostname, final boolean detectInstancesWithPhyHostname) {

        final String[] hostNames = extractHostnames(csResp);
        final String[] ipAddresses = extractIPAddresses(csResp);
        return retrieveInstances(allSAPInstances, null, physicalHostname, detectInstancesWithPhyHostname, ipAddresses,
                hostNames);
    }

    /**
     * pSID null selects every instance. An instance whose number is not numeric, or that fails in
     * any later step, is left out of the result without notice.
     */
    private static Collection<InstanceDetails> retrieveInstances(final ArrayOfSAPInstance allSAPInstances,
            final String pSID, final String physicalHostname, final boolean detectInstancesWithPhyHostname,
            final String[] ipAddresses, String[] hostNames) {
        final List<SAPInstance> arrayOfInstances = allSAPInstances.getItem();
        final Collection<InstanceDetails> result = new ArrayList<InstanceDetails>();

        if (hostNames == null) {
            hostNames = new String[0];
        }

        for (final SAPInstance instance : arrayOfInstances) {
            final String sid = instance.getMSid();
            final String hostname = instance.getMHostname();
            final String number = instance.getMSystemNumber();

            if (pSID != null && !sid.equals(pSID)) {
                continue;
            }
            try {
                String phyHN = null;
                final int nr = Integer.parseInt(number);
                final int port = InstanceAgentConnector.getDefaultInstanceAgentPort(nr);

                // An instance gets the physical hostname when its host is local, or matches one of
                // the agent's host names, or resolves to one of the agent's IP addresses. If none
                // match, phyHN stays null.
                if (!NameResolutionUtil.isLocalHost(hostname)) {
                    for (final String hn : hostNames) {
                        if (NameResolutionUtil.isSameHostname(hostname, hn)) {
                            phyHN = physicalHostname;
                            break;
                        }
                    }
                    if (phyHN == null && MiscUtil.notNullAndEmpty(hostname) && ipAddresses != null) {
                        // last resort, resolve IP address and compare
                        final String accIPAddress = NameResolutionUtil.lookupHostname(hostname);
                        if (accIPAddress != null) {
                            for (final String haIPAddress : ipAddresses) {
                                if (MiscUtil.equals(accIPAddress, haIPAddress)) {
                                    phyHN = physicalHostname;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    phyHN = physicalHostname;
                }
                final InstanceDetails iad = new InstanceDetails(phyHN, detectInstancesWithPhyHostname, sid, hostname,
                        nr, port, null, null);

                final String vinfo = instance.getMSapVersionInfo();
                if (MiscUtil.notNullAndEmpty(vinfo)) {
                    // Version fields stay unset when the version string is empty or cannot be
                    // parsed. The instance is still returned.
                    final IAgentReleaseVersion v = VersionValidationUtil.parseVersionString(vinfo, true);
                    if (v != null) {
                        iad.AgentReleaseVersion = v.getRelease();
                        iad.AgentReleasePatchVersion = VersionValidationUtil.toString(v);
                    }
                }
                result.add(iad);
            } catch (final Exception e) {
                // instances that cannot be evaluated are skipped
            }
        }

        return result;

    }

    public static ArrayOfSAPInstance listInstances(final SAPHostControlInterface pHostControlStub) {
        if (pHostControlStub == null) {
            throw new NullPointerException("Arguments must not be null");
        }
        final InstanceSelector pSelector = new InstanceSelector();
        // Only installed instances are listed.
        final InstanceStatus pInstanceStatus = InstanceStatus.S_INSTALLED;
        pSelector.setAInstanceStatus(pInstanceStatus);
        return pHostControlStub.listInstances(pSelector);
    }

    public static Collection<ValidationIssue> getValidationResults(final SAPHostControlInterface sapHostControl,
            final String operationId) throws InvalidCredentials, RemoteException {
        final ArrayList<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        OperationResult execResp = null;
        ArrayOfResponseMessages arrayOfRespMsgs = null;
        try {
            final OperationOptions aOptions = new OperationOptions();
            execResp = sapHostControl.getOperationResults(operationId, aOptions);
            if (execResp != null) {
                arrayOfRespMsgs = execResp.getMOperationResults();
            }
        } catch (final OperationExceptionFault operationException) {
            // fault code 255 yields no result at all
            if (255L == operationException.getFaultInfo().getMFaultCode()) {
                return null;
            }
            // Any other fault becomes a severity 600 issue, and the fault's own messages are
            // converted after it. A null result yields an empty collection.
            issues.add(new ValidationIssue(600, "Retrieving results of " + operationId
                    + " failed: " + operationException.getFaultInfo().getMMessage()));
            arrayOfRespMsgs = operationException.getFaultInfo().getMResponseMessages();
        }

        if (arrayOfRespMsgs != null) {
            convertToValidationIssues(issues, arrayOfRespMsgs);
        }
        return issues;
    }

    /**
     * Walks the flat key/value message list as a small state machine. A "LogMsg/Severity" entry
     * only sets a pending severity, and the next text entry consumes it. Default is 300, with 400
     * for warning and 500 for error.
     */
    private static void convertToValidationIssues(final ArrayList<ValidationIssue> issues,
            final ArrayOfResponseMessages arrayOfRespMsgs) {
        final List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
        int severityType = 300;
        String val = null;
        for (int i = 0; i < respMsgs.size(); i++) {
            final ResponseMessage msg = respMsgs.get(i);
            final String key = msg.getMMessageKey();
            val = msg.getMMessageValue();
            if (key.equals("LogMsg/Severity")) {
                if (MiscUtil.equalsIgnoreCase(val, "Error")) {
                    severityType = 500;
                } else if (MiscUtil.equalsIgnoreCase(val, "Warning")) {
                    severityType = 400;
                }
            } else if (key.equals("LogMsg/Source")) {
                if (MiscUtil.equalsIgnoreCase(val, "saphostcontrol")) {
                    // Advances past the message after a "saphostcontrol" source entry, so that
                    // message never becomes an issue.
                    i++; // skip the following message
                }
            } else if (key.equals("LogMsg/TimeStamp")) {
                // ignored
            } else if (key.equals("LogMsg/Text") || MiscUtil.nullOrEmpty(key)) {
                // Prefixes are matched on the trimmed value and override any pending severity. "
                // [ERROR]: disk full" yields severity 500 and text " disk full", keeping the space
                // after the colon.
                if (val.trim().startsWith("[WARNING]:")) {
                    severityType = 400;
                    val = val.trim().substring("[WARNING]:".length());
                } else if (val.trim().startsWith("[ERROR]:")) {
                    severityType = 500;
                    val = val.trim().substring("[ERROR]:".length());
                } else if (val.trim().startsWith("[DEBUG]:")) {
                    // Debug text is dropped before the reset below, so a pending severity stays in
                    // force for the next text entry.
                    continue;
                } else if (val.trim().startsWith("[LOGFILE]:")) {
                    val = val.trim().substring("[LOGFILE]:".length());
                } else if (val.trim().startsWith("[RESULT]:")) {
                    val = val.trim().substring("[RESULT]:".length());
                }

                issues.add(new ValidationIssue(severityType, val));
                // Each text consumes its severity. Without this reset, one error entry would mark
                // every later message as an error.
                severityType = 300; // reset severity type
            }
        }
    }

    public static Collection<ValidationIssue> validateGeneric(final SAPHostControlInterface sapHostControl,
            final String operationName, final Properties arguments) throws NoSuchHAOperation, InvalidCredentials,
            RemoteException {
        final ArrayList<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        OperationResult execResp = null;
        ArrayOfResponseMessages arrayOfRespMsgs = null;
        try {
            execResp = executeOperation(sapHostControl, operationName, arguments, -1L);
            if (execResp != null) {
                arrayOfRespMsgs = execResp.getMOperationResults();
            }
        } catch (final OperationExceptionFault e) {
            // A failed operation is reported with severity 500, followed by the messages carried
            // in the fault.
            issues.add(new ValidationIssue(500, operationName + " failed: "
                    + e.getFaultInfo().getMMessage()));
            arrayOfRespMsgs = e.getFaultInfo().getMResponseMessages();
        }

        if (arrayOfRespMsgs != null) {
            convertToValidationIssues(issues, arrayOfRespMsgs);
        }
        return issues;
    }

    public static OperationResult prepareDBCopy(final SAPHostControlInterface sapHostCtrl, final DBDetails dbDetails,
            final boolean isOnlineCopy, final boolean doStateChange, final int operationTimeout,
            final boolean doUserExits) throws HAOperationException {
        final ArrayOfProperty arrayOfProperty = setDatabaseDetails(dbDetails);
        final Property dbStateProp = new Property();

        // set database state as method for prepare DB copy operation
        dbStateProp.setMKey("Database/CopyMethod");
        if (isOnlineCopy) {
            dbStateProp.setMValue("Online");
        } else {
            dbStateProp.setMValue("Offline");
        }
        // add copy method to the operation parameters
        arrayOfProperty.getItem().add(dbStateProp);

        // add the doStateChange property
        final Property dbStateChangeProp = new Property();
        dbStateChangeProp.setMKey("Database/DoStateChange");
        if (doStateChange) {
            dbStateChangeProp.setMValue(Boolean.TRUE.toString());
        } else {
            dbStateChangeProp.setMValue(Boolean.FALSE.toString());
        }
        arrayOfProperty.getItem().add(dbStateChangeProp);

        OperationResult respResp = null;
        OperationOptions aOptions = null;

        try {
            // No operation options are passed here.
            respResp = sapHostCtrl.prepareDatabaseCopy(arrayOfProperty, aOptions);
        } catch (final OperationExceptionFault e) {
            // OperationExceptionFault is wrapped with the operation name.
            throw new HAOperationException(e, "prepareDatabaseCopy");
        }
        return respResp;
    }

    public static ArrayOfProperty setDatabaseDetails(final DBDetails dbDetails) {
        return setDatabaseDetails(dbDetails.Name, dbDetails.Type, dbDetails.getHost(), dbDetails.User,
                dbDetails.Password, dbDetails.AdditionalProps, dbDetails.ConfigDir, dbDetails.InstanceName,
                dbDetails.sidAdmPassword);
    }

    public static ArrayOfProperty setDatabaseDetails(final String dbName, final String dbType, final String dbHost,
            final String user, final String password, final Map<String, String> additionalProps,
            final String dbConfigPath, final String dbInstance, final String sidAdmPasswd) {
        final ArrayOfProperty propArray = new ArrayOfProperty();
        if (dbName != null) {
            addProperty(propArray, "Database/Name", dbName);
        }
        if (dbType != null) {
            addProperty(propArray, "Database/Type", dbType);
        }
        if (dbHost != null) {
            addProperty(propArray, "Database/Host", dbHost);
        }
        // Password is sent only with a non-blank user, even when it is null.
        if (user != null && user.trim().length() > 0) {
            addProperty(propArray, "Database/Username", user);
            addProperty(propArray, "Database/Password", password);
        }
        if (MiscUtil.notNullAndEmpty(dbConfigPath)) {
            addProperty(propArray, DBProperty.CONFIGURATION_PATH.getPropertyName(), dbConfigPath);
        }
        if (MiscUtil.notNullAndEmpty(dbInstance)) {
            addProperty(propArray, "Database/InstanceName", dbInstance);
        }
        if (MiscUtil.notNullAndEmpty(sidAdmPasswd)) {
            // The sidadm password goes under this key and only when non-empty.
            addProperty(propArray, "sapadmPassword[HIDDEN]", sidAdmPasswd);
        }

        // Additional properties are added after the fixed keys, with no check against keys already
        // added.
        if (additionalProps != null) {
            for (final Map.Entry<String, String> entry : additionalProps.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                addProperty(propArray, key, value);
            }
        }
        return propArray;
    }

    /**
     * Entries with an empty key or value are ignored, and a later entry overwrites an earlier one
     * with the same key. Username and password are not special-cased, so they land in
     * AdditionalProps. AdditionalProps stays null unless some unmapped key appears.
     */
    public static DBDetails getDatabaseDetails(final List<Property> props) {
        final DBDetails dbi = new DBDetails();

        for (final Property p : props) {
            final String key = p.getMKey();
            final String val = p.getMValue();
            if (key != null && key.length() > 0 && val != null && val.length() > 0) {
                if ("Database/Name".equals(key)) {
                    dbi.Name = val;
                } else if ("Database/Host".equals(key)) {
                    dbi.setHost(val);
                } else if ("Database/Type".equals(key)) {
                    dbi.Type = val;
                } else if ("Database/Release".equals(key)) {
                    dbi.Release = val;
                } else if ("Database/InstanceName".equals(key)) {
                    dbi.InstanceName = val;
                } else {
                    if (dbi.AdditionalProps == null) {
                        dbi.AdditionalProps = new HashMap<String, String>();
                    }
                    dbi.AdditionalProps.put(key, val);
                }
            }
        }
        return dbi;
    }
}

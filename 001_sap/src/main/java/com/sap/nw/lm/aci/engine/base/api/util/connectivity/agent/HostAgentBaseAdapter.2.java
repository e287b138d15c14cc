package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.api.base.mountpoints.FileSystemEntry;
import com.sap.nw.lm.aci.engine.base.api.util.CIMHelper;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SimulationHelper;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HdbOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.types.IHDBConstants;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfACOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfDatabaseComponent;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfInstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.DatabaseStatus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetDatabaseStatusResponse;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import javax.xml.ws.Holder;

public final class HostAgentBaseAdapter implements IHDBConstants {
    /**
     * Properties passed to the GetComputerSystem operation.
     */
    private static final ArrayOfProperty GETCS_ARRAYOFPROPERTY;

    /**
     * 
     * Performs a GetComputerSystem operation to retrieve the host names of the operating system.
     * 
     * @return the host names, <code>null</code> if they cannot be retrieved
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String[] getHostnames(final SAPHostControlInterface sapHostControl) throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        final CIMObject resp = getComputerSystem(sapHostControl, -1, -1);
        if (resp != null) {
            return extractHostnames(resp);
        }
        return null;
    }

    /**
     * 
     * Performs a GetComputerSystem operation to retrieve the IP addresses of the operating system.
     * 
     * @return the IP addresses, <code>null</code> if they cannot be retrieved
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String[] getIPAddresses(final SAPHostControlInterface sapHostControl) throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        final CIMObject resp = getComputerSystem(sapHostControl, -1, -1);
        if (resp != null) {
            return extractIPAddresses(resp);
        }
        return null;
    }

    /**
     * 
     * Retrieves the hostname(s) from the given CIMObject.
     * 
     * 
     * @param result
     *            The CIMObject
     * @return a String array of hostnames or blank array if not available
     */
    public static String[] extractHostnames(final CIMObject result) {
        if (result == null) {
            throw new IllegalArgumentException("Argument CIMObject is null!"); //$NON-NLS-1$
        }

        String[] resultArray = new String[0];
        final CIMHelper.CIMValue value = CIMHelper.getCIMAttribute(result, "Hostnames");
        if (MiscUtil.notNullAndEmpty(CIMHelper.CIMValue.toString(value))) {
            resultArray = value.toString().trim().toLowerCase(Locale.ENGLISH).split(";");
        }
        return resultArray;
    }

    public static String getCorrespondingIPAddresse(String hostname, String[] hostnames, String[] ipAddresses) {
        if ((hostnames == null) || (ipAddresses == null) || ipAddresses.length != hostnames.length) {
            return null;
        }
        String ipAddress = null;
        for (int i = 0; i < hostnames.length; i++) {
            String hn = hostnames[i];
            if (MiscUtil.equalsIgnoreCase(hostname, hn)) {
                ipAddress = ipAddresses[i];
                break;
            }
        }
        return ipAddress;
    }

    /**
     * Retrieve IPAddresses for these hostnames from the given CIMObject.
     * 
     * @param result
     *            The CIMObject
     * @return a String array of IP addresses or blank array if not available
     */
    public static String[] extractIPAddresses(final CIMObject result) {
        if (result == null) {
            throw new IllegalArgumentException("Argument CIMObject is null!"); //$NON-NLS-1$
        }

        String[] resultArray = new String[0];
        final CIMHelper.CIMValue value = CIMHelper.getCIMAttribute(result, "IPAdresses");
        if (MiscUtil.notNullAndEmpty(CIMHelper.CIMValue.toString(value))) {
            resultArray = value.toString().split(";");
        }
        return resultArray;
    }

    /**
     * Extracts the OS name from the CIMObject.
     * 
     * @param osCIM
     *            the CIMObject
     * @return String the OS name, <code>null</code> if this information could not be
     *         extracted
     */
    public static String extractOSType(final CIMObject osCIM) {
        final CIMHelper.CIMValue value = CIMHelper.getCIMAttribute(osCIM, "Name");
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    /**
     * Performs a host agent getComputerSystem operation and extracts the the fully qualified hostname.
     * 
     * @param sapHostControl
     *            the stub
     * @return the fully qualified hostname
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String getFullQualifiedHostname(final SAPHostControlInterface sapHostControl) throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        final CIMObject resp = getComputerSystem(sapHostControl, -1, -1);

        final String[] resultArray = extractHostnames(resp);

        if (resultArray != null) {
            for (final String name : resultArray) {
                if (!NameResolutionUtil.isIp4Address(name)) {
                    final String[] namePatrs = name.split("\\.");
                    if (namePatrs.length > 1) {
                        return name.toLowerCase(Locale.ENGLISH);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the fully qualified hostname for the given host in the computer system result.
     * 
     * @param hn
     *            the hostname or IP address, <code>null</code> to use the hostname of the result
     * @param resp
     *            the CIM result of the computer system operation
     * @return the fully qualified hostname, <code>null</code> if not found
     * @throws RemoteException
     */
    public static String getFullQualifiedHostnameForHost(String hn, final CIMObject resp) throws RemoteException {
        if (resp == null) {
            throw new IllegalArgumentException("Argument CIMObject is null!"); //$NON-NLS-1$
        }
        final String[] hns = extractHostnames(resp);
        if (hn == null) {
            hn = extractHostname(resp);
        }
        final String[] ips = extractIPAddresses(resp);
        return getFullQualifiedHostnameForHost(hn, hns, ips);
    }

    /**
     * Finds the fully qualified hostname for the given host among the given hostnames.
     * 
     * @param hn
     *            the hostname or IP address
     * @param hns
     *            the known hostnames
     * @param ips
     *            the IP addresses belonging to the known hostnames
     * @return the fully qualified hostname, <code>null</code> if not found
     */
    public static String getFullQualifiedHostnameForHost(String hn, final String[] hns, String[] ips) {
        if (hns == null) {
            throw new IllegalArgumentException("Argument hns is null!"); //$NON-NLS-1$
        }
        if (hn != null) {
            final boolean isIPAddress = NameResolutionUtil.isIp4Address(hn);
            int index = -1;
            if (isIPAddress && ips != null) {
                int i = 0;
                for (i = 0; i < ips.length; i++) {
                    final String ipAddress = ips[i];
                    if (ipAddress != null && MiscUtil.equals(ipAddress, hn)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    hn = hns[index];
                    if (NameResolutionUtil.isFullQualifiedHostname(hn)) {
                        return hn.toLowerCase(Locale.ENGLISH);
                    }
                    return null;
                }
            }
            final boolean isFQDN = NameResolutionUtil.isFullQualifiedHostname(hn);
            final String nonFQDN = NameResolutionUtil.getNonQualifiedHostname(hn);
            String fqdn = null;
            for (int i = 0; i < hns.length; i++) {
                final String hostname = hns[i];
                if (hostname != null) {
                    final Boolean result = NameResolutionUtil.isSameHostname(hn, nonFQDN, isFQDN, hostname);
                    if (result != null && result && NameResolutionUtil.isFullQualifiedHostname(hostname)) {
                        fqdn = hostname.toLowerCase(Locale.ENGLISH);
                        final String accIP = NameResolutionUtil.lookupHostname(hostname);
                        if (ips != null && i < ips.length && MiscUtil.equals(accIP, ips[i])) {
                            return fqdn;
                        }
                    }
                }
            }
            return fqdn;
        }
        return null;
    }

    /**
     * 
     * Finds all 'valid' network interface ids.
     * 
     * @param sapHostControl
     *            the stub
     * @return the list of 'valid' network interface ids
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String[] getNetworkInterfaceIds(final SAPHostControlInterface sapHostControl) throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        final Collection<String> deviceIds = new ArrayList<String>();
        final CIMObject result = getComputerSystem(sapHostControl, -1, -1);
        final ArrayOfCIMObject cimObjectArray = result.getMMembers();
        final List<CIMObject> cimObjects = cimObjectArray.getItem();
        for (final CIMObject cimObject : cimObjects) {
            boolean isNetworkPortObject = false;
            String deviceId = null;
            final ArrayOfCIMAttribute cimAttrArray = cimObject.getMProperties();
            final List<CIMAttribute> cimAttributes = cimAttrArray.getItem();
            for (final CIMAttribute cimAttribute : cimAttributes) {
                final String key = cimAttribute.getMName();
                final String value = cimAttribute.getMValue();
                if ("CreationClassName".equals(key) && "ITSAMNetworkPort".equals(value)) {
                    isNetworkPortObject = true;
                    if (deviceId == null) {
                        continue;
                    }
                } else if ("DeviceID".equals(key)) {
                    deviceId = value;
                    if (!isNetworkPortObject) {
                        continue;
                    }
                } else {
                    continue;
                }
                break;
            }
            if (isNetworkPortObject && deviceId != null && deviceId.trim().length() > 0 && !"lo".equals(deviceId)
                    && !"sit".equals(deviceId)) {
                deviceIds.add(deviceId);
            }
        }
        return deviceIds.toArray(new String[deviceIds.size()]);
    }

    /**
     * 
     * Performs a host agent getComputerSystem operation.
     * 
     * @param sapHostControl
     *            the stub
     * @param connectTimeout
     *            the new connect timeout value (in ms), <code>-1</code> to skip
     * @param socketTimeout
     *            the new socket timeout value (in ms), <code>-1</code> to skip
     * @return the computer system CIM object
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static CIMObject getComputerSystem(final SAPHostControlInterface sapHostControl, final long connectTimeout, final long socketTimeout)
            throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        setTimeouts(sapHostControl, connectTimeout, socketTimeout);
        try {
            final CIMObject result = sapHostControl.getComputerSystem(GETCS_ARRAYOFPROPERTY);
            return result;
        } catch (Exception ex) {
            throwSpecifcExeption(ex, "getComputerSystem", sapHostControl);
        }
        return null;
    }

    /**
     * 
     * Performs a host agent getComputerSystem operation and extracts the file systems.
     * 
     * @param sapHostControl
     *            the stub
     * @param connectTimeout
     *            the new connect timeout value (in ms), <code>-1</code> to skip
     * @param socketTimeout
     *            the new socket timeout value (in ms), <code>-1</code> to skip
     * @return the mount points
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static HashMap<String, FileSystemEntry> getFileSystems(final SAPHostControlInterface sapHostControl, final long connectTimeout, final long socketTimeout)
            throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        return extractFileSystems(getComputerSystem(sapHostControl, connectTimeout, socketTimeout));
    }

    /**
     * Sets the connection & socket read timeout to the provided value.
     * 
     * @param sapHostControl
     *            the stub
     * @param connectTimeout
     *            the connect timeout in ms
     * @param socketTimeout
     *            the socket read timeout in ms
     */
    public static void setTimeouts(final SAPHostControlInterface sapHostControl, final long connectTimeout, final long socketTimeout) {
        WSUtil.setTimeouts(sapHostControl, connectTimeout, socketTimeout);
    }

    /**
     * Returns the current db status.
     * 
     * @param sapHostControl
     *            the stub
     * @param dbName
     *            the name of the database
     * @param dbType
     *            the type of the database
     * @param dbHost
     *            the hostname of the db
     * @param dbUser
     *            the db user
     * @param dbPassword
     *            the db password
     * @param additionalDbProperties
     *            additional db properties
     * @param dbInstance
     *            the db instance
     * @return the server status as specified in {@link DatabaseStatus}
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String getDbStatus(final SAPHostControlInterface sapHostControl, final String dbName, final String dbType, final String dbHost,
            final String dbUser,
            final String dbPassword, final Map<String, String> additionalDbProperties, final String dbInstance) throws RemoteException {
        return getDbStatus(sapHostControl, dbName, dbType, dbHost, dbUser, dbPassword, additionalDbProperties, dbInstance, -1, -1);
    }

    public static String getDbStatus(final SAPHostControlInterface sapHostControl, String dbName, final String dbType, final String dbHost, final String dbUser,
            final String dbPassword, final Map<String, String> additionalDbProperties, final String dbInstance, final long connectTimeout,
            final long socketTimeout) throws RemoteException {

        final GetDatabaseStatusResponse dbStatusResp = getDbStatusDetailed(sapHostControl, dbName, dbType, dbHost, dbUser, dbPassword, additionalDbProperties, dbInstance,
                connectTimeout, socketTimeout);

        final DatabaseStatus dbStatusWrapper = dbStatusResp.getStatus();
        final String dbStatus = dbStatusWrapper.value();
        return dbStatus;
    }

    public static Map<String, String> getDbReplicationProperties(SAPHostControlInterface sapHostControl, String dbType, String dbName, String dbInstance)
            throws HdbOperationException {
        Map<String, String> replicationProperties = new HashMap<String, String>();

        if (null != dbType && dbType.equals("HDB")) {
            try {
                final Properties properties = new Properties();
                properties.put("SAPDBNAME", dbName);

                Map<String, Map<String, String>> inifile = executeGetGlobalIniOperation(sapHostControl, properties);
                parseGlobalIniReplication(replicationProperties, inifile);
            } catch (Exception e) {
                throw new HdbOperationException("LVM_hdb_getglobalini", e);
            }
        }

        return replicationProperties;
    }

    /**
     * Fills the replication properties from the system replication sections of the global.ini content.
     */
    public static void parseGlobalIniReplication(Map<String, String> replicationProperties, Map<String, Map<String, String>> inifile) {
        if (inifile.size() > 0) {
            replicationProperties.put("dbReplicationModeOriginal", null);
            replicationProperties.put("dbReplicationModeActual", null);
            replicationProperties.put("dbTierId", null);
            replicationProperties.put("dbTierName", null);
            replicationProperties.put("dbTierPrimarySite", null);
            replicationProperties.put("dbTierPublicHostnames", null);
            replicationProperties.put("full_sync", Boolean.FALSE.toString());
            Map<String, String> sysRepProps = inifile.get("system_replication");
            if (sysRepProps != null) {
                addProperty(replicationProperties, sysRepProps, "mode", "dbReplicationModeOriginal");
                addProperty(replicationProperties, sysRepProps, "enable_full_sync", "full_sync");
                addProperty(replicationProperties, sysRepProps, "site_id", "dbTierId");
                addProperty(replicationProperties, sysRepProps, "actual_mode", "dbReplicationModeActual");
                addProperty(replicationProperties, sysRepProps, "site_name", "dbTierName");
            }
            Map<String, String> siteMasters = inifile.get("system_replication_site_masters");
            if (siteMasters != null) {
                Set<Map.Entry<String, String>> entrySet = siteMasters.entrySet();
                if (entrySet != null) {
                    for (Map.Entry<String, String> entry : entrySet) {
                        if (entry == null) {
                            continue;
                        }
                        replicationProperties.put("dbTierPrimarySite", entry.getKey());
                    }
                }
            }

            addPublicHostnames(replicationProperties, "system_replication_hostname_resolution", inifile, "dbTierSRHostnames");
            addPublicHostnames(replicationProperties, "public_hostname_resolution", inifile, "dbTierPublicHostnames");
        }
    }

    private static void addPublicHostnames(Map<String, String> replicationProperties, String replicationTier, Map<String, Map<String, String>> inifile,
            String propertyKey) {
        Map<String, String> systemReplicationHostnames = inifile.get(replicationTier);
        if (systemReplicationHostnames != null) {
            Set<Map.Entry<String, String>> entrySet = systemReplicationHostnames.entrySet();
            SortedSet<String> hostnameSet = new TreeSet<String>();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry == null) {
                    continue;
                }
                hostnameSet.add(entry.getValue());
            }
            String systemReplicationHostnamesString = null;
            if (hostnameSet.size() > 0) {
                String delim = ",";
                systemReplicationHostnamesString = "";
                for (String hostname : hostnameSet) {
                    if (!systemReplicationHostnamesString.equals("")) {
                        systemReplicationHostnamesString += delim;
                    }
                    systemReplicationHostnamesString += hostname;
                }
            }
            if (systemReplicationHostnamesString != null) {
                replicationProperties.put(propertyKey, systemReplicationHostnamesString);
            }
        }
    }

    private static void addProperty(Map<String, String> replicationProperties, Map<String, String> sysRepProps, Object globalParam, String lvmProperty) {
        String mode = sysRepProps.get(globalParam);
        if (mode != null) {
            replicationProperties.put(lvmProperty, mode);
        }
    }

    /**
     * Returns the current db status.
     * 
     * @param sapHostControl
     *            the stub
     * @param dbDetails
     *            db details info
     * @param connectTimeout
     *            the new connect timeout value (in ms), <code>-1</code> to skip
     * @param socketTimeout
     *            the new socket timeout value (in ms), <code>-1</code> to skip
     * @return the database status
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String getDbStatus(final SAPHostControlInterface sapHostControl, final DBDetails dbDetails, final long connectTimeout, final long socketTimeout)
            throws RemoteException {

        return getDbStatus(sapHostControl, dbDetails.Name, dbDetails.Type, dbDetails.getHost(), dbDetails.User, dbDetails.Password, dbDetails.AdditionalProps,
                dbDetails.InstanceName, connectTimeout,
                socketTimeout);
    }

    /**
     * Returns the db status.
     * 
     * @param sapHostControl
     *            the stub
     * @param dbName
     *            the name of the database
     * @param dbType
     *            the type of the database
     * @param dbHost
     *            the hostname of the db
     * @param dbUser
     *            the db user
     * @param dbPassword
     *            the db password
     * @param additionalDbProperties
     *            additional db properties
     * @param dbInstance
     *            the db instance
     * @param connectTimeout
     *            the new connect timeout value (in ms), <code>-1</code> to skip
     * @param socketTimeout
     *            the new socket timeout value (in ms), <code>-1</code> to skip
     * @return the database components and status
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static GetDatabaseStatusResponse getDbStatusDetailed(final SAPHostControlInterface sapHostControl, final String dbName, final String dbType,
            final String dbHost, final String dbUser,
            final String dbPassword, final Map<String, String> additionalDbProperties, final String dbInstance, final long connectTimeout,
            final long socketTimeout) throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        if ((dbName == null) || dbName.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbName is null or empty!");
        }
        if ((dbType == null) || dbType.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbType is null or empty!");
        }
        if ((dbHost == null) || dbHost.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbHost is null or empty!");
        }

        final String user = dbUser == null ? "" : dbUser;
        final String password = dbPassword == null ? "" : dbPassword;

        setTimeouts(sapHostControl, connectTimeout, socketTimeout);

        final ArrayOfProperty propArray = HostAgentBaseAdapter.setDatabaseDetails(dbName, dbType, dbHost, user, password, additionalDbProperties, null, dbInstance,
                null);

        final Holder<ArrayOfDatabaseComponent> dbCompHolder = new Holder<ArrayOfDatabaseComponent>();
        final Holder<DatabaseStatus> dbStatusHolder = new Holder<DatabaseStatus>();
        sapHostControl.getDatabaseStatus(propArray, dbCompHolder, dbStatusHolder);

        final GetDatabaseStatusResponse dbStatusResp = new GetDatabaseStatusResponse();
        dbStatusResp.setResult(dbCompHolder.value);
        dbStatusResp.setStatus(dbStatusHolder.value);
        return dbStatusResp;
    }

    /**
     * Check the credentials by creating a host agent connector and calling the acosPrepare method.
     * 
     * @param sapHostControl
     * @param hostname
     *            the host name used for the simulation headers
     * @param username
     * @param password
     * @throws EngineBaseException
     * @throws InvalidCredentials
     */
    public static void checkCredentials(SAPHostControlInterface sapHostControl, final String hostname, final String username, final String password)
            throws EngineBaseException, InvalidCredentials {
        if ("Local System".equals(username)) {
            // no credential check for the local system user
            return;
        }
        try {
            final String address = WSUtil.getEndPointAddressFromStub(sapHostControl);
            sapHostControl = HostAgentConnector.getConnector(address, username, password, null,
                    WSUtil.getHttpProxyFromStub(sapHostControl));

            SimulationHelper.addSimulationHeaders(sapHostControl, hostname);
            checkCredentials(sapHostControl);
        } catch (HAOperationException e) {
            // ignored
        } catch (InvalidCredentials e) {
            throw e;
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().toLowerCase(Locale.ENGLISH).contains("permission denied")) {
                return;
            }
            // any unknown error
            throw new EngineBaseException(e);
        }
    }

    /**
     * Check the credentials by calling the acosPrepare method.
     * 
     * @param sapHostControl
     * @throws RemoteException
     * @throws HAOperationException
     * @throws InvalidCredentials
     */
    public static void checkCredentials(final SAPHostControlInterface sapHostControl) throws RemoteException, HAOperationException, InvalidCredentials {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        final ArrayOfACOperation acOpsArray = new ArrayOfACOperation();
        final OperationOptions opOptions = new OperationOptions();
        opOptions.setMTimeout(-1L);
        final ArrayOfInstanceOptionsFlags instanceOptionsFlags = new ArrayOfInstanceOptionsFlags();
        opOptions.setMOptions(instanceOptionsFlags);

        try {
            sapHostControl.acosPrepare(acOpsArray, opOptions);
        } catch (Exception e) {
            throwSpecifcExeption(e, "ACOSPrepare", (String[]) null, sapHostControl);
        }
    }

}

package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HdbOperationException;
import com.sap.nw.lm.aci.engine.base.types.IHDBConstants;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ACOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ACOperationArguments;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ACOperationCode;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfACOperationArguments;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Property;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Holds only static helpers. They build ACOperation requests for mount, unmount, bind and unbind,
 * and they run HANA tenant operations through a Host Agent proxy, reducing each reply to plain
 * values.
 */
public final class HostAgentBaseAdapter implements IHDBConstants {

    /**
     * Builds an AC_OP_MOUNT request for a NETFS share. Arguments are sent in the order they are
     * added, and GENERIC_OPTIONS is present only when at least one flag is set.
     */
    public static ACOperation prepareNetfsMount(String storageLocation,
                                                String mountPoint,
                                                String mountOptions,
                                                boolean pCreateMountPoints,
                                                boolean pDeleteMountPoints) {

        ACOperation mountParameters = new ACOperation();
        ArrayOfACOperationArguments mountArgumentsArray = new ArrayOfACOperationArguments();

        String genericOptions = null;
        
        // Both flags give "create_mountpoint;delete_mountpoint", with ';' as separator and create
        // first. With neither flag, genericOptions stays null and the argument is left out rather
        // than sent empty.
        if (pCreateMountPoints || pDeleteMountPoints) {
            if (pCreateMountPoints && pDeleteMountPoints) {
                genericOptions = "create_mountpoint;delete_mountpoint";
            } else if (pCreateMountPoints) {
                genericOptions = "create_mountpoint";
            } else if (pDeleteMountPoints) {
                genericOptions = "delete_mountpoint";
            }
        } 

        // storage type
        addACOpArgument(mountArgumentsArray, "STORAGE_TYPE", "NETFS");
        // filesystem name
        addACOpArgument(mountArgumentsArray, "FS_NAME", storageLocation);
        //filesystem mountpoint
        addACOpArgument(mountArgumentsArray, "FS_MNTPOINT", mountPoint);
        //filesystem mount options
        addACOpArgument(mountArgumentsArray, "FS_OPTIONS", mountOptions);
        //genericOptions
        if (genericOptions != null) {
            addACOpArgument(mountArgumentsArray, "GENERIC_OPTIONS", genericOptions);
        }
        
        mountParameters.setMOperationArguments(mountArgumentsArray);
        mountParameters.setMOperationCode(ACOperationCode.AC_OP_MOUNT);

        return mountParameters;
    }

    /**
     * Works like prepareNetfsMount but with STORAGE_TYPE DFS. It adds FS_TYPE and VENDOR arguments
     * before FS_OPTIONS.
     */
    public static ACOperation prepareDfsMount(String storageLocation,
                                              String mountPoint,
                                              String fileSystem,
                                              String vendor,
                                              String mountOptions,
                                              boolean pCreateMountPoints,
                                              boolean pDeleteMountPoints) {

        ACOperation mountParameters = new ACOperation();
        ArrayOfACOperationArguments mountArgumentsArray = new ArrayOfACOperationArguments();

        String genericOptions = null;
        
        if (pCreateMountPoints || pDeleteMountPoints) {
            if (pCreateMountPoints && pDeleteMountPoints) {
                genericOptions = "create_mountpoint;delete_mountpoint";
            } else if (pCreateMountPoints) {
                genericOptions = "create_mountpoint";
            } else if (pDeleteMountPoints) {
                genericOptions = "delete_mountpoint";
            }
        }
        
        // storage type
        addACOpArgument(mountArgumentsArray, "STORAGE_TYPE", "DFS");
        //filesystem name
        addACOpArgument(mountArgumentsArray, "FS_NAME", storageLocation);
        //filesystem mountpoint
        addACOpArgument(mountArgumentsArray, "FS_MNTPOINT", mountPoint);
        //DFS filesystem type
        addACOpArgument(mountArgumentsArray, "FS_TYPE", fileSystem);
        //DFS filesystem vendor
        addACOpArgument(mountArgumentsArray, "VENDOR", vendor);
        //filesystem mount options
        addACOpArgument(mountArgumentsArray, "FS_OPTIONS", mountOptions);        
        //genericOptions
        if (genericOptions != null) {
            addACOpArgument(mountArgumentsArray, "GENERIC_OPTIONS", genericOptions);
        }

        mountParameters.setMOperationArguments(mountArgumentsArray);
        mountParameters.setMOperationCode(ACOperationCode.AC_OP_MOUNT);

        return mountParameters;
    }

    /**
     * Builds an AC_OP_MOUNT request for SR storage. It carries no mount point, mount options or
     * generic options.
     */
    public static ACOperation prepareSrMount(String StorageIdentifier,
                                             String StorageType,
                                             String vendor) {

        ACOperation mountParameters = new ACOperation();
        ArrayOfACOperationArguments mountArgumentsArray = new ArrayOfACOperationArguments();
        
        // storage type
        addACOpArgument(mountArgumentsArray, "STORAGE_TYPE", "SR");
        //SR identifier name
        addACOpArgument(mountArgumentsArray, "SRID_NAME", StorageIdentifier);
        //SR identifier type
        addACOpArgument(mountArgumentsArray, "SRID_TYPE", StorageType);
        //SR vendor name
        addACOpArgument(mountArgumentsArray, "VENDOR", vendor);

        mountParameters.setMOperationArguments(mountArgumentsArray);
        mountParameters.setMOperationCode(ACOperationCode.AC_OP_MOUNT);

        return mountParameters;
    }

    /**
     * Builds an AC_OP_IFUP request that brings the virtual host name up on the given interface
     * with its netmask and broadcast address.
     */
    public static ACOperation prepareBind(String virtualHost,
                                          String interfaceName,
                                          String netMask,
                                          String broadcastAddress) {

        ACOperation bindParameters = new ACOperation();
        ArrayOfACOperationArguments bindArgumentsArray = new ArrayOfACOperationArguments();

        //virtual hostname
        addACOpArgument(bindArgumentsArray, "HOSTNAME", virtualHost);
        //network interface name
        addACOpArgument(bindArgumentsArray, "INTERFACE", interfaceName);
        //network interface netmask
        addACOpArgument(bindArgumentsArray, "NETMASK", netMask);
        //network interface broadcast address
        addACOpArgument(bindArgumentsArray, "BROADCAST", broadcastAddress);

        bindParameters.setMOperationArguments(bindArgumentsArray);
        bindParameters.setMOperationCode(ACOperationCode.AC_OP_IFUP);

        return bindParameters;
    }
    
    /**
     * Builds an AC_OP_UMOUNT request for a NETFS share. Only delete_mountpoint can be sent as a
     * generic option here.
     */
    public static ACOperation prepareNetfsUnmount(String storageLocation,
                                                  String mountPoint,
                                                  boolean pDeleteMountPoints) {

        ACOperation unMountParameters = new ACOperation();
        ArrayOfACOperationArguments unMountArgumentsArray = new ArrayOfACOperationArguments();

        // storage type
        addACOpArgument(unMountArgumentsArray, "STORAGE_TYPE", "NETFS");
        //filesystem name
        addACOpArgument(unMountArgumentsArray, "FS_NAME", storageLocation);
        //filesystem mountpoint
        addACOpArgument(unMountArgumentsArray, "FS_MNTPOINT", mountPoint);
        
        //genericOptions
        if (pDeleteMountPoints) {
            addACOpArgument(unMountArgumentsArray, "GENERIC_OPTIONS", "delete_mountpoint");
        }        

        unMountParameters.setMOperationArguments(unMountArgumentsArray);
        unMountParameters.setMOperationCode(ACOperationCode.AC_OP_UMOUNT);

        return unMountParameters;
    }

    /**
     * Builds AC_OP_UMOUNT for DFS with the same identifying arguments as prepareDfsMount, but
     * without FS_OPTIONS or generic options.
     */
    public static ACOperation prepareDfsUnmount(String storageLocation,
                                                String mountPoint,
                                                String fileSystem,
                                                String vendor) {

        ACOperation mountParameters = new ACOperation();
        ArrayOfACOperationArguments mountArgumentsArray = new ArrayOfACOperationArguments();

        // storage type                                                    
        addACOpArgument(mountArgumentsArray, "STORAGE_TYPE", "DFS");
        //filesystem name
        addACOpArgument(mountArgumentsArray, "FS_NAME", storageLocation);
        //filesystem mountpoint
        addACOpArgument(mountArgumentsArray, "FS_MNTPOINT", mountPoint);
        //DFS filesystem type
        addACOpArgument(mountArgumentsArray, "FS_TYPE", fileSystem);
        //DFS filesystem vendor
        addACOpArgument(mountArgumentsArray, "VENDOR", vendor);
  
        mountParameters.setMOperationArguments(mountArgumentsArray);
        mountParameters.setMOperationCode(ACOperationCode.AC_OP_UMOUNT);

        return mountParameters;
    }

    /**
     * Uses the same three identifying arguments as prepareSrMount; only the operation code
     * differs.
     */
    public static ACOperation prepareSrUnmount(String StorageIdentifier,
                                               String StorageType,
                                               String vendor) {

        ACOperation mountParameters = new ACOperation();
        ArrayOfACOperationArguments mountArgumentsArray = new ArrayOfACOperationArguments();

        // storage type                                                    
        addACOpArgument(mountArgumentsArray, "STORAGE_TYPE", "SR");
        //SR identifier name
        addACOpArgument(mountArgumentsArray, "SRID_NAME", StorageIdentifier);
        //SR identifier type
        addACOpArgument(mountArgumentsArray, "SRID_TYPE", StorageType);
        //SR identifier vendor
        addACOpArgument(mountArgumentsArray, "VENDOR", vendor);

        mountParameters.setMOperationArguments(mountArgumentsArray);
        mountParameters.setMOperationCode(ACOperationCode.AC_OP_UMOUNT);

        return mountParameters;
    }
    
    /**
     * Only the host name is sent to take the virtual interface down with AC_OP_IFDOWN.
     */
    public static ACOperation prepareUnBind(String virtualHost) {

        ACOperation unBindParameters = new ACOperation();
        ArrayOfACOperationArguments unBindArgumentArray = new ArrayOfACOperationArguments();

        // virtual hostname
        addACOpArgument(unBindArgumentArray, "HOSTNAME", virtualHost);

        unBindParameters.setMOperationArguments(unBindArgumentArray);
        unBindParameters.setMOperationCode(ACOperationCode.AC_OP_IFDOWN);

        return unBindParameters;
    }
    
    /**
     * Checks the CIM support of the given host.
     * 
     * @param hostname the host
     * 
     * @return true if CIM is supported for this host otherwise false.
     * 
     * @throws EngineBaseException 
     */
    public static boolean isCIMSupported(String hostname) throws EngineBaseException {
        // Opens a connector for the host and delegates to the proxy overload. Failures while
        // connecting propagate as EngineBaseException.
        SAPHostControlInterface sapHostControl = HostAgentConnector.getConnector(hostname, false);
        return isCIMSupported(sapHostControl);
    }
    
    /**
     * Checks the CIM support of the given host.
     * 
     * @param sapHostControl the host control proxy to talk with
     * 
     * @return true if CIM is supported for this host otherwise false.
     * 
     */
    public static boolean isCIMSupported(SAPHostControlInterface sapHostControl) {
        ArrayOfProperty aArguments = new ArrayOfProperty();
        Property e = new Property();
        e.setMKey("Associators");
        // The single "Associators" property asks the host agent for the objects linked to its own
        // instance through SAP_ElementCapabilities. The ClassName values in that answer show which
        // CIM classes are available.
        e.setMValue("SAPHostAgent?CreationClassName=SAPHostAgent&Name=SAP Host Agent?AssocClass=SAP_ElementCapabilities");        
        aArguments.getItem().add(e);
        
        ArrayOfCIMObject result = null;
        try {
            result = sapHostControl.getCIMObject(aArguments);
        } catch (SOAPFaultException soapeX) {
            // A host agent without CIM answers with a SOAP fault whose message contains
            // "unsupported cim method". The match ignores case and uses Locale.ENGLISH so it does
            // not depend on the default locale. Any other fault is rethrown unchanged.
            if (soapeX.getMessage().toLowerCase(Locale.ENGLISH).contains("unsupported cim method")) {
                return false;    
            } else {
                throw soapeX;
            }
        }
        
        // Count the returned ClassNames that match one of the needed classes
        
        String[] neededClasses = {
                "SAP_ITSAMFileSystem",
                "SAP_ITSAMComputerSystem",
                "SAP_ITSAMOperatingSystem",
                "SAP_ITSAMProcessor",
                "SAP_MetricValue"};
        
        List<String> neededClassesList = Arrays.asList(neededClasses);
        
        int neededItemsFound = 0;
        
        // Every ClassName attribute whose value is in the list adds one, so the count is of
        // matching attributes, not of distinct classes.
        for (CIMObject supportedItem : result.getItem()) {
            for (CIMAttribute supportedItemAttributes : supportedItem.getMProperties().getItem()) {
                if ("ClassName".equals(supportedItemAttributes.getMName())) {
                    if (neededClassesList.contains(supportedItemAttributes.getMValue())) {
                        neededItemsFound++;
                    }
                }
            }
        }
        
        // There are five needed classes, so the result is true once at least five matches are
        // counted. For example, one object for each of the five classes gives 5 <= 5.
        return (neededClasses.length <= neededItemsFound);
    }

    /**
     * Appends one name/value pair. Calling it twice with the same name adds two entries rather
     * than replacing the first.
     */
    protected static void addACOpArgument(ArrayOfACOperationArguments args,
                                          String name,
                                          String value) {

        ACOperationArguments opArg = new ACOperationArguments();
        opArg.setMArgumentsName(name);
        opArg.setMArgumentsValue(value);
        args.getItem().add(opArg);
    }
    
	/**
	 * Executes an HANA operation to read the tenant status in multi db container mode.
	 * 
	 * @param sapHostControl
	 *            - A Host Agent client port reference.
	 * @param sid
	 *            - a System ID.
	 * @param tenantDbName
	 *            - tenant database name
	 * 
	 * @return String representing current Tenant status
	 * @throws HdbOperationException
	 *             - HdbOperationException.
	 */
	public static String getHANA_MDC_TenantStatus(SAPHostControlInterface sapHostControl,
            String sid, String tenantDbName) throws HdbOperationException {

        // Any failure here, including a null tenantDbName (Properties rejects null values), is
        // wrapped in HdbOperationException named after the operation.
        try {
            Properties dbprops = new Properties();
            dbprops.put("SAPDBNAME", tenantDbName);            

            ArrayOfResponseMessages arrayOfRespMsgs = null;
            OperationResult execResp = executeOperation(sapHostControl, "LVM_hdb_getTenantStatus", dbprops,
                    -1L);
            arrayOfRespMsgs = execResp.getMOperationResults();

            // A reply without results gives null rather than an exception.
            if(arrayOfRespMsgs == null)
            	return null;

            List<ResponseMessage> messages = arrayOfRespMsgs.getItem();
            // The value comes from the second-to-last message. With fewer than two messages get
            // throws, and the catch below turns that into HdbOperationException.
            return messages.get(messages.size() - 2).getMMessageValue();

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenantStatus", e);
        }
    }
	
	/**
	 * Executes an HANA operation to read the tenant user in multi db container mode.
	 * 
	 * @param sapHostControl
	 *            - A Host Agent client port reference.
	 * @param sid
	 *            - a System ID.
	 * @param tenantDbName
	 *            - tenant database name
	 * 
	 * @return String representing the Tenant user
	 * @throws HdbOperationException
	 *             - HdbOperationException.
	 */
	public static String getHANA_MDC_TenantUser(SAPHostControlInterface sapHostControl,
            String sid, String tenantDbName) throws HdbOperationException {

        try {
            Properties dbprops = new Properties();
            dbprops.put("SAPDBNAME", sid);
            dbprops.put("TENANTDBNAME", tenantDbName);            

            ArrayOfResponseMessages arrayOfRespMsgs = null;
            OperationResult execResp = executeOperation(sapHostControl, "LVM_hdb_getTenantUser", dbprops,
                    -1L);
            arrayOfRespMsgs = execResp.getMOperationResults();

            if(arrayOfRespMsgs == null)
            	return null;

            List<ResponseMessage> messages = arrayOfRespMsgs.getItem();
            // As in getHANA_MDC_TenantStatus, the answer is the second-to-last message, and a
            // reply with fewer than two messages ends as HdbOperationException.
            return messages.get(messages.size() - 2).getMMessageValue();

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenantUser", e);
        }
    }
	
	/**
	 * Executes an HANA operation to read the tenant group in multi db container mode.
	 * 
	 * @param sapHostControl
	 *            - A Host Agent client port reference.
	 * @param sid
	 *            - a System ID.
	 * @param tenantDbName
	 *            - tenant database name
	 * 
	 * @return String representing the Tenant group
	 * @throws HdbOperationException
	 *             - HdbOperationException.
	 */
	public static String getHANA_MDC_TenantGroup(SAPHostControlInterface sapHostControl,
            String sid, String tenantDbName) throws HdbOperationException {

        try {
            Properties dbprops = new Properties();
            dbprops.put("SAPDBNAME", sid);
            dbprops.put("TENANTDBNAME", tenantDbName);            

            ArrayOfResponseMessages arrayOfRespMsgs = null;
            OperationResult execResp = executeOperation(sapHostControl, "LVM_hdb_getTenantGroup", dbprops,
                    -1L);
            arrayOfRespMsgs = execResp.getMOperationResults();

            if(arrayOfRespMsgs == null)
            	return null;

            List<ResponseMessage> messages = arrayOfRespMsgs.getItem();
            // As in getHANA_MDC_TenantStatus, the answer is the second-to-last message, and a
            // reply with fewer than two messages ends as HdbOperationException.
            return messages.get(messages.size() - 2).getMMessageValue();

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenantGroup", e);
        }
    }
	
	/**
     * Executes an HANA operation to stop the tenant database in container mode.
     * 
     * @param sapHostControl
     *            - A Host Agent client port reference.
     * @param sid
     *            - a System ID.
     * 
     * @param instancenum
     *            - a System Number.
     * 
     * @return String representing the operation ID of the stop tenant operation
     * @throws HdbOperationException
     *             - HdbOperationException.
     */
    public static String stopTenantDatabase(SAPHostControlInterface sapHostControl,
            String sid, String instancenum, String tenantname, String user, String password, String serviceid) 
            throws HdbOperationException {

    	String opID = null;

        try {
            Properties dbprops = new Properties();
			// A missing proxy, SID or credential returns null without contacting the host.
			// instancenum, tenantname and serviceid are not checked, and a null among them makes
			// Properties.put throw NullPointerException, which is wrapped below.
			if (sapHostControl == null || sid == null || user == null || password == null)
				return null;
            dbprops.put("SAPDBNAME", sid);
            dbprops.put("SAPSYSTEM", instancenum);
            dbprops.put("TENANTNAME", tenantname);
            dbprops.put("DBUSER", user);
            dbprops.put("DBPASS", password);
            dbprops.put("TENANTSERVICEID", serviceid);

            // An OperationExceptionFault from the host is swallowed, so the method also returns
            // null in that case. Only other exceptions become HdbOperationException.
            try {
                OperationResult execResp = executeOperation(sapHostControl, "LVM_hdb_stopTenant", dbprops,
                        -1L);
                opID = execResp.getMOperationID();
            } catch (OperationExceptionFault oef) {
            }
            return opID;

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenants", e);
        }
    }

    /**
     * Executes an HANA operation to start the tenant database in container mode.
     * 
     * @param sapHostControl
     *            - A Host Agent client port reference.
     * @param sid
     *            - a System ID.
     * 
     * @param instancenum
     *            - a System Number.
     * 
     * @return String representing the operation ID of the start tenant operation
     * @throws HdbOperationException
     *             - HdbOperationException.
     */
    public static String startTenantDatabase(SAPHostControlInterface sapHostControl,
            String sid, String instancenum, String tenantname, String user, String password, String serviceid) 
            throws HdbOperationException {

    	String execResp = null;

        try {
            Properties dbprops = new Properties();
			// A missing proxy, SID or credential returns null without contacting the host. A null
			// instancenum, tenantname or serviceid makes Properties.put throw, and that is wrapped
			// below.
			if (sapHostControl == null || sid == null || user == null || password == null)
				return null;
            dbprops.put("SAPDBNAME", sid);
            dbprops.put("SAPSYSTEM", instancenum);
            dbprops.put("TENANTNAME", tenantname);
            dbprops.put("DBUSER", user);
            dbprops.put("DBPASS", password);
            dbprops.put("TENANTSERVICEID", serviceid);
   
            // An OperationExceptionFault is swallowed, leaving the returned ID null. Result
            // messages are ignored, and only the operation ID is kept.
            try {
				OperationResult opResult = executeOperation(sapHostControl, "LVM_hdb_startTenant", dbprops,
                        -1L);
                execResp = opResult.getMOperationID();
            } catch (OperationExceptionFault oef) {
            }
            return execResp;

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenants", e);
        }
    }

	/**
	 * Executes an HANA operation to read the tenant role in multi db container mode.
	 * 
	 * @param sapHostControl
	 *            - A Host Agent client port reference.
	 * @param sid
	 *            - a System ID.
	 * 
	 * @param instNr
	 *            - a System Number.
	 * 
	 * @param tenantname
	 *            - a tenant name.
	 * 
	 * @param host
	 *            - a host name.
	 * 
	 * @return String representing current Tenant role
	 * @throws HdbOperationException
	 *             - HdbOperationException.
	 */
	public static String getHANAMDCTenantRole(SAPHostControlInterface sapHostControl, String sid,
        String instNr, String tenantname, String host, String user, String password)
        throws HdbOperationException {

		// INACTIVE is the fallback when the reply has no results, has two or fewer messages, or
		// the host raises OperationExceptionFault. Null is returned only when a required argument
		// is missing.
		String role = "INACTIVE";
        try {
            Properties dbprops = new Properties();
			if (sapHostControl == null || sid == null || user == null || password == null)
				return null;
            dbprops.put("SAPDBNAME", sid);
            dbprops.put("SAPSYSTEM", instNr);
            dbprops.put("TENANTDBNAME", tenantname);
            dbprops.put("HOST", host);
            dbprops.put("DBUSER", user);
            dbprops.put("DBPASS", password);

            ArrayOfResponseMessages arrayOfRespMsgs = null;
            try {
				OperationResult opResult = executeOperation(sapHostControl, "LVM_hdb_getTenantRole", dbprops,
                        -1L);
                arrayOfRespMsgs = opResult.getMOperationResults();
                
                if(arrayOfRespMsgs == null)
                	return role;

                List<ResponseMessage> messages = arrayOfRespMsgs.getItem();
                // The size is checked with > 2, unlike the other tenant getters, so a short reply
                // falls back to INACTIVE instead of failing.
                if(messages.size() > 2) {
					role = messages.get(messages.size() - 2).getMMessageValue();
					// The SLAVE role is reported as WORKER, and every other value is passed
					// through unchanged.
					if ("SLAVE".equals(role))
						role = "WORKER";
		        }

            } catch (OperationExceptionFault oef) {
            }

            return role;

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenantRole", e);
        }

	}

	/**
	 * Executes an HANA operation to list tenant details in multi db container mode.
	 * 
	 * @param sapHostControl
	 *            - A Host Agent client port reference.
	 * @param sid
	 *            - a System ID.
	 * 
	 * @return Map of String, representing list of Tenant details
	 * @throws HdbOperationException
	 *             - HdbOperationException.
	 */
    public static Map<String, Map<String, String>> gettHANA_MDC_TenantInfo(SAPHostControlInterface sapHostControl,
            String sid, String instancenum, String user, String password) throws HdbOperationException {

    	// The map is returned empty, never null, when a required argument is missing or the reply
    	// carries no messages.
    	Map<String, Map<String, String>> tenantProperties = new HashMap<String, Map<String, String>>();

        try {
            Properties dbprops = new Properties();
			if (sapHostControl == null || sid == null || user == null || password == null)
				return tenantProperties;
            dbprops.put("SAPDBNAME", sid);
			dbprops.put("SAPSYSTEM", instancenum);
            dbprops.put("DBUSER", user);
            dbprops.put("DBPASS", password);

            ArrayOfResponseMessages arrayOfRespMsgs = null;
            try {
                OperationResult execResp = executeOperation(sapHostControl, "LVM_hdb_getTenants", dbprops,
                        -1L);
                arrayOfRespMsgs = execResp.getMOperationResults();
            } catch (OperationExceptionFault oef) {
                // On an OperationExceptionFault the response messages carried by the fault are
                // still parsed, so tenant lines reported alongside an error are kept.
                arrayOfRespMsgs = oef.getFaultInfo().getMResponseMessages();
            }
            
            if(arrayOfRespMsgs != null) {
                List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
                parseTenantProps(respMsgs, tenantProperties);
            }
            
            return tenantProperties;

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenants", e);
        }
    }

    /**
     * Each message containing a comma is read as one tenant line "name,status[,user[,group]]",
     * with every part trimmed. For example, "DB1, YES, db1adm, sapsys" gives key "DB1" with
     * mdcACTIVE_STATUS "YES", mdcOS_USER "db1adm" and mdcOS_GROUP "sapsys". A later line with the
     * same name replaces the earlier entry.
     */
    private static void parseTenantProps(List<ResponseMessage> respMsgs,
    		Map<String, Map<String, String>> tenantProperties) {

    	HashMap<String, String> tenantInfo = null;
        String tenantDBName = null;

        for (ResponseMessage responseMsg : respMsgs) {
            String val = responseMsg.getMMessageValue();
            if(val.indexOf(',') == -1)
                continue;

            // StringTokenizer drops empty fields, so "DB1,,x" yields only two tokens. A line that
            // has a comma but fewer than two tokens, such as "DB1,", makes nextToken throw
            // NoSuchElementException. That exception is not caught here and reaches the caller as
            // HdbOperationException.
            StringTokenizer tokenizer = new StringTokenizer(val, ",");

            tenantInfo = new HashMap<String, String>();
            tenantDBName = tokenizer.nextToken().trim();
            tenantInfo.put("mdcACTIVE_STATUS", tokenizer.nextToken().trim());        

            // User and group are optional. If only the user is present it is kept, and the missing
            // group is skipped.
            try {
    				tenantInfo.put("mdcOS_USER", tokenizer.nextToken().trim());
    				tenantInfo.put("mdcOS_GROUP", tokenizer.nextToken().trim());
            } catch(NoSuchElementException ex) {
            }

            tenantProperties.put(tenantDBName, tenantInfo);
        }

    }

}

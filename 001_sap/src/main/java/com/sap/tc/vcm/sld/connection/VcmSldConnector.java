package com.sap.tc.vcm.sld.connection;

import com.sap.nw.lm.aci.engine.api.data.converter.IResourceConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.client.WBEMBatchClient;
import com.sap.sld.api.wbem.client.WBEMBatchResult;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sldserv.SldApplicationServiceInterface;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.tssap.dtr.client.lib.protocol.URL;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class acts as a stateless singleton. Every public call opens its own SLD client and
 * disconnects it before returning.
 */
public class VcmSldConnector {
    private static VcmSldConnector CONNECTOR             = null;                                  // Singleton instance of VcmSldConnector

    private static final Category  category              = IJ2eeLog.CATEGORY_DEFAULT;             // Logger information
    private static final Location  location              = Location.getLocation(VcmSldConnector.class);

    private static final IJ2eeLog  j2eeLog               = J2eeLogFactory.getInstance(category, location);

    /**
     * These three names are the keys read from the Properties passed to the public getters. A
     * missing key yields null for that value.
     */
    public static final String     SLD_URL               = "SLD_URL";
    public static final String     SLD_USERNAME          = "SLD_USERNAME";
    public static final String     SLD_PASSWORD          = "SLD_PASSWORD";

    /**
     * This is the target namespace set on clients built by getWBEMClient(String, String, String).
     */
    private static final String    NAME_SPACE            = "sld/active";

    /**
     * Default constructor
     *
     * @throws Exception
     */
    private VcmSldConnector() throws Exception {

    }

    /**
     * Get the singleton instance of the VcmSldConnector. Instance will be created if it does not exist.
     *
     * @return Instance of this class
     * @throws Exception
     */
    public static synchronized VcmSldConnector getInstance() throws Exception {
        // Creation is lazy and guarded by the synchronized method, so concurrent first calls still
        // produce a single instance. The instance holds no state, so sharing it is harmless.
        if (null == CONNECTOR) {
            CONNECTOR = new VcmSldConnector();
        }
        return CONNECTOR;
    }

    /**
     * Gets the WBEM Client for specific SLD URL
     *
     * @param url
     *            The url of the SLD to be used
     * @param username
     *            The user name with which to login to the SLD
     * @param password
     *            The password to login to the SLD
     * @return The WBEM Client
     * @throws Exception
     *             If the URL is malformed or the client cannot be created
     */
    private WBEMClient getWBEMClient(final String url, final String username, final String password) throws Exception {
        URL clientURL = null;
        WBEMClient client = null;

        try {
            // A malformed URL string is wrapped in a plain Exception so callers see one exception
            // type.
            clientURL = new URL(url);
        } catch (MalformedURLException e) {
            throw new Exception("Unable to construct the URL", e);
        }
        try {
            client = WBEMClientFactory.newInstance().createClient(clientURL, username, password);
            // Every client built from explicit properties is pointed at the "sld/active"
            // namespace. The JNDI default client is returned by getDefaultClient without this
            // call.
            client.setTargetNamespace(new CIMNamespace(NAME_SPACE));
        } catch (CIMException e) {
            // The message includes the URL but not the user name or password.
            throw new Exception("Unable to create a new client to sld: " + url + " , Error obtained: " + e.getMessage(), e);
        }
        return client;
    }

    /**
     * Gets the WBEM Client for the default SLD URL using jndi lookup
     *
     * @see #getDefaultClient()
     * @return The WBEM Client
     * @throws Exception
     *             If the client cannot be obtained or the SLD server is not available
     */
    private WBEMClient getWBEMClient() throws Exception {
        final String subLocation = "getWBEMClient()";
        WBEMClient wbemClient = null;

        try {
            // Any failure to obtain the default client, whatever its type, is logged and rewrapped
            // with a message.
            wbemClient = this.getDefaultClient();
        } catch (Exception e) {
            final String errMsg = "Error occured while getting handle to SLD. Error: " + e.getMessage();
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, errMsg, null, e);
            throw new Exception(errMsg, e);
        }

        try {
            // The server is probed before the client is handed out, so callers fail here rather
            // than on their first request. A CIMException from the probe is reported as the SLD
            // being unavailable.
            WBEMClientUtil.checkServer(wbemClient, 3);
        } catch (CIMException e) {
            final String errMsg = "The Sld Server is not available! Probably it's currently stopped. Error: " + e.getMessage();
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, errMsg, null, e);
            if (null != wbemClient) {
                wbemClient.disconnect();
            }
            throw new Exception(errMsg, e);
        }

        return wbemClient;
    }

    /**
     * Gets a WBEM Client using the JNDI Context
     *
     * @return The WBEM Client
     * @throws Exception
     *             If the JNDI context cannot be created or the lookup fails
     */
    private WBEMClient getDefaultClient() throws Exception {
        final String subLocation = "getDefaultClient()";
        Context jndiContext = null;
        SldApplicationServiceInterface srvContext = null;
        WBEMClient wbemClient = null;

        try {
            jndiContext = new InitialContext();
        } catch (NamingException e) {
            // getExplanation is used for the message, while the full NamingException is kept as
            // the cause.
            final String errMsg = "Unable to get Context object: " + e.getExplanation();
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, errMsg, null, e);
            throw new Exception(errMsg, e);
        }

        try {
            // The SLD application service is looked up under the JNDI name "applsld" and cast
            // directly. A NamingException is logged and wrapped.
            srvContext = (SldApplicationServiceInterface) jndiContext.lookup("applsld");
        } catch (NamingException e) {
            final String errMsg = "Unable to lookup applsld in JNDI Context. Error: " + e.getExplanation();
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, errMsg, null, e);
            throw new Exception(errMsg, e);
        }

        // The client comes from the SLD service as is, with no namespace set and no availability
        // check in this method. getWBEMClient() performs the check.
        wbemClient = srvContext.getWbemClient();

        return wbemClient;
    }

    /**
     * Checks if connection to SLD is available.
     * As a result connection to SLD is closed.
     * @throws Exception
     */
    public void checkSldAvailability() throws Exception {
        // Success is signalled only by returning without an exception. The client obtained for the
        // check is always disconnected before returning.
        WBEMClient wbemClient = null;
        try {
            wbemClient = this.getWBEMClient();
        } finally {
            if(null != wbemClient) {
                wbemClient.disconnect();
            }
        }
    }

    /**
     * Gets Config data of all the ComputerSystems Configured in Sld
     *
     * @param resourceConverter
     *            Converter to convert Sld Data to VCM Resources
     * @return Config data of All Computer Systems present in Sld
     */
    public <RESOURCE, NIC, NETWS> Collection<RESOURCE> getAllComputerSystems(final IResourceConverter<RESOURCE, NIC, NETWS> resourceConverter, final Properties sldClientProps) throws Exception {
        final String subLocation = "getAllComputerSystems(WBEMClient)";

        CIMElementList<CIMObjectWithReference> csList = null;
        WBEMClient sldClient = null;
        // As in getAllSldSystemsWithChildren, null properties use the JNDI default client with a
        // server check. Non-null properties build a client from the three keys.
        try {
            if (null == sldClientProps) {
                sldClient = this.getWBEMClient();
            } else {
                final String url = sldClientProps.getProperty(SLD_URL);
                final String username = sldClientProps.getProperty(SLD_USERNAME);
                final String password = sldClientProps.getProperty(SLD_PASSWORD);
                sldClient = this.getWBEMClient(url, username, password);
            }
            csList = sldClient.enumerateInstances(SLDElementNames.C_SAP_ComputerSystem, false, true, false, false, null);
        } catch (CIMException e) {
            final String errMsg = "Unable to get computer systems data from Sld. Error: " + e.getMessage();
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, errMsg, null, e);
            throw new Exception(errMsg, e);
        } finally {
            if(null != sldClient) {
                sldClient.disconnect();
            }
        }

        return constructCompSysConfigs(resourceConverter, csList);
    }

    /**
     * Constructs Collection of Computer System Configurations using CIMElementList and this wrapper name is set as
     * Collection of Computer System configurations
     *
     * @param resourceConverter
     *            Converter to convert Sld Data to VCM Resources
     * @param csList
     *            List of Computer systems obtained from Sld using read class instance request command
     * @return Collection of All Computer Systems
     */
    private <RESOURCE, NIC, NETWS> Collection<RESOURCE> constructCompSysConfigs(IResourceConverter<RESOURCE, NIC, NETWS> resourceConverter, CIMElementList<CIMObjectWithReference> csList) {

        final Collection<RESOURCE> csConfigCol = new ArrayList<RESOURCE>();
        // A null or empty enumeration yields an empty collection, never null.
        if (null == csList || csList.isEmpty()) {
            return csConfigCol;
        }

        CIMInstance csInst = null;
        RESOURCE csConfig = null;
        String propertyValue = null;

        for (CIMObjectWithReference csObjRef : csList) {
            // Get ComputerSystem Instance for each CS
            csInst = csObjRef.getInstance();
            // Get ComputerSystem Name and Create the Element (which acts as Computer System Wrapper)
            propertyValue = csInst.getProperty(SLDElementNames.P_Name).getValue();
            // The system name read on the line above becomes the wrapper. It is created with a
            // null second argument, and the remaining setters fill in its properties.
            csConfig = resourceConverter.createComputerSystem(propertyValue, null);
            // Set the values to be Stored.
            // CPU Type
            resourceConverter.setCpuType(csConfig, csInst.getProperty(SLDElementNames.P_MachineCategory).getValue());
            // OSAddressSpace
            resourceConverter.setOsAddressSpace(csConfig, csInst.getProperty(SLDElementNames.P_OpSysBits).getValue());
            // OSType
            resourceConverter.setOsType(csConfig, csInst.getProperty(SLDElementNames.P_OpSysCategory).getValue());
            // OSVersion
            resourceConverter.setOsVersion(csConfig, csInst.getProperty(SLDElementNames.P_VendorRelease).getValue());
            // Performance In Saps
            propertyValue = csInst.getProperty(SLDElementNames.P_PerformanceInSAPS).getValue();
            // A missing or blank SAPS value is stored as "0" rather than passed through. A
            // non-blank value is passed exactly as read, untrimmed.
            if (null == propertyValue || propertyValue.trim().equals("")) {
                resourceConverter.setPerformanceSaps(csConfig, "0");
            } else {
                resourceConverter.setPerformanceSaps(csConfig, propertyValue);
            }
            // Physical Ram In MBs
            propertyValue = csInst.getProperty(SLDElementNames.P_PhysicalRAMInMB).getValue();
            // A missing or blank RAM value becomes 0. Any other value goes to Long.parseLong
            // trimmed, so a non-numeric entry throws NumberFormatException, which aborts the
            // whole loop and returns no collection at all.
            if (null == propertyValue || propertyValue.trim().equals("")) {
                resourceConverter.setPhysicalRAMInMB(csConfig, 0L);
            } else {
                resourceConverter.setPhysicalRAMInMB(csConfig, Long.parseLong(propertyValue.trim()));
            }
            // Add the computer system config to the list
            csConfigCol.add(csConfig);
        }
        return csConfigCol;
    }

    /**
     * Gets Sld systems and subcomponents Information. The Class instance, Association instance and association instance
     * name requests are batched together and executed as a batch operation.
     *
     * @see #processAllSldSystemsBatchRslt(WBEMBatchResult)
     *
     * @param serviceConverter
     *            Converter to convert Sld Data to VCM Services
     * @return All the SldSystems and their Components with Context/Hierarchy Information
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<SERVICE> getAllSldSystemsWithChildren(final IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter, final Properties sldClientProps) throws Exception {
        final String subLocation = "getAllSldSystemsWithChildren()";
        WBEMClient sldClient = null;
        WBEMBatchClient batchClient = null;
        WBEMBatchResult batchResult = null;
        Collection<SERVICE> sapSystemCol = new ArrayList<SERVICE>();

        try {
            // Obtain wbem client to be used for batch operations
            if (null == sldClientProps) {
                sldClient = this.getWBEMClient();
            } else {
                final String url = sldClientProps.getProperty(SLD_URL);
                final String username = sldClientProps.getProperty(SLD_USERNAME);
                final String password = sldClientProps.getProperty(SLD_PASSWORD);
                sldClient = this.getWBEMClient(url, username, password);
            }
            // Batch Client formed using WBEMClient
            batchClient = new WBEMBatchClient(sldClient);
            // Set the 'read class instance' operation requests
            this.setReadClassInstanceRequest(batchClient);
            // Set the 'read association instance name' operation requests
            this.setReadAssociationInstRequest(batchClient);
            // Execute all the requests
            batchResult = batchClient.execute();
        } catch (CIMException e) {
            final String errMsg = "Unable to execute batch request to read all Sld Systems and their Context information from Sld! " + e.getMessage();
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, errMsg, null, e);
            throw new Exception(errMsg, e);
        } finally {
            // Clearing this reference has no effect on the outcome. Only sldClient needs
            // disconnecting.
            batchClient = null;
            if(null != sldClient) {
                sldClient.disconnect();
            }
        }

        // Process the batch result returned and set the SAP system Configs obtained into Collection to be returned
        SldSystemsUnformattedData sldSystemUnformattedData = this.processAllSldSystemsBatchRslt(batchResult);
        sapSystemCol = sldSystemUnformattedData.constructSAPSystemServiceConfigs(serviceConverter);
        return sapSystemCol;
    }

    /**
     * Sets requests for getting data corresponding to read class instance request operation of each SubComponent of SLD
     * System for which data need to be obtained from Sld
     *
     * @param batchClient
     *            The batch client to which the batch of requests are to be added
     */
    private void setReadClassInstanceRequest(final WBEMBatchClient batchClient) {
        // The order of these calls is part of the contract with processAllSldSystemsBatchRslt,
        // which reads the results by index. This method adds 14 requests, occupying result indices
        // 0 to 13.
        batchClient.enumerateInstances(SLDElementNames.C_SAP_NWBasedSystem, false, true, false, false, null);
        batchClient.enumerateInstances(SLDElementNames.C_SAP_BCSystem, false, true, false, false, null);
        batchClient.enumerateInstances(SLDElementNames.C_SAP_J2EEEngineCluster, false, true, false, false, null);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystemJ2EEEngine);

        batchClient.enumerateInstancesNoSubclasses(SLDElementNames.C_SAP_DatabaseSystem, false, false, false, null);
        batchClient.enumerateInstances(SLDElementNames.C_SAP_DatabaseInstance, false, false, false, false, null);

        batchClient.enumerateInstances(SLDElementNames.C_SAP_BCApplicationServer, false, false, false, false, null);

        batchClient.enumerateInstances(SLDElementNames.C_SAP_BCCentralServiceInstance, false, false, false, false, null);

        batchClient.enumerateInstances(SLDElementNames.C_SAP_J2EEEngineInstance, false, false, false, false, null);

        batchClient.enumerateInstances(SLDElementNames.C_SAP_TREXServer, false, false, false, false, null);

        batchClient.enumerateInstances(SLDElementNames.C_SAP_LiveCache, false, false, false, false, null);

        batchClient.enumerateInstancesNoSubclasses(SLDElementNames.C_SAP_ApplicationSystemInstance, false, false, false, null);

        batchClient.enumerateInstances(SLDElementNames.C_SAP_ERSInstance, false, false, false, false, null);

        batchClient.enumerateInstances(SLDElementNames.C_SAP_BCWebDispatcher, false, false, false, false, null);
    }

    /**
     * Sets requests for getting data corresponding to read association instance names request operation of each
     * SubComponent of SLD System for which data need to be obtained from Sld
     *
     * @param batchClient
     *            The batch client to which the batch of requests are to be added
     */
    private void setReadAssociationInstRequest(final WBEMBatchClient batchClient) {
        // These requests must be added after setReadClassInstanceRequest's. They occupy result
        // indices 14 to 36 in the order written here, which processAllSldSystemsBatchRslt mirrors.
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystemInNWBasedSystem);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_J2EEEngineClusterInNWBasedSystem);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_TREXSystemInNWBasedSystem);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_LiveCacheInNWBasedSystem);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_TREXSystemServer);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_AppSysInstanceMember);

        batchClient.enumerateInstanceNamesNoSubclasses(SLDElementNames.C_SAP_DBSystemInstance);
        batchClient.enumerateInstanceNamesNoSubclasses(SLDElementNames.C_SAP_BCSystemSystemDB);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystemCentralApplicationServer);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystemApplicationServer);
        batchClient.enumerateInstanceNamesNoSubclasses(SLDElementNames.C_SAP_BCSystemUsingDB);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystemServiceInstance);

        batchClient.enumerateInstanceNamesNoSubclasses(SLDElementNames.C_SAP_J2EEEngineSystemDB);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_J2EEEngineServiceInstance);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_J2EEEngineClusterInstance);
        batchClient.enumerateInstanceNamesNoSubclasses(SLDElementNames.C_SAP_J2EEEngineUsingDB);

        batchClient.enumerateInstanceNamesNoSubclasses(SLDElementNames.C_SAP_BCCentralServiceInstanceERS);

        // These three requests are consumed together as one group, so their relative order
        // matters.
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_WebDispatcherTargetSCS);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_WebDispatcherTargetMsgSrv);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_HostedWebDispatcherDestination);

        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystemMessageServer);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_BCCentralServiceMessageServer);
        batchClient.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystemUsingLiveCache);
    }

    /**
     * Processes the batch result which is executed using the requests specified from the SLD. Result obtained are
     * correctly processed and set into different variables and are used further for setting context information of
     * systems
     *
     * @param batchResult
     *            The batch result obtained from sld
     * @return SLD System and their Context Information
     * @throws Exception
     *             If the batch result cannot be processed
     */
    @SuppressWarnings("unchecked")
    private SldSystemsUnformattedData processAllSldSystemsBatchRslt(final WBEMBatchResult batchResult) throws Exception {
        // The results are read purely by position, so each getResult index must match the order in
        // which requests were added: first the 14 requests from setReadClassInstanceRequest
        // (indices 0 to 13), then the 23 from setReadAssociationInstRequest (indices 14 to 36).
        // Adding, removing or reordering a request in either method shifts every later index and
        // feeds the wrong list to the setters.
        final String subLocation = "processBatchClientResult(WBEMBatchResult)";
        int count = 0;
        CIMElementList instanceList = null;
        SldSystemsUnformattedData sldSystemsUnformattedData = new SldSystemsUnformattedData();

        try {
            // Gets the ASNWBasedSystem instances which acts as container for other subsystems of Netweaver
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setNwBasedSystemsList(instanceList);
            // Gets the Netweaver Subsystems of Netweaver Based System
            // BCSystems
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcSystemMap(instanceList);
            // J2EESystems
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setJ2eeSystemMap(instanceList);
            // BC System J2EE Engine association names are obtained as it is used for setting Shared ENQ
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcSystemJ2eeEngineList(instanceList);
            // DBSystems
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setDatabaseSystemMap(instanceList);
            // DBInstance
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setDatabaseInstanceMap(instanceList);

            // Gets Application Servers defined in Application Server Elements of Netweaver
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcApplicationServerMap(instanceList);

            // Gets Central Services defined in Central Service Elements of Netweaver
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcCentralServiceInstMap(instanceList);

            // J2EE Instances
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setJ2eeEngineInstMap(instanceList);

            // TREX Servers
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setTrexServerMap(instanceList);

            // LiveCache Instances
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setLiveCacheInstMap(instanceList);

            // Application System Instances
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setAppSystemInstMap(instanceList);

            // Enqueue Replication Server Instances defined in ERS Instance Elements of Netweaver
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setErsInstMap(instanceList);

            // Web Disps starts
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcWebDispMap(instanceList);

            // Gets The Association Names of the BC System 'In' Netweaver Based System
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcSystemInNwbSysMap(instanceList);

            // Get the Association names of the J2EE Systems 'In' Netweaver Based System
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setJ2eeSystemInNwbSysMap(instanceList);

            // Gets the Association Names of the TREX Systems 'In' Netweaver Based System
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setTrexSystemInNwbSysMap(instanceList);

            // Gets the Association names of the LiveCache Systems 'In' Netweaver Based System
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setLiveCacheInNwbSysMap(instanceList);

            // Get the Association Names of the TREX Server ClassName Startid and Endid Comibnations
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setTrexSystemServerMap(instanceList);

            // Get the Association Names of the Elements which are the 'AppSysInstanceMember' of the Application System
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setAppSysInstanceMemberMap(instanceList);

            // Get the Association Name for DBSystemInstance column
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setDbSystemInstanceMap(instanceList);

            // Get the Association Name for BCSystemSystemDB column
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcSystemSystemDBMap(instanceList);

            // Get the Association names of Elements which are the Central Application Servers of the BC System
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcSysCentralAppServerMap(instanceList);

            // Gets the Association Names of the Elements which are the Application Servers of the BC System
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcSystemAppServerMap(instanceList);

            // Gets the Association Names of the Using DB of BC System
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcSystemUsingDBMap(instanceList);

            // Gets the Association Names of the Service Instance of BC System
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcSystemServiceInstMap(instanceList);

            // Gets the Association Name of J2EE Engine System DB
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setJ2eeEngineSystemDBMap(instanceList);

            // Gets the Association Name of J2EE Instance Service Instance
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setJ2eeEngineServiceInstMap(instanceList);

            // Gets the Association Name of J2EE Cluster Instance
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setJ2eeEngineClusterInstMap(instanceList);

            // Gets the Association Names of the J2EE System Using DB
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setJ2eeSystemUsingDBMap(instanceList);

            // Gets the Association Names of the BC Central Service Instance - ERS
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setScsInstErsAssocMap(instanceList);

            // Gets the Association Names of SCS, Messageserver and Dispatch Destination Web Dispatcher
            instanceList = (CIMElementList) batchResult.getResult(count++);
            final CIMElementList targetScsList = instanceList;
            instanceList = (CIMElementList) batchResult.getResult(count++);
            final CIMElementList targetMsgSvrsList = instanceList;
            instanceList = (CIMElementList) batchResult.getResult(count++);
            final CIMElementList destWBDList = instanceList;
            sldSystemsUnformattedData.setWbdAssocMap(targetScsList, targetMsgSvrsList, destWBDList);

            // Gets the Association names/ INAME and I Domain IDs of the Elements for which the Associations
            // C_SAP_BCSystemMessageServer exist
            // This is to obtain the Association information to set Service dependencies
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcSysMsgServerMap(instanceList);

            // Gets the Association names / INAME and I Domain IDs of the 'Used' Elements for which the association
            // C_SAP_BCCentralServiceMessageServer exist
            // This is to obtain the Association information to set Service dependencies
            instanceList = (CIMElementList) batchResult.getResult(count++);
            sldSystemsUnformattedData.setBcCenServiceMsgServerMap(instanceList);

            // Gets/ Set Live Cache System Dep with BC
            instanceList = (CIMElementList) batchResult.getResult(count++);
            // Index 36 is the last result, C_SAP_BCSystemUsingLiveCache. A request appended after
            // it in setReadAssociationInstRequest is never read here.
            sldSystemsUnformattedData.setBcSysUsingLiveCacheList(instanceList);

        } catch (CIMException e) {
            final String errMsg = "Unable to process the Batch Client Result executed to read all Sld Systems and their SubComponents from Sld! " + e.getMessage();
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, errMsg, null, e);
            throw new Exception(errMsg, e);
        }

        return sldSystemsUnformattedData;
    }
}

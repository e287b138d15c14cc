package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperties;
import com.sap.nw.lm.aci.engine.base.api.util.CIMHelper;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.CustomServiceAdapter.CustomProcessState;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.CustomServiceAdapter.CustomServiceDetectIssue;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.CustomServiceAdapter.CustomServiceState;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.CustomServiceAdapter.CustomState;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.CustomServiceAdapter.CustomStatus;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.CustomServiceAdapter.ServiceOperation;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.NoSuchHAOperation;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ManagedObjectOperationResults;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Property;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Adapter for detecting, starting, stopping and querying managed objects
 * through the SAP host control.
 */
public final class ManagedObjectAdapter {
    // Class name for MOs
    private static final String    CREATION_CLASS_NAME_MO              = "SAPManagedObject";

    // Required CIM attributes
    private static final String CIM_ATTR_CAPTION = "Caption";
    private static final String CIM_ATTR_NAME = "Name";
    private static final String CIM_ATTR_VENDOR = "vendor";
    private static final String CIM_ATTR_INSTANCE = "instance";
    /**
     * Name, Caption and Displaystatus are read when querying status. Vendor and instance get no
     * special handling, so during detection they are stored as additional properties.
     */
    private static final String CIM_ATTR_DISPLAY_STATUS = "Displaystatus";

    // Required Parameter 
    private static final String    PARLAM_MO                           = "ManagedObjectName";
    
    // Required CIM types in detect service return
    private static final String CIM_TYPE_LOGFILE = "logfile";
    /**
     * Only the database, child and operation types are tested in fillCustomServiceMetaData.
     * Attributes of any other type, the log file types included, are stored as additional
     * properties.
     */
    private static final String CIM_TYPE_LOGFILES = "logfiles";
    private static final String CIM_TYPE_OPERATION = "operation";
    private static final String CIM_TYPE_CHILD = "child";
    private static final String CIM_TYPE_DATABASE = "database";
    private static final String CIM_TYPE_STATUS = "color";

    // trace stuff
    private final static Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private final static Location location = Location.getLocation(ManagedObjectAdapter.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    /**
     * Execute detect operation.
     * 
     * @param sapHostControl The HostControl handle
     * @param serviceType The type of service which should be detected. If NULL all available services
     *          will be detected
     * @param physicalHostname The hostname of the service.
     * @return Collection containing all detected services.
     * @throws RemoteException The exception is thrown if any SOAP/HTTP or network error
     *                                                              occured during service call.
     * @throws OperationExceptionFault The exception is thrown if an application error occured
     *                                                               during service call.
     */
    public static Collection<CustomServiceDetails> getManagedObjects(SAPHostControlInterface sapHostControl,
            String serviceType, String physicalHostname, Collection<CustomServiceDetectIssue> issues, Collection<DBDetails> dbStructs)
            throws RemoteException, OperationExceptionFault {
        String subLocation = "getManagedObjects(SAPHostControlInterface sapHostControl, String serviceType, String "
            + "physicalHostname, Collection<CustomServiceDetectIssue> issues)";
        // A HashSet, so a detected object that equals one already collected is kept only once.
        Collection<CustomServiceDetails> services = new HashSet<CustomServiceDetails>();
        Collection<CustomServiceDetails> dbs = new ArrayList<CustomServiceDetails>();
        
        // only detect if service type is NULL,
        // that means only in the case all services/mos should be detected
        if( serviceType == null ){
            // filter for managed objects
            final ArrayOfProperty arguments = new ArrayOfProperty();
            // Asks the host control only for instances of the managed object class, not for every
            // CIM object.
            Property prop = new Property();
            prop.setMKey("instances");
            prop.setMValue(CREATION_CLASS_NAME_MO);
            arguments.getItem().add(prop);
            ArrayOfCIMObject arrayOfCIMObject = sapHostControl.getCIMObject(arguments);
            List<CIMObject> items = arrayOfCIMObject.getItem();
            // A null item list leaves the result empty rather than failing.
            if( items != null ){
                for(CIMObject cimObject : items){
                    if( cimObject == null){
                        continue;
                    }

                    // Each object gets its own details holder, so attributes of a member never mix
                    // into its parent.
                    CustomServiceDetails csd = new CustomServiceDetails();
                    fillCustomServiceMetaData(services, csd, cimObject);
                    // add sub managed objects 
                    ArrayOfCIMObject mMembers = cimObject.getMMembers();
                    if( mMembers != null ){
                        List<CIMObject> members = mMembers.getItem();
                        if( members != null ){
                            for (CIMObject member : members) {    
                                if( member == null ){
                                    continue;
                                }
                                // Only direct members are visited. Members of members are not
                                // walked here, unlike the recursive walk in addProcessState.
                                csd = new CustomServiceDetails();
                                fillCustomServiceMetaData(services, csd, member);

                            }
                        }
                    }
                }
            }
            
            


        }
        
        
        // When serviceType is non-null nothing is queried, and the empty set is returned.
        return services;
    }

    /**
     * Fill the Service details
     * 
     * @param services
     * @param csd
     * @param member
     */
    static private void fillCustomServiceMetaData(Collection<CustomServiceDetails> services, CustomServiceDetails csd,
            CIMObject member) {
        // The object is added to services, after all attributes are read, only when a start or
        // stop operation attribute is seen and no database attribute is present. The outcome
        // therefore does not depend on attribute order.
        if( member != null ){    
            ArrayOfCIMAttribute mProperties = member.getMProperties();
            if( mProperties == null ){
                return ;
            }
            List<CIMAttribute> attributes = mProperties.getItem();
            if( attributes == null ){
                return ;
            }
            // check if the MO/service is a database
            boolean isDB = false;
            boolean isManageable = false;
            for (CIMAttribute cimAttribute : attributes) {
                if( cimAttribute == null ){
                    continue;
                }

                // A database marker is not stored as a property. It only keeps the object from
                // being added.
                if( MiscUtil.equalsIgnoreCase(cimAttribute.getMType(), CIM_TYPE_DATABASE)){
                    isDB = true;
                    continue;
                }

                // Child attributes are skipped entirely, so they never become properties.
                if( MiscUtil.equalsIgnoreCase(cimAttribute.getMType(), CIM_TYPE_CHILD)){
                    continue;
                }
                // Operation attributes never become properties. Names other than start or stop are
                // ignored.
                if( MiscUtil.equalsIgnoreCase(cimAttribute.getMType(), CIM_TYPE_OPERATION)){
                    if( MiscUtil.equalsIgnoreCase(cimAttribute.getMName(), "start") 
                            || MiscUtil.equalsIgnoreCase(cimAttribute.getMName(), "stop") ){
                        // only start and stop are supported
                        isManageable = true; 
                    }
                    continue;
                }
                String mName = cimAttribute.getMName();
                String mValue = cimAttribute.getMValue();
                if( MiscUtil.equals(CIM_ATTR_NAME, mName)){
                    csd.Name = mValue;
                }else if( MiscUtil.equals(CIM_ATTR_CAPTION, mName)){
                    csd.Caption = mValue;
                } else {
                    // Everything not matched above becomes an additional property. This includes
                    // vendor, instance and display status.
                    csd.addAdditonalProperty(mName, mValue);
                }
            }
            if( isManageable && isDB == false ){
                services.add(csd);
            }


        }
    }
    
    /**
     * Execute the start or stop service operation.
     * 
     * @param sapHostControl The HostControl handle
     * @param serviceId The service identifier to identify the serivce on host.
     * @param serviceType The type of service used to identify the typ of start and stop operation.
     * @param operation The operation to be executed.
     * @param serviceHostname The hostname of the service to be started or stopped.
     * @param operationTimeout The operation timeout.
     * @param additionalServiceProperties The HashMap containing additional properties for the
     *       service identified by the serviceId.
     * @param customProps The ICustomProperties used for additional properties.
     * @return The state of the operation as OperationResult.
     * @throws RemoteException The exception is thrown if any SOAP/HTTP or network error
     *                                                              occured during service call.
     * @throws NoSuchHAOperation
     * @throws InvalidCredentials
     * @throws OperationExceptionFault The exception is thrown if an application error occured
     *                                                               during service call.
     */
    public static OperationResult executeServiceOperation(SAPHostControlInterface sapHostControl, 
            String serviceId, String serviceType, ServiceOperation operation, String serviceHostname,
            long operationTimeout, HashMap<String, String> additionalServiceProperties, ICustomProperties customProps) throws NoSuchHAOperation, InvalidCredentials, 
            RemoteException, OperationExceptionFault {

        // prepare service details
        CustomServiceDetails csd = new CustomServiceDetails(serviceId, serviceHostname, 
                null, null, serviceType, null, additionalServiceProperties, null, customProps);
        // The details built above carry only identity, type, host and extra properties.
        // prepareMOArgs sends csd.Name as the managed object name.
        return executeServiceOperation(sapHostControl, operation, csd, operationTimeout);
    }


    /**
     * 
     * Execute the start or stop service operation.
     * 
     * @param sapHostControl The HostControl handle
     * @param operation The operation to be executed.
     * @param csd the details of the service
     * @param operationTimeout The operation timeout.
     * @return The state of the operation as OperationResult.
     * @throws NoSuchHAOperation
     * @throws InvalidCredentials
     * @throws RemoteException The exception is thrown if any SOAP/HTTP or network error
     *                                                              occured during service call.
     * @throws OperationExceptionFault The exception is thrown if an application error occured
     *                                                               during service call.
     */
    static public OperationResult executeServiceOperation(SAPHostControlInterface sapHostControl, 
            ServiceOperation operation, CustomServiceDetails csd, long operationTimeout) throws NoSuchHAOperation,
                InvalidCredentials, RemoteException, OperationExceptionFault {
        OperationOptions options = new OperationOptions();
        // prepareMOArgs also writes the timeout into options, so options must be created before
        // this call.
        ArrayOfProperty arguments = ManagedObjectAdapter.prepareMOArgs(csd, operationTimeout, options);
        ManagedObjectOperationResults results = null; 
        // Calling equals on the constant tolerates a null operation. Only STOP and START are
        // dispatched, and for any other value results stays null.
        if( ServiceOperation.STOP.equals(operation) ){
             results = sapHostControl.stopManagedObject(arguments, options);
        }else if( ServiceOperation.START.equals(operation) ){
            results = sapHostControl.startManagedObject(arguments, options);
        }

        return results.getOperationResults();    
    }


    private static ArrayOfProperty prepareMOArgs(CustomServiceDetails csd, long operationTimeout,
            OperationOptions options) {
        // Callers pass -1 here for status queries, so the timeout value is forwarded as given.
        options.setMTimeout(operationTimeout);
        Property prop = new Property();
        // MO name is a must-have
        prop.setMKey(PARLAM_MO);
        prop.setMValue(csd.Name);
        ArrayOfProperty arguments = new ArrayOfProperty();
        arguments.getItem().add(prop);
        if( csd.AdditionalProps != null ){
            for(Map.Entry<String, String> entry : csd.AdditionalProps.entrySet()){
                prop = new Property();
                // A null key or value in AdditionalProps throws NullPointerException from
                // toString.
                prop.setMKey(entry.getKey().toString());
                prop.setMValue(entry.getValue().toString());
                arguments.getItem().add(prop);
            }
        }
        return arguments;
    }



    /**
     * Query the status of the managed object and its sub objects.
     * 
     * @param sapHostControl
     * @param csd
     * @param connectTimeout
     * @param socketTimeout
     * @param doLogging
     * @return the aggregated service state
     * @throws NoSuchHAOperation
     * @throws InvalidCredentials
     * @throws RemoteException
     * @throws OperationExceptionFault
     * @throws EngineBaseException
     */
    public static CustomServiceState getCustomServiceState(SAPHostControlInterface sapHostControl,
            CustomServiceDetails csd, long connectTimeout, long socketTimeout, boolean doLogging) throws NoSuchHAOperation,
                InvalidCredentials, RemoteException, OperationExceptionFault, EngineBaseException {
        final OperationOptions options = new OperationOptions();
        // The status query is given a timeout of -1 instead of a caller-chosen operation timeout.
        final ArrayOfProperty arguments = ManagedObjectAdapter.prepareMOArgs(csd, -1, options);
        final ManagedObjectOperationResults managedObjectStatus;
        // Connect and socket timeouts are applied to the shared handle just before the status
        // call.
        WSUtil.setTimeouts(sapHostControl, connectTimeout, socketTimeout);
        managedObjectStatus = sapHostControl.getManagedObjectStatus(arguments, options);
        final CustomServiceState srvState = new CustomServiceState();
        srvState.serviceDetails = csd;
        // Without a status result, the returned state carries only the service details and its
        // status stays null.
        if (managedObjectStatus != null) {
             
            CustomState currState = null;
            String operationDescr = null;
            final ArrayOfCIMObject manageObjects = managedObjectStatus.getManageObjects();

            final List<CIMObject> items = manageObjects.getItem();
            if( items != null ){

                for(CIMObject cimObject : items){
                    if( cimObject == null){
                        continue;
                    }
                    CIMHelper.getCIMAttributes(cimObject, CIM_ATTR_NAME, CIM_ATTR_CAPTION, CIM_ATTR_DISPLAY_STATUS);
                    // Each top-level object is aggregated together with its whole member subtree.
                    addProcessState(cimObject, srvState);
                }
            }
        }
        return srvState;
    }

    /**
     * Add the state of the object and its members to the service state.
     * 
     * @param cimObject
     * @param serviceState
     */
    static private void addProcessState(CIMObject cimObject, CustomServiceState serviceState){
        if( cimObject == null ){
            return ;
        }
        // A process state is recorded, and counts toward the service status, only when it carries
        // a display status. Nodes without one are dropped, but their members are still visited.
        CustomProcessState procState = new CustomProcessState();
        final Map<String, CIMHelper.CIMValue> cimAttributes = CIMHelper.getCIMAttributes(cimObject, CIM_ATTR_NAME, CIM_ATTR_CAPTION, CIM_ATTR_DISPLAY_STATUS);
        CIMHelper.CIMValue cimValue = cimAttributes.get(CIM_ATTR_NAME);
        if( cimValue != null ){
            procState.processName = cimValue.toString();
        }
        cimValue = cimAttributes.get(CIM_ATTR_CAPTION);
        if( cimValue != null ){
            procState.processDescription = cimValue.toString();
        }
        cimValue = cimAttributes.get(CIM_ATTR_DISPLAY_STATUS);
        if( cimValue != null ){
            procState.status = mapColorValue(cimValue.toString());
        }
        final ArrayOfCIMObject members = cimObject.getMMembers();
        // Members are processed before this node's own status is merged, so children influence the
        // aggregate first.
        final List<CIMObject> itemMembers = members == null ? null : members.getItem();
        if( itemMembers != null ){
            for (CIMObject member : itemMembers) {
                addProcessState(member, serviceState);
            }
        }

        // The first status seen becomes the service status. From RUNNING, any other status
        // downgrades it to WARNING, and ERROR always wins. A mix of RUNNING and another non-ERROR
        // status gives WARNING in either order.
        if(procState.status != null) {
            if(serviceState.status == null) {
                serviceState.status = procState.status;
            } else {
                if(serviceState.status == CustomStatus.RUNNING
                        && procState.status != CustomStatus.RUNNING) {
                    serviceState.status = CustomStatus.WARNING;
                }
                if(procState.status == CustomStatus.RUNNING
                        && serviceState.status != CustomStatus.RUNNING
                        && serviceState.status != CustomStatus.ERROR) {
                    serviceState.status = CustomStatus.WARNING;
                }
                if(procState.status == CustomStatus.ERROR) {
                    serviceState.status = CustomStatus.ERROR;
                }
            }
            serviceState.addProcessState(procState);
        }
    }



    /**
     * Map the returned display color of the custom service state to the customer status codes.
     * @param value The returned color
     * @return The customer status code.
     */
    private static CustomStatus mapColorValue(String value) {
        // Matching is case-insensitive, and gray and grey both mean STOPPED. Red maps to ERROR,
        // yellow and white to WARNING, green to RUNNING.
        String[] COLORS = {"gray", "red", "yellow", "green", "white", "grey"};

        for (int i = 0; i < COLORS.length; i++) {
            if(COLORS[i].equalsIgnoreCase(value)) {
                switch(i) {
                    case 0: // same as 5
                    case 5:
                        return CustomStatus.STOPPED;
                    case 1:
                        return CustomStatus.ERROR;
                    case 2:
                        return CustomStatus.WARNING;
                    case 3:
                        return CustomStatus.RUNNING;
                    case 4:
                        return CustomStatus.WARNING;
                    case 6:
                        return CustomStatus.DISABLED;
                    default:
                        return CustomStatus.STOPPED;
                }
            }
        }

        // Reached for null or any unlisted color.
        return CustomStatus.UNKNOWN;
    }
    
}

/*
 * Builds, runs and parses host agent operations for custom services, whose operation names follow
 * the pattern "acc_" + service type + "_" + operation suffix. Each request method wraps its
 * arguments in a CustomServiceDetails, turns that into properties and hands the operation name to
 * HostAgentBaseAdapter. getCustomServiceState runs the monitor operation and parses its
 * semicolon-separated key=value reply into a CustomServiceState with nested process states.
 * getCustomServices runs list operations and passes each reply to detectCustomServices, which
 * builds CustomServiceDetails line by line. validateServiceOperations grades each missing
 * operation by its priority, and the name helpers split operation names back into type and
 * operation.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperties;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter.GenericOperation;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.NoSuchHAOperation;
import com.sap.nw.lm.aci.engine.base.api.util.status.IStatus.SEVERITY;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CustomServiceAdapter
{
  /**
   * Category and location shared by the logger below; only getCustomServices and
   * detectCustomServices write to it, both when logging a caught failure.
   */
  private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
  private static final Location location = Location.getLocation(
    CustomServiceAdapter.class);

  private static final IJ2eeLog j2eeLog = 
      J2eeLogFactory.getInstance(category, location);

  /*
   *     0- Critical      - can't function with out trying keep process up 
   *     1- High          - need these for basic functioning  
   *     2- Medium        - these are useful to have depending on client environment 
   *     3- Convenient    - not required but make life easier for automation 
   *     4- Optional      - not required not needed probably 
   */

  /**
  * Mapping of type acc_ + serviceType + _ <consolidated ServerManagement op>
  */
  private static final String CUST_SRV_OP_PREFIX = "acc_";

  /**
   * Key prefixes in monitor output, compared after the key is lower-cased; the prefix decides
   * whether a key feeds the service state or the current process state.
   */
  private static final String CUST_SRV_MONITOR_SERV_PREFIX = "service/";
  private static final String CUST_SRV_MONITOR_SERV_PREFIX_ALT = "service_";
  private static final String CUST_SRV_MONITOR_PROC_PREFIX = "process/";
  private static final String CUST_SRV_MONITOR_PROC_PREFIX_ALT = "process_";
  /**
   * Key suffixes that pick the field a monitor value is stored in, matched with endsWith on the
   * lower-cased key.
   */
  private static final String CUST_SRV_MONITOR_NAME = "name";
  private static final String CUST_SRV_MONITOR_STATUS = "status";
  private static final String CUST_SRV_MONITOR_DESCR = "description";
  private static final String CUST_SRV_MONITOR_STATUS_DESCR = "statusdescription";

  /**
   * Priority categories stored in each ServiceOperation; a lower number means the operation
   * matters more, and validateServiceOperations grades missing operations by it.
   */
  private static final int OP_CATEGORY_MONITOR = 0;
  private static final int OP_CATEGORY_AC_MANAGED = 1;
  private static final int OP_CATEGORY_AC_ENABLED = 2;
  private static final int OP_CATEGORY_CONVINENT = 3;
  private static final int OP_CATEGORY_OPTINAL = 4;
  
  

  /**
   * Pairs a service type with a full host agent operation name and the ServiceOperation taken from
   * the name's last '_' suffix. An unknown suffix makes the constructor throw
   * IllegalArgumentException through Enum.valueOf.
   */
  public static class CustomServiceOperation {
    String type;
    String executeOperationName;
    ServiceOperation operation;
        
    public CustomServiceOperation (String type,String executeOperationName ) {
      this.type = type;
      this.executeOperationName = executeOperationName;
      this.operation = CustomServiceAdapter.getServiceOpFromOpName(executeOperationName, type);
    }
  }
  /**
   * Each constant holds the lower-case suffix used in host agent operation names and one of the
   * priority categories above.
   */
  public enum ServiceOperation
  {    
    START("start",OP_CATEGORY_AC_MANAGED), 
    STOP("stop",OP_CATEGORY_AC_MANAGED), 
    MONITOR("monitor",OP_CATEGORY_MONITOR),
    LIST("list", OP_CATEGORY_CONVINENT),
    ATTACH("attach",OP_CATEGORY_AC_ENABLED),
    DETACH("detach",OP_CATEGORY_AC_ENABLED),
    GETPROPERTIES("getproperties", OP_CATEGORY_OPTINAL),
    VALIDATE("validate",OP_CATEGORY_OPTINAL);
    
    /**
     * Suffixes in declaration order, filled once in the static block; an enum's static initializer
     * runs after its constants exist, so values() is ready there. The getter returns this same
     * array, so a caller that changes an element changes what isCustomServiceOperation accepts.
     */
    final private static String[] operationSuffixes;
    static {
      ServiceOperation[] operations = ServiceOperation.values();
      operationSuffixes = new String[operations.length];
      for (int i = 0; i < operations.length ; ++i) {
        operationSuffixes[i] = operations[i].fOp;
      }
    }

    private String fOp;
    private int prio;

    ServiceOperation (String pOp, int prio)
    {
      fOp = pOp;
      this.prio = prio;
    }

    public String getOperationName ()
    {
      return fOp;
    }

    public String toString ()
    {
      return getOperationName();
    }

    
    
    public int getPrio () {
      return prio;
    }
    
    /**
     * Builds the full host agent name for this operation, for example START with type "db" gives
     * "acc_db_start"; the result matches the static getCustomServiceOpName overloads.
     */
    public String getCustomServiceOpName (String serviceType)
    {
      StringBuilder opBuf = new StringBuilder(CUST_SRV_OP_PREFIX);
      opBuf.append(serviceType).
        append('_').
        append(fOp);
      return opBuf.toString();
    }

    public static String[] getOperationSuffixes() {
      return operationSuffixes;
    }
    
  }

  /**
   * Service and process states as spelled in monitor output; getCustomStatus maps reported text
   * back to a constant.
   */
  public enum CustomStatus
  {
    RUNNING("Running"), 
    STOPPED("Stopped"), 
    UNKNOWN("Unknown"),
    DISABLED("Disabled"), 
    STARTING("Starting"), 
    STOPPING("Stopping"),
    WARNING("Warning"),
    INSERVICE("InService"),
    ERROR("Error");
    

    private String fState;
    CustomStatus (String state  )
    {
      fState = state;
    }

    public String getState ()
    {
      return fState;
    }

    /**
     * Trims the input and compares it to each state text with MiscUtil.equalsIgnoreCase, returning
     * the first match. Null input or text with no match gives null, which leaves the caller's
     * status null. getCustomServiceState upper-cases first, so " running " becomes "RUNNING" and
     * resolves to RUNNING.
     */
    public static CustomStatus getCustomStatus (String state)
    {
      CustomStatus[] states = CustomStatus.values();
      if (state == null) {
        return null;
      } else {
        state = state.trim();
        for (CustomStatus customStatus  : states) { 
          if (customStatus != null && MiscUtil.equalsIgnoreCase(customStatus.getState(),state))
          {
            return customStatus;
          }
        }
      }
      return null;
    }
  }

  /**
   * Common status fields for service and process states; name and description are left to
   * subclasses, which store them differently.
   */
  public static abstract class CustomState
  {
    public CustomStatus status ;
    public String statusDescription;
    public void setStatus (CustomStatus status) {
      this.status = status;
    }
    
    public void setStatusDescription (String statusDescr) {
      this.statusDescription = statusDescr;
    }

    public CustomStatus getStatus () {
      return status;
    }

    public String getStatusDescription () {
      return statusDescription;
    }
    
    public abstract void setName (String name);
    public abstract void setDescription (String description);
    public abstract String getName ();
    public abstract String getDescription ();
  }

  /**
   * Service-level state. Name and description read and write serviceDetails, so that field must be
   * set before any of those four methods is called, as getCustomServiceState does right after
   * construction.
   */
  public static class CustomServiceState extends CustomState
  {
    public CustomServiceState ()
    {

    }
    public CustomServiceDetails serviceDetails; 
    /**
     * Process states in the order their name keys appeared in the monitor output.
     */
    private Collection<CustomProcessState> processStates = new ArrayList<CustomProcessState>(); 
    
    public void addProcessState (CustomProcessState processState) {
      processStates.add(processState); 
    }
    
    public Collection<CustomProcessState> getProcessStates ()
    {
      return processStates;
    }
    
    
    public void setDescription (String description) {
      this.serviceDetails.Caption = description;
    }
    
    /**
     * Does not store the name. It only checks that the name reported by the monitor call equals
     * the configured one and throws IllegalArgumentException otherwise; getCustomServiceState does
     * not catch it, so a mismatch aborts the whole state query.
     */
    @Override
    public void setName (String name  ) {
          
      if (MiscUtil.equals(name,this.serviceDetails.Name)) {
      } else  {
        throw new IllegalArgumentException(" Servicename returned from monitoring call "
          + name +  " is different form configured one"+this.serviceDetails.Name);
      }
    }
    
    
    public String getDescription () {
      return this.serviceDetails.Caption;
    }
    
    public String getName () {
      return this.serviceDetails.Name;
    }
    
  }
  
  /**
   * Process-level state; unlike the service state, name and description are plain fields that any
   * key can overwrite.
   */
  public static class CustomProcessState extends CustomState
  {
    public String  processDescription ;
    public String  processName ;

    public void setDescription (String description) {
      this.processDescription = description;
    }
    
    public void setName (String name  ) {
      this.processName = name;
    }
    
    public String getDescription () {
      return this.processDescription;
    }
    
    public String getName () {
      return this.processName ;
    }
  }

  /**
   * Only builds the request and does not send it. The details carry the id, host, type, extra
   * properties and custom properties, and the remaining constructor arguments are null.
   */
  public static ExecuteOperation createCustomServiceOperationRequest (String serviceId,String serviceType,ServiceOperation operation, String serviceHostname, long operationTimeout, HashMap<String, String> additionalServiceProperties,ICustomProperties customProps)
  {
    CustomServiceDetails csd = new CustomServiceDetails(serviceId, serviceHostname,
      null,null,serviceType,null, additionalServiceProperties,null, customProps);

    return HostAgentBaseAdapter.createExecuteOperationRequest(operation.getCustomServiceOpName(serviceType), csd.toProperties(), operationTimeout);
  }

  /**
   * Same as the overload above, but the operation suffix is free text and is not checked against
   * ServiceOperation, so any acc_<type>_<name> can be requested.
   */
  public static ExecuteOperation createCustomServiceOperationRequest (String serviceId,String serviceType,String operationName, String serviceHostname, long operationTimeout, HashMap<String, String> additionalServiceProperties,ICustomProperties customProps)
  {
    CustomServiceDetails csd = new CustomServiceDetails(serviceId, serviceHostname,
      null,null,serviceType,null, additionalServiceProperties,null, customProps);

    return HostAgentBaseAdapter.createExecuteOperationRequest(getCustomServiceOpName(serviceType, operationName), csd.toProperties(), operationTimeout);
  }
  
  /**
   * Runs the operation at once through HostAgentBaseAdapter.executeOperation and returns its
   * result; the operation suffix is free text, as in the matching request builder.
   */
  public static OperationResult executeServiceOperation (SAPHostControlInterface sapHostContole,String serviceId,String serviceType,String operationName, String serviceHostname, long operationTimeout, HashMap<String, String> additionalServiceProperties,ICustomProperties customProps ) throws NoSuchHAOperation, InvalidCredentials, RemoteException, OperationExceptionFault {
  
    CustomServiceDetails csd = new CustomServiceDetails(serviceId, serviceHostname,
      null,null,serviceType,null, additionalServiceProperties,null, customProps);
    
   return HostAgentBaseAdapter.executeOperation(sapHostContole, getCustomServiceOpName(serviceType,operationName), csd.toProperties(), operationTimeout);
  }
  
  
  /**
   * Wraps the arguments in a CustomServiceDetails and delegates to the overload that takes the
   * details directly.
   */
  public static OperationResult executeServiceOperation (SAPHostControlInterface sapHostContole,String serviceId,String serviceType,ServiceOperation operation, String serviceHostname, long operationTimeout, HashMap<String, String> additionalServiceProperties,ICustomProperties customProps )throws NoSuchHAOperation, InvalidCredentials, RemoteException, OperationExceptionFault {

    CustomServiceDetails csd = new CustomServiceDetails(serviceId, serviceHostname,
      null,null,serviceType,null, additionalServiceProperties,null, customProps);

    return executeServiceOperation(sapHostContole, operation, csd, operationTimeout);
    
  }

  /**
   * The service type for the operation name comes from csd.Type, so the details must carry the
   * type.
   */
  public static OperationResult executeServiceOperation (SAPHostControlInterface sapHostContole, ServiceOperation operation,CustomServiceDetails csd, long operationTimeout ) throws NoSuchHAOperation, InvalidCredentials, RemoteException, OperationExceptionFault {
    
    
    return HostAgentBaseAdapter.executeOperation(sapHostContole, operation.getCustomServiceOpName(csd.Type), csd.toProperties(), operationTimeout);
  }

  /**
   * Wraps the arguments in a CustomServiceDetails and delegates; the configured name in those
   * details is what the monitor reply's service name must match.
   */
  public static CustomServiceState getCustomServiceState (SAPHostControlInterface sapHostContole,String serviceId,String serviceType,String serviceHostname,
    HashMap<String, String> additionalServiceProperties, ICustomProperties customProps, long connectTimeout, long socketTimeout, boolean doLogging )
  
    throws NoSuchHAOperation, InvalidCredentials, RemoteException, OperationExceptionFault, EngineBaseException {

    CustomServiceDetails csd = new CustomServiceDetails(serviceId, serviceHostname,
      null,null,serviceType,null, additionalServiceProperties,null, customProps);
    
    return getCustomServiceState(sapHostContole, csd, connectTimeout, socketTimeout, doLogging) ;
    
  }
  
  /**
   * Runs acc_<type>_monitor and parses the reply. A service status must appear in the output;
   * without one, all collected output goes into an EngineBaseException. An
   * IllegalArgumentException from the service name check is not caught here.
   */
  public static CustomServiceState getCustomServiceState (SAPHostControlInterface sapHostContole,CustomServiceDetails csd,
    long connectTimeout, long socketTimeout, boolean doLogging ) 
    throws NoSuchHAOperation, InvalidCredentials, RemoteException, OperationExceptionFault, EngineBaseException {
    
      OperationResult eor = 
        HostAgentBaseAdapter.executeOperation(sapHostContole, ServiceOperation.MONITOR.getCustomServiceOpName(csd.Type), csd.toProperties(),-1);

      // A missing result or missing message list yields null instead of an exception, so callers
      // must handle a null state.
      if (eor == null || eor.getMOperationResults() == null )
      {
        return null;
      }

      List<ResponseMessage> respMsgs = eor.getMOperationResults().getItem();

      // The state holds the caller's details, so a name reported by the monitor is compared
      // against the configured name.
      CustomServiceState srvState = new CustomServiceState();
      
      srvState.serviceDetails = csd;      
      CustomState currState = null;
      CustomProcessState procState = null;
      String operationDescr = null;
      // Messages with an empty key, "Result" or "LogMsg/Text" carry status lines; a "description"
      // message is kept only for the error text built below, and all other keys are ignored.
      for (ResponseMessage msg : respMsgs) {
        if (!MiscUtil.notNullAndEmpty(msg.getMMessageKey()) ||
          "Result".equals(msg.getMMessageKey()) ||
          "LogMsg/Text".equals(msg.getMMessageKey()))
        {
          String msgValue = msg.getMMessageValue();
          // Status result
          if (MiscUtil.notNullAndEmpty(msgValue))
          {
            // One message value can hold several lines, and each line several ';'-separated
            // key=value parts, for example
            // "service/name=db1;service/status=Running;process/name=p1;process/status=Stopped".
            String[] lines = msgValue.split("\n");
            for (String line : lines)
            {
              if(MiscUtil.nullOrEmpty(line)) {
                continue;
              }
              String[] parts = line.split(";");
              // Service/name=testname;service/status=Running;service/description=some text
              for (String part : parts)
              {
                // Reset for every part, because the prefix of each key decides on its own whether
                // it targets the service or a process.
                boolean process = false;
                int idx = part.indexOf('=');
                // Parts without '=' or with nothing before it are skipped; splitting at the first
                // '=' lets the value itself contain '='.
                if (idx > 0)
                {
                  String key = part.substring(0,idx);
                  String value = part.substring(idx + 1);
                  // Only the key is lower-cased, so "Service/Status" matches while the value keeps
                  // its case.
                  key = key.trim().toLowerCase(Locale.ENGLISH);
                  if (key.startsWith(CUST_SRV_MONITOR_SERV_PREFIX)
                    || key.startsWith(CUST_SRV_MONITOR_SERV_PREFIX_ALT))
                  {
                    currState = srvState;
                  } else if (key.startsWith(CUST_SRV_MONITOR_PROC_PREFIX) ||
                    key.startsWith(CUST_SRV_MONITOR_PROC_PREFIX_ALT) )
                  {
                    process = true;
                    // Process keys go to the most recently started process; before any process
                    // name has been seen this is null, and the guards below drop such values.
                    currState = procState;
                  } else {
                    continue; 
                  }
                  
                  // For the example line above, service/name is checked against the configured
                  // name, service/status sets RUNNING, process/name=p1 starts a new process and
                  // process/status sets STOPPED on it.
                  if (key.endsWith(CUST_SRV_MONITOR_NAME))
                  {
                    // Start new process State       
                    if (process) {
                      // The process collected so far is stored only when the next process name
                      // appears; the last one is stored after the loop.
                      if (procState != null)
                      {
                        srvState.addProcessState(procState);
                      }
                      procState = new CustomProcessState();
                      currState = procState;
                    }
                    currState.setName(value);
                  } else if (key.endsWith(CUST_SRV_MONITOR_STATUS_DESCR)) {
                    if (currState != null) {
                      currState.setStatusDescription(value);
                    }
                  } else if (key.endsWith(CUST_SRV_MONITOR_DESCR)) {
                    if (currState != null) {
                      currState.setDescription(value);
                    }
                  } else if (key.endsWith(CUST_SRV_MONITOR_STATUS)) {
                    if (currState != null) {
                      // The value is upper-cased before lookup; text that matches no CustomStatus
                      // leaves a null status, and for the service that later triggers the
                      // exception below.
                      currState.setStatus(CustomStatus.getCustomStatus(value.toUpperCase(Locale.ENGLISH)));
                    }
                  }
                }
              }
            }
          }
        } else if ("description".equals(msg.getMMessageKey())) {
          operationDescr = msg.getMMessageValue();
        }
      
      }
        
        // Stores the last process, which no following process name key added to the list.
        if (procState != null)
        {
          srvState.addProcessState(procState);
        }
        // Without a service status the call fails. The exception text joins all status-line
        // messages with the operation name, the optional description and the exit code, for
        // example "Hostagent Operation 'acc_db_monitor' (check) returned not found with exitcode
        // 1".
        if (srvState.status == null) {
          StringBuilder msgBuf = new StringBuilder();
          String exitcode = null;
       
          for (ResponseMessage msg : respMsgs) {
            String msgKey = msg.getMMessageKey();
            if (!MiscUtil.notNullAndEmpty(msgKey) ||
              "Result".equals(msgKey) || "LogMsg/Text".equals(msgKey)) {
              msgBuf.append(msg.getMMessageValue());
            }  else if ("exitcode".equals(msg.getMMessageKey()))
            {
              exitcode = msg.getMMessageValue();
            }
          }
          StringBuilder message = new StringBuilder();
          message.
            append("Hostagent Operation '").
            append(ServiceOperation.MONITOR.getCustomServiceOpName(csd.Type)).
            append('\'');
            if (operationDescr != null) {
              message.
                append(" (").
                append(operationDescr).
                append(") returned ");
            }            
            message.append(msgBuf);
            if (exitcode != null)
            {
              message.
                append(" with exitcode ").
                append(exitcode);
            }
            throw new EngineBaseException(message.toString());
        }

      return srvState;
      
   }
  
  /**
   * Records one failure while detecting services: the cause, a message, the service type and the
   * host agent operation; toString joins them into one text with the cause on a second line.
   */
  public static class CustomServiceDetectIssue {
    public Throwable execption; 
    public String message;
    public String serviceType;
    public String operation;
    
    public CustomServiceDetectIssue (Throwable execption,String message, String serviceType, String operation )
    {
      this.execption = execption;
      this.message = message;
      this.serviceType = serviceType;
      this.operation = operation;
    }
    
    public String toString () {
      StringBuilder buf = new StringBuilder();
      buf.
        append("Error occured during '").
        append(operation).
        append("' of instance type: '").
        append(serviceType).
        append(": ").
        append(message);
      if (execption != null) {
        buf.
          append("\nCause: ").
          append(execption.toString());
      } 
      return buf.toString();
    }
  }
  
  /**
   * Result of checking one ServiceOperation against the available ones: its severity and the full
   * host agent operation name for the given type.
   */
  public static class CustomServiceOperationValidity
  {
    public CustomServiceOperationValidity (SEVERITY severity, ServiceOperation serviceOperation, String haOperationName )
    {
      this.severity = severity;
      this.serviceOperation = serviceOperation;
      this.haOperationName = haOperationName;
    }
    public SEVERITY severity;
    public ServiceOperation serviceOperation;
    public String haOperationName;
  }
  
  /**
   * Returns one entry for every ServiceOperation in declaration order, eight in all. Operations
   * present in availableSrvOps get OK, and missing ones get a severity taken from their priority
   * and the two flags.
   */
  public static Collection<CustomServiceOperationValidity> validateServiceOperations(Set<ServiceOperation> availableSrvOps,String serviceType, boolean isACenabled, boolean isACOperational) {
    ArrayList<CustomServiceOperationValidity> issues = new ArrayList<CustomServiceOperationValidity>(); 
    for (ServiceOperation srvOp : ServiceOperation.values())
    {
      if (!availableSrvOps.contains(srvOp))
      {
        int opPrio = srvOp.getPrio();
        SEVERITY severity = SEVERITY.ERROR;
       
        // First match wins. With isACenabled, missing priorities 0 to 2 give ERROR, 3 gives
        // WARNING and 4 gives INFO. Without it, priorities 0 and 1 give ERROR if isACOperational;
        // otherwise 0 gives ERROR and 1 gives WARNING, and 2 to 4 give INFO. For example, START
        // missing with both flags false gives WARNING.
        if (isACenabled && opPrio < OP_CATEGORY_CONVINENT) {
          severity = SEVERITY.ERROR;
        } else if (isACOperational && opPrio <= 1) {
          severity = SEVERITY.ERROR;
        } else if (!isACenabled && opPrio == OP_CATEGORY_CONVINENT) {
          severity =SEVERITY.INFO;
        } else if (opPrio == OP_CATEGORY_OPTINAL) {
          severity = SEVERITY.INFO;
        } else if (isACenabled && opPrio == OP_CATEGORY_CONVINENT) {
          severity = SEVERITY.WARNING;
        } else if (!isACenabled && opPrio == OP_CATEGORY_AC_MANAGED) {
          severity = SEVERITY.WARNING;
        } else if (!isACenabled && opPrio == 2) {
          severity = SEVERITY.INFO;
        } else if (opPrio == 0) {
          severity = SEVERITY.ERROR;
        }
        
        
        issues.add(new CustomServiceOperationValidity(severity, srvOp, getCustomServiceOpName(serviceType, srvOp)));
      } else {
        issues.add(new CustomServiceOperationValidity(SEVERITY.OK, srvOp, getCustomServiceOpName(serviceType, srvOp)));
      }
    }
    return issues;
  }

  
  
  /**
   * Fetches every generic operation the host agent offers, then filters them by type with the
   * overload below; a null map yields an empty list.
   */
  public static  Collection<ServiceOperation> getOperationsForServiceType (SAPHostControlInterface sapHostControl, String serviceType) throws RemoteException {
     Map<String, GenericOperation> genOps = HostAgentBaseAdapter.listGenericOperations(sapHostControl);

    return getOperationsForServiceType (genOps != null ? genOps.values() : null,serviceType);

  }

  /**
   * Collects the operations whose names are "acc_" + type + "_" + suffix, with no further '_' in
   * the suffix, and keeps repeats. A matching
   * name with an unknown suffix makes the call throw IllegalArgumentException. Null genOps gives
   * an empty list.
   */
  public static Collection<ServiceOperation> getOperationsForServiceType (Collection<GenericOperation> genOps,String type) {
    Collection<ServiceOperation> srvOps = new ArrayList<ServiceOperation>();
    if (genOps != null) {
      final String prefix = CUST_SRV_OP_PREFIX + type + '_' ; 
      for (GenericOperation genOp : genOps) {
        String operationName = genOp.getOperationName();
        // The second test rejects names with another '_' after the prefix. With type "db",
        // "acc_db_x_start" starts with "acc_db_" but is skipped, since it belongs to type "db_x".
        if (operationName.startsWith(prefix) && operationName.indexOf('_', prefix.length()) < 0) {
          srvOps.add(getServiceOpFromOpName(operationName, type));
        }
      }
    }
    return srvOps;
  }


  /**
   * Same filter as getOperationsForServiceType, but results go into a HashSet, so repeated
   * operations collapse, and the Set fits the availableSrvOps parameter of
   * validateServiceOperations. An unknown suffix after a matching prefix still throws
   * IllegalArgumentException.
   */
  public static Set<ServiceOperation> getServiceOpsForServiceType (Collection<GenericOperation> genOps,String type) {
    Set<ServiceOperation> srvOps = new HashSet<ServiceOperation>();
    if (genOps != null) {
      final String prefix = CUST_SRV_OP_PREFIX + type + '_' ; 
      for (GenericOperation genOp : genOps) {
        String operationName = genOp.getOperationName();
        if (operationName.startsWith(prefix) && operationName.indexOf('_', prefix.length()) < 0) {
          srvOps.add(getServiceOpFromOpName(operationName, type));
        }
      }
    }
    return srvOps;
  }

  
  /**
   * Runs acc_<type>_getproperties and reads each message with an empty key or "LogMsg/Text" as one
   * key=value entry.
   */
  public static Properties getCustomServiceProperties (SAPHostControlInterface sapHostControl, String service_name, String service_type,
      String host,HashMap<String, String> additionalServiceProperties,ICustomProperties customProps) throws NoSuchHAOperation, InvalidCredentials, RemoteException, OperationExceptionFault {

      CustomServiceDetails csd = new CustomServiceDetails(service_name, host,
        null,null,service_type,null, additionalServiceProperties,null, customProps);

      OperationResult eor = HostAgentBaseAdapter.executeOperation(sapHostControl, ServiceOperation.GETPROPERTIES.getCustomServiceOpName(service_type), csd.toProperties(),-1);
      ArrayOfResponseMessages arm = eor.getMOperationResults();
      Properties props = new Properties();

      if (arm != null )
      {
        List<ResponseMessage> items = arm.getItem();
        for (ResponseMessage resMsg : items) {
          String msgKey = resMsg.getMMessageKey();
          if (!MiscUtil.notNullAndEmpty(msgKey) || "LogMsg/Text".equals(msgKey) ) {
            String value = resMsg.getMMessageValue();
            // Values starting with '#' are skipped. The split is at the first '=', so "a=b=c"
            // stores key "a" with value "b=c"; values without '=' are dropped, and a later
            // duplicate key overwrites an earlier one.
            if (MiscUtil.notNullAndEmpty(value) && value.charAt(0) != '#') {
              int idx = value.indexOf('=');
              if (idx >= 0) {
                String key = value.substring(0,idx);
                String prop_value = value.substring(idx + 1);
                props.put(key, prop_value);
              }
            }
          }
        }
       
      }

      return props; 
      
    }

  /**
   * With a null serviceType, every operation starting with "acc_" and ending with "_list" is run,
   * one per type. Otherwise only acc_<serviceType>_list runs. A failing list call is added to
   * issues when given and logged, and the remaining types are still queried. Results go into a
   * HashSet, so duplicates collapse as CustomServiceDetails equality decides.
   */
  public static Collection<CustomServiceDetails> getCustomServices (SAPHostControlInterface sapHostControl, String serviceType,
    Collection<CustomServiceDetectIssue> issues)
    throws RemoteException {
    final String subLocation = "getCustomServices(SAPHostControlInterface sapHostControl, String serviceType, Collection<CustomServiceDetectIssue> issues)";
    Collection<CustomServiceDetails> services = new  HashSet<CustomServiceDetails>();
    Collection<String> listOpNames = new ArrayList<String>();
    if (serviceType == null ) {
      Map<String, GenericOperation> genOps = HostAgentBaseAdapter.listGenericOperations(sapHostControl);
      if (genOps != null) { 
        for (GenericOperation genOp : genOps.values()) {
          String operationName = genOp.getOperationName();
          // Any type qualifies; for example "acc_db_list" and "acc_fs_list" are both run in the
          // loop below.
          if (operationName.startsWith(CUST_SRV_OP_PREFIX) && operationName.endsWith("_" + ServiceOperation.LIST.toString())) {
            listOpNames.add(operationName);
          }
        } 
      }
    }  else {
      listOpNames.add(getCustomServiceOpName(serviceType, ServiceOperation.LIST.toString())); 
    }    
    // Each list operation runs with no properties; its type comes back from the name, so
    // "acc_db_list" parses into services of type "db".
    for (String opName : listOpNames ) {
      try {
        OperationResult eor = HostAgentBaseAdapter.executeOperation(sapHostControl, opName ,null,-1);
        ArrayOfResponseMessages arm = eor.getMOperationResults();
        detectCustomServices(services,getTypeFromOpName(opName, ServiceOperation.LIST.toString()), arm, issues);
      } catch (Exception e) {
        // message starts null, so the test always takes the exception's own message.
        String message = null;
        if (!MiscUtil.notNullAndEmpty(message)) {
          message = e.getMessage();
        }
        if (issues != null) {
          issues.add(new CustomServiceDetectIssue(e, message, getTypeFromOpName(opName, ServiceOperation.LIST.getOperationName()), opName));
        }
        j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, "Error during execution of operation " + opName + " reason: " + message, null, e);
      }
    }
    return services;
  }
  
  /**
   * Collects into a new ArrayList. A record that stays valid across follow-up lines is added once
   * per line, so the list can hold the same object more than once.
   */
  public static Collection<CustomServiceDetails> detectCustomServices (String service_type,ArrayOfResponseMessages arm,Collection<CustomServiceDetectIssue> issues) {
    Collection<CustomServiceDetails> services = new  ArrayList<CustomServiceDetails>();
    return detectCustomServices(services,service_type, arm, issues);
  }

  /**
   * Parses each line of messages with an empty key or "LogMsg/Text" through
   * CustomServiceDetails.buildCustomServiceDetails. A line that names a service starts a new
   * record; a line without a name adds to the previous record. Records are added whenever isValid
   * is true after a line.
   */
  public static Collection<CustomServiceDetails> detectCustomServices (Collection<CustomServiceDetails> services, String service_type,
    ArrayOfResponseMessages arm, Collection<CustomServiceDetectIssue> issues)
  {
    final String subLocation = " detectCustomServices(Collection<CustomServiceDetails> instances, String service_type,ArrayOfResponseMessages  arm, Collection<CustomServiceDetectIssue> issues)";
     CustomServiceDetails csd = null; 
    if (arm != null )
    {
      List<ResponseMessage> items = arm.getItem();
      for (ResponseMessage resMsg : items) {
        // Null entries in the message list are skipped rather than failing the whole reply.
        if (resMsg == null)  {
          continue;
        }
        String msgKey = resMsg.getMMessageKey();

        if (!MiscUtil.notNullAndEmpty(msgKey) ||
          "LogMsg/Text".equals(msgKey))
        {
          String value = resMsg.getMMessageValue();
          if (MiscUtil.notNullAndEmpty(value))
          {
            String[] lines = value.split("\n");
            for (String line : lines) {
              if(MiscUtil.nullOrEmpty(line)) {
                continue;
              }
              // An IllegalArgumentException from one line is recorded and logged, and parsing goes
              // on with the next line, so one bad line does not hide the other services.
              try {
                CustomServiceDetails csd2 =
                    CustomServiceDetails.buildCustomServiceDetails(line);
                if (csd2 != null) {
                  // A line without a name is parsed only to find that out; it is then applied to
                  // the earlier record through fillCustomServiceDetails. If no earlier record
                  // exists, the nameless record is kept as the current one instead.
                  if (!MiscUtil.notNullAndEmpty(csd2.Name) && csd != null) {
                    // Follow up line
                    csd.fillCustomServiceDetails(line);
                  } else {
                    // Lines that state no type inherit the type of the list operation that
                    // produced them.
                    if (!MiscUtil.notNullAndEmpty(csd2.Type)) {
                      csd2.Type = service_type;
                    }
                    csd = csd2;
                  }

                  if (csd.isValid()) {
                    services.add(csd);
                  }
                }
              } catch(IllegalArgumentException iae)
              {
                if (issues != null) {
                  issues.add(new CustomServiceDetectIssue(iae,iae.getMessage(), service_type, getCustomServiceOpName(service_type, ServiceOperation.LIST)));
                }
                j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR,
                  subLocation,
                  "Error parsing instance proterties for serivce type "
                    + service_type, null, iae);
              }
            }
          }
        }
      }
    }


    return services;
  }
  
  /**
   * Joins prefix, type and operation with '_', for example ("db", "start") gives "acc_db_start";
   * neither part is checked.
   */
  public static String getCustomServiceOpName (String serviceType, String operationName)
  {
    StringBuilder opBuf = new StringBuilder(CUST_SRV_OP_PREFIX);
    opBuf.append(serviceType).
      append('_').
      append(operationName);
    return opBuf.toString();
  }
  /**
   * Same as the string overload, using the operation's suffix, for example ("db", STOP) gives
   * "acc_db_stop".
   */
  public static String getCustomServiceOpName (String serviceType, ServiceOperation operation)
  {
    StringBuilder opBuf = new StringBuilder(CUST_SRV_OP_PREFIX);
    opBuf.append(serviceType).
      append('_').
      append(operation.getOperationName());
    return opBuf.toString();
  }

  
  /**
   * Strips "acc_" and, when an operation is given, requires the rest to end with it and cuts it
   * off together with the character before it. For "acc_db_list" with "list", rest is "db_list",
   * the index is 3 and 3 + 4 equals 7, so "db" is returned. Without an operation, the cut is at
   * the last '_'. Names without the prefix give null.
   */
  private static String getTypeFromOpName(String executeOperationName,String operation)
      
  {
    if (executeOperationName.startsWith(CUST_SRV_OP_PREFIX))
    {
      String rest = executeOperationName.substring(CUST_SRV_OP_PREFIX.length());
      if (operation != null) {
        
        int idx = rest.lastIndexOf(operation);
        if (idx > 1 && idx + operation.length() == rest.length()) {
          return rest.substring(0, idx - 1);
        } else {
          return null;
        }
      } else {
        int idx = rest.lastIndexOf('_');
        if (idx > 1 && idx != rest.length())
        {
          return rest.substring(0, idx);
        }
      }
    }
    return null;
  }
  
  
  /**
   * Takes the text after the last '_' and upper-cases it for Enum.valueOf, so "acc_db_start" gives
   * START. An unknown suffix throws IllegalArgumentException, and a name without the prefix, or
   * like "acc_db" with no further '_', gives null.
   */
  static ServiceOperation getServiceOpFromOpName(String executeOperationName, String type)
  {
    if (executeOperationName.startsWith(CUST_SRV_OP_PREFIX))
    {
      String rest = executeOperationName.substring(CUST_SRV_OP_PREFIX.length());

      int idx = rest.lastIndexOf('_');
      if (idx >= 0)
      {
        String srvOpName = rest.substring(idx + 1);
       return ServiceOperation.valueOf(srvOpName.toUpperCase(Locale.ENGLISH));
      }
    }
    return null;
  }
  

  /**
   * Method checks the operation name and returns true if the operation is a custom service opertions
   * @param operationName name of the host agent operation
   * @return true if the name has the custom service prefix and a known operation suffix
   */
  
  public static boolean isCustomServiceOperation(String operationName) {
    if (operationName.startsWith(CUST_SRV_OP_PREFIX) ) { 
      int idx = operationName.lastIndexOf('_');
      // The last '_' must lie past the prefix's own underscore, so the type cannot be empty:
      // "acc_start" has it at 3 and "acc__start" at 4, and both give false.
      if (idx <= CUST_SRV_OP_PREFIX.length()) {
        return false;
      } else if (operationName.length() == idx + 1) {
        return false; 
      } else {
        String suffix = operationName.substring(idx + 1);
        if (suffix == null || suffix.length() == 0) {
          return false;
        } 
        String[] opSuffixes = ServiceOperation.getOperationSuffixes();
        if (opSuffixes != null) {
          for (String opSuffix : opSuffixes) {
            // Compared case-sensitively against the lower-case suffixes, so "acc_db_START" is
            // rejected here, even though getServiceOpFromOpName would accept it.
            if (suffix.equals(opSuffix)) {
              return true;
            }
          }
        }
        return false;
      }
    } else {
      return false;
    }
  }
  
}

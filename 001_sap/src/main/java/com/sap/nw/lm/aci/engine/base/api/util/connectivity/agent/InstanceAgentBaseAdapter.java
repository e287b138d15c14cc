/*
 * Wraps calls on an SAPControl web-service stub for one instance and turns the replies into sets,
 * maps, strings and an aggregated status colour. Most wrappers pass a failed call to
 * throwSpecificException, which rethrows it as UnauthorizedWebServiceException or RemoteException.
 * Several reads catch the unauthorized case and, when a physical host is given, rerun the same
 * sapcontrol function through the host agent as a custom operation named
 * LVM_sapcontrol_<function>. That operation's definition is built from IA_CUST_OP_TEMPLATE, and
 * its flat output rows are parsed back into the same result types. Other helpers pick a
 * start-profile index, strip process binary names and build agent port strings.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.RegexHelper;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceDetails.HostagentConfig;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPCategoryParam.SAPParameterCategory;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPCategoryParam.SAPParameterCategory.SubParameterCategory;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPEnvironment.SAPEnvironmentVariable;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UnauthorizedWebServiceException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Property;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControlPortType;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.AccessPoint;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfAccessPoint;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfLogFile;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfOSProcess;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfSAPInstance;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfString;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfUpdateInstance;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.InstanceProperty;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.InstanceVersionInfo;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.J2EEProcess;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.LogFileConfigOperation;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.OSProcess;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.SAPInstance;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.STATECOLOR;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.UpdateInstance;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.WorkProcess;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;

/**
 * All methods are static and the class keeps no mutable fields of its own; each call works on the
 * stub passed in, and some calls change that stub's timeouts before using it.
 */
public final class InstanceAgentBaseAdapter {

  /**
   * Prefix for the numbered operation arguments. executeCustOpForSapControl sends a non-empty
   * parameter at position i as PARAMETER(i+1), and getCustOpDefForOperation writes matching
   * $[PARAMETER1] and $[PARAMETER2] tokens into the command lines, so both methods depend on this
   * one prefix.
   */
  private static final String PARAMETER = "PARAMETER";

  /**
   * Used for the trace and log entries written when a host-agent fallback fails.
   */
  private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, Location.getLocation(InstanceAgentBaseAdapter.class));

  /**
   * One of the four colour strings validateAggregatedInstanceStatus can return; getInstanceStatus
   * hands the same value on to its callers.
   */
  public static final String STATUS_GREY = "grey";

  public static final String STATUS_YELLOW = "yellow";

  public static final String STATUS_GREEN = "green";

  public static final String STATUS_RED = "red";

  /**
   * Filter for the list form of getInstancePorts. Only ALL, HTTP, HTTPS, P4 and P4SEC select
   * anything there; any other constant leaves the result list empty because no branch of the
   * filter handles it. For HTTP, HTTPS, P4 and P4SEC the constant's own name is compared with the
   * access point's protocol string.
   */
  public enum PROTOCOL {
    ALL, HTTP, HTTPS, SMTP, P4, P4SEC, Telnet, SDM, RFC, DPTM, IGS, igspw
  }

  /**
   * Substring looked for in the lowercased file name of each version entry; getAgentVersion takes
   * the version of the first entry whose name contains it.
   */
  private static final String IA_FILENAME = "sapstartsrv";

  /**
   * Line-by-line definition of the host-agent custom operation that runs sapcontrol for one
   * function. getCustOpDefForOperation replaces the #<REPLACEMENT_...># markers, while the $[...]
   * tokens are left in place and refer to the arguments SAPSYSTEMNAME, SAPSYSTEM and PARAMETERn
   * that executeCustOpForSapControl sends. There are two Command lines, each followed by its
   * converter and platform line: the Unix one uses NI_HTTP and a forward slash, the Windows one
   * PIPE and a backslash.
   */
  private static final String[] IA_CUST_OP_TEMPLATE = new String[] {
      "Name: LVM_sapcontrol_#<REPLACEMENT_FUNCTION>#",
      "Username: $[SAPSYSTEMNAME:#tolower]adm",
      "Command: $[DIR_EXECUTABLE:#sapparam]/sapcontrol -prot NI_HTTP -format script -nr $[SAPSYSTEM] -function #<REPLACEMENT_FUNCTION>##<REPLACEMENT_PARAM1>##<REPLACEMENT_PARAM2>#",
      "ResultConverter: flat", "Platform: Unix",
      "Command: $[DIR_EXECUTABLE:#sapparam]\\sapcontrol -prot PIPE -format script -nr $[SAPSYSTEM] -function #<REPLACEMENT_FUNCTION>##<REPLACEMENT_PARAM1>##<REPLACEMENT_PARAM2>#",
      "ResultConverter: flat", "Platform: Windows" };

  /**
   * Must yield the same name the template's Name line produces, since ExecuteOperation refers to
   * the operation by this name and the definition sent with it declares it.
   */
  private static String getLVMsapcontrolOperationName(String opName) {
    return "LVM_sapcontrol_" + opName;
  }

  /**
   * Copies the template and fills it. The function name replaces #<REPLACEMENT_FUNCTION>#
   * everywhere, and for j = 1 and 2 the marker #<REPLACEMENT_PARAMj># becomes " $[PARAMETERj]"
   * when at least j parameter names were passed; otherwise it is removed. Only the count of names
   * matters, not their text. For example opName GetStartProfile with paramNames {""} turns the
   * Unix command into "... -function GetStartProfile $[PARAMETER1]". A null array removes both
   * markers.
   */
  protected static String[] getCustOpDefForOperation(
      String opName,
      String... paramNames) {
    // A fresh array per call, so the static template array is never written to.
    String[] custOpDef = new String[IA_CUST_OP_TEMPLATE.length];
    for (int i = 0; i < IA_CUST_OP_TEMPLATE.length; i++) {
      custOpDef[i] = IA_CUST_OP_TEMPLATE[i].replaceAll("#<REPLACEMENT_FUNCTION>#", opName);
      for (int j = 1; j < 3; j++) {
        // paramNames is a varargs array that is null when a caller passes (String[]) null, so the
        // null test has to come before the length test.
        if (paramNames != null && paramNames.length >= j) {
          custOpDef[i] = MiscUtil.replaceAdjustingCase(custOpDef[i], "#<REPLACEMENT_PARAM" + j + ">#", " $[" + InstanceAgentBaseAdapter.PARAMETER + j + ']');
        } else {
          custOpDef[i] = custOpDef[i].replaceAll("#<REPLACEMENT_PARAM" + j + ">#", "");
        }
      }
    }
    return custOpDef;
  }

  /**
   * Requests the instance list with argument -1 and copies the items into a HashSet, so items
   * equal under SAPInstance.equals collapse into one entry.
   */
  public static Set<SAPInstance> getSAPSystemInstanceList(SAPControlPortType sapControl) throws RemoteException {
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    try {
      ArrayOfSAPInstance list = sapControl.getSystemInstanceList(-1);
      List<SAPInstance> sapInstances = list.getItem();
      Set<SAPInstance> allInstances = new HashSet<SAPInstance>();
      for (SAPInstance instance : sapInstances) {
        allInstances.add(instance);
      }
      return allInstances;
    } catch (Exception ex) {
      // throwSpecificException never returns normally, so this null return only satisfies the
      // compiler.
      throwSpecificException(ex, "GetSystemInstanceList", sapControl);
    }
    return null;
  }

  /**
   * Classifies a failed stub call and always throws. Authorization failures, as recognised by
   * WSUtil, become UnauthorizedWebServiceException carrying the method name, endpoint address and
   * user read from the stub. A RemoteException is rethrown unchanged. A WebServiceException that
   * wraps a different Exception is unwrapped and classified again recursively, so a wrapped
   * authorization error or RemoteException is still recognised; other WebServiceExceptions become
   * RemoteException. Anything else is wrapped in a RemoteException.
   */
  private static void throwSpecificException(
      Exception ex,
      String webServiceMethodName,
      SAPControlPortType sapControl) throws RemoteException, UnauthorizedWebServiceException {
    // Address and user are read up front because they go into the UnauthorizedWebServiceException.
    String hostname = WSUtil.getEndPointAddressFromStub(sapControl);
    String user = WSUtil.getStubProperty(sapControl, WSUtil.StubProperty.USERNAME_PROPERTY);
    if (WSUtil.isUnauthorizedWSException(ex) || WSUtil.isInvalidHAException(ex)) {
      throw new UnauthorizedWebServiceException(webServiceMethodName, ex, hostname, user);
    } else {
      if (ex instanceof RemoteException) {
        throw (RemoteException) ex;
      } else if (ex instanceof WebServiceException) {
        // True when the cause is null, is not an Exception (for example an Error), or is the
        // exception itself; in these cases no further unwrapping is possible.
        if (!(ex.getCause() instanceof Exception) || ex.getCause() == ex) {
          Throwable thr = ex;
          // A non-Exception cause such as an Error becomes the payload; with no usable cause the
          // WebServiceException itself is wrapped.
          if (ex.getCause() != null && ex.getCause() != ex) {
            thr = ex.getCause();
          }
          if (thr instanceof RemoteException) {
            throw (RemoteException) thr;
          } else {
            throw new RemoteException(thr.getMessage(), thr);
          }
        } else {
          // Each recursive level throws, so control never comes back to this point.
          throwSpecificException((Exception) ex.getCause(), webServiceMethodName, sapControl);
        }
      }

      // Reached for exceptions that are neither RemoteException nor WebServiceException; both
      // branches above throw before this line.
      throw new RemoteException(ex.getMessage(), ex); //$JL-EXC$
    }
  }

  /**
   * Returns the item list of GetInstanceProperties; failures go through throwSpecificException,
   * which always throws, so the null return is never reached.
   */
  public static List<InstanceProperty> getInstanceProperties(SAPControlPortType sapControl) throws RemoteException {
    try {
      return sapControl.getInstanceProperties().getItem();
    } catch (Exception ex) {
      throwSpecificException(ex, "getInstanceProperties", sapControl);
      return null;
    }
  }

  /**
   * @param sapControl
   * @param physicalHost
   * @param sid
   * @param instanceNr
   * @return
   * @throws RemoteException
   */
  public static Map<SAPProfileParameter, String> getProfileParameters(
      SAPControlPortType sapControl,
      String physicalHost,
      String sid,
      String instanceNr) throws RemoteException {

    // Delegates without host-agent configuration, so a fallback can only use the connector
    // HostAgentConnector returns for physicalHost alone.
    return getProfileParameters(sapControl, physicalHost, sid, instanceNr, null);
  }

  /**
   * @param sapControl
   * @param physicalHost
   * @param sid
   * @param instanceNr
   * @param haConfig
   * @return
   * @throws RemoteException
   */
  public static Map<SAPProfileParameter, String> getProfileParameters(
      SAPControlPortType sapControl,
      String physicalHost,
      String sid,
      String instanceNr,
      HostagentConfig haConfig) throws RemoteException {

    // Passes null for addParams, so names that SAPProfileUtil cannot map are dropped instead of
    // collected.
    return getProfileParameters(sapControl, null, physicalHost, sid, instanceNr, haConfig);
  }

  /**
   * @param profileParameters
   * @param systemDBType
   * @return map with persistent parameters (key: name(SubParameterCategory), value: value)
   */
  public static Map<String, String> extractPersistentParameters(
      Map<? extends SAPCategoryParam, String> profileParameters,
      DbTypeForSAP systemDBType) {

    // Keeps only entries marked persistent with a non-empty value. An entry with a known
    // sub-category is stored under the sub-category name, but a DB-category entry only if its DB
    // type equals systemDBType; entries without a known sub-category are stored under their own
    // key and skip the DB test. So a DB parameter tied to another database type is dropped, while
    // one whose sub-category is UNKNOWN keeps its plain name. A null input map gives null, not an
    // empty map.
    if (profileParameters != null) {
      // At most one output entry is made per input entry; two inputs sharing a sub-category
      // overwrite each other, the later in iteration order winning.
      Map<String, String> persistentProfileParameters = new HashMap<String, String>(profileParameters.size());

      for (Map.Entry<? extends SAPCategoryParam, String> parameter : profileParameters.entrySet()) {
        if (parameter != null && parameter.getKey().isPersist() && !MiscUtil.nullOrEmpty(parameter.getValue())) {
          SAPCategoryParam param = parameter.getKey();
          if (param.getSubCat() != null && !SubParameterCategory.UNKNOWN.equals(param.getSubCat())) {
            if (!SAPParameterCategory.DB.equals(param.getCat())
                || DbTypeForSAP.equals(param.getDbType(), systemDBType)) {
              persistentProfileParameters.put(param.getSubCat().name(), parameter.getValue());
            }
          } else {
            persistentProfileParameters.put(param.getKey(), parameter.getValue());
          }
        }
      }

      return persistentProfileParameters;
    }

    return null;
  }

  /**
   * @param sapControl
   * @param physicalHost
   * @param sid
   * @param instanceNr
   * @param haConfig
   * @return map of parameters
   * @throws RemoteException
   */
  private static Map<SAPProfileParameter, String> getProfileParameters(
      SAPControlPortType sapControl,
      Map<String, String> addParams,
      String physicalHost,
      String sid,
      String instanceNr,
      HostagentConfig haConfig) throws RemoteException {

    final String subLocation = "getProfileParameters(sapControl, addParams, physicalHost, sid, instanceNr, haConfig)";
    // Calls ParameterValue with an empty name and parses the reply as name=value lines. When that
    // call is refused as unauthorized and a physical host is known, the same function runs through
    // the host agent and each value of each parsed output row is split the same way. A failure of
    // that second route raised as EngineBaseException or OperationExceptionFault is traced, and
    // the caught authorization exception is rethrown so callers learn why the direct call failed.
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    // One map collects the results of either route, keyed by the SAPProfileParameter values that
    // SAPProfileUtil recognises.
    Map<SAPProfileParameter, String> valueMap = new HashMap<SAPProfileParameter, String>();
    try {
      String value = sapControl.parameterValue("");
      splitParameterValue(addParams, valueMap, value);
    } catch (Exception ex) {
      String webServiceMethodName = "ParameterValue";

      try {
        // A non-authorization failure leaves the method as the RemoteException thrown here, since
        // only UnauthorizedWebServiceException is caught below.
        throwSpecificException(ex, webServiceMethodName, sapControl);
      } catch (UnauthorizedWebServiceException uwse) {
        // Without a physical host there is no host agent to ask, so the authorization failure goes
        // straight to the caller.
        if (MiscUtil.nullOrEmpty(physicalHost)) {
          throw uwse;
        }
        try {
          OperationResult result = InstanceAgentBaseAdapter.executeCustOpForSapControl(sapControl,
                                                                                       physicalHost,
                                                                                       sid,
                                                                                       instanceNr,
                                                                                       webServiceMethodName,
                                                                                       haConfig,
                                                                                       "");
          if (result != null) {
            List<Map<String, String>> output = HostAgentBaseAdapter.parseSapControlOutput(webServiceMethodName,
                                                                                          result.getMOperationResults());
            if (output != null) {
              for (Map<String, String> parameter : output) {
                if (parameter == null) {
                  continue;
                }
                // The row's keys are not used; each value is itself parsed as name=value text,
                // possibly spanning several lines.
                for (Map.Entry<String, String> entry : parameter.entrySet()) {
                  splitParameterValue(addParams, valueMap, entry.getValue());
                }
              }
            }
          }
        } catch (EngineBaseException e) {
          j2eeLog.tracePath(subLocation, "Error executing {0}. Cause {1} ", webServiceMethodName, e.getMessage());
          throw uwse;
        } catch (OperationExceptionFault e) {
          j2eeLog.tracePath(subLocation, "Error executing {0}. Cause {1} ", webServiceMethodName, e.getMessage());
          throw uwse;
        }
      } // catch (UnauthorizedWebServiceException uwse)
    } // catch (Exception e)

    return valueMap;
  }

  /**
   * Splits the text at \n\r, \r\n, \n or \r; the two-character forms come first in the alternation
   * so a CRLF counts as one break instead of leaving an empty extra line. Lines without '=' are
   * skipped. Names that SAPProfileUtil maps are stored in valueMap and a null mapping is dropped;
   * if the lookup throws, the raw pair goes into addParams when that map is given and the name is
   * non-empty. value must not be null.
   */
  protected static void splitParameterValue(
      Map<String, String> addParams,
      Map<SAPProfileParameter, String> valueMap,
      String value) {
    String[] keyValues = value.split("\n\r|\r\n|\n|\r");
    for (String keyValue : keyValues) {
      // The limit 2 keeps later '=' inside the value, so A=B=C gives name A and value B=C. Only
      // the whole line is trimmed, so in "a = b" the name is "a " and the value " b".
      String[] sa = keyValue.trim().split("=", 2); //$JL-ARG_CHECK$
      if (sa.length == 2) {
        try {
          SAPProfileParameter pf = SAPProfileUtil.getSAPProfileParameter(sa[0]);
          if (pf != null) {
            valueMap.put(pf, sa[1]);
          }
        } catch (Exception e) {
          // we cannot know is new or obsolete parameter...
          if (addParams != null && sa[0].length() > 0) {
            addParams.put(sa[0], sa[1]);
          }
        }
      }
    }
  }

  /**
   * No physical host is passed, so an authorization failure here cannot fall back to the host
   * agent.
   */
  public static Map<SAPEnvironmentVariable, String> getServiceEnvironment(SAPControlPortType sapControl) throws RemoteException {

    return getServiceEnvironment(sapControl, null, null, null, null);
  }

  public static Map<SAPEnvironmentVariable, String> getServiceEnvironment(
      SAPControlPortType sapControl,
      String physicalHostname,
      String sid,
      String instanceNr,
      HostagentConfig haConfig) throws UnauthorizedWebServiceException, RemoteException {

    // Reads the service environment as NAME=value strings and maps the known names to
    // SAPEnvironmentVariable. A null reply, or a service that lacks GetEnvironment, gives null. An
    // authorization failure with a physical host reruns GetEnvironment through the host agent, and
    // any failure there rethrows the caught authorization exception. With no physical host that
    // exception is caught and not rethrown, the list stays empty and the result is an empty map;
    // other failures are thrown as RemoteException.
    final String subLocation = "getServiceEnvironment(sapControl, physicalHostname, sid, instanceNr, haConfig)";
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    ArrayOfString aos = null;
    // Starts as an empty list so paths that read nothing still hand getEnvironmentVariables a
    // non-null list.
    List<String> environment = new ArrayList<String>();
    try {
      aos = sapControl.getEnvironment();
      if (aos == null) {
        return null;
      }
      environment = aos.getItem();

    } catch (Exception ex) {
      // Checked before classification so a service without this method yields null instead of an
      // exception.
      if (WSUtil.isUnsupportedWSMethodException(ex)) {
        return null;
      }

      String webServiceMethodName = "GetEnvironment";

      try {
        throwSpecificException(ex, webServiceMethodName, sapControl);
      } catch (UnauthorizedWebServiceException uwse) {
        if (MiscUtil.notNullAndEmpty(physicalHostname)) {
          try {
            OperationResult operationResult = InstanceAgentBaseAdapter.executeCustOpForSapControl(sapControl,
                                                                                                  physicalHostname,
                                                                                                  sid,
                                                                                                  instanceNr,
                                                                                                  webServiceMethodName,
                                                                                                  haConfig,
                                                                                                  (String[]) null);
            if (operationResult != null) {
              environment = parseSapcontrolGetEnvironment(webServiceMethodName, operationResult);
            }
          } catch (Exception e) {
            j2eeLog.tracePath(subLocation, "Error executing {0}. Cause {1} ", webServiceMethodName, e.getMessage());
            throw uwse;
          }
        }
      } // catch (UnauthorizedWebServiceException uwse)
    } // catch (Exception ex)

    Map<SAPEnvironmentVariable, String> env = getEnvironmentVariables(environment);
    return env;
  }

  /**
   * Converts NAME=value strings into a map keyed by SAPEnvironmentVariable. Null entries and
   * strings without '=' are skipped, each string is trimmed and cut at its first '=', and names
   * SAPEnvironment does not know are dropped. A later string with the same name overwrites an
   * earlier one. The list itself must not be null.
   */
  private static Map<SAPEnvironmentVariable, String> getEnvironmentVariables(List<String> environment) {
    Map<SAPEnvironmentVariable, String> env = new HashMap<SAPEnvironmentVariable, String>(environment.size());
    for (String variable : environment) {
      if (variable == null) {
        continue;
      }
      String[] line = variable.trim().split("=", 2); //$JL-ARG_CHECK$
      if (line.length != 2) {
        continue;
      }
      SAPEnvironmentVariable envVar = SAPEnvironment.getSAPEnvironmentVariable(line[0]);
      if (envVar != null) {
        env.put(envVar, line[1]);
      }
    }
    return env;
  }

  /**
   * Collects the normalised binary name of each process from GetProcessList. Every exception,
   * including a null stub or a failed call, is swallowed, so the array may be empty or hold only
   * the names gathered before the failure.
   */
  public static String[] getProcessesBinaryName(SAPControlPortType sapControl) {
    ArrayList<String> al = new ArrayList<String>();
    try {
      for (OSProcess p : getProcessList(sapControl)) {
        al.add(getBinaryName(p.getName()));
      }
    } catch (Exception e) {
      // can happen
    }
    return al.toArray(new String[al.size()]);
  }

  public static String getBinaryName(String name) {
    String s = name;
    int i = s.lastIndexOf('/'); //$JL-CHAR$
    if (i >= 0) {
      s = s.substring(i + 1);
    }
    i = s.lastIndexOf('\\'); //$JL-CHAR$
    if (i >= 0) {
      s = s.substring(i + 1);
    }
    i = s.lastIndexOf('.'); //$JL-CHAR$
    if (i >= 0) {
      s = s.substring(0, i);
    }
    return s.toLowerCase(Locale.ENGLISH);
  }

  public static String getProfileParameter(
      SAPControlPortType sapControl,
      SAPProfileParameter pParameter) throws RemoteException {

    // Direct lookup only, since no physical host means no host-agent route.
    return getProfileParameter(sapControl, pParameter, null, null, null, null);
  }

  public static String getProfileParameter(
      SAPControlPortType sapControl,
      SAPProfileParameter pParameter,
      String physicalHost,
      String sid,
      String instanceNr) throws RemoteException {

    // No host-agent config, so a host-agent route relies on
    // HostAgentConnector.getConnector(physicalHost) alone.
    return getProfileParameter(sapControl, pParameter, physicalHost, sid, instanceNr, null);
  }

  public static String getProfileParameter(
      SAPControlPortType sapControl,
      SAPProfileParameter pParameter,
      String physicalHost,
      String sid,
      String instanceNr,
      HostagentConfig haConfig) throws RemoteException {

    // Unlike the other readers, this one tries the host agent first when a physical host is given
    // and treats the stub as the fallback: any Exception from the host-agent route is logged as a
    // warning and the method goes on to call ParameterValue on the stub. On that direct call an
    // invalid-parameter error yields null, and other failures go through throwSpecificException.
    final String subLocation = "getProfileParameter(sapControl, pParameter, physicalHost, sid, instanceNr)";
    if (sapControl == null || pParameter == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    String webServiceMethodName = "ParameterValue";
    if (MiscUtil.notNullAndEmpty(physicalHost)) {
      try {
        return getProfileParameterViaHAOpertion(pParameter,
                                                physicalHost,
                                                sid,
                                                instanceNr,
                                                subLocation,
                                                webServiceMethodName,
                                                null,
                                                haConfig,
                                                sapControl);
      } catch (Exception ex) {
        j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING,
                             "error getting getProfileParameter via hostagent operation on {1} for {2} and  {3}",
                             " Cause: " + ex.getMessage(),
                             new Object[] { pParameter, physicalHost, sid, instanceNr, haConfig },
                             ex);
      }
    }

    String value = null;

    try {
      value = sapControl.parameterValue(pParameter.getKey());
    } catch (Exception ex) {
      if (!WSUtil.isInvalidParameterWSException(ex)) {
        throwSpecificException(ex, webServiceMethodName, sapControl);
      }
    }

    return value;
  }

  /**
   * @param pParameter
   * @param physicalHost
   * @param sid
   * @param instanceNr
   * @param subLocation
   * @param webServiceMethodName
   * @param uwse
   * @param haConfig
   * @param sapControl
   * @return
   * @throws RemoteException
   * @throws UnauthorizedWebServiceException
   * @throws InvalidCredentials
   * @throws DeployHAOpException
   */
  private static String getProfileParameterViaHAOpertion(
      SAPProfileParameter pParameter,
      String physicalHost,
      String sid,
      String instanceNr,
      final String subLocation,
      String webServiceMethodName,
      UnauthorizedWebServiceException uwse,
      HostagentConfig haConfig,
      SAPControlPortType sapControl) throws UnauthorizedWebServiceException,
                                    InvalidCredentials,
                                    RemoteException,
                                    DeployHAOpException {
    // Runs ParameterValue for this one parameter key through the host agent. A null operation
    // result gives null; otherwise the value is the first value of the first parsed row, and a
    // parse error whose message contains "Invalid parameter" also gives null. getProfileParameter
    // catches any Exception from here and then queries the stub directly.
    if (MiscUtil.nullOrEmpty(physicalHost)) {
      throw uwse;
    }
    try {
      OperationResult result = InstanceAgentBaseAdapter.executeCustOpForSapControl(sapControl,
                                                                                   physicalHost,
                                                                                   sid,
                                                                                   instanceNr,
                                                                                   webServiceMethodName,
                                                                                   haConfig,
                                                                                   pParameter.getKey());
      if (result == null) {
        return null;
      }
      try {
        List<Map<String, String>> output = HostAgentBaseAdapter.parseSapControlOutput(webServiceMethodName,
                                                                                      result.getMOperationResults());
        return output.get(0).values().iterator().next();
      } catch (EngineBaseException ebe) {
        if (ebe.getMessage().contains("Invalid parameter")) {
          return null;
        }
        throw ebe;
      }
    } catch (EngineBaseException e) {
      j2eeLog.tracePath(subLocation, "Error executing {0}. Cause {1} ", webServiceMethodName, e.getMessage());
      throw uwse;
    } catch (OperationExceptionFault e) {
      j2eeLog.tracePath(subLocation, "Error executing {0}. Cause {1} ", webServiceMethodName, e.getMessage());
      throw uwse;
    }
  }

  /**
   * Read provided log file
   *
   * @param sapControl
   * @param fileName
   * @param maxEntries
   * @return
   * @throws RemoteException
   */
  public static String readLogFile(
      SAPControlPortType sapControl,
      String fileName,
      int maxEntries) throws RemoteException {
    // Sets 10000 for both stub timeouts before the call, replacing whatever the stub had. The file
    // is read with no filter or language, the state cookie EOF and maxEntries passed on, and each
    // returned field line is appended with its own newline, so two lines a and b give "a\nb\n" and
    // no lines give an empty string. A null fileName is rejected with IllegalArgumentException.
    if (sapControl == null || fileName == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    String logFile = new String();
    String filter = null;
    String language = null;
    String statecookie = "EOF";
    Holder<String> format = new Holder<String>();
    Holder<String> startcookie = new Holder<String>();
    Holder<String> endcookie = new Holder<String>();
    Holder<ArrayOfString> fields = new Holder<ArrayOfString>();
    setTimeouts(sapControl, 10000, 10000);
    try {
      sapControl.readLogFile(fileName, filter, language, maxEntries, statecookie, format, startcookie, endcookie, fields);
    } catch (Exception ex) {
      throwSpecificException(ex, "ReadLogFile", sapControl);
    }
    if ((fields.value != null) && (fields.value.getItem() != null)) {
      for (String l : fields.value.getItem()) {
        // Every line, the last one included, is followed by a newline.
        logFile += l + "\n"; //$JL-STR_CNCT$
      }
    }

    return logFile;
  }

  /**
   * @param sapControl
   * @param fileName
   * @param maxEntries
   * @param statecookie
   * @param messageHolder
   * @return endcookie
   * @throws RemoteException
   */
  public static String readLogFile(
      SAPControlPortType sapControl,
      String fileName,
      int maxEntries,
      String statecookie,
      Collection<String> messageHolder) throws RemoteException {
    // Same ReadLogFile call as the other overload but with the caller's state cookie. Field lines
    // are added to messageHolder, which must be non-null whenever lines come back, and the end
    // cookie reported by the service is returned, or null if none was set.
    if (sapControl == null || fileName == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    String filter = null;
    String language = null;
    Holder<String> format = new Holder<String>();
    Holder<String> startcookie = new Holder<String>();
    Holder<String> endcookie = new Holder<String>();
    Holder<ArrayOfString> fields = new Holder<ArrayOfString>();
    setTimeouts(sapControl, 10000, 10000);
    try {
      sapControl.readLogFile(fileName, filter, language, maxEntries, statecookie, format, startcookie, endcookie, fields);
    } catch (Exception ex) {
      throwSpecificException(ex, "ReadLogFile", sapControl);
    }
    if ((fields.value != null) && (fields.value.getItem() != null)) {
      for (String l : fields.value.getItem()) {
        messageHolder.add(l);
      }
    }
    return endcookie.value;
  }

  /**
   * @param sapControl
   * @return
   * @throws RemoteException
   */
  public static ArrayOfLogFile listLogFile(SAPControlPortType sapControl) throws RemoteException {
    // Returns the ListLogFiles reply as is; a failure is rethrown through throwSpecificException,
    // so null comes back only when the service itself returned null.
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    ArrayOfLogFile aLogFile = null;
    try {
      aLogFile = sapControl.listLogFiles();
    } catch (Exception re) {
      throwSpecificException(re, "ListLogFiles", sapControl);
    }
    return aLogFile;
  }
  
  /**
   * @param sapControl
   * @return
   * @throws RemoteException
   */
  public static ArrayOfString GetLogFileList(SAPControlPortType sapControl) throws RemoteException {
    // Returns the GetLogFileList reply unchanged; failures are rethrown through
    // throwSpecificException.
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    ArrayOfString aLogFileList = null;
    try {
      aLogFileList = sapControl.getLogFileList();
    } catch (Exception re) {
      throwSpecificException(re, "ListLogFiles", sapControl);
    }
    return aLogFileList;
  }
  
  /**
   * @param sapControl
   * @param logFileConfigOperation
   * @param logfiles
   * @throws RemoteException
   */
  public static void ConfigureLogFileList(SAPControlPortType sapControl,LogFileConfigOperation logFileConfigOperation,ArrayOfString logfiles) throws RemoteException {
    // Passes the configuration operation and file list straight to ConfigureLogFileList; failures
    // are rethrown through throwSpecificException.
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    try {
      sapControl.configureLogFileList(logFileConfigOperation, logfiles);
    } catch (Exception re) {
      throwSpecificException(re, "ListLogFiles", sapControl);
    }
  }
  /**
   * No params map and no physical host, so only the start profile's name is returned and an
   * authorization failure is not retried via the host agent; -1 is passed for both timeouts.
   */
  public static String getStartProfilePath(SAPControlPortType sapControl) throws RemoteException {
    return getStartProfileAndPath(sapControl, null, -1, -1, null, null, null, null);
  }

  public static String getStartProfilePath(
      SAPControlPortType sapControl,
      long connectTimeout,
      long socketTimeout) throws RemoteException {
    return getStartProfileAndPath(sapControl, null, connectTimeout, socketTimeout, null, null, null, null);
  }

  /**
   * The order sets priority in getNextExecuteParameterIndex, where the first prefix with any match
   * wins. The constants are declared further down but are compile-time constant strings referenced
   * through the class name, so their values are already in place here.
   */
  public static final String[] START_PROFILE_PARAM_PREFIXES = new String[] { InstanceAgentBaseAdapter.EXECUTE, InstanceAgentBaseAdapter.START_PROGRAM, InstanceAgentBaseAdapter.RESTART_PROGRAM };

  /**
   * Reads the start profile and returns the lowest used index of the first start profile prefix found (Execute_,
   * Start_Program_, Restart_Program_ in this order), e.g. Execute_02 if Execute_02 and Execute_03 exist.
   * If none of them is found, Execute_00 is returned.
   *
   * @param sapControl SAPControl stub for current instance
   * @param connectTimeout connect timeout in ms
   * @param socketTimeout socket timeout in ms
   * @return parameter name with index (e.g Execute_02)
   * @throws RemoteException
   */

  public static String getNextExecuteParameterIndex(
      SAPControlPortType sapControl,
      long connectTimeout,
      long socketTimeout) throws RemoteException {
    // Fills params from the start profile over the stub, then picks the prefix and lowest index
    // from that map.
    Map<String, String> params = new HashMap<String, String>();
    getStartProfileAndPath(sapControl, params, connectTimeout, socketTimeout, null, null, null, null);

    String nextExecuteParameterIndex = getNextExecuteParameterIndex(params);
    if (nextExecuteParameterIndex != null) {
      return nextExecuteParameterIndex;
    }

    return "Execute_00";
  }

  /**
   * Returns the lowest used index of the first start profile prefix found (Execute_, Start_Program_, Restart_Program_ in
   * this order), e.g. Execute_02 if Execute_02 and Execute_03 exist.
   * If none of them is found, Execute_00 is returned.
   *
   * @param params start profile parameters
   * @return parameter name with index (e.g Execute_02)
   * @throws RemoteException
   */
  public static String getNextExecuteParameterIndex(Map<String, String> params) throws RemoteException {
    // Each start-profile name is tested against every prefix, the text after a matching prefix is
    // parsed as an int, and the smallest index per prefix is kept. A suffix that is not a number
    // makes Integer.parseInt throw NumberFormatException out of this method.
    Set<String> paramNames = params.keySet();
    Map<String, Integer> indexes = new HashMap<String, Integer>(START_PROFILE_PARAM_PREFIXES.length);
    for (String paramName : paramNames) {
      for (int i = 0; i < START_PROFILE_PARAM_PREFIXES.length; i++) {
        String executeParamName = START_PROFILE_PARAM_PREFIXES[i];
        if (paramName.startsWith(executeParamName)) {

          String paramIdx = paramName.substring(executeParamName.length());
          int idx = Integer.parseInt(paramIdx.trim());
          Integer previousIdx = indexes.get(executeParamName);
          Integer lowestValue = previousIdx;
          if ((previousIdx == null) || (previousIdx.intValue() > idx)) {
            lowestValue = new Integer(idx);
          }
          indexes.put(executeParamName, lowestValue);
        }
      }
    }

    // Prefixes are scanned in array order and the first with any index wins, even when a later
    // prefix has a lower index. Indexes under 10 get one leading zero. For example Execute_03,
    // Execute_05 and Start_Program_01 give Execute_03; Restart_Program_12 alone gives
    // Restart_Program_12; an empty map gives Execute_00.
    for (int i = 0; i < START_PROFILE_PARAM_PREFIXES.length; i++) {
      String executeParamPrefix = START_PROFILE_PARAM_PREFIXES[i];
      Integer lowestIdx = indexes.get(executeParamPrefix);
      if (lowestIdx != null) {
        String idx = lowestIdx.toString();
        if (lowestIdx.intValue() < 10) { //$JL-ARG_CHECK$
          // A char plus a String concatenates, so '0' + "2" is "02".
          idx = '0' + idx; //$JL-CHAR$
        }
        return executeParamPrefix + idx;
      }
    }

    return "Execute_00"; //$JL-PART_PATH$
  }

  public static String getStartProfileAndPath(
      SAPControlPortType sapControl,
      Map<String, String> params,
      long connectTimeout,
      long socketTimeout,
      String physicalHost,
      String sid,
      String instanceNr,
      HostagentConfig haConfig) throws RemoteException {

    // Sets the stub timeouts, fetches the start profile's name and lines, and when params is given
    // clears it and fills it from the lines through addProfileLine; the profile name is returned.
    // On an authorization failure with a physical host, GetStartProfile runs through the host
    // agent with one empty parameter and parseGetProfilePath fills params and returns the name,
    // while a failure there rethrows the caught authorization exception. Without a physical host
    // that exception goes to the caller.
    final String subLocation = "getStartProfileAndPath(sapControl, params, connectTimeout, socketTimeout, physicalHost, sid, instanceNr, haConfig)";
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    setTimeouts(sapControl, connectTimeout, socketTimeout);

    Holder<String> name = new Holder<String>();
    Holder<ArrayOfString> lines = new Holder<ArrayOfString>();

    try {
      sapControl.getStartProfile(name, lines);
      if (params != null) {
        // Cleared first so entries left in the same map by earlier use do not mix with this
        // profile.
        params.clear();
        if ((lines.value != null) && (lines.value.getItem() != null)) {
          for (String l : lines.value.getItem()) {
            String s = l.trim();
            addProfileLine(params, s);
          }
        }
      }
      return name.value;
    } catch (Exception ex) {
      String webServiceMethodName = "GetStartProfile";

      try {
        throwSpecificException(ex, webServiceMethodName, sapControl);
      } catch (UnauthorizedWebServiceException uwse) {
        if (MiscUtil.nullOrEmpty(physicalHost)) {
          throw uwse;
        }
        try {
          OperationResult result = InstanceAgentBaseAdapter.executeCustOpForSapControl(sapControl,
                                                                                       physicalHost,
                                                                                       sid,
                                                                                       instanceNr,
                                                                                       webServiceMethodName,
                                                                                       haConfig,
                                                                                       "");
          if (result == null) {
            return null;
          }

          ArrayOfResponseMessages aorm = result.getMOperationResults();
          return parseGetProfilePath(params, webServiceMethodName, aorm);
        } catch (EngineBaseException e) {
          j2eeLog.tracePath(subLocation, "Error executing {0}. Cause {1} ", webServiceMethodName, e.getMessage());
          throw uwse;
        } catch (OperationExceptionFault e) {
          j2eeLog.tracePath(subLocation, "Error executing {0}. Cause {1} ", webServiceMethodName, e.getMessage());
          throw uwse;
        }
      } // catch (UnauthorizedWebServiceException uwse)
    } // catch (Exception ex)

    return null;
  }

  /**
   * parse output of @GetStartProfile from LVM_sapcontrol
   *
   * @param params
   * @param webServiceMethodName
   * @param aorm
   * @return
   * @throws EngineBaseException
   */
  protected static String parseGetProfilePath(
      Map<String, String> params,
      String webServiceMethodName,
      ArrayOfResponseMessages aorm) throws EngineBaseException {

    // Each parsed row carries one profile line under the key lines, added to params just like a
    // line of a direct reply, and the profile name comes from the name key of the first row.
    // params may be null, in which case only the name is returned; null output gives null.
    List<Map<String, String>> output = HostAgentBaseAdapter.parseSapControlOutput(webServiceMethodName, aorm);
    if (output != null) {
      for (Map<String, String> linesMap : output) {
        if (linesMap == null) {
          continue;
        }
        String line = linesMap.get("lines");
        addProfileLine(params, line);
      }

      return output.get(0).get("name");
    }
    return null;
  }

  private static void addProfileLine(
      Map<String, String> params,
      String s) {

    // A line is kept only if it is non-empty, does not start with '#', and has an '=' with a
    // non-empty name before it; name and value are cut at the first '=' and trimmed, and a later
    // line with the same name replaces the earlier one. For example "Execute_01 = a=b" stores
    // Execute_01 mapped to a=b, while "#Execute_01=x" and "=x" are ignored. A null map makes this
    // a no-op.
    if (params == null) {
      return;
    }
    if (s != null && (s.length() > 0) && (s.charAt(0) != '#')) { //$JL-ARG_CHECK$
      int inx = s.indexOf('='); //$JL-CHAR$
      if (inx >= 0) {
        String key = s.substring(0, inx).trim();
        String value = s.substring(inx + 1).trim();
        if (key.length() > 0) {
          params.put(key, value);
        }
      }
    }
  }

  /**
   * Asks the list overload for all active access points (a null protocol means ALL) and keeps
   * their port numbers, so access points sharing a port give one entry. A null list from that
   * overload gives null.
   */
  public static Set<Integer> getInstancePorts(
      SAPControlPortType instancAgentStub,
      String physicalHostname,
      String sid,
      String instanceNr,
      HostagentConfig haConfig) throws RemoteException {
    List<AccessPoint> aap = getInstancePorts(instancAgentStub, physicalHostname, sid, instanceNr, haConfig, null);
    if (aap != null) {
      Set<Integer> instancePorts = new HashSet<Integer>();
      for (AccessPoint ap : aap) {
        if (ap.getPort() > 0 && MiscUtil.equalsIgnoreCase(ap.getActive(), "Yes")) {
          instancePorts.add(new Integer(ap.getPort()));
        }
      }

      return instancePorts;
    }

    return null;
  }

  /**
   * Get the active access points of the instance, filtered by protocol
   *
   * @param sapControl
   * @param physicalHostname
   * @param sid
   * @param instanceNr
   * @param haConfig
   * @param protocol
   * @return
   * @throws RemoteException
   */
  public static List<AccessPoint> getInstancePorts(
      SAPControlPortType sapControl,
      String physicalHostname,
      String sid,
      String instanceNr,
      HostagentConfig haConfig,
      PROTOCOL protocol) throws RemoteException {

    if (protocol == null) {
      protocol = PROTOCOL.ALL;
    }
    if (sapControl == null) {
      throw new IllegalArgumentException("Instance agent stub can not be null!");
    }

    // A null reply gives null; a reply whose item list is null gives an empty list.
    try {
      ArrayOfAccessPoint aap = sapControl.getAccessPointList();
      if (aap == null) {
        return null;
      }
      List<AccessPoint> aps = aap.getItem();
      List<AccessPoint> apsback = new ArrayList<AccessPoint>();
      if (aps != null) {
        for (AccessPoint ap : aps) {
          final String prot = ap.getProtocol();
          final String address = ap.getAddress();
          int port = ap.getPort();
          final String processname = ap.getProcessname();
          // Only access points with a positive port and an active flag equal to Yes, ignoring
          // case, pass. ALL keeps each of them; HTTP and HTTPS also need the protocol string equal
          // to the constant's name, the address equal to physicalHostname and the process
          // msg_server; P4 and P4SEC need the same with the process dispatcher. For example with
          // HTTPS and host h1, an access point HTTPS, h1, port 44300, active yes, msg_server is
          // kept, but the same point with port 0 is not.
          if (port > 0 && MiscUtil.equalsIgnoreCase(ap.getActive(), "Yes")) {
            if (protocol == PROTOCOL.ALL) {
              apsback.add(ap);
            } else if (protocol == PROTOCOL.HTTP || protocol == PROTOCOL.HTTPS) {
              if (MiscUtil.equals(prot, protocol.toString()) && MiscUtil.equals(address, physicalHostname)
                  && MiscUtil.equals(processname, "msg_server")) {
                apsback.add(ap);
              }
            } else if (protocol == PROTOCOL.P4 || protocol == PROTOCOL.P4SEC) {
              if (MiscUtil.equals(prot, protocol.toString()) && MiscUtil.equals(address, physicalHostname)
                  && MiscUtil.equals(processname, "dispatcher")) {
                apsback.add(ap);
              }
            }
          }
        }
      }
      return apsback;

    } catch (Exception ex) {
      String webServiceMethodName = "GetAccessPointList";

      try {
        throwSpecificException(ex, webServiceMethodName, sapControl);
        return null;
      } catch (UnauthorizedWebServiceException uwse) {
        // Without a physical host the authorization failure becomes a null result instead of an
        // exception; with one, any exception from the host-agent call rethrows the caught
        // authorization exception.
        if (MiscUtil.notNullAndEmpty(physicalHostname)) {
          try {
            OperationResult operationResult = InstanceAgentBaseAdapter.executeCustOpForSapControl(sapControl,
                                                                                                  physicalHostname,
                                                                                                  sid,
                                                                                                  instanceNr,
                                                                                                  webServiceMethodName,
                                                                                                  haConfig,
                                                                                                  (String[]) null);

            if (operationResult != null) {
              ArrayList<String> instancePorts = new ArrayList<String>();
              List<Map<String, String>> output = HostAgentBaseAdapter.parseSapControlOutput(webServiceMethodName,
                                                                                            operationResult.getMOperationResults());
              if (output != null) {
                for (Map<String, String> parameter : output) {
                  if (parameter == null) {
                    continue;
                  }
                  for (Map.Entry<String, String> entry : parameter.entrySet()) {
                    instancePorts.add(entry.getValue());
                  }
                }

                return null;
              }
            }
            return null;
          } catch (Exception e) {
            throw uwse;
          }
        } else {
          return null;
        }
      }
    }
  }

  /**
   * Thin delegate to WSUtil.setTimeouts; executeCustOpForSapControl reads the stub's timeouts back
   * through WSUtil.getTimeouts to copy them to the host-agent stub.
   */
  public static void setTimeouts(
      SAPControlPortType sapControl,
      long connectTimeout,
      long socketTimeout) {
    WSUtil.setTimeouts(sapControl, connectTimeout, socketTimeout);
  }

  public static String getInstanceStatus(SAPControlPortType sapControl) throws RemoteException {
    // Passes -1 for both timeouts, as getStartProfilePath does when no timeouts are given.
    return getInstanceStatus(sapControl, -1, -1);
  }

  /**
   * @param sapControl
   * @param connectTimeout
   * @param socketTimeout
   * @return OS processes status
   * @throws RemoteException
   */
  public static OSProcess[] getInstanceProcessStatus(
      SAPControlPortType sapControl,
      long connectTimeout,
      long socketTimeout) throws RemoteException {

    // Returns the process list as an array for validateAggregatedInstanceStatus; a reply whose
    // item list is null gives null, which that method reports as grey.
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    setTimeouts(sapControl, connectTimeout, socketTimeout);

    try {
      ArrayOfOSProcess osProcArray = sapControl.getProcessList();
      List<OSProcess> osProcesses = osProcArray.getItem();
      if (osProcesses == null) {
        return null;
      }

      return osProcesses.toArray(new OSProcess[osProcesses.size()]);
    } catch (Exception re) {
      throwSpecificException(re, "GetProcessList", sapControl);
      return null;
    }
  }

  public static String getInstanceStatus(
      SAPControlPortType sapControl,
      long connectTimeout,
      long socketTimeout) throws RemoteException {

    // Aggregates with no ignore or warning patterns, so any red process makes the instance red and
    // no IgnoredProcess entries are collected.
    OSProcess[] osProcesses = getInstanceProcessStatus(sapControl, connectTimeout, socketTimeout);

    String status = getAggregatedInstanceStatus(osProcesses, null, null);

    return status;
  }

  private static boolean ignoreProcessStatus(
      OSProcess osProcess,
      String ignoredProcessesRex,
      String warningProcessesRex,
      List<IgnoredProcess> al) {

    // The warning pattern is tested before the ignore pattern, so a name matching both is recorded
    // with isIgnoredWithWarning true. String.matches needs the whole name to match the regex. A
    // process with a null name, or one checked with no patterns, is never ignored.
    final String processName = osProcess.getName();
    if (warningProcessesRex != null && processName != null) {
      if (processName.matches(warningProcessesRex)) {
        addValidationMessage(osProcess, true, al);
        return true;
      }
    }

    if (ignoredProcessesRex != null && processName != null) {
      if (processName.matches(ignoredProcessesRex)) {
        addValidationMessage(osProcess, false, al);
        return true;
      }
    }
    return false;
  }

  private static void addValidationMessage(
      OSProcess process,
      boolean generateWarning,
      List<IgnoredProcess> al) {
    // Recording is optional: without a list the ignore decision still applies but nothing is
    // collected.
    if (al == null || process == null) {
      return;
    }
    al.add(new IgnoredProcess(generateWarning, process));
  }

  /**
   * @param osProcesses
   * @param ignoredProcesses
   * @param warningProcesses
   * @return
   */
  public static String getAggregatedInstanceStatus(
      OSProcess[] osProcesses,
      String ignoredProcesses,
      String warningProcesses) {

    return validateAggregatedInstanceStatus(osProcesses, ignoredProcesses, warningProcesses, null);
  }

  public static String getAggregatedInstanceStatus(
      OSProcess[] osProcesses,
      String ignoredProcesses,
      String warningProcesses,
      List<IgnoredProcess> ignoredProcessesList) {

    return validateAggregatedInstanceStatus(osProcesses, ignoredProcesses, warningProcesses, ignoredProcessesList);
  }

  /**
   * Records one process left out of the aggregated status and whether it matched the warning
   * pattern (true) or the ignore pattern (false); both fields are public and mutable.
   */
  public static final class IgnoredProcess implements Serializable {

    private static final long serialVersionUID = 7409685097777265862L;

    public boolean isIgnoredWithWarning;

    public OSProcess osProcess;

    public IgnoredProcess(
        boolean isIgnoredWithWarning,
        OSProcess osProcess) {
      this.isIgnoredWithWarning = isIgnoredWithWarning;
      this.osProcess = osProcess;
    }

    /**
     * Shorthand for a process ignored without a warning.
     */
    public IgnoredProcess(OSProcess osProcess) {
      this(false, osProcess);
    }

  }

  /**
   * Takes the result of the getProcessStatus instance agent operation and validates the status of each process. In case one
   * processes reports red status or all processes report no status at all (gray), the overall status is reported as the same. If
   * for at least one process yellow status is reported, status yellow is reported for the instance. If all processes report green
   * status, the status of the instance is also reported as green
   *
   * @param osProcesses the result of the getProcessStatus instance agent operation
   * @param ignoredProcesses (comma separated) names of the process(es) that should not be taken into account during validation
   * @param warningProcesses (comma separated) names of the process(es) which status should be treated as warning during
   *          validation
   * @param al the list containing ignored processes from above params
   * @return the validated instance status
   */
  public static String validateAggregatedInstanceStatus(
      OSProcess[] osProcesses,
      String ignoredProcesses,
      String warningProcesses,
      List<IgnoredProcess> al) {

    // A null or empty process array is grey before any pattern is looked at.
    String status = null;
    if (osProcesses == null || osProcesses.length == 0) {
      return status = STATUS_GREY;
    }

    // countGreen counts green processes, countGray counts grey ones not matched by a pattern, and
    // ignoredProcessStatus records that a red or yellow process was matched; a matched grey
    // process does not set this flag.
    int countGreen = 0;
    int countGray = 0;
    boolean ignoredProcessStatus = false;

    String ignoreRex = null;
    String warningRex = null;
    // Patterns are converted from wildcards by RegexHelper; a null or empty list means no pattern
    // for that role, so nothing is matched by it.
    if (MiscUtil.notNullAndEmpty(ignoredProcesses)) {
      ignoreRex = RegexHelper.wildcardToRegex(ignoredProcesses);
    }
    if (MiscUtil.notNullAndEmpty(warningProcesses)) {
      warningRex = RegexHelper.wildcardToRegex(warningProcesses);
    }

    for (OSProcess osProcess : osProcesses) {
      STATECOLOR processState = osProcess.getDispstatus();
      // An unmatched red process decides the result at once; the loop stops, so processes after it
      // are neither counted nor recorded in al.
      if (processState.equals(STATECOLOR.SAP_CONTROL_RED)) {
        if (!ignoreProcessStatus(osProcess, ignoreRex, warningRex, al)) {
          status = STATUS_RED;
          break;
        }
        ignoredProcessStatus = true;
      } else if (processState.equals(STATECOLOR.SAP_CONTROL_YELLOW)) {
        if (ignoreProcessStatus(osProcess, ignoreRex, warningRex, al)) {
          ignoredProcessStatus = true;
        } else {
          // An unmatched yellow sets the result but the loop goes on, because a later unmatched
          // red still has to win.
          status = STATUS_YELLOW;
        }
      } else if (processState.equals(STATECOLOR.SAP_CONTROL_GREEN)) {
        countGreen++;
      } else if (processState.equals(STATECOLOR.SAP_CONTROL_GRAY)) {
        // A matched grey process is recorded in al but neither counted nor flagged, so it only
        // affects the final grey check.
        if (!ignoreProcessStatus(osProcess, ignoreRex, warningRex, al)) {
          countGray++;
        }
      }
    }

    // Reached only when no unmatched red or yellow was seen; states other than the four colours
    // never touch the counters. No green and no matched red or yellow gives grey, and al is
    // cleared, dropping any grey entries recorded; otherwise no unmatched grey gives green and any
    // unmatched grey gives yellow. Examples: GREEN,GRAY gives yellow; GRAY,GRAY gives grey; GREEN
    // plus a RED matched by the ignore pattern gives green with one entry in al; a matched RED
    // plus an unmatched GRAY gives yellow.
    if (status == null) {
      if (countGreen == 0 && !ignoredProcessStatus) {
        status = STATUS_GREY;
        if (al != null) {
          al.clear();
        }
        return status;
      } else if (countGray == 0) {
        status = STATUS_GREEN;
        return status;
      } else {
        status = STATUS_YELLOW;
      }
    }

    return status;
  }

  /**
   * Returns the reply's item list; failures are classified by throwSpecificException, which always
   * throws, so the null return in the catch is never reached.
   */
  public static List<J2EEProcess> getJ2EEWorkProcesses(SAPControlPortType sapControl) throws RemoteException {
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    try {
      return sapControl.j2EEGetProcessList().getItem();
    } catch (Exception ex) {
      throwSpecificException(ex, "getJ2EEWorkProcesses", sapControl);
      return null;
    }
  }

  /**
   * Same pattern as getJ2EEWorkProcesses, for the OS process list that getProcessesBinaryName also
   * uses.
   */
  public static List<OSProcess> getProcessList(SAPControlPortType sapControl) throws RemoteException {
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    try {
      return sapControl.getProcessList().getItem();
    } catch (Exception ex) {
      throwSpecificException(ex, "getProcessList", sapControl);
      return null;
    }
  }

  /**
   * Same pattern again, for the ABAP work-process table.
   */
  public static List<WorkProcess> getABAPWorkProcesses(SAPControlPortType sapControl) throws RemoteException {

    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    try {
      return sapControl.abapGetWPTable().getItem();
    } catch (Exception ex) {
      throwSpecificException(ex, "getABAPWorkProcesses", sapControl);
      return null;
    }
  }

  public static Collection<InstanceDetails> listSystemInstances(
      SAPControlPortType sapControl,
      InstanceDetails insDtl) throws RemoteException {
    // List instances, Keep track of Features and hostnames
    List<SAPInstance> sapInstances = null;
    try {
      sapInstances = sapControl.getSystemInstanceList(-1).getItem();
    } catch (Exception e) {
      throwSpecificException(e, "getSystemInstanceList", sapControl);
    }

    ArrayList<InstanceDetails> systemInstances = new ArrayList<InstanceDetails>();
    if (sapInstances != null) {
      // One synchronized set is passed to every InstanceDetails built below and receives each
      // instance's Features right after that instance is built, so by the end it holds the union
      // of all instances' features.
      Set<SAPFeature> systemFeatures = Collections.synchronizedSet(new HashSet<SAPFeature>());

      for (SAPInstance ins : sapInstances) {
        // Hostnames are lowercased with the English locale before the local-host test and before
        // being stored.
        final String hostname = ins.getHostname().toLowerCase(Locale.ENGLISH);
        int nr = ins.getInstanceNr();
        int port = ins.getHttpPort();
        String features = ins.getFeatures();
        String phHost = null; // we can find physical host only for local units
        if (NameResolutionUtil.isLocalHost(hostname)) {
          phHost = insDtl.getPhysicalHostname();
        }
        InstanceDetails ids = new InstanceDetails(phHost,
                                                  insDtl.getDetectInstancesWithPhysicalHostname(),
                                                  insDtl.getSID(),
                                                  hostname,
                                                  nr,
                                                  port,
                                                  features,
                                                  systemFeatures);
        // The HTTPS port is not a constructor argument, so it is set on the public field
        // afterwards.
        ids.HttpsPort = ins.getHttpsPort();
        systemInstances.add(ids);
        if (ids.Features != null) {
          systemFeatures.addAll(ids.Features);
        }
      }
    }

    return systemInstances;
  }

  public static List<InstanceVersionInfo> getVersionInfo(
      SAPControlPortType sapControl,
      String physicaHostname,
      String sid,
      String instanceNr,
      HostagentConfig haConfig,
      boolean logExceptions) throws UnauthorizedWebServiceException, RemoteException {

    // Tries GetVersionInfo on the stub first. On an authorization failure with a physical host the
    // function runs through the host agent and each output row becomes an InstanceVersionInfo from
    // its VersionInfo, Filename and Time values. A null operation result, a host-agent failure
    // (logged only when logExceptions is set) or an empty physical host all end in the caught
    // authorization exception.
    try {
      return sapControl.getVersionInfo().getItem();
    } catch (Exception e) {
      String webServiceMethodName = "GetVersionInfo";

      try {
        throwSpecificException(e, webServiceMethodName, sapControl);
        return null;
      } catch (UnauthorizedWebServiceException uwse) {
        if (MiscUtil.notNullAndEmpty(physicaHostname)) {
          try {
            OperationResult result = InstanceAgentBaseAdapter.executeCustOpForSapControl(sapControl,
                                                                                         physicaHostname,
                                                                                         sid,
                                                                                         instanceNr,
                                                                                         webServiceMethodName,
                                                                                         haConfig,
                                                                                         (String[]) null);

            if (result != null) {
              List<Map<String, String>> output = HostAgentBaseAdapter.parseSapControlOutput(webServiceMethodName,
                                                                                            result.getMOperationResults());
              List<InstanceVersionInfo> infos = new ArrayList<InstanceVersionInfo>();
              if (output != null) {
                for (Map<String, String> map : output) {
                  if (map == null) {
                    continue;
                  }
                  String versionString = map.get("VersionInfo");
                  String filename = map.get("Filename");
                  String time = map.get("Time");

                  InstanceVersionInfo ivi = new InstanceVersionInfo();
                  ivi.setFilename(filename);
                  ivi.setTime(time);
                  ivi.setVersionInfo(versionString);
                  infos.add(ivi);
                }
              }
              return infos;
            }
          } catch (Exception ex) {
            if (logExceptions) {
              j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getVersionInfo", " Cause: " + ex.getMessage(), new Object[] { sapControl,
                  physicaHostname,
                  sid,
                  instanceNr,
                  haConfig }, ex);
            }
          }
        }

        throw uwse;
      } catch (RemoteException rex) {
        // Non-authorization failures already arrive as RemoteException from throwSpecificException
        // and pass through unchanged.
        throw rex;
      }
    }
  }

  /**
   * Uses the overload without host-agent fallback; when it returns null, so does the user lookup.
   */
  public static String getInstanceAgentUser(SAPControlPortType sapControl) throws RemoteException {
    Map<SAPEnvironmentVariable, String> env = getServiceEnvironment(sapControl);
    return getInstanceAgentUser(env);
  }

  public static boolean accessCheck(
      SAPControlPortType sapControl,
      String function) throws RemoteException {
    // True when AccessCheck for the function succeeds and false when WSUtil classes the failure as
    // unauthorized; any other failure is thrown through throwSpecificException.
    try {
      sapControl.accessCheck(function);
    } catch (Exception e) {
      if (WSUtil.isUnauthorizedWSException(e)) {
        return false;
      } else {
        throwSpecificException(e, "accessCheck", sapControl);
      }
    }

    return true;
  }

  public static String getInstanceAgentUser(Map<SAPEnvironmentVariable, String> env) {
    if (env == null) {
      return null;
    }

    // A non-empty USER_NT value wins, prefixed with the DOMAIN_NT value and a backslash when that
    // is non-empty too, so DOMAIN_NT corp and USER_NT svc give corp\svc; otherwise the USER_UX
    // value is returned, which may be null.
    String username = env.get(SAPEnvironmentVariable.USER_NT);
    if (MiscUtil.notNullAndEmpty(username)) {
      String domain = env.get(SAPEnvironmentVariable.DOMAIN_NT);
      if (MiscUtil.notNullAndEmpty(domain)) {
        return domain + '\\' + username; //$JL-CHAR$
      } else {
        return username;
      }
    }

    return env.get(SAPEnvironmentVariable.USER_UX);
  }

  public static IAgentReleaseVersion getAgentVersion(
      SAPControlPortType sapControl,
      String physicaHostname,
      String sid,
      String instanceNr,
      HostagentConfig haConfig) throws RemoteException {
    // Each entry's version string is parsed, and the first entry whose lowercased file name
    // contains sapstartsrv supplies the result; later entries are not looked at. With no such
    // entry the result is null.
    List<InstanceVersionInfo> ivis = getVersionInfo(sapControl, physicaHostname, sid, instanceNr, haConfig, true);

    IAgentReleaseVersion agentVers = null;
    for (InstanceVersionInfo ivi : ivis) {
      String file = ivi.getFilename();
      IAgentReleaseVersion rv = VersionValidationUtil.parseVersionString(ivi.getVersionInfo(), true);
      if (file.toLowerCase(Locale.ENGLISH).indexOf(IA_FILENAME) >= 0) {
        agentVers = rv;
        break;
      }
    }

    return agentVers;
  }

  public static void updateSystem(
      SAPControlPortType sapControl,
      int softTimeout,
      int waitTimeout,
      boolean force) throws UnauthorizedWebServiceException, RemoteException {
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    try {
      // Passes both timeouts and the force flag unchanged to UpdateSystem; failures go through
      // throwSpecificException.
      sapControl.updateSystem(softTimeout, waitTimeout, force);
    } catch (Exception ex) {
      throwSpecificException(ex, "updateSystem", sapControl);
    }
  }

  public static void checkUpdateSystem(SAPControlPortType sapControl) throws UnauthorizedWebServiceException, RemoteException {
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    try {
      // Forwards to CheckUpdateSystem with no arguments; failures go through
      // throwSpecificException.
      sapControl.checkUpdateSystem();
    } catch (Exception ex) {
      throwSpecificException(ex, "checkUpdateSystem", sapControl);
    }
  }

  public static Map<String, String> updateSystemStatus(SAPControlPortType sapControl) throws UnauthorizedWebServiceException,
                                                                                     RemoteException {
    if (sapControl == null) {
      throw new IllegalArgumentException("Argument sapControl is null!");
    }
    Map<String, String> statuses = new HashMap<String, String>();
    // Builds one entry per update item, keyed by "Instance: " plus the number formatted by
    // MiscUtil.printInstanceNo, " on Host: " and the host name, with the item's status as value.
    // Items with the same number and host overwrite each other, and no items give an empty map.
    try {
      ArrayOfUpdateInstance result = sapControl.getSystemUpdateList();
      if (result != null && result.getItem().size() > 0) {
        for (UpdateInstance item : result.getItem()) {
          statuses.put("Instance: " + MiscUtil.printInstanceNo(item.getInstanceNr()) + " on Host: " + item.getHostname().getValue(),
                       item.getStatus().getValue());
        }
      }
    } catch (Exception ex) {
      throwSpecificException(ex, "isUpdateListRunning", sapControl);
    }
    return statuses;
  }

  /**
   * Key and value pair used for every argument of the host-agent operation.
   */
  private static Property createProperty(
      String key,
      String value) {
    Property property = new Property();
    property.setMKey(key);
    property.setMValue(value);
    return property;
  }

  /**
   * Start-profile parameter prefixes; getNextExecuteParameterIndex appends the index to them as at
   * least two digits.
   */
  public static final String START_PROGRAM = "Start_Program_";

  public static final String EXECUTE = "Execute_";

  private static final String RESTART_PROGRAM = "Restart_Program_";

  /**
   * restart instance agent with SAPcontrol restartService. If the call is not authorized we try to start it via lvm. If
   * this fails too than exception is thrown
   *
   * @param sapControl
   * @param physicalHost
   * @param systemId
   * @param instanceNR
   * @throws RemoteException
   * @throws EngineBaseException
   * @throws OperationExceptionFault
   * @throws DeployHAOpException
   */
  public static void restartInstanceAgent(
      SAPControlPortType sapControl,
      String physicalHost,
      String systemId,
      String instanceNR) throws RemoteException, EngineBaseException, OperationExceptionFault, DeployHAOpException {

    // Restarts the service through the stub; on an authorization failure RestartService runs via
    // the host agent with no host-agent config and the operation result is discarded. Unlike the
    // readers, host-agent failures here reach the caller directly instead of being replaced by the
    // authorization exception.
    try {
      sapControl.restartService();
    } catch (Exception ex) {
      String webServiceMethodName = "RestartService";
      try {
        throwSpecificException(ex, webServiceMethodName, sapControl);
      } catch (UnauthorizedWebServiceException e) {
        executeCustOpForSapControl(sapControl, physicalHost, systemId, instanceNR, webServiceMethodName, null, null, null);
      } catch (RemoteException e) {
        throw e;
      }
    } // catch (Exception ex)
  }

  private static OperationResult executeCustOpForSapControl(
      SAPControlPortType sapControl,
      String physicalHost,
      String systemId,
      String instanceNR,
      String webServiceMethodName,
      HostagentConfig haConfig,
      String... parameters) throws EngineBaseException,
                          InvalidCredentials,
                          RemoteException,
                          DeployHAOpException,
                          OperationExceptionFault {
    SAPHostControlInterface sapHostControl = null;
    try {
      // Looks up a host-agent connector by host name first; only when that fails and haConfig is
      // given is a connector built from its protocol choice, port, user, password, client
      // certificate and proxy id. Without haConfig the lookup failure is thrown.
      sapHostControl = HostAgentConnector.getConnector(physicalHost);
    } catch (EngineBaseException ebe) {
      if (haConfig == null) {
        throw ebe;
      }
      sapHostControl = HostAgentConnector.getConnector(haConfig.haUseHttps ? "https" : "http",
                                                       physicalHost,
                                                       haConfig.haPort,
                                                       haConfig.haUser,
                                                       haConfig.haPassword,
                                                       haConfig.haClientCert,
                                                       haConfig.httpProxyId);
    }
    return executeCustOpForSapControl(sapControl, systemId, instanceNR, webServiceMethodName, sapHostControl, parameters);
  }

  private static OperationResult executeCustOpForSapControl(
      SAPControlPortType sapControl,
      String systemId,
      String instanceNR,
      String webServiceMethodName,
      SAPHostControlInterface sapHostControl,
      String... parameters) throws EngineBaseException,
                            InvalidCredentials,
                            RemoteException,
                            DeployHAOpException,
                            OperationExceptionFault {

    // Copies the sapControl stub's timeouts to the host-agent stub so the fallback uses the
    // timeouts set for the direct call; with a null stub the host-agent stub keeps its own.
    if (sapControl != null) {
      long[] timeouts = WSUtil.getTimeouts(sapControl);
      WSUtil.setTimeouts(sapHostControl, timeouts[1], timeouts[0]);
    }
    ExecuteOperation execOp = new ExecuteOperation();
    // Operation name, arguments and the definition passed at the end are all derived from
    // webServiceMethodName and parameters, so they describe the same operation.
    execOp.setAOperation(getLVMsapcontrolOperationName(webServiceMethodName));
    ArrayOfProperty value = new ArrayOfProperty();
    // SAPSYSTEMNAME and SAPSYSTEM feed the matching $[...] tokens in the template's user and
    // command lines.
    value.getItem().add(createProperty("SAPSYSTEMNAME", systemId));
    value.getItem().add(createProperty("SAPSYSTEM", instanceNR));
    execOp.setAArguments(value);
    OperationOptions options = new OperationOptions();
    options.setMTimeout(-1);
    execOp.setAOptions(options);

    // A parameter at position i is sent as PARAMETER(i+1) only when non-empty, so numbering
    // follows position: with {"", "x"} only PARAMETER2 with value x is sent.
    if (parameters != null) {
      for (int i = 0; i < parameters.length; i++) {
        String param = parameters[i];
        if (!MiscUtil.nullOrEmpty(param)) {
          int idx = i + 1;
          value.getItem().add(createProperty(PARAMETER + idx, param));
        }
      }
    }

    return HostAgentBaseAdapter.executeOperation(sapHostControl, execOp, getCustOpDefForOperation(webServiceMethodName, parameters));
  }

  public static String getInstanceAgentPort(
      String instanceAgentPortPattern,
      int InstanceNo) {
    // Lowercases the whole pattern, then replaces <instanceno>, or failing that <instno>, with the
    // instance number filled to two places by MiscUtil.fillInteger; for example 5<INSTANCENO>13
    // with instance 13 gives 51313. A null or empty pattern, or one without either placeholder,
    // gives null.
    if (MiscUtil.notNullAndEmpty(instanceAgentPortPattern)) {
      instanceAgentPortPattern = instanceAgentPortPattern.toLowerCase(Locale.ENGLISH);
      if (instanceAgentPortPattern.contains("<instanceno>")) {
        return instanceAgentPortPattern.replace("<instanceno>", MiscUtil.fillInteger(InstanceNo, 2));
      } else if (instanceAgentPortPattern.contains("<instno>")) {
        return instanceAgentPortPattern.replace("<instno>", MiscUtil.fillInteger(InstanceNo, 2));
      }
    }
    return null;
  }

  /**
   * Return path of hdbclient (including path separator preceding it) from PATH environment variable at sapcontrol level
   *
   * @param sapControl
   * @param sid
   * @param instanceNr
   * @param sapHostCtrl
   * @param fileSeparator
   * @return
   * @throws EngineBaseException
   * @throws InvalidCredentials
   * @throws DeployHAOpException
   * @throws RemoteException
   * @throws OperationExceptionFault
   */
  public static String getHdbClientPath(
      SAPControlPortType sapControl,
      String sid,
      String instanceNr,
      SAPHostControlInterface sapHostCtrl,
      char fileSeparator) throws EngineBaseException,
                          InvalidCredentials,
                          DeployHAOpException,
                          RemoteException,
                          OperationExceptionFault {
    // Runs GetEnvironment only through the host-agent stub passed in, with no direct sapcontrol
    // attempt and no connector lookup; sapControl serves only as the source of timeouts. PATH is
    // split at fileSeparator and each element into components by MiscUtil.splitPath, and the first
    // element with a component equal to hdbclient, ignoring case and surrounding spaces, is
    // returned whole. For example PATH /usr/bin:/opt/x/hdbclient with ':' returns
    // /opt/x/hdbclient; no such element gives null.
    final String webServiceMethodName = "GetEnvironment";

    OperationResult operationResult = executeCustOpForSapControl(sapControl,
                                                                 sid,
                                                                 instanceNr,
                                                                 webServiceMethodName,
                                                                 sapHostCtrl,
                                                                 (String[]) null);
    if (operationResult != null) {
      List<String> environment = parseSapcontrolGetEnvironment(webServiceMethodName, operationResult);

      Map<SAPEnvironmentVariable, String> env = getEnvironmentVariables(environment);
      String path = env.get(SAPEnvironment.SAPEnvironmentVariable.PATH);
      List<String> list = MiscUtil.split(path, fileSeparator);
      if (list != null) {
        for (String pathElement : list) {
          if (pathElement == null) {
            continue;
          }
          String[] splitPath = MiscUtil.splitPath(pathElement);
          if (splitPath != null) {
            for (String pathEl : splitPath) {
              if (pathEl != null && MiscUtil.equalsIgnoreCaseTrim("hdbclient", pathEl)) {
                return pathElement;
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Flattens the parsed rows: every value of every row, in row order, becomes one NAME=value
   * string for getEnvironmentVariables, and the row keys are not used. Null rows are skipped and
   * null output gives an empty list.
   */
  private static List<String> parseSapcontrolGetEnvironment(
      String webServiceMethodName,
      OperationResult operationResult) throws EngineBaseException {
    List<String> environment;
    environment = new ArrayList<String>();
    List<Map<String, String>> output = HostAgentBaseAdapter.parseSapControlOutput(webServiceMethodName,
                                                                                  operationResult.getMOperationResults());
    if (output != null) {
      for (Map<String, String> parameter : output) {
        if (parameter == null) {
          continue;
        }
        for (Map.Entry<String, String> entry : parameter.entrySet()) {
          environment.add(entry.getValue());
        }
      }
    }
    return environment;
  }

}

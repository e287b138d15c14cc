package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;
import com.sap.nw.lm.aci.engine.base.api.util.CIMHelper;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.NoSuchHAOperation;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.SAPInstCapabilities;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.types.IHDBConstants;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Property;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;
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

public final class HostAgentBaseAdapter implements IHDBConstants {
  private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(HostAgentBaseAdapter.category, HostAgentBaseAdapter.location);


  /**
   * Appends " <argument>" for every capability that has a non-empty argument and is supported by
   * sapinstversion. When sapinstversion is null, every capability with an argument is appended.
   */
  public static void addSapinstOptArgsWin(StringBuilder SAPInstOptArgs, VersionValidationUtil.IPatchVersion sapinstversion) {
    String subLocation = "addSapinstOptArgsWin(, SAPInstOptArgs, sapinstversion)";
    j2eeLog.traceEntering(subLocation, SAPInstOptArgs);

    SAPInstCapabilities[] values = SAPInstCapabilities.values();
    if (values != null) {
      for (SAPInstCapabilities sapInstCapabilities : values) {
        if (sapInstCapabilities == null) {
          continue;
        }

        if (sapinstversion == null || sapInstCapabilities.hasCapability(sapinstversion)) {
          if (MiscUtil.notNullAndEmpty(sapInstCapabilities.getSapinstArgument())) {
            SAPInstOptArgs.append(' ').append(sapInstCapabilities.getSapinstArgument());
          }
        }

      }
    }


    j2eeLog.traceExiting(subLocation, SAPInstOptArgs.toString());
  }


  /**
   * Reads the version of sapinst.exe in the given source path.
   *
   * @param hostAgentConn
   * @param SAPPinstSourcePath
   * @return the patch version, or null if it could not be determined
   */
  public static VersionValidationUtil.IPatchVersion getSapinstPatchVersion(SAPHostControlInterface hostAgentConn, String SAPPinstSourcePath) {
    String subLocation = "getSapinstPatchVersion(hostAgentConn, SAPPinstSourcePath)";

    j2eeLog.traceEntering(subLocation, hostAgentConn, SAPPinstSourcePath);

    try {
      // Any failure is logged and turns into a null result, so callers must handle null rather
      // than an exception.
      VersionValidationUtil.IPatchVersion versionInfo = ProvisionHelper.getVersionInfo(hostAgentConn, SAPPinstSourcePath, "sapinst.exe");
      j2eeLog.traceExiting(subLocation, versionInfo);
      return versionInfo;
    } catch (Exception ex) {
      j2eeLog.logThrowable(500, subLocation, "could not get sapinst patch version from path {0} Cause: " + ex.getMessage(), new Object[] { SAPPinstSourcePath }, ex);
    }

    return null;
  }

  /**
   * Appends one key/value property; props must not be null.
   */
  private static void addProperty(ArrayOfProperty props, String key, String value) {
    Property prop = new Property();
    prop.setMKey(key);
    prop.setMValue(value);
    props.getItem().add(prop);
  }

  public static List<Map<String, String>> executeSAPControlProxyFunction(SAPHostControlInterface sapHostControl, String sapcontrolFunction,
      String instanceNumber, String[] parameters) throws InvalidCredentials, DeployHAOpException, RemoteException, OperationExceptionFault, EngineBaseException {
    // The three arguments are checked up front; parameters may be null, meaning no PARAMETER_n
    // entries are sent.
    if (sapHostControl == null) {
      throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
    }
    if (sapcontrolFunction == null) {
      throw new IllegalArgumentException("Argument sapcontrolFunction is null!"); //$NON-NLS-1$
    }
    if (instanceNumber == null) {
      throw new IllegalArgumentException("Argument instanceNumber is null!"); //$NON-NLS-1$
    }
    Properties arguments = new Properties();
    arguments.put("SAPSYSTEM", instanceNumber); //$NON-NLS-1$
    arguments.put("FUNCTION", sapcontrolFunction); //$NON-NLS-1$
    int index = 0;
    if (parameters != null) {
      // At most four parameters are passed as PARAMETER_1 to PARAMETER_4; further array elements
      // are ignored.
      for (; index < parameters.length && index < 4; index++) {
        // index + 1 is needed because the number series starts with 1
        arguments.put("PARAMETER_" + (index + 1), parameters[index]); //$NON-NLS-1$
      }
    }
    ExecuteOperation execOp = createExecuteOperationRequest("acc_sap_control_function", arguments, -1L);
    ArrayOfResponseMessages aorm = null;

    try {
      OperationResult eor = executeOperation(sapHostControl, execOp, sapControlFunctionConfig);
      if (eor != null) {
        aorm = eor.getMOperationResults();
      }
    } catch (HAOperationException e) {
      aorm = e.getFaultInfo().getMResponseMessages();
    }

    return parseSapControlOutput(sapcontrolFunction, aorm);
  }

  private static final String[] sapControlFunctionConfig;

  /**
   * Finds where the payload of a sapcontrol reply starts. The marker is a keyless line whose
   * trimmed value equals the function name. If the next line is "OK", the payload starts two lines
   * after the marker. Otherwise the text after "FAIL:" (or the whole line) becomes the
   * EngineBaseException message. Returns -1 when no marker line exists.
   */
  protected static int getIdxOfPayLoad(String sapcontrolFunction, List<ResponseMessage> respMsgs) throws EngineBaseException {
    for (int i = 0; i < respMsgs.size(); i++) {
      ResponseMessage responseMessage = respMsgs.get(i);
      if (responseMessage == null || MiscUtil.notNullAndEmpty(responseMessage.getMMessageKey())) {
        continue;
      }
      String msgValue = responseMessage.getMMessageValue();
      if (msgValue == null) {
        continue;
      }
      msgValue = msgValue.trim();
      if (MiscUtil.equals(sapcontrolFunction, msgValue)) {
        i++;
        responseMessage = respMsgs.get(i);
        msgValue = responseMessage.getMMessageValue();
        if (MiscUtil.equals("OK", msgValue)) {
          i++;
          return i;
        }
        int idxFail = msgValue.indexOf("FAIL:");
        if (idxFail >= 0) {
          msgValue = msgValue.substring(idxFail + "FAIL:".length()).trim();
        }
        throw new EngineBaseException(msgValue);
      }
    }
    return -1;
  }



  @SuppressWarnings("nls")
  protected static List<Map<String, String>> parseSapControlOutput(String sapcontrolFunction, ArrayOfResponseMessages aorm) throws EngineBaseException {
    int index = -1;
    if (aorm != null) {
      List<ResponseMessage> respMsgs = aorm.getItem();
      if (respMsgs != null) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>(respMsgs.size());

        for (int i = getIdxOfPayLoad(sapcontrolFunction, respMsgs); i < respMsgs.size(); i++) {
          ResponseMessage responseMessage = respMsgs.get(i);
          if (responseMessage == null || MiscUtil.notNullAndEmpty(responseMessage.getMMessageKey())) {
            continue;
          }
          String msgValue = responseMessage.getMMessageValue();
          if (msgValue == null) {
            continue;
          }
          msgValue = msgValue.trim();
          int idx = msgValue.indexOf(' ');
          if (idx > 0) {


            // If the first token is not a number, index keeps the value from the previous line, so
            // the key/value still goes into the last entry.
            String idxS = msgValue.substring(0, idx);
            // it s a new line, let s see if we find an index at the start
            try {
              index = Integer.parseInt(idxS.trim());
            } catch (NumberFormatException nfe) {
              // ignore
            }
            int keyIdx = msgValue.indexOf(":");
            // The colon must come after the first space; otherwise the line is treated as a
            // continuation line below.
            if (keyIdx > 0 && keyIdx > idx) {
              String key = msgValue.substring(idx, keyIdx);

              key = key.trim();

              Map<String, String> map = null;
              if (index < results.size()) {
                map = results.get(index);

              }
              if (map == null) {
                map = new HashMap<String, String>();

                // An index beyond the list end is lowered by one before insertion, so a gap of one
                // position is closed rather than padded.
                if (index > results.size()) {
                  index--;
                }
                results.add(index, map);

              }
              String value = msgValue.substring(keyIdx + 1).trim();
              if (key != null && value != null) {
                map.put(key, value);
              }
              continue;

            }
          }

          // no new indexed entry on this line
          if (index >= 0 && results.size() > index) {
            // ok we append it.
            // perhaps multiple lines belong together!
            Map<String, String> map = results.get(index);

            if (map != null) {
              Set<Map.Entry<String, String>> entries = map.entrySet();
              if (entries != null && entries.size() >= 1) {
                Map.Entry<String, String> entry = entries.iterator().next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (value == null) {
                  map.put(key, msgValue);
                } else {
                  value = value + '\n' + msgValue;
                  map.put(key, value);
                }
              }
            }
          }

        }

        return results;

      }
    }

    return null;
  }



  public static String getLocalPathForHostagentExecutable(SAPHostControlInterface sapHostControl, String executable) throws NoSuchHAOperation, InvalidCredentials, RemoteException,
      HAOperationException {
    OperationResult eoRes = executeOperation(sapHostControl, "versioninfo", null, -1L);
    if (eoRes != null) {
      List<ResponseMessage> respMesgs = eoRes.getMOperationResults().getItem();
      for (ResponseMessage mesg : respMesgs) {
        String s = mesg.getMMessageValue();
        int posOfExecutable = -1;
        // The executable name is matched against the lower-cased line, so it must be passed in
        // lower case. The search for ':' starts at the match, so a drive letter colon before it is
        // skipped. For example, "C:\hostctrl\exe\saphostexec: ..." with "saphostexec" yields
        // "C:\hostctrl\exe\saphostexec".
        if (s != null && (posOfExecutable = s.toLowerCase(Locale.ENGLISH).indexOf(executable)) != -1) {
          posOfExecutable = s.indexOf(':', posOfExecutable);
          if (posOfExecutable != -1) {
            return s.substring(0, posOfExecutable);
          }
          // there were some strings with executable, but not the one we searched for.
          // try the next one!
        }
      }
      // there was no line, where a path was returned
      return null;
    }
    return null;
  }


  /**
   * This method triggers netstat on a remote host and returns the results.
   *
   *
   * @param onHost
   *          The host on which the inspection shall be run.
   *
   * @return Returns a collection of {@link ProvisionHelper.NetStatResult}s.
   *
   * @throws EngineBaseException
   */
  public static Collection<ProvisionHelper.NetStatResult> doNetstatOnHost(String onHost) throws EngineBaseException {

    SAPHostControlInterface sapHostControl = HostAgentConnector.getConnector(onHost);


    return ProvisionHelper.getNetstat(sapHostControl);
  }

  /**
   * One Windows share as read from the LanmanServer Shares key; fields not present in the registry
   * value stay null.
   */
  public static class WinShare {
    public String localPath;
    public String shareName;
    public String remark;

  }

  /**
   * Reads the values of the given Windows registry key through the host agent.
   *
   * @param pHostControlStub
   * @throws RemoteException
   */
  public static ArrayOfCIMObject GetWinRegistryValueByPath(SAPHostControlInterface pHostControlStub, String registryPath) throws RemoteException {
    ArrayOfProperty propertyArr = new ArrayOfProperty();
    // The registry path is appended as given, with no escaping, after "WinRegistryPath=".
    addProperty(propertyArr, "GetInstance", "WinRegistry?WinRegistryPath=" + registryPath); //$NON-NLS-1$ //$NON-NLS-2$
    ArrayOfCIMObject resp = pHostControlStub.getCIMObject(propertyArr);
    return resp;
  }

  /**
   * Enumerates the values of the given Windows registry key through the host agent.
   *
   * @param pHostControlStub
   * @throws RemoteException
   */
  public static ArrayOfCIMObject EnumWinRegistryValuesByPath(SAPHostControlInterface pHostControlStub, String registryPath) throws RemoteException {
    ArrayOfProperty propertyArr = new ArrayOfProperty();
    // Same query as GetWinRegistryValueByPath, but with the enumInstances operation.
    addProperty(propertyArr, "enumInstances", "WinRegistry?WinRegistryPath=" + registryPath); //$NON-NLS-1$ //$NON-NLS-2$
    ArrayOfCIMObject resp = pHostControlStub.getCIMObject(propertyArr);
    return resp;
  }

  public static String getUNCPath(SAPHostControlInterface pHostControlStub, String localPath, String hostname, String preferredShare) throws RemoteException {
    // A path already starting with "\\" is returned without querying shares.
    if (localPath != null && !localPath.startsWith("\\\\")) {
      List<WinShare> shares = getWinShares(pHostControlStub);
      return getUNCPath(shares, localPath, hostname, preferredShare);
    }
    return localPath;
  }

  /**
   * Maps a local path to \\host\share\rest using the first share whose path is a case-insensitive
   * prefix. A later match on preferredShare replaces it and ends the search. For example, share
   * "data" at "D:\data" and "D:\data\x" on host h give "\\h\data\x". UNC and null paths are
   * returned unchanged; null shares or no match give null.
   */
  public static String getUNCPath(List<WinShare> shares, String localPath, String hostname, String preferredShare) {
    if (localPath != null && !localPath.startsWith("\\\\")) {
      if (shares != null) {
        String lcPath = localPath.toLowerCase(Locale.ENGLISH).trim();
        String uncPath = null;
        for (WinShare winShare : shares) {
          if (winShare == null || winShare.localPath == null) {
            continue;
          }
          int idx = lcPath.indexOf(winShare.localPath.toLowerCase(Locale.ENGLISH));

          if (idx != 0) {
            continue;
          }
          // found share for given path
          String sharePath = winShare.shareName + localPath.substring(winShare.localPath.length());
          boolean isPreferredShare = MiscUtil.equalsIgnoreCase(winShare.shareName, preferredShare);
          if (uncPath == null || isPreferredShare) {
            uncPath = "\\\\" + hostname + '\\' + sharePath;
          }
          if (isPreferredShare) {
            // we found the perferred share, nothing more to do
            break;
          }
        }
        return uncPath;
      }
    } else {
      return localPath;
    }
    return null;
  }

  public static class WindowsInfo {
    public static String PROD_ID = "ProdId";
    public static String ORG = "Org";
    public static String OWNER = "Owner";
    public static String TIME_ZONE = "Timezone";

    public String TimezoneDisplayName;
    public String RegisteredOrganization;
    public String RegisteredOwner;
    public String TimezoneKeyName;

    /**
     * TimezoneKeyName is not put into the map, so a round trip through getWinInfo(Map) leaves it
     * null.
     */
    public Map<String, String> toMap() {
      Map<String, String> map = new HashMap<String, String>(4);
      map.put(TIME_ZONE, TimezoneDisplayName);
      map.put(OWNER, RegisteredOwner);
      map.put(ORG, RegisteredOrganization);
      return map;
    }

    /**
     * Fields missing from the map stay null.
     */
    public static WindowsInfo getWinInfo(Map<String, String> map) {
      WindowsInfo winInfo = new WindowsInfo();
      winInfo.TimezoneDisplayName = map.get(TIME_ZONE);
      winInfo.RegisteredOwner = map.get(OWNER);
      winInfo.RegisteredOrganization = map.get(ORG);
      return winInfo;
    }
  }


  @SuppressWarnings("nls")
  public static Map<String, String> getSAPDBTechInfo(SAPHostControlInterface pHostControlStub) throws RemoteException {
    ArrayOfCIMObject resp = GetWinRegistryValueByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech");
    Map<String, String> info = new HashMap<String, String>();
    if (resp != null && resp.getItem() != null) {
      for (CIMObject cimObject : resp.getItem()) {
        if (cimObject == null) {
          continue;
        }
        ArrayOfCIMAttribute props = cimObject.getMProperties();
        if (props != null) {
          List<CIMAttribute> attributes = props.getItem();
          if (attributes != null) {
            // now analyze these
            for (CIMAttribute attribute : attributes) {
              if (attribute == null) {
                continue;
              }
              info.put(attribute.getMName(), attribute.getMValue());
            }
          }
        }
      }
    }

    resp = EnumWinRegistryValuesByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech");
    return info;
  }


  @SuppressWarnings("nls")
  public static WindowsInfo getWinInfo(SAPHostControlInterface pHostControlStub) throws RemoteException {
    // registered owner and organization, then the time zone

    ArrayOfCIMObject resp = GetWinRegistryValueByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion"); //$NON-NLS-1$

    WindowsInfo winInfo = new WindowsInfo();
    if (resp != null && resp.getItem() != null) {
      for (CIMObject cimObject : resp.getItem()) {
        if (cimObject == null) {
          continue;
        }
        ArrayOfCIMAttribute props = cimObject.getMProperties();
        if (props != null) {
          List<CIMAttribute> attributes = props.getItem();
          if (attributes != null) {
            for (CIMAttribute attribute : attributes) {
              if (attribute == null) {
                continue;
              }
              String value = attribute.getMValue();

              if ("RegisteredOrganization".equals(attribute.getMName())) {
                winInfo.RegisteredOrganization = value;
              } else if ("RegisteredOwner".equals(attribute.getMName())) {
                winInfo.RegisteredOwner = value;
              }

            }
          }
        }
      }

      resp = GetWinRegistryValueByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\TimeZoneInformation");
      if (resp != null && resp.getItem() != null) {
        for (CIMObject cimObject : resp.getItem()) {
          if (cimObject == null) {
            continue;
          }
          CIMHelper.CIMValue attribute = CIMHelper.getCIMAttribute(cimObject, "TimeZoneKeyName");
          if (attribute != null) {
            winInfo.TimezoneKeyName = attribute.toString();
            // The key name is taken from the first object that has it.
            break;

          }
        }
      }

      // The display name can only be looked up under "Time Zones\<key name>", so it stays null
      // when no key name was found.
      if (MiscUtil.notNullAndEmpty(winInfo.TimezoneKeyName)) {
        resp = GetWinRegistryValueByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion" + "\\Time Zones\\"
            + winInfo.TimezoneKeyName);
        if (resp != null && resp.getItem() != null) {
          for (CIMObject cimObject : resp.getItem()) {
            if (cimObject == null) {
              continue;
            }
            CIMHelper.CIMValue attribute = CIMHelper.getCIMAttribute(cimObject, "Display");
            // No break here, so the last object carrying "Display" wins.
            if (attribute != null) {
              winInfo.TimezoneDisplayName = attribute.toString();
            }
          }
        }
      }
      return winInfo;
    }
    return null;
  }

  /**
   * Each attribute of the Shares key is one share: its name is the share name and its split values
   * are "Key=Value" pairs. Only Path and Remark are kept. Returns null when the registry read
   * gives no objects.
   */
  public static List<WinShare> getWinShares(SAPHostControlInterface pHostControlStub) throws RemoteException {
    ArrayOfCIMObject resp = GetWinRegistryValueByPath(pHostControlStub,
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\LanmanServer\\Shares");
    if (resp != null && resp.getItem() != null) {


      List<WinShare> shares = new ArrayList<WinShare>();
      if (resp.getItem() != null) {
        for (CIMObject cimObject : resp.getItem()) {
          if (cimObject == null) {
            continue;
          }
          ArrayOfCIMAttribute props = cimObject.getMProperties();
          if (props != null) {
            List<CIMAttribute> attributes = props.getItem();
            if (attributes != null) {
              for (CIMAttribute attribute : attributes) {
                if (attribute == null) {
                  continue;
                }
                String[] values = parseCIMAttribute(attribute);
                if (values == null) {
                  continue;
                }

                WinShare share = new WinShare();
                share.shareName = attribute.getMName();
                for (String shareProps : values) {
                  if (shareProps == null) {
                    continue;
                  }
                  int idxSep = shareProps.indexOf('=');
                  if (idxSep != -1) {
                    String key = shareProps.substring(0, idxSep);
                    String value = shareProps.substring(idxSep + 1);
                    if ("Path".equalsIgnoreCase(key)) { //$NON-NLS-1$
                      share.localPath = value;
                    } else if ("Remark".equalsIgnoreCase(key)) { //$NON-NLS-1$
                      share.remark = value;
                    }
                  }
                }
                shares.add(share);
              }
            }
          }
        }
      }
      return shares;
    }
    return null;
  }


  /**
   * Returns the upper-cased names from the first InstalledInstances attribute found, as a set, so
   * duplicates collapse. Returns null when the attribute is missing or cannot be split.
   */
  public static Collection<String> getMSSQLInstances(SAPHostControlInterface pHostControlStub) throws RemoteException {
    // make sqlserver remote call
    ArrayOfCIMObject resp = GetWinRegistryValueByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server");
    // Installed HKLM\SOFTWARE\MICROSOFT\Microsoft SQL Server: InstalledInstances (  \MSSQLSERVER)
    if (resp != null && resp.getItem() != null) {
      if (resp.getItem() != null) {
        for (CIMObject cimObject : resp.getItem()) {
          if (cimObject == null) {
            continue;
          }
          ArrayOfCIMAttribute props = cimObject.getMProperties();
          if (props != null) {
            List<CIMAttribute> items = props.getItem();
            if (items != null) {
              for (CIMAttribute cimAttribute : items) {
                if (cimAttribute == null) {
                  continue;
                }
                if (!"InstalledInstances".equals(cimAttribute.getMName())) {
                  // not found, try next
                  continue;
                }
                String[] attributes = parseCIMAttribute(cimAttribute);
                if (attributes == null) {
                  continue;
                }
                Set<String> set = new HashSet<String>();
                for (int i = 0; i < attributes.length; i++) {
                  // add the instance name to the set
                  set.add(MiscUtil.toUpper(attributes[i]));

                }
                // found instances
                return set;
              }
            }
          }
        }
      }
    }
    return null;
  }



  /**
   * Splits an attribute value only if its type contains "String[]" and a "sep=" suffix; everything
   * after "sep=" is the separator. Returns null for other types, a missing separator or a null
   * value.
   */
  public static String[] parseCIMAttribute(CIMAttribute attribute) {
    String type = attribute.getMType();
    if (type != null && type.contains("String[]")) {
      // it is an array
      // and we have a separator!
      int idxOfSep = type.indexOf("sep=");
      if (idxOfSep != -1) {
        String sep = type.substring(idxOfSep + 4);
        String value = attribute.getMValue();
        if (value != null) {
          // String.split treats sep as a regular expression, so separators such as "|" or "."
          // carry regex meaning.
          return value.split(sep);
        }
      }
    }
    return null;
  }


}

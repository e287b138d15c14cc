package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.api.base.mountpoints.FileSystemEntry;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceDetails;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPEnvironment;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Property;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControlPortType;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfLogFile;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.LogFile;

import java.math.BigInteger;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for provisioning helper functions. Contacts hostagents via hostcontrol
 * web service using parsernig rules for the ASUIOperation.
 * 
 * 
 */
public class ASProvHelper
{
  // error code for no such file or directory
  private static final String ACOSPREP_NO_SUCH_FILE_MSG_CODE = "OSP-1001";

  /**
   * Enumeration of types to be provisioned on a PC.
   * 
   * 
   */
  public enum ProductIdType
  {
    /**
     * Enumerates the kinds of items that can be provisioned on a PC.
     */
    AS_INST,
    DA_INST,
    AS_UNINST,
    DA_UNINST,
    PC
  }

  /**
   * path on host where sapinst is located
   */
  public static final String DEFAULT_SAPINST_UNIX_MOUNT_POINT = "/tmp/install/VCM_sapinst";
  /**
   * path on host where sapinst DA is located.
   */
  public static final String DEFAULT_SAPINST_DA_UNIX_MOUNT_POINT = "/tmp/install/VCM_sapinst_DA";

  /** default directory of installation master for AS */
  public static final String GENERIC_PRODUCT_DIR = "GENERIC/IND/PD";
  /** default directory of installation master for NW740 */
  public static final String NW740_PRODUCT_DIR = "NW740/IND/PD";

  /* ======================= ASUIOperation stuff ======================= */

  protected static final String[] ASUI_OPERATION_CONF =
  {
    "Name: ASUIOperation",
    "Command: "
      + "$[DIR_EXECUTABLE:#sapparam]/sapacosprep -a $[OPERATION:#required] -m $[PATH:#required] -f $[FILE] -S $[SEARCHSTRING] -p -o $[SEARCHLEVELS] -e ! -T $[DIR_HOME:#sapparam]/ASUI.log pf=$[DIR_EXECUTABLE:#sapparam]/host_profile -u $[USERNAME] $[PASSWORD:#input]",
    "Workdir: $[DIR_HOME:#sapparam]",
    "ResultConverter: flat",
    "Platform: Unix",
    "",
    "Command: "
      + "$[DIR_EXECUTABLE:#sapparam]\\sapacosprep.exe -a $[OPERATION:#required] -m $[PATH:#required] -f $[FILE] -S $[SEARCHSTRING] -p -o $[SEARCHLEVELS] -e ! -T $[DIR_HOME:#sapparam]\\ASUI.log pf=$[DIR_EXECUTABLE:#sapparam]\\host_profile -u $[USERNAME] $[PASSWORD:#input]",
    "ResultConverter: flat",
    "Platform: Windows"
  };

  /**
   * The command passes up to fifty positional values P1 to P50 after -r. Values beyond P50 have no
   * placeholder in either template.
   */
  protected static final String[] CREATE_TEMP_FILE_CONF =
  {
    "Name: LVM_create_temp_file",
    "Command: "
      + "$[DIR_EXECUTABLE:#sapparam]/sapacosprep -a CreateTempFile -f $[FILE] $[OPTION:-o ] -p -e ! -T $[DIR_HOME:#sapparam]/ASUI.log pf=$[DIR_EXECUTABLE:#sapparam]/host_profile -r $[P1] $[P2] $[P3] $[P4] $[P5] $[P6] $[P7] $[P8] $[P9] $[P10] $[P11] $[P12] $[P13] $[P14] $[P15] $[P16] $[P17] $[P18] $[P19] $[P20] $[P21] $[P22] $[P23] $[P24] $[P25] $[P26] $[P27] $[P28] $[P29] $[P30] $[P31] $[P32] $[P33] $[P34] $[P35] $[P36] $[P37] $[P38] $[P39] $[P40] $[P41] $[P42] $[P43] $[P44] $[P45] $[P46] $[P47] $[P48] $[P49] $[P50]",
    "Workdir: $[DIR_HOME:#sapparam]",
    "ResultConverter: flat",
    "Platform: Unix",
    "",
    "Command: "
      + "$[DIR_EXECUTABLE:#sapparam]\\sapacosprep.exe -a CreateTempFile -f $[FILE] $[OPTION:-o ] -p -e ! -T $[DIR_HOME:#sapparam]\\ASUI.log pf=$[DIR_EXECUTABLE:#sapparam]\\host_profile -r $[P1] $[P2] $[P3] $[P4] $[P5] $[P6] $[P7] $[P8] $[P9] $[P10] $[P11] $[P12] $[P13] $[P14] $[P15] $[P16] $[P17] $[P18] $[P19] $[P20] $[P21] $[P22] $[P23] $[P24] $[P25] $[P26] $[P27] $[P28] $[P29] $[P30] $[P31] $[P32] $[P33] $[P34] $[P35] $[P36] $[P37] $[P38] $[P39] $[P40] $[P41] $[P42] $[P43] $[P44] $[P45] $[P46] $[P47] $[P48] $[P49] $[P50]",
    "ResultConverter: flat",
    "Platform: Windows"
  };

  /**
   * Must equal the "Name:" line of CREATE_TEMP_FILE_CONF.
   */
  public static final String CREATE_TEMP_FILE_HA_OP_NAME = "LVM_create_temp_file";

  /**
   * Must equal the "Name:" line of ASUI_OPERATION_CONF, which every request in this class
   * executes.
   */
  public static final String GENERIC_HA_OP_NAME = "ASUIOperation";

  /**
   * @exclude
   * Enum representing the sapacosprep operations used by the ASUIOperation;
   * each constant maps to the operation name passed with the -a option.
   */
  protected enum ASProvACOperation
  {
    /**
     * Each string is passed verbatim as the -a value of sapacosprep, so renaming one changes the
     * operation the agent runs.
     */
    CHECK_FILE("CheckFile"),
    GET_ENVIRONMENT("GetEnv"),
    REMOVE_DIRECTORY("RemoveDir"),
    REMOVE_TEMP_FILE("RemoveTempFile"),
    CREATE_DIRECTORY("CreateDir"),
    FIND_FOLDER("FindFolder"),
    FIND_STRING("FindString"),
    CREATE_DIRLISTING("CreateDirListing"),
    GET_FILE("GetFile");

    private String acosprepOperationName;

    private ASProvACOperation(String operationName)
    {
      acosprepOperationName = operationName;
    }

    /**
     * Callers use toString to obtain the value put into the OPERATION argument.
     */
    public String toString()
    {
      return acosprepOperationName;
    }
  }

  /**
   * @exclude
   * name must be the operation name of the operation to be executed, all param
   * names must be keys of this enum and will match {@code $[param_name]} in the
   * ASUIOperation / other operations from this class
   */
  protected enum ASPROV_ACPARAMS
  {
    // parameters of ASUIOperation
    OPERATION("OPERATION"),
    /**
     * Each name must equal a $[...] placeholder in the command templates. A name without a
     * matching placeholder does not reach the command line.
     */
    PATH("PATH"),
    FILE("FILE"),
    SEARCHSTRING("SEARCHSTRING"),
    SEARCHLEVELS("SEARCHLEVELS"),
    USERNAME("USERNAME"),
    PASSWORD("PASSWORD");

    private String parameterName;

    private ASPROV_ACPARAMS(String parameterName)
    {
      this.parameterName = parameterName;
    }

    /**
     * Callers use toString as the property key, so it must stay equal to the placeholder name.
     */
    public String toString()
    {
      return parameterName;
    }
  }

  /**
   * Checks if given productID exits on given host.
   * 
   * @param searchString
   * @param fileSystem
   * @param file
   * @param resource
   * 
   * @return
   * @throws EngineBaseException
   */
  public static String checkProductId(String searchString, String fileSystem,
    String file, String resource) throws EngineBaseException
  {
    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);
    return checkProductId(searchString, fileSystem, file, sapHostControl);
  }

  /**
   * Checks if given productID exits on given host with given hostcontrol stub.
   * 
   * @param searchString
   * @param fileSystem
   * @param file
   * @param sapHostControl
   * 
   * @return
   * @throws EngineBaseException
   */
  public static String checkProductId(String searchString, String fileSystem,
    String file, SAPHostControlInterface sapHostControl)
    throws EngineBaseException
  {
    if (searchString == null)
      throw new IllegalArgumentException("Argument searchString is null!");
    if (fileSystem == null)
      throw new IllegalArgumentException("Argument fileSystem is null!");
    if (file == null)
      throw new IllegalArgumentException("Argument file is null!");
    if (sapHostControl == null)
      throw new IllegalArgumentException("Argument sapHostControl is null!");
    Properties arguments = new Properties();
    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.FIND_STRING.toString());
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), fileSystem);
    arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), file);
    arguments.setProperty(ASPROV_ACPARAMS.SEARCHSTRING.toString(),
      searchString);
    arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), "0");
    // arguments is freshly created, so this branch always runs. It fills the $[PASSWORD:#input]
    // placeholder with an empty value.
    if (arguments.getProperty(ASPROV_ACPARAMS.PASSWORD.toString()) == null)
    {
      arguments.setProperty(ASPROV_ACPARAMS.PASSWORD.toString(), "");
    }
    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, -1L);
    try
    {
      // Every failure below is turned into an EngineBaseException, so callers only need to handle
      // that one type.
      OperationResult eor = HostAgentBaseAdapter.executeOperation(
        sapHostControl, operation, ASUI_OPERATION_CONF);
      ASProvMessages asProvMessages = new ASProvMessages(eor);
      Collection<String> result = asProvMessages.getAllResults();
      String productID = null;
      String productIdRow = "";
      // Only the last result row is kept. With zero rows the row stays "".
      if (result.size() == 1)
      {
        productIdRow = result.iterator().next();
      }
      else
      {
        // keep the last result row
        for (Iterator<String> iterator = result.iterator(); iterator.hasNext();)
        {
          productIdRow = iterator.next();
        }
      }
      // With an empty result the row is still "", so trim never sees null.
      productIdRow = productIdRow.trim();
      if (productIdRow.length() > 0)
      {
        // The returned value comes from searchString, not from the result row. Every '!' is
        // removed, so "!ABC!" becomes "ABC". The character is matched literally because '!' is not
        // a regex metacharacter.
        productID = searchString.replaceAll("!", "");
      }
      return productID;
    }
    catch (InvalidCredentials e)
    {
      // The message names the stub endpoint so the failing host configuration can be found.
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for "
          + WSUtil.getEndPointAddressFromStub(sapHostControl), e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (HAOperationException e)
    {
      // Only texts of ERROR severity go into the exception message; the original exception is kept
      // as the cause.
      ASProvMessages asProvMessage = new ASProvMessages(e);
      throw new EngineBaseException(asProvMessage
        .printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR),
        e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * @param searchString
   * @param filesystem
   * @param fileName
   * @param resource
   * @return String with String
   * @throws EngineBaseException
   */
  public static String checkString(String searchString, String filesystem,
    String fileName, String resource) throws EngineBaseException
  {
    // Goes through the stub overload of checkString, so the version is extracted from the
    // result row.
    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);
    return checkString(searchString, filesystem, fileName, sapHostControl);
  }

  /**
   * @param searchString
   * @param file
   * @return String[] with all found Strings
   * @throws EngineBaseException
   */
  public static String[] findString(String searchString, ProvisionHelper.FileInfo file,
    SAPHostControlInterface sapHostControl) throws EngineBaseException
  {
    // file.name must contain a '/'; without one, substring(0, -1) throws
    // StringIndexOutOfBoundsException. Example: "/tmp/install/a.txt" splits into path
    // "/tmp/install" and file "a.txt"; "/a.txt" gives an empty path.
    int lastSeparator = file.name.lastIndexOf('/');
    String fileName = file.name.substring(lastSeparator + 1);
    String filepath = file.name.substring(0,lastSeparator);
    return findString(searchString, filepath, fileName, sapHostControl);
  }
  
  /**
   * Finds all files for a given file in a directory.
   * @param searchString
   * @param fileSystem
   * @param file
   * @param sapHostControl
   * @return String[] with all found Strings
   * @throws EngineBaseException
   */
  public static String[] findString(String searchString, String fileSystem,
    String file, SAPHostControlInterface sapHostControl)
    throws EngineBaseException
  {
    if (searchString == null)
      throw new IllegalArgumentException("Argument searchString is null!");
    if (fileSystem == null)
      throw new IllegalArgumentException("Argument fileSystem is null!");
    if (file == null)
      throw new IllegalArgumentException("Argument file is null!");
    if (sapHostControl == null)
      throw new IllegalArgumentException("Argument sapHostControl is null!");

    Properties arguments = new Properties();
    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.FIND_STRING.toString());
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), fileSystem);
    arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), file);
    arguments.setProperty(ASPROV_ACPARAMS.SEARCHSTRING.toString(),
      searchString);
    arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), "0");
    arguments.setProperty(ASPROV_ACPARAMS.PASSWORD.toString(), "");

    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, -1L);

    try
    {
      OperationResult eor = HostAgentBaseAdapter.executeOperation(
        sapHostControl, operation, ASUI_OPERATION_CONF);
      ASProvMessages asProvMessages = new ASProvMessages(eor);
      Collection<String> result = asProvMessages.getAllResults();
      // Returns every result row in agent order. An empty result gives an empty array, not null.
      return result.toArray(new String[result.size()]);
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for "
          + WSUtil.getEndPointAddressFromStub(sapHostControl), e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e.getMessage(), e);
    }
    catch (HAOperationException e)
    {
      ASProvMessages asProvMessage = new ASProvMessages(e);
      throw new EngineBaseException(asProvMessage
        .printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR),
        e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e.getMessage(), e);
    }
  }
  
  
  
  /**
   * @see checkProductId
   * 
   * @param searchString
   * @param fileSystem
   * @param file
   * @param sapHostControl
   * 
   * @return String with String
   * @throws EngineBaseException
   */
  public static String checkString(String searchString, String fileSystem,
    String file, SAPHostControlInterface sapHostControl)
    throws EngineBaseException
  {
    if (searchString == null)
      throw new IllegalArgumentException("Argument searchString is null!");
    if (fileSystem == null)
      throw new IllegalArgumentException("Argument fileSystem is null!");
    if (file == null)
      throw new IllegalArgumentException("Argument file is null!");
    if (sapHostControl == null)
      throw new IllegalArgumentException("Argument sapHostControl is null!");
    Properties arguments = new Properties();
    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.FIND_STRING.toString());
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), fileSystem);
    arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), file);
    arguments.setProperty(ASPROV_ACPARAMS.SEARCHSTRING.toString(),
      searchString);
    arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), "0");
    if (arguments.getProperty(ASPROV_ACPARAMS.PASSWORD.toString()) == null)
    {
      arguments.setProperty(ASPROV_ACPARAMS.PASSWORD.toString(), "");
    }

    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, -1L);
    try
    {
      OperationResult eor = HostAgentBaseAdapter.executeOperation(
        sapHostControl, operation, ASUI_OPERATION_CONF);
      ASProvMessages asProvMessages = new ASProvMessages(eor);
      // extract version from text
      Collection<String> result = asProvMessages.getAllResults();
      String retVal = null;
      String retValRow = "";
      // Only the last result row is used. One row and several rows both end on the last one; zero
      // rows leave the row empty.
      if (result.size() == 1)
      {
        retValRow = result.iterator().next();
      }
      else
      {
        // keep the last result row
        for (Iterator<String> iterator = result.iterator(); iterator.hasNext();)
        {
          retValRow = iterator.next();
        }
      }
      // With an empty result the row is still "", so trim never sees null.
      retValRow = retValRow.trim();
      if (retValRow != null)
      {
        // searchString is placed into the pattern unescaped, so any regex metacharacters in it
        // take effect. The captured value must start with a digit. Example: searchString "VERSION"
        // and row "version 7.40 patch" give "7.40", because the match ignores case.
        Pattern pattern =
          Pattern.compile("\\s*" + searchString + "\\s*(\\d+\\S*\\d*\\S*)\\s*.*",
            Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(retValRow);
        // retVal stays null when no row came back, since the row is then empty, or when no digit
        // follows searchString.
        if (matcher.matches())
        {
          retVal = matcher.group(1);
        }
      }
      return retVal;
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for "
          + WSUtil.getEndPointAddressFromStub(sapHostControl), e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e.getMessage(), e);
    }
    catch (HAOperationException e)
    {
      ASProvMessages asProvMessage = new ASProvMessages(e);
      throw new EngineBaseException(asProvMessage
        .printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR),
        e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e.getMessage(), e);
    }
  }

  /**
   * Read the logfile of the given hostname and return a specified
   * amount of lines.
   * 
   * @param hostname
   * @param maxEntries
   * 
   * @return
   * @throws EngineBaseException
   */
  public static String readLogfile(String hostname, String fileName,
    int maxEntries) throws EngineBaseException
  {
    String logFile = null;
    SAPControlPortType sapControl =
      InstanceAgentConnector.getConnectorForHostagent(hostname);
    try
    {
      logFile =
        InstanceAgentBaseAdapter.readLogFile(sapControl, fileName, maxEntries);
    }
    catch (Exception e)
    {
      // Every exception, including runtime ones, is wrapped with its message and cause.
      throw new EngineBaseException(e.getMessage(), e);
    }
    return logFile;
  }

  /**
   * Retrieve all files from the VCM_sapinst directory
   * 
   * @param hostname
   * @param maxEntries
   * 
   * @return
   * @throws EngineBaseException
   */
  public static HashMap<String, String> getRepositoryFiles(String hostname,
    String fileName, int maxEntries) throws EngineBaseException
  {
    SAPHostControlInterface hostControl = null;
    HashMap<String, String> repMap = new HashMap<String, String>();

    try
    {
      // Any failure, including a runtime exception while listing or reading, is wrapped in
      // EngineBaseException.
      hostControl = HostAgentConnector.getConnector(hostname);
      Collection<ProvisionHelper.FileInfo> listRepository =
        ProvisionHelper.listRepository(hostControl, DEFAULT_SAPINST_UNIX_MOUNT_POINT,
          "", 5);
      // Each repository file is read in full, up to 9999 lines, and stored under its name. A later
      // file with the same name replaces the earlier one.
      for (Iterator iterator = listRepository.iterator(); iterator.hasNext();)
      {
        ProvisionHelper.FileInfo fileInfo = (ProvisionHelper.FileInfo) iterator.next();
        String name = fileInfo.name;
        int maxlines = 9999;
        // read file content
        String content =
          ProvisionHelper.readCompleteRespositoryFile(hostControl, name,
            maxlines);
        repMap.put(name, content);
      }

    }
    catch (Exception e)
    {
      throw new EngineBaseException(e.getMessage(), e);
    }

    return repMap;
  }

  /**
   * Check the logfile of the given hostname and see if specific file exists.
   * 
   * @param hostname
   * 
   * @return
   * @throws EngineBaseException
   */
  static public boolean checkLogfile(String hostname, String logFileName)
    throws EngineBaseException
  {
    boolean retval = false;
    ArrayOfLogFile aLogFile = new ArrayOfLogFile();

    SAPControlPortType sapControl =
      InstanceAgentConnector.getConnectorForHostagent(hostname);

    try
    {
      aLogFile = InstanceAgentBaseAdapter.listLogFile(sapControl);
      for (Iterator iterator = aLogFile.getItem().iterator(); iterator
        .hasNext();)
      {
        LogFile lf = (LogFile) iterator.next();
        String filename = lf.getFilename();

        // The name is compared exactly and case-sensitively, and the loop stops at the first hit.
        if (filename.equals(logFileName))
        {
          retval = true;
          break;
        }
      }

    }
    catch (Exception e)
    {
      throw new EngineBaseException(e.getMessage(), e);
    }
    return retval;
  }

  /**
   * Checks the existence of a file system
   * 
   * @param filesystem
   * @param resource
   * @return
   * @throws EngineBaseException
   */
  public static boolean checkFS(String filesystem, String resource)
    throws EngineBaseException
  {
    return checkFileViaHA(filesystem, null, resource);
  }

  /**
   * Checks the existence of a file system using a given host control stub
   * 
   * @param filesystem
   * @param hostControlStub
   * @return
   * @throws EngineBaseException
   */
  public static boolean checkFS(String filesystem,
    SAPHostControlInterface hostControlStub) throws EngineBaseException
  {
    return checkFileViaHA(filesystem, null, hostControlStub);
  }

  /**
   * @param path
   * @param file
   * @param resource
   * @return
   * @throws EngineBaseException
   */
  public static boolean checkFile(String path, String file, String resource)
    throws EngineBaseException
  {
    return checkFileViaHA(path, file, resource);
  }

  /**
   * @param filesystem
   * @param file
   * @param resource
   * @return
   * @throws EngineBaseException
   */
  public static boolean checkFileViaHA(String filesystem, String file,
    String resource) throws EngineBaseException
  {
    // argument validation
    if (filesystem == null)
      throw new IllegalArgumentException("Argument filesystem is null!");
    if (resource == null)
      throw new IllegalArgumentException("Argument host is null!");

    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);
    return checkFileViaHA(filesystem, file, sapHostControl);
  }

  /**
   * Executes HA operation GetFile and returns the resulting messages.
   * Connection and operation errors are rethrown as
   * {@code EngineBaseException}.
   * 
   * @param filesystem
   * @param file
   * @param sapHostControl
   */
  public static ASProvMessages getFileViaHA(String filesystem, String file,
    SAPHostControlInterface sapHostControl) throws EngineBaseException
  {
    // argument validation
    if (filesystem == null)
      throw new IllegalArgumentException("Argument filesystem is null!");
    // file may be null; FILE is then not sent.
    if (sapHostControl == null)
      throw new IllegalArgumentException("Argument sapHostControl is null!");

    Properties arguments = new Properties();
    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.GET_FILE.toString());
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), filesystem);
    if (file != null)
    {
      arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), file);
    }
    if (arguments.getProperty(ASPROV_ACPARAMS.PASSWORD.toString()) == null)
    {
      arguments.setProperty(ASPROV_ACPARAMS.PASSWORD.toString(), "");
    }

    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, -1L);
    try
    {
      OperationResult eor = HostAgentBaseAdapter.executeOperation(
        sapHostControl, operation, ASUI_OPERATION_CONF);

      // The messages are returned unevaluated. The caller decides what the exit code or result
      // rows mean.
      return new ASProvMessages(eor);
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for "
          + WSUtil.getEndPointAddressFromStub(sapHostControl), e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * @param filesystem
   * @param file
   * @param sapHostControl
   * @return
   * @throws EngineBaseException
   */
  public static boolean checkFileViaHA(String filesystem, String file,
    SAPHostControlInterface sapHostControl) throws EngineBaseException
  {
    // argument validation
    if (filesystem == null)
      throw new IllegalArgumentException("Argument filesystem is null!");
    // file may be null; the check then runs on the PATH alone.
    if (sapHostControl == null)
      throw new IllegalArgumentException("Argument sapHostControl is null!");

    Properties arguments = new Properties();
    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.CHECK_FILE.toString());
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), filesystem);
    if (file != null)
    {
      arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), file);
    }
    if (arguments.getProperty(ASPROV_ACPARAMS.PASSWORD.toString()) == null)
    {
      arguments.setProperty(ASPROV_ACPARAMS.PASSWORD.toString(), "");
    }

    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, -1L);
    try
    {
      OperationResult eor = HostAgentBaseAdapter.executeOperation(
        sapHostControl, operation, ASUI_OPERATION_CONF);
      ASProvMessages asProvMessages = new ASProvMessages(eor);
      int exitCode = asProvMessages.getExitCode();
      // Only exit code 0 means the path exists. Any other exit code that comes back without an
      // exception yields false.
      return exitCode == 0;
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for "
          + WSUtil.getEndPointAddressFromStub(sapHostControl), e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (HAOperationException e)
    {
      // A failure that carries the OSP-1001 message code counts as "file does not exist" and
      // yields false. Any other operation failure becomes an exception with its ERROR-level texts.
      ASProvMessages asProvMessage = new ASProvMessages(e);
      // workaround to check messages for "no such file or directory" message
      Collection<ASProvACOSPrepMessage> nosuchFileMessages =
        asProvMessage.getMessagesByCode(ACOSPREP_NO_SUCH_FILE_MSG_CODE);
      // A null or empty message list falls through to the exception.
      if ((nosuchFileMessages != null) && (nosuchFileMessages.size() > 0))
      {
        return false;
      }
      else
      {
        throw new EngineBaseException(asProvMessage
          .printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR),
          e);
      }
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * @param filesystem
   * @param file
   * @param resource
   * @return
   * @throws EngineBaseException
   */
  public static boolean createLABELIDX(String filesystem, String file,
    String resource) throws EngineBaseException
  {
    // argument validation
    if (resource == null)
      throw new IllegalArgumentException("Argument host is null!");

    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);

    return createLABELIDX(filesystem, file, sapHostControl);
  }

  /**
   * @param filesystem
   * @param file
   * @param sapHostControl
   * @return
   * @throws EngineBaseException
   */
  public static boolean createLABELIDX(String filesystem, String file,
    SAPHostControlInterface sapHostControl) throws EngineBaseException
  {
    // argument validation
    if (filesystem == null)
      throw new IllegalArgumentException("Argument filesystem is null!");
    if (file == null)
      throw new IllegalArgumentException("Argument file is null!");
    if (sapHostControl == null)
      throw new IllegalArgumentException("Argument sapHostControl is null!");

    Properties arguments = new Properties();
    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.CREATE_DIRLISTING.toString());
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), filesystem);
    arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), file);

    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, -1L);
    try
    {
      // The PASSWORD argument is set after the request object has already been built from
      // arguments.
      if (arguments.getProperty(ASPROV_ACPARAMS.PASSWORD.toString()) == null)
      {
        arguments.setProperty(ASPROV_ACPARAMS.PASSWORD.toString(), "");
      }

      OperationResult eor = HostAgentBaseAdapter.executeOperation(
        sapHostControl, operation, ASUI_OPERATION_CONF);
      ASProvMessages asProvMessages = new ASProvMessages(eor);
      int exitCode = asProvMessages.getExitCode();
      return exitCode == 0;
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for "
          + WSUtil.getEndPointAddressFromStub(sapHostControl), e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (HAOperationException e)
    {
      ASProvMessages asProvMessage = new ASProvMessages(e);
      throw new EngineBaseException(asProvMessage
        .printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR),
        e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * Deploi{@linkplain HostAgentBaseAdapter#deployConfiguration(SAPHostControlInterface, String, String[]) deploy}
   * s the generic system configuration operation for xml messages with regexes.
   * 
   * @param sapHostControl
   *          stub to talk to the HostAgent
   * @return checksum of the operation registered in agent
   */
  @SuppressWarnings("unchecked")
  public static String deployASUIOperation(SAPHostControlInterface sapHostControl)
    throws EngineBaseException
  {
    if (sapHostControl == null)
    {
      throw new IllegalArgumentException("sapHostControl is null!");
    }
    String operationName = GENERIC_HA_OP_NAME;
    try
    {
      String checkSum = null;
      ArrayOfProperty deployResp =
        HostAgentBaseAdapter.deployConfiguration(sapHostControl,
          operationName, ASUI_OPERATION_CONF);
      // The checksum is the value of the first property whose key contains the operation name. If
      // no key contains it, null is returned.
      for (Property prop : deployResp.getItem())
      {
        if (prop.getMKey().contains(operationName))
        {
          checkSum = prop.getMValue();
          break;
        }
      }
      return checkSum;
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(e);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * Deploi{@linkplain HostAgentBaseAdapter#deployConfiguration(SAPHostControlInterface, String, String[]) deploy}
   * s the ASUIOperation configuration under the given operation name.
   * 
   * @param sapHostControl stub to talk to the HostAgent
   * @param operationName name for the operation
   * @return checksum of the operation registered in agent
   * @throws DeployHAOpException
   */
  @SuppressWarnings("unchecked")
  public static String deployOperation(SAPHostControlInterface sapHostControl,
    String operationName)
    throws EngineBaseException, DeployHAOpException
  {
    if (sapHostControl == null)
    {
      throw new IllegalArgumentException("sapHostControl is null!");
    }
    try
    {
      String checkSum = null;
      ArrayOfProperty deployResp =
        HostAgentBaseAdapter.deployConfiguration(sapHostControl, operationName,
          ASUI_OPERATION_CONF);

      // The checksum is the value of the first property whose key contains operationName. If no
      // key contains it, null is returned.
      for (Property prop : deployResp.getItem())
      {
        if (prop.getMKey().contains(operationName))
        {
          checkSum = prop.getMValue();
          break;
        }
      }
      return checkSum;
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(e);
    }
    catch (DeployHAOpException dex)
    {
      // DeployHAOpException is rethrown unwrapped, as the throws clause declares, so callers can
      // tell it apart from other failures that are wrapped in EngineBaseException.
      throw dex;
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * Reads the SAPIC_README file from the Oracle client folder of a service id.
   * 
   * @param serviceID
   * @param resource
   * @return the lines read from the file
   * @throws EngineBaseException
   */
  public static Collection<String> getOraClient(String serviceID,
    String resource) throws EngineBaseException
  {
    // argument validation
    if (serviceID == null)
      throw new IllegalArgumentException("Argument host is null!");
    String sapipc_readme = "SAPIC_README";
    Collection<String> lineHolders = new ArrayList<String>();
    String oraClient = "";
    // When no Oracle client folder is found this is "", and the path read becomes "/SAPIC_README".
    String oraClientFolder = getOraClientFolder(serviceID);
    try
    {
      // The lines read are collected into lineHolders, which is what this method returns.
      oraClient =
        ProvisionHelper.readLogFile(resource, oraClientFolder + "/"
          + sapipc_readme, 30, "0", lineHolders);
    }
    catch (Exception e)
    {
      // The message names the serviceID, not the resource that was read.
      throw new EngineBaseException("Error reading file from " + serviceID, e);
    }
    return lineHolders;
  }

  /**
   * Returns the name of the standard Oracle client folder of the given
   * sapcontrol instance
   * 
   * @param serviceID
   *          sapcontrol instance to receive
   * @return the Oracle Client folder name
   * @throws EngineBaseException
   */
  public static String getOraClientFolder(String serviceID)
    throws EngineBaseException
  {
    // arg validation
    if (serviceID == null)
    {
      throw new IllegalArgumentException("Argument serviceID is null!");
    }

    String oraClientFolder = "";

    SAPControlPortType sapControl =
      InstanceAgentConnector.getConnector(serviceID);
    try
    {
      Map<SAPEnvironment.SAPEnvironmentVariable, String> env =
        InstanceAgentBaseAdapter.getServiceEnvironment(sapControl);
      // Only LD_LIBRARY_PATH is inspected. The loop ends at the first entry that qualifies, so the
      // result is "" when no entry matches.
      outerloop: for (Iterator iterator = env.entrySet().iterator(); iterator
        .hasNext();)
      {
        Map.Entry<SAPEnvironment.SAPEnvironmentVariable, String> parameter =
          (Map.Entry<SAPEnvironment.SAPEnvironmentVariable, String>) iterator.next();
        // Null entries and entries with a null or empty value are skipped before the key is read.
        if (parameter == null || MiscUtil.nullOrEmpty(parameter.getValue()))
          continue;
        SAPEnvironment.SAPEnvironmentVariable param = parameter.getKey();
        if (SAPEnvironment.SAPEnvironmentVariable.LD_LIBRARY_PATH.equals(param))
        {
          String value = parameter.getValue();
          // Colon-separated entries are checked in order. Example: "/usr/lib:/oracle/client/x/lib"
          // yields "/oracle/client/x/lib". The trailing slash in the prefix means a bare
          // "/oracle/client" does not match.
          String[] split = value.split(":");
          for (String path : split)
          {
            if (path.startsWith("/oracle/client/"))
            {
              oraClientFolder = path;
              break outerloop;
            }
          }
        }
      }
    }

    catch (Exception e)
    {
      // Both connector and parsing failures inside the try are reported with the serviceID.
      throw new EngineBaseException("Error getting ServiceEnvironment from "
        + serviceID, e);
    }
    return oraClientFolder;
  }

  /**
   * Gets all environment variables from hostcontrol web service from host
   * specified in resource.
   * 
   * @param resource
   * 
   * @return
   * @throws EngineBaseException
   */
  public static HashMap<String, String> getEnvironment(String resource)
    throws EngineBaseException
  {
    // argument validation
    if (resource == null)
    {
      throw new IllegalArgumentException("Argument host is null!");
    }
    // Host lookup happens before the request. Only the connector decides what an unknown resource
    // does.
    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);
    return getEnvironment(sapHostControl);
  }

  /**
   * Gets all environment variables from host via ASUIOperation.
   * 
   * @param sapHostControl
   * 
   * @return
   * @throws EngineBaseException
   */
  public static HashMap<String, String> getEnvironment(
    SAPHostControlInterface sapHostControl) throws EngineBaseException
  {
    Properties arguments = new Properties();
    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.GET_ENVIRONMENT.toString());
    // The command template marks PATH as #required, so a fixed value is supplied even for GetEnv.
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "foo");
    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, -1L);
    try
    {
      // The PASSWORD argument is set after the request object has already been built from
      // arguments.
      if (arguments.getProperty(ASPROV_ACPARAMS.PASSWORD.toString()) == null)
      {
        arguments.setProperty(ASPROV_ACPARAMS.PASSWORD.toString(), "");
      }
      OperationResult eor = HostAgentBaseAdapter.executeOperation(
        sapHostControl, operation, ASUI_OPERATION_CONF);
      ASProvMessages asProvMessages = new ASProvMessages(eor);
      Collection<String> result = asProvMessages.getAllResults();
      HashMap<String, String> envMap = new HashMap<String, String>();
      String[] eKeyValue = new String[2];
      String value;
      for (Iterator<String> iterator = result.iterator(); iterator.hasNext();)
      {
        value = iterator.next();
        // A row is kept only if it contains '='; it splits at the first '='. "PATH=/usr/bin" maps
        // PATH to "/usr/bin". "A=b=c" maps A to "b=c". "A=" maps A to "". For a repeated key the
        // later row wins.
        eKeyValue = value.split("=", 2);
        if (eKeyValue.length == 2)
        {
          envMap.put(eKeyValue[0], eKeyValue[1]);
        }
      }
      return envMap;
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for "
          + WSUtil.getEndPointAddressFromStub(sapHostControl), e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (HAOperationException e)
    {
      ASProvMessages asProvMessage = new ASProvMessages(e);
      throw new EngineBaseException(asProvMessage
        .printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR),
        e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * Removes the product catalog folder of a resource.
   * @param fileSystem
   * @param resource
   * @return
   * @throws EngineBaseException
   */
  public static boolean removePCFolder(String fileSystem, String resource)
    throws EngineBaseException
  {
    // argument validation
    if (fileSystem == null)
    {
      throw new IllegalArgumentException("Argument fileSystem is null!");
    }
    if (resource == null)
    {
      throw new IllegalArgumentException("Argument host is null!");
    }

    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);
    try
    {
      // Only exit code 0 counts as removed. Other codes that come back without an exception yield
      // false.
      OperationResult eor = removeDirectory(fileSystem, sapHostControl, -1);
      ASProvMessages asProvMessages = new ASProvMessages(eor);
      int exitCode = asProvMessages.getExitCode();
      return exitCode == 0;
    }
    catch (InvalidCredentials e)
    {
      // The message names the resource string rather than the stub endpoint address.
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for " + resource, e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (HAOperationException e)
    {
      ASProvMessages asProvMessage = new ASProvMessages(e);
      throw new EngineBaseException(asProvMessage
        .printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR),
        e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * Removes a directory from the host.
   * 
   * @param fileSystem
   * @param sapHostControl
   * 
   * @return the operation result
   * 
   * @throws InvalidCredentials
   * @throws DeployHAOpException
   * @throws RemoteException
   * @throws OperationExceptionFault
   * 
   */
  public static OperationResult removeDirectory(String fileSystem,
    SAPHostControlInterface sapHostControl, int timeout)
    throws InvalidCredentials, DeployHAOpException, RemoteException,
    OperationExceptionFault
  {
    return remove(fileSystem, null, sapHostControl, timeout);
  }

  /**
   * Removes a directory from the host.
   * 
   * @param fileSystem
   * @param file
   * @param sapHostControl
   * @param timeout
   * 
   * @return the operation result
   * 
   * @throws InvalidCredentials
   * @throws DeployHAOpException
   * @throws RemoteException
   * @throws OperationExceptionFault
   * 
   */
  public static OperationResult remove(String fileSystem, String file,
    SAPHostControlInterface sapHostControl, int timeout)
    throws InvalidCredentials, DeployHAOpException, RemoteException,
    OperationExceptionFault
  {
    // argument validation
    if (fileSystem == null)
    {
      throw new IllegalArgumentException("Argument fileSystem is null!");
    }
    if (sapHostControl == null)
    {
      throw new IllegalArgumentException("Argument sapHostControl is null!");
    }
    Properties arguments = new Properties();
    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.REMOVE_DIRECTORY.toString());
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), fileSystem);
    // FILE is added only when MiscUtil.notNullAndEmpty accepts the value. removeDirectory passes
    // null, so it sends PATH alone.
    if (MiscUtil.notNullAndEmpty(file))
    {
      arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), file);
    }

    if (arguments.getProperty(ASPROV_ACPARAMS.PASSWORD.toString()) == null)
    {
      arguments.setProperty(ASPROV_ACPARAMS.PASSWORD.toString(), "");
    }
    // The caller's timeout is passed through; the other requests in this class use -1.
    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, timeout);
    OperationResult eor =
      HostAgentBaseAdapter.executeOperation(sapHostControl, operation,
        ASUI_OPERATION_CONF);
    return eor;
  }

  /**
   * Gets the current installation master folder, DB can be kein included or
   * extracted. Returns a line from the result
   * 
   * @return Format PLATFORM/DBTYPE/EXTR or with a long java installaion:
   *         PLATFORM/OTHER/DBTYPE/EXTR
   * @throws EngineBaseException
   */
  public static String getInstMasterFolder(String searchstring,
    String fileSystem, String file, String resource) throws EngineBaseException
  {
    // argument validation
    if (resource == null)
    {
      throw new IllegalArgumentException("Argument host is null!");
    }

    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);
    return getInstMasterFolder(searchstring, fileSystem, file, sapHostControl);
  }

  /**
   * Gets the current installation master folder, DB can be kein included or
   * extracted. Returns a line from the result
   * 
   * @return the last result row; empty if there was none
   * @throws EngineBaseException
   */
  public static String getInstMasterFolder(String searchstring,
    String fileSystem, String file, SAPHostControlInterface sapHostControl)
    throws EngineBaseException
  {
    // argument validation
    if (searchstring == null)
    {
      throw new IllegalArgumentException("Argument searchstring is null!");
    }
    if (file == null)
    {
      throw new IllegalArgumentException("Argument file is null!");
    }
    if (fileSystem == null)
    {
      throw new IllegalArgumentException("Argument fileSystem is null!");
    }
    if (sapHostControl == null)
    {
      throw new IllegalArgumentException("Argument sapHostControl is null!");
    }

    Properties arguments = new Properties();

    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.FIND_FOLDER.toString());
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), fileSystem);
    arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), file);
    arguments.setProperty(ASPROV_ACPARAMS.SEARCHSTRING.toString(),
      searchstring);
    // This is the only request here with a search depth of "2"; the string searches use "0".
    arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), "2");
    if (arguments.getProperty(ASPROV_ACPARAMS.PASSWORD.toString()) == null)
    {
      arguments.setProperty(ASPROV_ACPARAMS.PASSWORD.toString(), "");
    }
    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, -1L);
    try
    {
      OperationResult eor = HostAgentBaseAdapter.executeOperation(
        sapHostControl, operation, ASUI_OPERATION_CONF);
      ASProvMessages asProvMessages = new ASProvMessages(eor);
      Collection<String> result = asProvMessages.getAllResults();
      String instMasterFolder = "";
      // FIXME: What is that??? -> returns only the last line? I think the
      // logic is
      // flawed because in case result.size() != 1 still the last line is
      // returned
      if (result.size() == 1)
      {
        instMasterFolder = result.iterator().next();
      }
      else
      {
        for (Iterator<String> iterator = result.iterator(); iterator.hasNext();)
        {
          instMasterFolder = iterator.next();
        }
      }

      // With no result rows this is the initial empty string.
      return instMasterFolder;
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for "
          + WSUtil.getEndPointAddressFromStub(sapHostControl), e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (HAOperationException e)
    {
      ASProvMessages asProv = new ASProvMessages(e);
      throw new EngineBaseException(asProv
        .printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR),
        e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * Reads the prerequisite checker result file from a given location.
   * 
   * @param fileSystem
   * @param file
   * @param resource
   * 
   * @return content of the prerequisite checker result file
   * @throws EngineBaseException
   */
  public static String getPrerequisiteCheckerResults(String fileSystem,
    String file, String resource) throws EngineBaseException
  {
    // argument validation
    if (file == null)
    {
      throw new IllegalArgumentException("Argument file is null!");
    }
    if (fileSystem == null)
    {
      throw new IllegalArgumentException("Argument fileSystem is null!");
    }
    if (resource == null)
    {
      throw new IllegalArgumentException("Argument host is null!");
    }

    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);

    Properties arguments = new Properties();

    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.GET_FILE.toString());
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), fileSystem);
    arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), file);
    if (arguments.getProperty(ASPROV_ACPARAMS.PASSWORD.toString()) == null)
    {
      arguments.setProperty(ASPROV_ACPARAMS.PASSWORD.toString(), "");
    }
    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, -1L);
    try
    {
      OperationResult eor = HostAgentBaseAdapter.executeOperation(
        sapHostControl, operation, ASUI_OPERATION_CONF);
      ASProvMessages asProvMessages = new ASProvMessages(eor);
      Collection<String> result = asProvMessages.getAllResults();
      String prerequisite_checker_results = "";
      StringBuilder buf = new StringBuilder();

      // Rows are concatenated without separators, so the line breaks between rows are not kept.
      for (Iterator<String> iterator = result.iterator(); iterator.hasNext();)
      {
        String value = iterator.next();
        buf.append(value);
      }
      prerequisite_checker_results = buf.toString();
      return prerequisite_checker_results;
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for " + resource, e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (HAOperationException e)
    {
      ASProvMessages asProvMessage = new ASProvMessages(e);
      throw new EngineBaseException(asProvMessage
        .printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR),
        e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * Creates a directory on the host.
   * 
   * @param fileSystem
   * @param resource
   * 
   * @return true if the directory was created
   * @throws EngineBaseException
   */
  public static boolean createDir(String fileSystem, String resource)
    throws EngineBaseException
  {
    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);
    return createDir(fileSystem, sapHostControl);
  }

  /**
   * @param fileSystem
   * @param sapHostControl
   * @return
   * @throws EngineBaseException
   */
  public static boolean createDir(String fileSystem,
    SAPHostControlInterface sapHostControl) throws EngineBaseException
  {
    // argument validation
    if (fileSystem == null)
    {
      throw new IllegalArgumentException("Argument fileSystem is null!");
    }
    if (sapHostControl == null)
    {
      throw new IllegalArgumentException("Argument sapHostControl is null!");
    }

    Properties arguments = new Properties();
    arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(),
      ASProvACOperation.CREATE_DIRECTORY.toString());
    arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), fileSystem);
    // The FILE and SEARCHSTRING placeholders carry "root:sapinst" and "755" into the -f and -S
    // options of the sapacosprep command.
    arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), "root:sapinst");
    arguments.setProperty(ASPROV_ACPARAMS.SEARCHSTRING.toString(), "755");
    // Unlike the other ASUIOperation calls, no PASSWORD argument is set here.
    ExecuteOperation operation =
      HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME,
        arguments, -1L);
    try
    {
      OperationResult eor = HostAgentBaseAdapter.executeOperation(
        sapHostControl, operation, ASUI_OPERATION_CONF);

      ASProvMessages asProvMessages = new ASProvMessages(eor);
      int exitCode = asProvMessages.getExitCode();
      return exitCode == 0;
    }
    catch (InvalidCredentials e)
    {
      throw new EngineBaseException(
        "Invalid credentials, check your host configuration for "
          + WSUtil.getEndPointAddressFromStub(sapHostControl), e);
    }
    catch (DeployHAOpException deployHAOpException)
    {
      throw new EngineBaseException(deployHAOpException.getMessage(),
        deployHAOpException);
    }
    catch (RemoteException e)
    {
      throw new EngineBaseException(e);
    }
    catch (HAOperationException e)
    {
      ASProvMessages asProvMessage = new ASProvMessages(e);
      throw new EngineBaseException(asProvMessage
        .printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR),
        e);
    }
    catch (OperationExceptionFault e)
    {
      throw new EngineBaseException(e);
    }
  }

  /**
   * Checks the available space for a given filesystem on the input host
   * 
   * @param fileSystem
   * @param resource
   * @return
   * @throws EngineBaseException
   */
  static public BigInteger checkFsSize(String fileSystem, String resource)
    throws EngineBaseException
  {
    // argument validation
    if (fileSystem == null)
    {
      throw new IllegalArgumentException("Argument fileSystem is null!");
    }
    if (resource == null)
    {
      throw new IllegalArgumentException("Argument host is null!");
    }

    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);

    return checkFsSize(fileSystem, sapHostControl);

  }

  /**
   * Checks the available space for a given filesystem on the input host using a
   * given host control stub
   * 
   * @param fileSystem
   * @param sapHostControl
   * @return
   * @throws EngineBaseException
   */
  static public BigInteger checkFsSize(String fileSystem,
    SAPHostControlInterface sapHostControl) throws EngineBaseException
  {
    // argument VALIDATION
    if (fileSystem == null)
    {
      throw new IllegalArgumentException("Argument fileSystem is null!");
    }
    if (sapHostControl == null)
    {
      throw new IllegalArgumentException("Argument sapHostControl is null!");
    }

    // The endpoint address is used only to name the host in the error message.
    String resource =
      WSUtil.getStubProperty(sapHostControl,
        WSUtil.StubProperty.ENDPOINT_ADDRESS_PROPERTY);

    // Stays FileSystemEntry.NULL_VAL when the agent reports no file systems or when none of their
    // paths prefixes fileSystem.
    BigInteger availableSpace = FileSystemEntry.NULL_VAL;
    try
    {
      HashMap<String, FileSystemEntry> fsEntries =
        HostAgentBaseAdapter.getFileSystems(sapHostControl, 0, 0);
      Collection<FileSystemEntry> fsNames = fsEntries.values();
      // A null values collection is treated like an empty one.
      if (fsNames != null)
      {
        FileSystemEntry chosenEntry = null;
        for (FileSystemEntry fsEntry : fsNames)
        {
          // Picks the file system whose local path is the longest plain string prefix of
          // fileSystem. Because the test is "<=", a later entry of equal length replaces an
          // earlier one. Example: for "/usr/sap/trans/x" with entries "/", "/usr/sap" and
          // "/usr/sap/trans", the entry "/usr/sap/trans" is chosen.
          if (fsEntry != null && fileSystem.startsWith(fsEntry.fsLocalPath))
          {
            // we have found a fs of the directory
            if (chosenEntry == null
              || chosenEntry.fsLocalPath.length() <= fsEntry.fsLocalPath
                .length())
            { // directory that is more "near"
              chosenEntry = fsEntry;
            }
          }
        }
        if (chosenEntry != null)
        {
          availableSpace = chosenEntry.fsAvailableSpace;
        }
      }
      return availableSpace;
    }
    catch (Exception e)
    {
      throw new EngineBaseException("Error checking file system '"
        + fileSystem + "' for endpoint '" + resource + "'", e);
    }
  }

  /**
   * Result object for mounting an InstRoot.
   * 
   */
  public static class MountInstRootResult
  {
    String mountPoint;
    String sapinstFolder;
    boolean mountedByACC;

    /**
     * Constructor
     * 
     * @param mountPoint Mountpoint of the InstRoot
     * @param sapinstFolder Folder containing sapinst
     * @param mountedByACC true if mounted by ACC
     */
    public MountInstRootResult(String mountPoint, String sapinstFolder,
      boolean mountedByACC)
    {
      // Fields are package-visible and set only here.
      super();
      this.mountPoint = mountPoint;
      this.sapinstFolder = sapinstFolder;
      this.mountedByACC = mountedByACC;
    }

    /**
     * @return Mount point
     */
    public String getMountPoint()
    {
      return mountPoint;
    }

    /**
     * @return sapinst folder
     */
    public String getSapinstFolder()
    {
      return sapinstFolder;
    }

    /**
     * Reports the flag passed at construction.
     */
    public boolean getIsMountedByACC()
    {
      return mountedByACC;
    }
  }

  /**
   * checks if the destination directory is a file system that can be mounted or
   * a mount point
   * 
   * @param mountPoint
   * 
   * @param resource
   * 
   * @return true if input destination directory can be mounted
   * 
   * @throws EngineBaseException
   */
  public static boolean checkMount(String mountPoint, String workDir,
    String resource) throws EngineBaseException
  {
    try
    {
      SAPHostControlInterface sapHostControl =
        HostAgentConnector.getConnector(resource);

      // get list of file systems from host
      HashMap<String, FileSystemEntry> fsMap = new HashMap<String, FileSystemEntry>();
      fsMap = HostAgentBaseAdapter.getFileSystems(sapHostControl, 10000, 10000);

      // get a list of all file systems from host agent
      Collection<FileSystemEntry> fsOnHostList = fsMap.values();

      // find a file system that is "the input dirextory" or a mount point
      // simple approach:
      // check all directories on the file system list if they match the beginn
      // of the destination directory string
      // if yes : yes we found a match
      // if the directory is "/" then it is not a filesystem and thus a mount
      // point is required.
      for (Iterator iterator = fsOnHostList.iterator(); iterator.hasNext();)
      {
        FileSystemEntry fse = (FileSystemEntry) iterator.next();
        // An exact match returns true at once. Otherwise the first entry whose path occurs inside
        // mountPoint, other than "/", decides through checkFS. HashMap iteration order is
        // unspecified, so which entry is met first can vary.
        if (mountPoint.equals(fse.fsLocalPath))
          return true;
        if (mountPoint.contains(fse.fsLocalPath)
          && (fse.fsLocalPath.equals("/") == false))
        {
          // now check, if we can access the mount point
          return checkFS(mountPoint, resource);
        }
      }
    }
    catch (Exception e)
    {
      throw new EngineBaseException("Error checking mount point '" + mountPoint
        + "' on host '" + resource + "'", e);
    }
    // Reached when only "/" or no entry relates to mountPoint.
    return false;
  }

  /**
   * Executes prerequisites check using sapinst (normally runs under root).
   * 
   * @param resource
   *          - host
   * @param ostype
   *          - osTYPE
   * @param SAPinstsourcepath
   *          - absolut path of sapinst
   * @param ProdID
   * @param SAPinstInifile
   *          - inidfile
   * @param sapinstUser
   *          - installation user
   * @param sapinstPasswd
   *          - password for the user
   * @return a List of HAResponseMessage
   * @throws EngineBaseException
   */
  public static List<HAResponseMessage> checkSapInst(String resource,
    String ostype, String SAPinstsourcepath, String ProdID,
    String SAPinstInifile, String sapinstUser, String sapinstPasswd)
    throws EngineBaseException
  {
    try
    {
      List<ResponseMessage> rmList =
        HostAgentBaseAdapter.checkSAPINST(resource, ostype,
          SAPinstsourcepath, ProdID, SAPinstInifile, sapinstUser, sapinstPasswd);

      return convertResponseMessages(rmList);
    }
    catch (Exception e)
    {
      // Any exception, including runtime ones, is wrapped with the resource name.
      throw new EngineBaseException(
        "Error running SAPinst prerequisite checker on: " + resource, e);
    }
  }

  /**
   * Checks the host agent credentials for the provided {@code resource}
   * @param resource
   * @throws EngineBaseException
   */
  public static void checkCredentials(String resource)
    throws EngineBaseException
  {
    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);
    try
    {
      // Any exception from the credential check is wrapped with the resource name.
      HostAgentBaseAdapter.checkCredentials(sapHostControl);
    }
    catch (Exception e)
    {
      throw new EngineBaseException("Error checking credentials on: "
        + resource, e);
    }
  }

  /**
   * Returns the two-digit instance numbers already used on the given host.
   * 
   * @param resource
   * 
   * @return
   * @throws EngineBaseException
   */
  public static Set<String> getUsedInstanceNumbers(String resource)
    throws EngineBaseException
  {
    SAPHostControlInterface sapHostControl =
      HostAgentConnector.getConnector(resource);
    try
    {
      TreeSet<String> instNumberList = new TreeSet<String>();
      Collection<InstanceDetails> instances =
        HostAgentBaseAdapter.getInstances(sapHostControl,
          null, resource, false, null, null);
      for (InstanceDetails instance : instances)
      {
        // Pads to two digits, e.g. 5 becomes "05" and 12 stays "12". The TreeSet sorts the numbers
        // and collapses duplicates from several instances.
        if (instance.InstanceNo < 10)
          instNumberList.add("0" + instance.InstanceNo);
        else
          instNumberList.add(String.valueOf(instance.InstanceNo));
      }
      return instNumberList;
    }
    catch (Exception e)
    {
      throw new EngineBaseException("Error retrieving instances from host: "
        + resource, e);
    }
  }

  /**
   * Makes a list of HAResponseMessage's from a list of ResponseMessage's for
   * easy processing of returned messages.
   * 
   * @param rmList
   * @return
   */
  private static List<HAResponseMessage> convertResponseMessages(
    List<ResponseMessage> rmList)
  {
    List<HAResponseMessage> responseMessageList =
      new ArrayList<HAResponseMessage>(rmList.size());
    for (ResponseMessage rm : rmList)
    {
      // Keeps the order of rmList, one wrapper per message.
      responseMessageList.add(new HAResponseMessage(rm));
    }
    return responseMessageList;
  }

  /**
   * Object for easy process of ResponseMessages.
   * 
   */
  public static class HAResponseMessage
  {
    private String key;
    private String value;

    public HAResponseMessage(ResponseMessage rm)
    {
      // Key and value are read once at construction.
      this.key = rm.getMMessageKey();
      this.value = rm.getMMessageValue();
    }

    public String getKey()
    {
      return key;
    }

    public String getValue()
    {
      return value;
    }
  }
}

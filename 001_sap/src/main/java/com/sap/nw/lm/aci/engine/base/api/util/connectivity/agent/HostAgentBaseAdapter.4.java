package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;
import com.sap.nw.lm.aci.engine.base.api.util.HANANameServerIniFileUtil;
import com.sap.nw.lm.aci.engine.base.api.util.IniFileReader;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HdbOperationException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.types.DBRole;
import com.sap.nw.lm.aci.engine.base.types.IHDBConstants;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfDatabase;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Database;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public final class HostAgentBaseAdapter implements IHDBConstants {

  private static final Set<String> internalHAOperations = new HashSet<String>();

  /**
   * Formats the flat host agent message list as a fixed-column table of number, code, severity and
   * message, with header and footer lines.
   */
  public static String parseResponseMessages(List<ResponseMessage> respMsgs) {
    final StringBuffer sb = new StringBuffer();
    sb.append("Response Messages:\n");
    sb.append("Nr.  | MsgCode  | Severity |            Message\n");
    sb.append("---------------------------------------------------------------------------------\n");

    int i = 0;
    int j = 0;
    while (i < respMsgs.size()) {
      // The entry number counts from 0, so twelve messages give the rows 0, 1 and 2.
      final String nr = fillWhiteSpaces(Integer.toString(j), 6);
      // Each entry spans four consecutive messages: offset 1 is the severity, offset 2 the code
      // and offset 3 the text, while offset 0 is never read. A list whose size is not a multiple
      // of four throws IndexOutOfBoundsException on the last, partial entry.
      final String code = fillWhiteSpaces(respMsgs.get(i + 2).getMMessageValue(), 11);
      final String severity = fillWhiteSpaces(respMsgs.get(i + 1).getMMessageValue(), 11);
      final String message = respMsgs.get(i + 3).getMMessageValue();

      sb.append(nr);
      sb.append(code);
      sb.append(severity);
      sb.append(message);
      sb.append("\n");
      i += 4;
      j++;
    }

    sb.append("---------------------------------------------------------------------------------\n");
    return sb.toString();
  }
  
	public static class HostagentMessage
	{
		public String severity;
		public String message;
		public String source;
	}
	
	/**
	 * Splits the messages into one record per four messages, using the same layout as
	 * parseResponseMessages: severity at offset 1, source at offset 2, message at offset 3.
	 * Severity is upper-cased.
	 */
	public static List<HostagentMessage> parseHostagentResultMessages(List<ResponseMessage> respMsgs)
	{
		List<HostagentMessage> messages = new ArrayList<HostagentMessage>();
		
		int i = 0;
		int j = 0;
		while (i<respMsgs.size())
		{
			String severity = MiscUtil.toUpper(respMsgs.get(i + 1).getMMessageValue());
			String source = respMsgs.get(i + 2).getMMessageValue();
			String message = respMsgs.get(i + 3).getMMessageValue();
			HostagentMessage hm = new HostagentMessage();
			hm.severity = severity;
			hm.message = message;
			
			// missing source -> use saphostcontrol
			if( MiscUtil.nullOrEmpty(source)) {
				source = "saphostcontrol";
			}
				
			hm.source = source;
			messages.add(hm);
			i += 4;
			j++;
		}
		return messages;
	}
	
	/**
	 * dbname must not be null, because Properties rejects null values with a NullPointerException.
	 */
	public static Map<String, Map<String, String>> getHdbGlobalIni(SAPHostControlInterface sapHostControl, String dbname) 
	  throws RemoteException, OperationExceptionFault
	{
	  Properties prop = new Properties();
	  prop.setProperty("SAPDBNAME", dbname);
	  return HostAgentBaseAdapter.executeGetGlobalIniOperation(sapHostControl, prop);
	}
	
	/**
	 * Runs the global.ini operation on the host agent and parses the returned lines as an ini
	 * file.
	 */
	public static Map<String, Map<String, String>> executeGetGlobalIniOperation(SAPHostControlInterface sapHostControl, Properties properties)
	    throws RemoteException, OperationExceptionFault {
	  if (sapHostControl == null) {
	       throw new NullPointerException("Argument sapHostControl is null!");
     }
	
     if (properties == null) {
         throw new NullPointerException("Argument properties is null!");
     }
     
	  String operation = "LVM_hdb_getglobalini";
	  OperationResult execResp = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, properties, -1L);
	  ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();
	  List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
	  List<String> retList = new ArrayList<String>();
	  // Only messages with an empty key or the key "LogMsg/Text" carry file lines. Their order is
	  // kept because the ini parser reads them in sequence. Messages with a null value are
	  // dropped.
	  for (ResponseMessage rspMsg : respMsgs) {
	      String mMessageKey = rspMsg.getMMessageKey();
	      if ((!MiscUtil.notNullAndEmpty(mMessageKey)) || ("LogMsg/Text".equals(mMessageKey))) {
	          if (rspMsg.getMMessageValue() != null) {
	              retList.add(rspMsg.getMMessageValue());
	          }
	      }
	  }
	  
	  Map<String, Map<String, String>> iniFile = IniFileReader.parseIniFile(retList);
	  return iniFile;
	}
	
	
	/**
	 * Same filtering and parsing as executeGetGlobalIniOperation, but for nameserver.ini.
	 */
	public static Map<String, Map<String, String>> executeGetNameserverIniOperation(SAPHostControlInterface sapHostControl, Properties properties)
	    throws RemoteException, OperationExceptionFault {
	  if (sapHostControl == null) {
	       throw new NullPointerException("Argument sapHostControl is null!");
      }
	
      if (properties == null) {
          throw new NullPointerException("Argument properties is null!");
      }
      
	  String operation = "LVM_hdb_getnameserverini";
	  OperationResult execResp = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, properties, -1L);
	  ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();
	  List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
	  final List<String> retList = new ArrayList<String>();
	  for (ResponseMessage rspMsg : respMsgs) {
	      String mMessageKey = rspMsg.getMMessageKey();
	      if ((!MiscUtil.notNullAndEmpty(mMessageKey)) || ("LogMsg/Text".equals(mMessageKey))) {
	          if (rspMsg.getMMessageValue() != null) {
	              retList.add(rspMsg.getMMessageValue());
	          }
	      }
	  }
	  Map<String, Map<String, String>> iniFile = IniFileReader.parseIniFile(retList);
	  return iniFile;
	}
	
	/**
	 * hdbclientPath and sid are required, since Properties throws on null values. hostname and
	 * username are only sent when non-empty.
	 */
	public static HdbUserStore getHdbuserstore(SAPHostControlInterface sapHostControl, 
	                                    String hdbclientPath,
	                                    String sid, 
                                       String instanceNr, 
                                       String hostname, 
                                       String username) throws RemoteException, OperationExceptionFault {
        if (sapHostControl == null) {
            throw new NullPointerException("Argument sapHostControl is null!");
        }
        
        String operation = "LVM_hdb_userstore";
        
        Properties properties = new Properties();
        properties.setProperty("DIR_EXECUTEABLE", hdbclientPath);
        properties.setProperty("SAPSYSTEMNAME", sid);
        if (MiscUtil.notNullAndEmpty(hostname)) {
            properties.setProperty("HOSTNAME", hostname);
        }
        if (MiscUtil.notNullAndEmpty(username)) {
            properties.setProperty("USERNAME", username);
        }
        
        OperationResult execResp = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, properties, -1L);
        ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();
        List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
        List<String> retList = new ArrayList<String>();
        for (ResponseMessage rspMsg : respMsgs) {
            String mMessageKey = rspMsg.getMMessageKey();
            if ((!MiscUtil.notNullAndEmpty(mMessageKey)) || ("LogMsg/Text".equals(mMessageKey))) {
                if (rspMsg.getMMessageValue() != null) {
                    retList.add(rspMsg.getMMessageValue());
                }
            }
        }
        
        return HdbUserStore.parseHdbstore(retList);
    }
	
	/**
	 * Returns an empty map without contacting the host agent when dbType is not "hdb" (ignoring
	 * case), or when the stub, sid or dbHost is null.
	 */
	public static Map<String, String> getRolePropertiesFromNameServerIni(SAPHostControlInterface sapHostControl, 
	                String dbHost, String dbType, String sid, String dbInstance,
	                String user, String password) throws HdbOperationException {
        final Map<String, String> multiNodeProperties = new HashMap<String, String>();
        Map<String, Map<String, String>> iniFile = null;
        String errMsg = "";
        try {
            Properties dbprops = new Properties();
            if (dbType == null || !dbType.equalsIgnoreCase("hdb")) {
                return multiNodeProperties;
            }
            if (sapHostControl == null) return multiNodeProperties;

            if (sid == null) return multiNodeProperties;
            if (dbHost == null) return multiNodeProperties;
            dbprops.put("SAPDBNAME", sid);
            ArrayOfResponseMessages arrayOfRespMsgs = null;
            try {
                iniFile = HostAgentBaseAdapter.executeGetNameserverIniOperation(sapHostControl, dbprops);
                if (iniFile != null) {
                    try {
                        HANANameServerIniFileUtil.parseIniFile(sapHostControl, dbHost, sid, multiNodeProperties, iniFile);
                    } catch (EngineException ex) {
                        // The outer catch wraps this exception again, so callers see it as the
                        // cause of another HdbOperationException.
                        errMsg = ex.getMessage() + "'" + dbHost + "' for '" + sid + "' from the nameserver.ini file on " + WSUtil.getHostnameAndPortFromStub(sapHostControl);
                                    throw new HdbOperationException(
                                  "LVM_hdb_getnameserverini", new EngineBaseException(
                                                  errMsg, ex));
                    }
                    return multiNodeProperties;
                }
            }
            catch (OperationExceptionFault oef) {
                arrayOfRespMsgs = oef.getFaultInfo().getMResponseMessages();
            }
            return multiNodeProperties;
        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getnameserverini",
                                            e);
        }
	}
	
	/**
	 * Collects every host that appears on either side of a mapped replication line. The set
	 * removes duplicates.
	 */
	public static Set<String> getSystemReplicationHosts(SAPHostControlInterface sapHostControl, String dbName, String dbInstance) 
	  throws RemoteException, OperationExceptionFault
	{
	  if (sapHostControl == null) {
          throw new NullPointerException("Argument sapHostControl is null!");
      }
      if (dbName == null) {
          throw new NullPointerException("Argument dbName is null!");
      }
      
      if (dbInstance == null) {
          throw new NullPointerException("Argument dbInstance is null!");
      }

      Properties properties = new Properties();
      properties.put("SAPDBNAME", dbName);
      properties.put("SAPDBINSTANCE", dbInstance);
      properties.put("PARAM-OPERATION", "-sr_state");

      final Set<String> hosts = new HashSet<String>();
      List<String> stateAsList = executeHdbnsUtilOperation(sapHostControl, properties);
      if (stateAsList != null) {
          String targetNotMapped = "not_mapped";
          // lines of the form "<source> ... -> ... <target>"
          for (String item : stateAsList) {
              if (item.contains("->") && !item.contains(targetNotMapped)) {
                  // The source is the text before the first space and the target the text after
                  // the last space. For example, "hosta x -> hostb" gives "hosta" and "hostb". A
                  // line starting with a space gives an empty source.
                  String sourceHostName = item.substring(0, item.indexOf(" ")).trim();
                  String targetHostName = item.substring(item.lastIndexOf(" ")).trim();
                  if (!hosts.contains(sourceHostName))
                      hosts.add(sourceHostName);
                  if (!hosts.contains(targetHostName))
                      hosts.add(targetHostName);
              }
          }
      }

      return hosts;
	}
	
	/**
	 * Unlike the ini readers, this keeps every message regardless of its key and drops only blank
	 * values. A message with a null value throws a NullPointerException.
	 */
	public static List<String> executeHdbnsUtilOperation(SAPHostControlInterface sapHostControl, 
    Properties properties) throws RemoteException, OperationExceptionFault {
     
     if (sapHostControl == null) {
          throw new NullPointerException("Argument sapHostControl is null!");
     }
     if (properties == null) {
         throw new NullPointerException("Argument properties is null!");
     }
     
     String operation = "LVM_hdb_systemreplication";
     OperationResult execResp = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, properties, -1L);
     ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();
     List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
     List<String> retList = new ArrayList<String>();
     for (ResponseMessage rspMsg : respMsgs) {
         if (!rspMsg.getMMessageValue().trim().equals("")) {
             retList.add(rspMsg.getMMessageValue());
         }
     }
     return retList;
	}
	
	/**
	 * Same early empty-map returns as getRolePropertiesFromNameServerIni.
	 */
	public static Map<String, String> getDBMultiNodeProperties(SAPHostControlInterface sapHostControl, String dbHost, String dbType, String sid, String dbInstance,
	                                                    String user, String password) throws HdbOperationException {
        final Map<String, String> multiNodeProperties = new HashMap<String, String>();
        try {
            Properties dbprops = new Properties();
            if (dbType == null || !dbType.equalsIgnoreCase("hdb")) {
                return multiNodeProperties;
            }
            if (sapHostControl == null) return multiNodeProperties;

            if (sid == null) return multiNodeProperties;
            if (dbHost == null) return multiNodeProperties;
            dbprops.put("SAPDBNAME", sid);
            ArrayOfResponseMessages arrayOfRespMsgs = null;
            try {
             OperationResult execResp = HostAgentBaseAdapter.executeOperation(sapHostControl,
                                                     "LVM_hdb_landscapeConfiguration",
                                                     dbprops, -1L);
             arrayOfRespMsgs = execResp.getMOperationResults();
            }
            catch (OperationExceptionFault oef) {
                // On a fault, the messages carried by the fault are parsed the same way as a
                // normal result.
                arrayOfRespMsgs = oef.getFaultInfo().getMResponseMessages();
            }
            if(arrayOfRespMsgs != null) {
             List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
             parseMultinodeProps(dbHost, respMsgs, multiNodeProperties);
            }
            return multiNodeProperties;
        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_landscapeConfiguration",
                                            e);
        }
	}

	/**
	 * Fills the map from the first landscape table row that belongs to dbHost, then stops.
	 */
	private static void parseMultinodeProps(String dbHost, List<ResponseMessage> respMsgs, 
                                           Map<String, String> multiNodeProperties) {
	    // dbHost is reduced to its short name. Rows are then matched whether the table lists the
	    // host short ("| name ") or qualified ("| name.").
	    String hostname = NameResolutionUtil
	                    .getNonQualifiedHostname(dbHost);
	    for (ResponseMessage responseMsg : respMsgs) {
	        String val = responseMsg.getMMessageValue();
	        if (val.startsWith("| " + hostname + " ")
	                        || val.startsWith("| " + hostname + ".")) {
	            // StringTokenizer returns no empty tokens. The leading "|" therefore does not
	            // produce a token, and the first token is the host column. An empty column written
	            // as "||" would shift every later column by one.
	            StringTokenizer tokenizer = new StringTokenizer(val, "|");
	            String host = tokenizer.nextToken().trim();
	            // The prefix test alone also accepts other hosts whose qualified name starts with
	            // the same short name, so the full comparison is needed.
	            if (!NameResolutionUtil.isSameHostname(host, hostname)) {
	                continue;
	            }
	            multiNodeProperties.put("dbHostname", host);

	            // Columns are read by position in this order: active, status, failover status,
	            // failover config group, storage partition, storage status, failover actual group,
	            // nameserver config, nameserver actual, index server config, index server actual.
	            // A row with fewer columns throws NoSuchElementException.
	            String dbHostActive = tokenizer.nextToken().trim();
	            String dbHostStatus = tokenizer.nextToken().trim();
	            String dbFailOverStatus = tokenizer.nextToken().trim();
	            // failover config group is skipped
	            tokenizer.nextToken();
	            String dbStoragePartition = tokenizer.nextToken().trim();
	            // storage status is skipped
	            tokenizer.nextToken().trim();
	            String dbFailOverActualGroup = tokenizer.nextToken().trim();
	            String ns_config = tokenizer.nextToken().trim();
	            String ns_actual = tokenizer.nextToken().trim();
	            String is_config = tokenizer.nextToken().trim();
	            DBRole.getDBRole(is_config);
	            String is_actual = tokenizer.nextToken().trim();
	            DBRole.getDBRole(is_actual);

	            // The configured role comes from the nameserver column "master 1" first, then from
	            // the index server column. A row matching none of these leaves dbRoleConfig unset.
	            if ("master 1".equals(ns_config)) {
	                multiNodeProperties.put("dbRoleConfig", DBRole.MASTER.name());
	            } else if ("worker".equals(is_config)) {
	                multiNodeProperties.put("dbRoleConfig", DBRole.WORKER.name());
	            } else if ("standby".equals(is_config)) {
	                multiNodeProperties.put("dbRoleConfig", DBRole.STANDBY.name());
	            }

	            // If either actual role is "?", the configured roles are used instead, and the
	            // failover and storage fields are not recorded.
	            if ("?".equals(ns_actual) || "?".equals(is_actual)) {
	                // actual roles unknown -> fall back to the configured roles
	                if ("master 1".equals(ns_config)) {
	                    multiNodeProperties.put("dbRole", DBRole.MASTER.name());
	                } else if ("worker".equals(is_config)) {
	                    multiNodeProperties.put("dbRole", DBRole.WORKER.name());
	                } else if ("standby".equals(is_config)) {
	                    multiNodeProperties.put("dbRole", DBRole.STANDBY.name());
	                }
	            } else {
	                if ("master".equals(ns_actual)) {
	                    multiNodeProperties.put("dbRole", DBRole.MASTER.name());
	                } else if ("slave".equals(is_actual)) {
	                    multiNodeProperties.put("dbRole", DBRole.WORKER.name());
	                } else if ("standby".equals(is_actual)) {
	                    multiNodeProperties.put("dbRole", DBRole.STANDBY.name());
	                }
	                multiNodeProperties.put("dbFailOverStatus", dbFailOverStatus);
	                multiNodeProperties.put("dbFailOverGroup", dbFailOverActualGroup);
	                multiNodeProperties.put("dbStoragePartition",
	                                        dbStoragePartition);
	            }

	            multiNodeProperties.put("dbHostActive", dbHostActive);
	            multiNodeProperties.put("dbHostStatus", dbHostStatus);
	            break;
	        }
	    }
	}
	
	/**
	 * Returns one detail entry per database the host agent lists, in the order they were returned.
	 */
	public static Collection<DBDetails> listDatabases(SAPHostControlInterface pHostControlStub, String user, String password) throws RemoteException
    {
      ArrayList<DBDetails> al = new ArrayList<DBDetails>();
      ArrayOfDatabase res = pHostControlStub.listDatabases(HostAgentBaseAdapter.setDatabaseDetails(null, null, null, user, password, null, null, null, null));
      for (Database db : res.getItem())
      {
        al.add(HostAgentBaseAdapter.getDatabaseDetails(db.getMDatabase().getItem()));
      }
      return al;
    }

  /**
   * An operation name together with its CRC32 checksum value.
   */
  public static class GenericOperation
  {
    protected String operationName;
    protected long crc32CheckSum;
    
    public GenericOperation(String operationName, long crc32CheckSum)
    {
      this.operationName = operationName;
      this.crc32CheckSum = crc32CheckSum;
    }

    public String getOperationName()
    {
      return operationName;
    }

    public void setOperationName(String operationName)
    {
      this.operationName = operationName;
    }

    public long getCrc32CheckSum()
    {
      return crc32CheckSum;
    }

    public void setCrc32CheckSum(long crc32CheckSum)
    {
      this.crc32CheckSum = crc32CheckSum;
    }

  }
  
  public static class GenericHook extends GenericOperation
  {
    private String realOperation;
    private HookType hookType;
    
    /**
     * The hook type comes from the name prefix, tested in declaration order Pre, Post, Error. The
     * rest of the name is the real operation. For example, "PreStartDB" gives PRE and "StartDB".
     * If no prefix matches, both hookType and realOperation stay null.
     */
    public GenericHook(GenericOperation genOp)
    {
      super(genOp.getOperationName(), genOp.crc32CheckSum);
  
      HookType[] types = HookType.values();
      for (HookType type : types)
      {
        if (operationName.startsWith(type.toString()))
        {
          hookType = type;
          break;
        }
      }
      if (hookType != null)
        realOperation = operationName.substring(hookType.toString().length());
    }
    
    public HookType getHookType()
    {
      return hookType;
    }
    
    public String getRealOperation()
    {
      return realOperation;
    }

    public enum HookType {
      PRE("Pre"), POST("Post"), ERROR("Error");

      private String fType;

      private HookType(String pKey) {
        this.fType = pKey;
      }

      public String getType() {
        return fType;
      }

      /**
       * The prefix matching in GenericHook relies on this text, so changing it changes which names
       * count as hooks.
       */
      @Override
      public String toString() {
        return getType();
      }
    }

  }
  
  /**
   * A ServerException yields null. Any other RemoteException propagates to the caller.
   */
  public static Collection<GenericHook> listHooks(SAPHostControlInterface pHostControlStub) throws RemoteException
  {
    ArrayOfCIMObject resp = null;
    try {
       resp = GetCIMHostAgent(pHostControlStub);
    }catch ( ServerException ex) {
      return null;
    }
    return listHooks(resp);
  }
 
  /**
   * Returns null when no operation map is available, and otherwise one hook per listed entry.
   */
  public static Collection<GenericHook> listHooks(ArrayOfCIMObject resp)
  {
    Map<String, GenericOperation> genOps = listGenericOperations(resp, "Hook");
    if (genOps != null)
    {
      Collection<GenericHook> hooks = new ArrayList<GenericHook>(genOps.size());
      for (GenericOperation genOp : genOps.values())
      {
        try
        {
          hooks.add(new GenericHook(genOp));
        }
        // ignore invalid hooks
        catch (IllegalArgumentException ex)
        {
        }
      }
      return hooks;
    }
    return null;
  }

  public static Map<String, GenericOperation> listGenericOperations(ArrayOfCIMObject resp)
  {
    return listGenericOperations(resp, "Operation");
  }
  
  /**
   * timeout is in seconds and is applied as both timeouts in milliseconds. For example, 30 becomes
   * 30000.
   */
  public static Collection<GenericOperation> getAllAvailableCustomOperations(final SAPHostControlInterface hostControl, int timeout) throws RemoteException
  {
    WSUtil.setTimeouts(hostControl, timeout*1000L, timeout*1000L);
    final ArrayOfCIMObject cimObjectResponse = GetCIMHostAgent(hostControl);
    return getAllAvailableCustomOperations(cimObjectResponse);
  }

  public static Collection<GenericOperation> getAllAvailableCustomOperations(final ArrayOfCIMObject resp) throws RemoteException
  {
    
    // Null entries, internal HA operations, custom service operations and names starting with
    // "LVM_sapcontrol_" are left out. A null map gives null rather than an empty collection.
    final Map<String, GenericOperation> genOps = listGenericOperations(resp, "Operation");
    if (genOps != null)
    {
      final Collection<GenericOperation> operations = new ArrayList<GenericOperation>(genOps.size());
      for (GenericOperation genericOperation : genOps.values()) {
        if(genericOperation == null) {
          continue;
        }
        if (internalHAOperations.contains(genericOperation.getOperationName())) {
          continue;
        }
        
        // do not return operations from custom services
        if(CustomServiceAdapter.isCustomServiceOperation(genericOperation.getOperationName())) { 
          continue;
        }
        
        // do not return operations that start with LVM_sapcontrol_
        if(genericOperation.getOperationName().startsWith("LVM_sapcontrol_")) {
          continue;
        }
        operations.add(genericOperation);
      }
      return operations;
    }
    return null;
  }

  public static Map<String, GenericOperation> listGenericOperations(SAPHostControlInterface pHostControlStub) throws RemoteException
  {
    return listGenericOperations(pHostControlStub, "Operation");
  }

  /**
   * Queries the CIM objects for the SAPHostAgent instance. This is the response that the operation
   * and hook listings read.
   */
  public static ArrayOfCIMObject GetCIMHostAgent(SAPHostControlInterface pHostControlStub) throws RemoteException {
    ArrayOfProperty propertyArr = new ArrayOfProperty();
    addProperty(propertyArr, "instances", "SAPHostAgent");

    ArrayOfCIMObject resp = pHostControlStub.getCIMObject(propertyArr);
    return resp;
  }
}

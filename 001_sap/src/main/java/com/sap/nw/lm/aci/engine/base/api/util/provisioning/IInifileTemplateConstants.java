/*
 * Collects the string constants for ini file templates: the root element name, resource paths and
 * bare file names of two DTDs and one template, and the keys of template parameters. The keys
 * cover system identity, passwords, database choice and the per-database operating system users
 * and groups. It holds no logic, and its resource paths share the inifiles/ prefix that
 * InifileTemplate uses when it loads built-in templates from inifiles/as/.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

public interface IInifileTemplateConstants
{

  public static final String ROOT_ELEMENT = "tables";

  /**
   * FILE_ constants are resource paths under inifiles/, and the matching NAME_ constants are the
   * bare file names of the same DTDs, so each pair changes together.
   */
  public static final String FILE_KEYDB_DTD = "inifiles/as/keydb.dtd";

  public static final String NAME_KEYDB_DTD = "keydb.dtd";

  public static final String FILE_DOC_DTD = "inifiles/as/doc.dtd";

  public static final String NAME_DOC_DTD = "doc.dtd";

  /**
   * Lies under inifiles/sc rather than inifiles/as, the folder InifileTemplate reads for built-in
   * templates.
   */
  public static final String FILE_SC_PC_70X = "inifiles/sc/7.0X_PC.xml";

  /**
   * The PARAM_ constants hold only key strings; any password or other value is supplied by callers
   * at run time and is never stored here.
   */
  public static final String PARAM_SID = "SID";
  public static final String PARAM_INST_MASTER_PATH = "INSTALLATION_MASTER_PATH";
  public static final String PARAM_SAP_DOMAIN = "SAP_DOMAIN";
  public static final String PARAM_SIDADM_PW = "SIDADM_PASSWORD";
  public static final String PARAM_SAPADM_PW = "SAPADM_PASSWORD";
  public static final String PARAM_SAPADM_DOMAIN = "SAPADM_DOMAIN";
  public static final String PARAM_SAPSERVICESID_PW = "SAPSERVICESID_PASSWORD";
  public static final String PARAM_DBM_PASSWORD = "DBM_PASSWORD";
  
  public static final String PARAM_DB_TYPE = "DB_TYPE";
  public static final String PARAM_DB_SID = "DB_SID";
  
  public static final String PARAM_HAS_ABAP = "HAS_ABAP";
  public static final String PARAM_HAS_JAVA = "HAS_JAVA";
  public static final String PARAM_SOURCE_INST_PATH = "SOURCE_INSTALLATION_PATH";
  
 
  public static final String PARAM_INST_DB_USERS = "INSTALL_DB_USERS";
  
   /**
    * Each database family has its own set of OS user keys, such as shell, id and password, and
    * some also add home directory or group id keys.
    */
   public static final String PARAM_ORA_USR_SHELL = "ORA_SHELL";
   public static final String PARAM_ORA_USR_ID = "ORA_USR_ID";
   public static final String PARAM_ORA_USR_PWD = "ORA_PWD";
   
   public static final String PARAM_DB_USR_SHELL = "DBUSER_SHELL";
   public static final String PARAM_DB_USR_ID = "DBUSER_ID";
   public static final String PARAM_DB_USR_PWD = "DBUSER_PWD";
   public static final String PARAM_DB_USR_NAME = "DBUSER_NAME";
   public static final String PARAM_SDB_USR_ID = "SDBUSER_ID";
   
   public static final String PARAM_SDBA_GID = "SDBA_GID";
   public static final String PARAM_ADM_SHELL = "ADM_SHELL";
   public static final String PARAM_ADM_HOME = "ADM_HOME";
   public static final String PARAM_ADM_ID = "ADM_ID";
   public static final String PARAM_ADM_GID = "ADM_GID";
   public static final String PARAM_SMD_ADM_SHELL = "SMD_ADM_SHELL";
   public static final String PARAM_SMD_ADM_HOME = "SMD_ADM_HOME";
   public static final String PARAM_SMD_ADM_ID = "SMD_ADM_ID";
   public static final String PARAM_SMD_ADM_PWD = "SMD_ADM_PWD";
   
   public static final String PARAM_SMD_SAPSERVICESID_PASSWORD = "SMD_SAPSERVICESID_PASSWORD";
   
   //DB2
   public static final String PARAM_DB2SID_PWD = "DB2SID_PWD";
   /**
    * DB2 keys come in groups for the instance user and for separate ABAP and Java users, each with
    * password, shell, home and uid keys, followed by four group id keys.
    */
   public static final String PARAM_DB2SID_SHELL ="DB2SID_SHELL";
   public static final String PARAM_DB2SID_HOME = "DB2SID_HOME";
   public static final String PARAM_DB2SID_UID = "DB2SID_UID";
   
   public static final String PARAM_DB2_ABAP_PWD =  "DB2_ABAP_PWD";
   public static final String PARAM_DB2_ABAP_SHELL = "DB2_ABAP_SHELL";
   public static final String PARAM_DB2_ABAP_HOME ="DB2_ABAP_HOME";
   public static final String PARAM_DB2_ABAP_UID =  "DB2_ABAP_UID";
   
   public static final String PARAM_DB2_JAVA_PWD=  "DB2_JAVA_PWD";
   public static final String PARAM_DB2_JAVA_SHELL = "DB2_JAVA_SHELL";
   public static final String PARAM_DB2_JAVA_HOME = "DB2_JAVA_HOME";
   public static final String PARAM_DB2_JAVA_UID =  "DB2_JAVA_UID";
   
   public static final String PARAM_DB2_SYSADM_GID ="DB2_SYSADM_GID";
   public static final String PARAM_DB2_SYSCTL_GID ="DB2_SYSCTL_GID";
   public static final String PARAM_DB2_MNT_GID =   "DB2_MNT_GID";
   public static final String PARAM_DB2_SYSMON_GID ="DB2_SYSMON_GID";
   
   //SYB
   public static final String PARAM_SYB_PWD =  "SYBADM_PASSWORD";
   /**
    * Sybase keys cover one administration user with password, uid, home and shell.
    */
   public static final String PARAM_SYB_UID =  "SYBADM_UID";
   public static final String PARAM_SYB_HOME ="SYBADM_HOME";
   public static final String PARAM_SYB_SHELL = "SYBADM_SHELL";

  public static final String PARAM_IS_UNICODE = "IS_UNICODE";
  
}

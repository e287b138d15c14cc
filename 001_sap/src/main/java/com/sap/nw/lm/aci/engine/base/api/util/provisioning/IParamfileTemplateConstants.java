/*
 * Defines string constants and two small enums. The constants are relative file paths, dotted
 * parameter keys (a prefix such as nwUsers, storageBasedCopy, DiagnosticsAgent or NW_*, a dot,
 * then a field), a block of upper-case keys with no dot, lower-case underscore keys, and default
 * values for some of them. Every String field is a compile-time constant, so the compiler copies
 * its text into each class that reads it. After changing a value, recompile those classes, or they
 * keep the old text. Some constants with different names hold identical text, so they name one
 * key.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

/**
 * Interface fields are implicitly public, static and final, so the explicit modifiers below add
 * nothing. A class that implements the interface can use these names without qualification. The
 * nested enums are implicitly public and static.
 */
public interface IParamfileTemplateConstants {
	/**
	 * These three are relative paths with forward slashes and no leading separator, so each names
	 * a location below whatever base directory it is joined to.
	 */
	public static final String FILE_AS_PC = "inifiles/as/prerequisite_checker.xml";
	public static final String FILE_AS_CONTROLXML = "PVIND/XML70X/control.xml";
	public static final String FILE_AS_PRODUCTCATALOG = "product.catalog";	
	/**
	 * Each nwUsers key joins the prefix to the field with a single dot. Under String.equals the
	 * text is case-sensitive, so nwUsers.sid and nwUsers.SID would be different keys.
	 */
	public static final String PARAM_NW_USERS_sid = "nwUsers.sid";
	/**
	 * The constant name ends in dbid, but the key text ends in dbsid. Only the text takes part in
	 * any comparison.
	 */
	public static final String PARAM_NW_USERS_dbid = "nwUsers.dbsid";
	public static final String PARAM_NW_USERS_dbtype = "nwUsers.dbtype";
	public static final String PARAM_NW_USERS_installDBUsers = "nwUsers.installDBUsers";
	public static final String PARAM_NW_USERS_hasABAP ="nwUsers.hasABAP";
	public static final String PARAM_NW_USERS_hasJava ="nwUsers.hasJava";
	public static final String PARAM_NW_USERS_hostAgentOnly = "nwUsers.hostAgentOnly";
	/**
	 * This text is identical to PARAM_SBC_sidAdmPassword further down, so both constants address
	 * one key. Note the lower-case a in sidadm, which differs from the older
	 * storageBasedCopy.sidAdmPassword spelling.
	 */
	public static final String PARAM_NW_USERS_sidadmPassword = "nwUsers.sidadmPassword";
	public static final String PARAM_NW_USERS_sidadmGID = "nwUsers.sidadmGID";
	public static final String PARAM_NW_USERS_sidadmUID = "nwUsers.sidadmUID";
	public static final String PARAM_NW_USERS_sidadmShell = "nwUsers.sidadmShell";
	public static final String PARAM_NW_USERS_sidadmHome = "nwUsers.sidadmHome";
	/**
	 * These two keys sit inside the nwUsers group but use the NW_HDB_getDBInfo prefix.
	 */
	public static final String PARAM_NW_HDB_getDBInfo_systemDbPassword = "NW_HDB_getDBInfo.systemDbPassword";
	public static final String PARAM_NW_HDB_getDBInfo_systemDbSid = "NW_HDB_getDBInfo.systemDbSid";
	/**
	 * This text is identical to PARAM_SBC_sapServiceSIDPassword further down, so either constant
	 * addresses the same key.
	 */
	public static final String PARAM_NW_USERS_sapServiceSIDPassword = "nwUsers.sapServiceSIDPassword";
	public static final String PARAM_NW_USERS_sapDomain = "nwUsers.sapDomain";
	
	
	/**
	 * NW_System is a bare prefix with no field part. PARAM_NW_System plus a dot plus
	 * installSAPHostAgent gives exactly the text of the NW_System.installSAPHostAgent constant
	 * below.
	 */
	public static final String PARAM_NW_System = "NW_System";
	public static final String PARAM_NW_readProfileDir_profileDir = "NW_readProfileDir.profileDir";
	public static final String PARAM_NW_GetMasterPassword_masterPwd = "NW_GetMasterPassword.masterPwd";
	public static final String PARAM_NW_System_installSAPHostAgent = "NW_System.installSAPHostAgent";
	
	/**
	 * These keys share the prefix NW_System_Uninstall. The two uninstall-database constants
	 * further down use NW_uninstallDB instead, despite their constant names.
	 */
	public static final String PARAM_NW_System_Uninstall_completeSystem = "NW_System_Uninstall.completeSystem";
	public static final String PARAM_NW_System_Uninstall_removeUsers = "NW_System_Uninstall.removeUsers";
	public static final String PARAM_NW_System_Uninstall_uninstallHostAgent = "NW_System_Uninstall.uninstallHostAgent";
	public static final String PARAM_NW_System_Uninstall_instanceNumberList = "NW_System_Uninstall.instanceNumberList";
	
	/**
	 * This key has the prefix hostAgent in camel case. PARAM_SBC_sapAdmPassword, despite a similar
	 * field, holds nwUsers.sapAdmPassword, a different key.
	 */
	public static final String PARAM_HOSTAGENT_SAPADMPASSWORD = "hostAgent.sapAdmPassword";
	
	/**
	 * DiagnosticsAgent keys keep the capitalisation shown, with SID in upper case and
	 * InstanceNumber in Pascal case. A differently cased spelling is a different key.
	 */
	public static final String PARAM_DiagnosticsAgent_dasidAdmPassword = "DiagnosticsAgent.dasidAdmPassword";
	public static final String PARAM_DiagnosticsAgent_sapServiceDASIDPassword = "DiagnosticsAgent.sapServiceDASIDPassword";
	public static final String PARAM_DiagnosticsAgent_domain = "DiagnosticsAgent.domain";
	public static final String PARAM_DiagnosticsAgent_SID = "DiagnosticsAgent.SID";
	public static final String PARAM_DiagnosticsAgent_InstanceNumber = "DiagnosticsAgent.InstanceNumber";
	public static final String PARAM_DiagnosticsAgent_LogicalHostName = "DiagnosticsAgent.LogicalHostName";
	public static final String PARAM_DiagnosticsAgent_DestinationDrive = "DiagnosticsAgent.DestinationDrive";
	
	
	
	/**
	 * The ora segment sits between the common storageBasedCopy prefix and the field. It is one of
	 * several such sub-groups in this file, alongside ada, mss, db6, db2, hdb, lvc and syb.
	 */
	public static final String PARAM_SBC_ora_abapSchema = "storageBasedCopy.ora.ABAPSchema";	
	public static final String PARAM_SBC_ora_clientVersion = "storageBasedCopy.ora.clientVersion";
	public static final String PARAM_SBC_ora_serverVersion = "storageBasedCopy.ora.serverVersion";
		
	
	/**
	 * This key uses the NW_AS prefix, which it shares with the instanceNumber, host, skipUnpacking
	 * and start keys further down.
	 */
	public static final String PARAM_NW_AS_INSTALLSMDAGENT = "NW_AS.installSMDAgent";	
	
	/**
	 * SolMan and SLD form two parallel groups, each with connection, host, port, user, password
	 * and a secure-transport flag. The flag field is UseSSL in the first and UseHTTPS in the
	 * second. Both key texts say Connection, even though the SLD constant name ends in lower-case
	 * connection.
	 */
	public static final String PARAM_DiagnosticsAgent_SolMan_Connection = "DiagnosticsAgent.SolMan.Connection";
	public static final String PARAM_DiagnosticsAgent_SolMan_HostName = "DiagnosticsAgent.SolMan.HostName";
	public static final String PARAM_DiagnosticsAgent_SolMan_PortNumber = "DiagnosticsAgent.SolMan.PortNumber";
	public static final String PARAM_DiagnosticsAgent_SolMan_UserName = "DiagnosticsAgent.SolMan.UserName";
	public static final String PARAM_DiagnosticsAgent_SolMan_Password = "DiagnosticsAgent.SolMan.Password";
	public static final String PARAM_DiagnosticsAgent_SolMan_UseSSL = "DiagnosticsAgent.SolMan.UseSSL";
	public static final String PARAM_DiagnosticsAgent_SLD_connection = "DiagnosticsAgent.SLD.Connection";
	public static final String PARAM_DiagnosticsAgent_SLD_HostName = "DiagnosticsAgent.SLD.HostName";
	public static final String PARAM_DiagnosticsAgent_SLD_PortNumber = "DiagnosticsAgent.SLD.PortNumber";
	public static final String PARAM_DiagnosticsAgent_SLD_UserName = "DiagnosticsAgent.SLD.UserName";
	public static final String PARAM_DiagnosticsAgent_SLD_Password = "DiagnosticsAgent.SLD.Password";
	public static final String PARAM_DiagnosticsAgent_SLD_UseHTTPS = "DiagnosticsAgent.SLD.UseHTTPS";	
	public static final String PARAM_DiagnosticsAgent_SAProuter_RouteString = "DiagnosticsAgent.SAProuter.RouteString";
	public static final String PARAM_DiagnosticsAgent_SAProuter_Password = "DiagnosticsAgent.SAProuter.Password";


	/**
	 * The constant names say NW_System_UninstallDB, but both key texts use the prefix
	 * NW_uninstallDB.
	 */
	public static final String PARAM_NW_System_UninstallDB_uninstallDB = "NW_uninstallDB.uninstallDB";
	public static final String PARAM_NW_System_UninstallDB_dbName = "NW_uninstallDB.dbName";
	
	public static final String PARAM_NW_AS_instanceNumber = "NW_AS.instanceNumber";
	/**
	 * The field part of the key is host, not hostname as in the constant name.
	 */
	public static final String PARAM_NW_AS_hostname = "NW_AS.host";
	public static final String PARAM_NW_AS_skipUnpacking = "NW_AS.skipUnpacking";
	public static final String PARAM_NW_AS_start = "NW_AS.start";	

	/**
	 * The key prefix is NW_getJavaHome, not the NW_JCE that the constant name suggests.
	 */
	public static final String PARAM_NW_JCE_ARCHIVE = "NW_getJavaHome.jcePolicyArchive";
	
	public static final String PARAM_NW_DI_Instance_virtualHostname = "NW_DI_Instance.virtualHostname";
	
	/**
	 * NW_MSS_DBINFO holds dbsid and dbhost fields. The NW_getDBInfoGeneric constants further down
	 * have the same two fields under another prefix, so they are distinct keys.
	 */
	public static final String PARAM_NW_MSS_DBINFO_dbsid = "NW_MSS_DBINFO.dbsid";
	public static final String PARAM_NW_MSS_DBINFO_dbhost = "NW_MSS_DBINFO.dbhost"; 
	
	/**
	 * From here on, keys are upper-case words joined by underscores with no dotted prefix. This is
	 * a separate naming scheme from the dotted keys above.
	 */
	public static final String PARAM_INSTANCE_NAME = "INSTANCE_NAME";
	public static final String PARAM_INSTANCE_NUMBER = "INSTANCE_NUMBER";
	public static final String PARAM_ABAP_SCHEMA = "ABAP_SCHEMA";
	public static final String PARAM_INST_MASTER_PATH = "INSTALLATION_MASTER_PATH";
	public static final String PARAM_SAP_DRIVE = "SAP_DRIVE";
	public static final String PARAM_SAPADM_PW = "SAPADM_PASSWORD";
	public static final String PARAM_SAPADM_DOMAIN = "SAPADM_DOMAIN";
	public static final String PARAM_PROFILE_PATH = "PROFILE_PATH";
	public static final String PARAM_JAVA_HOME = "JAVA_HOME";
    public static final String PARAM_SAPJAVA_HOME = "SAPJAVA_HOME";
	public static final String PARAM_JCE_POLICY_PATH = "JCE_POLICY_PATH";
	public static final String PARAM_VIRTUAL_HOSTNAME = "VIRTUAL_HOSTNAME";	
	public static final String PARAM_DBA_PASSWORD = "DBA_PASSWORD";
	public static final String PARAM_DBM_PASSWORD = "DBM_PASSWORD";
	public static final String PARAM_DBSCHEMA_PASSWORD = "DBSCHEMA_PASSWORD";
	public static final String PARAM_DB_TYPE = "DB_TYPE";
	public static final String PARAM_DB_SID = "DB_SID";
	public static final String PARAM_DEST_SYS_EXE = "DEST_SYS_EXE";
	public static final String PARAM_DEST_INSTANCE_FOLDER = "DEST_INSTANCE_FOLDER";
	public static final String PARAM_DEST_ORA_CLIENT = "DEST_ORA_CLIENT";
	public static final String PARAM_PATH_ORA_CLIENT = "PATH_ORA_CLIENT";
	public static final String PARAM_OS_FOLDER_SEPARATOR = "OS_FOLDER_SEPARATOR";	
	public static final String PARAM_DB_HOST = "DB_HOST";	
	/**
	 * These two dotted keys sit among the undotted ones. Their fields match NW_MSS_DBINFO.dbsid
	 * and NW_MSS_DBINFO.dbhost, but the prefix differs.
	 */
	public static final String PARAM_NW_GETDBINFOGENERIC_DBSID = "NW_getDBInfoGeneric.dbsid";
	public static final String PARAM_NW_GETDBINFOGENERIC_DBHOST = "NW_getDBInfoGeneric.dbhost";
	public static final String PARAM_CONNECTUSER_ABAP = "CONNECTUSER_ABAP";
	public static final String PARAM_CONNECTUSER_JAVA = "CONNECTUSER_JAVA";
	public static final String PARAM_CONNECTUSER_DOMAIN = "CONNECTUSER_DOMAIN";
	public static final String PARAM_CONNECTUSER_ABAP_PASSWORD = "CONNECTUSER_ABAP_PASSWORD";
	public static final String PARAM_CONNECTUSER_JAVA_PASSWORD = "CONNECTUSER_JAVA_PASSWORD";  	
	/**
	 * These constant names are longer than their key texts, which are just PROGDRIVE, DATADRIVE
	 * and INSTALLATIONDRIVE.
	 */
	public static final String PARAM_MAXDB_INDEP_PROGDRIVE = "PROGDRIVE";
	public static final String PARAM_MAXDB_INDEP_DATADRIVE = "DATADRIVE";
	public static final String PARAM_MAXDB_INSTALLATIONDRIVE = "INSTALLATIONDRIVE";
	public static final String PARAM_ORA_LISTENER_PORT = "ORA_LISTENER_PORT";
	public static final String PARAM_ORA_LISTENER_DOMAIN = "ORA_LISTENER_DOMAIN";
	public static final String PARAM_ORA_LISTENER_NAME = "ORA_LISTENER_NAME";
	/**
	 * The key text is STD_PATH, whose letters come in a different order from the SDT in the
	 * constant name. Lookups go by the text.
	 */
	public static final String PARAM_SDT_PATH = "STD_PATH";
	
	
	/**
	 * MASTER_PASSWORD is undotted. NW_GetMasterPassword.masterPwd and
	 * storageBasedCopy.masterPassword are separate keys with their own constants.
	 */
	public static final String PARAM_MASTER_PASSWORD = "MASTER_PASSWORD";
	public static final String PARAM_SMD_DIR_CT_SAPJVM = "SMD_DIR_CT_SAPJVM";	
	public static final String PARAM_SMD_DIR_AGENT = "SMD_DIR_AGENT";	
	public static final String PARAM_SMD_DIR_SYS_EXE = "SMD_DIR_SYS_EXE";
	
	/**
	 * These are the undotted counterparts of nwUsers.hasABAP and nwUsers.hasJava. Their texts
	 * differ, so a value stored under one is not found under the other.
	 */
	public static final String PARAM_HAS_ABAP = "HAS_ABAP";
	public static final String PARAM_HAS_JAVA = "HAS_JAVA";
	
	public static final String PARAM_GUID = "GUID";
	
	/**
	 * INSTANCE_UNINSTALL is plain text, while the next constant is written as a regular
	 * expression.
	 */
	public static final String PARAM_INSTANCE_UNINSTALL = "INSTANCE_UNINSTALL";
	
	/**
	 * The Java literal doubles each backslash, so the runtime string is
	 * \<\!--INSTANCE_UNINSTALL_ROWS--\>. As a java.util.regex pattern, each backslash escapes the
	 * non-letter after it, so the pattern matches exactly <!--INSTANCE_UNINSTALL_ROWS-->. A
	 * literal method such as String.replace would only match text that contains those backslashes.
	 */
	public static final String PARAM_INSTANCE_UNINSTALL_ROWS = "\\<\\!--INSTANCE_UNINSTALL_ROWS--\\>";
	
	/**
	 * These storageBasedCopy keys have no sub-group segment. They are interleaved with the ada,
	 * mss, ora and db6 sub-group keys that follow.
	 */
	public static final String PARAM_SBC_abapSchema = "storageBasedCopy.abapSchema";
	public static final String PARAM_SBC_abapSchemaPassword = "storageBasedCopy.abapSchemaPassword";
	public static final String PARAM_SBC_ada_ConfigFile = "storageBasedCopy.ada.ConfigFile";
	public static final String PARAM_SBC_ada_DbmPassword = "storageBasedCopy.ada.DbmPassword";
	public static final String PARAM_SBC_ada_SysDbaPassword = "storageBasedCopy.ada.SysDbaPassword";
	public static final String PARAM_SBC_dbaPassword = "storageBasedCopy.dbaPassword";
	public static final String PARAM_SBC_dbHost = "storageBasedCopy.dbHost";
	public static final String PARAM_SBC_dbaUser = "storageBasedCopy.dbaUser";
	public static final String PARAM_SBC_dbHostTarget = "storageBasedCopy.dbHostTarget";
	public static final String PARAM_SBC_dbHostSource = "storageBasedCopy.dbHostSource";
	public static final String PARAM_SBC_dbPhysicalHostSource = "storageBasedCopy.dbPhysicalHostSource";
	public static final String PARAM_SBC_dbSidTarget = "storageBasedCopy.dbSidTarget";
	public static final String PARAM_SBC_dbSidSource = "storageBasedCopy.dbSidSource";
	public static final String PARAM_SBC_dbType = "storageBasedCopy.dbType";
	public static final String PARAM_SBC_javaSystemRelease = "storageBasedCopy.javaSystemRelease";
	public static final String PARAM_SBC_dbmPassword = "storageBasedCopy.dbmPassword";
	public static final String PARAM_SBC_dbmUser = "storageBasedCopy.dbmUser";
	public static final String PARAM_SBC_importPermanentLicenseABAP = "storageBasedCopy.importPermanentLicenseABAP";
	/**
	 * The constant name says dbTempLicense, but the key field is importLicenseDBRefresh.
	 */
	public static final String PARAM_SBC_dbTempLicense = "storageBasedCopy.importLicenseDBRefresh";
	public static final String PARAM_SBC_adaSchemaUser = "storageBasedCopy.ada.SchemaUser";
	public static final String PARAM_SBC_adaSchemaPwd="storageBasedCopy.ada.SchemaPassword";
	public static final String PARAM_SBC_instanceList = "storageBasedCopy.instanceList";
	public static final String PARAM_SBC_javaSchemaPassword = "storageBasedCopy.javaSchemaPassword";
	public static final String PARAM_SBC_keyPhrase = "storageBasedCopy.keyPhrase";
	/**
	 * This is the only key with a distributed.ci path. The other distributed keys below use
	 * distributed or distributed.ers.
	 */
	public static final String PARAM_SBC_importTempLicenseForJavaDistributed = "storageBasedCopy.distributed.ci.importTempLicenseJava";
	public static final String PARAM_SBC_licenseFileABAP = "storageBasedCopy.licenseFileABAP";
	public static final String PARAM_SBC_masterPassword = "storageBasedCopy.masterPassword";
	public static final String PARAM_SBC_mss_attachDB = "storageBasedCopy.mss.attachDB";
	public static final String PARAM_SBC_mss_controlSql = "storageBasedCopy.mss.controlSql";
	public static final String PARAM_SBC_mss_startsqlserverservice = "storageBasedCopy.mss.startsqlserverservice";
	public static final String PARAM_SBC_ora_controlSql = "storageBasedCopy.ora.controlSql";
	public static final String PARAM_SBC_sapdbctrlconfigDir = "storageBasedCopy.SapdbctrlConfigDir";
	public static final String PARAM_SBC_ora_listenerName = "storageBasedCopy.ora.listenerName";
	public static final String PARAM_SBC_ora_listenerPort = "storageBasedCopy.ora.listenerPort";
	public static final String PARAM_SBC_ora_listenerDomain = "storageBasedCopy.ora.listenerDomain";
	/**
	 * Despite the PARAM_SBC prefix, the texts of this constant and of sapAdmPassword,
	 * sapServiceSIDPassword, sidAdmPassword and sidadmPasswordUnix below start with nwUsers. The
	 * PARAM_SBC_OLD_ constants hold the storageBasedCopy spellings of the same fields.
	 */
	public static final String PARAM_SBC_ora_orasidPasswordUnix = "nwUsers.ora.orasidPasswordUnix";
	public static final String PARAM_SBC_ora_orasidPassword = "storageBasedCopy.ora.orasidPassword";
	public static final String PARAM_SBC_osUsersMustExist = "storageBasedCopy.osUsersMustExist";
	public static final String PARAM_SBC_sapAdmPassword = "nwUsers.sapAdmPassword";
	public static final String PARAM_SBC_sapGlobalHost = "storageBasedCopy.sapGlobalHost";
	public static final String PARAM_SBC_sapLocDrive = "storageBasedCopy.sapLocDrive";
	public static final String PARAM_SBC_sapmnt = "storageBasedCopy.sapmnt";
	public static final String PARAM_SBC_sapServiceSIDPassword = "nwUsers.sapServiceSIDPassword";
	/**
	 * This text is identical to PARAM_NW_USERS_sidadmPassword, so either constant addresses the
	 * same key.
	 */
	public static final String PARAM_SBC_sidAdmPassword = "nwUsers.sidadmPassword";
	public static final String PARAM_SBC_sidadmPasswordUnix = "nwUsers.sidadmPasswordUnix";
	public static final String PARAM_SBC_sidSource = "storageBasedCopy.sidSource";
	public static final String PARAM_SBC_sidTarget = "storageBasedCopy.sidTarget";
	public static final String PARAM_SBC_hdbUseIdent = "storageBasedCopy.hdbUseIdent";
	public static final String PARAM_SBC_unicode = "storageBasedCopy.unicode";
	/**
	 * This db6 group has a port key for the target, one suffixed Source, and a start and end pair
	 * for a range. Nothing in this file relates their values.
	 */
	public static final String PARAM_SBC_db6_CommunicationPortNumber = "storageBasedCopy.db6.CommunicationPortNumber";
	public static final String PARAM_SBC_db6_CommunicationPortNumberSource = "storageBasedCopy.db6.CommunicationPortNumberSource";
	public static final String PARAM_SBC_db6_PortRangeStart = "storageBasedCopy.db6.PortRangeStart";
	public static final String PARAM_SBC_db6_PortRangeEnd = "storageBasedCopy.db6.PortRangeEnd";	
	public static final String PARAM_SBC_db6_onlineCopy = "storageBasedCopy.db6.onlineCopy";
	public static final String PARAM_SBC_db6_javaSchemaSource = "storageBasedCopy.db6.javaSchemaSource";
	public static final String PARAM_SBC_db6_abapSchemaSource = "storageBasedCopy.db6.abapSchemaSource";

	/**
	 * The constant prefix is NW_USER in the singular, yet the key texts begin with nwUsers.db6.
	 */
	public static final String PARAM_NW_USER_db6_db2sidPassword = "nwUsers.db6.db2sidPassword";
	public static final String PARAM_NW_USER_db6_sapsidPassword = "nwUsers.db6.sapsidPassword";
	public static final String PARAM_NW_USER_db6_sapsiddbPassword = "nwUsers.db6.sapsiddbPassword";
	
	/**
	 * NW_DB6_DB keys add two more segments before the field, db6 and then abap or java. An example
	 * is NW_DB6_DB.db6.abap.schema.
	 */
	public static final String PARAM_NW_DB6_DB_DB6_ABAP_CONNECT_USER = "NW_DB6_DB.db6.abap.connect.user";
	public static final String PARAM_NW_DB6_DB_DB6_ABAP_SCHEMA = "NW_DB6_DB.db6.abap.schema";
	
	public static final String PARAM_NW_DB6_DB_DB6_JAVA_CONNECT_USER = "NW_DB6_DB.db6.java.connect.user";
	public static final String PARAM_NW_DB6_DB_DB6_JAVA_SCHEMA = "NW_DB6_DB.db6.java.schema";
	
	public static final String PARAM_SBC_db6_abapConnectUserSource = "storageBasedCopy.db6.abapConnectUserSource";
	public static final String PARAM_SBC_db6_javaConnectUserSource = "storageBasedCopy.db6.javaConnectUserSource";	
	public static final String PARAM_SBC_db6_abapConnectUser = "storageBasedCopy.db6.abapConnectUser";
	public static final String PARAM_SBC_db6_javaConnectUser = "storageBasedCopy.db6.javaConnectUser";	
	public static final String PARAM_SBC_db6_oldDb2Copy = "storageBasedCopy.db6.oldDb2Copy";
	public static final String PARAM_SBC_db6_newDb2Copy = "storageBasedCopy.db6.newDb2Copy";
	public static final String PARAM_SBC_db6_oldSQLLibPath = "storageBasedCopy.db6.oldSQLLibPath";
	public static final String PARAM_SBC_db6_profilePath = "storageBasedCopy.db6.profilePath";
	public static final String PARAM_SBC_db6_db6updatedbpath = "storageBasedCopy.db6.db6updatedbpath"; 
	public static final String PARAM_SBC_db6_secadm_name = "storageBasedCopy.db6.secadm.name";
	public static final String PARAM_SBC_db6_secadm_replace = "storageBasedCopy.db6.secadm.replace";
	public static final String PARAM_SBC_db6_secadm_password = "storageBasedCopy.db6.secadm.password";
	
	/**
	 * In the db2 group, the two constants whose names end in Path hold texts ending in CertPath:
	 * abapConnectUserCertPath and javaConnectUserCertPath.
	 */
	public static final String PARAM_SBC_db2_abapConnectUser = "storageBasedCopy.db2.abapConnectUser";
	public static final String PARAM_SBC_db2_abapConnectUserPath = "storageBasedCopy.db2.abapConnectUserCertPath";	
	public static final String PARAM_SBC_db2_javaConnectUser = "storageBasedCopy.db2.javaConnectUser";
	public static final String PARAM_SBC_db2_abapConnectUserPassword = "storageBasedCopy.db2.abapConnectUserPassword";
	public static final String PARAM_SBC_db2_javaConnectUserPassword = "storageBasedCopy.db2.javaConnectUserPassword";
	public static final String PARAM_SBC_db2_javaConnectCertPath = "storageBasedCopy.db2.javaConnectUserCertPath";
	/**
	 * The constant name has DDFlocation, but the key text has DDFLocation with a capital L.
	 */
	public static final String PARAM_SBC_db2_DDFlocation = "storageBasedCopy.db2.DDFLocation";
	public static final String PARAM_SBC_db2_DDFPort = "storageBasedCopy.db2.DDFPort";
	public static final String PARAM_SBC_db2_adminUser = "storageBasedCopy.db2.adminUser";
	public static final String PARAM_SBC_db2_adminUserPassword = "storageBasedCopy.db2.adminUserPassword";
	public static final String PARAM_SBC_db2_adminUserCertPath = "storageBasedCopy.db2.adminUserCertPath";
	
	/**
	 * These lvc keys overlap in field names with the top-level dbSidSource, dbSidTarget and
	 * dbHostTarget keys. The lvc segment keeps them distinct.
	 */
	public static final String PARAM_SBC_lvc_dbSidSource = "storageBasedCopy.lvc.dbSidSource";
	public static final String PARAM_SBC_lvc_dbSidTarget = "storageBasedCopy.lvc.dbSidTarget";
	public static final String PARAM_SBC_lvc_dbHostTarget = "storageBasedCopy.lvc.dbHostTarget";
	public static final String PARAM_SBC_lvc_version = "storageBasedCopy.lvc.version";	
	public static final String PARAM_SBC_swpm_version = "storageBasedCopy.swpm.version";
	
	public static final String PARAM_SBC_hdb_instanceNumber = "storageBasedCopy.hdb.instanceNumber";
	public static final String PARAM_SBC_hdb_systemUserPassword = "storageBasedCopy.hdb.systemUserPassword";
	public static final String PARAM_SBC_hdb_systemPassword = "storageBasedCopy.hdb.systemPassword";
	public static final String PARAM_SBC_hdb_dataPath = "storageBasedCopy.hdb.dataPath";
	public static final String PARAM_SBC_hdb_dataPathBackup = "storageBasedCopy.hdb.dataPathBackup";
	public static final String PARAM_SBC_hdb_logPath = "storageBasedCopy.hdb.logPath";
	public static final String PARAM_SBC_hdb_logPathBackup = "storageBasedCopy.hdb.logPathBackup";
	public static final String PARAM_SBC_hdb_systemUsage = "storageBasedCopy.hdb.systemUsage";
	public static final String PARAM_SBC_hdb_targetsidadmuid = "storageBasedCopy.hdb.targetsidadmuid";
	public static final String PARAM_SBC_hdb_listenInterface = "storageBasedCopy.hdb.listenInterface";
	public static final String PARAM_SBC_hdb_sapmnt = "storageBasedCopy.hdb.sapmnt";
	/**
	 * The key field is hdbrenameDir, all lower case through hdbrename, unlike the hdbRenameDir in
	 * the constant name.
	 */
	public static final String PARAM_SBC_hdb_hdbRenameDir = "storageBasedCopy.hdb.hdbrenameDir";
	/**
	 * This is a bare key with no prefix, unlike the storageBasedCopy.hdb constants around it.
	 */
	public static final String PARAM_SBC_hdb_srcSystemPassword = "sourceSystemPassword"; 
	public static final String PARAM_SBC_hdb_changeSystemUserPassword = "storageBasedCopy.hdb.changeSystemUserPassword";
	public static final String PARAM_SBC_hdb_newDbaCockPitUserPassword = "storageBasedCopy.hdb.newDbaCockPitUserPassword";
	public static final String PARAM_SBC_hdb_changeDbaCockPitUserPassword = "storageBasedCopy.hdb.changeDbaCockPitUserPassword";
	
	public static final String PARAM_SBC_hdb_xmlParameterFile = "storageBasedCopy.hdb.xmlParameterFile";
	public static final String PARAM_SBC_hdb_changeSchemaPassword = "storageBasedCopy.hdb.changeSchemaPassword";
	public static final String PARAM_SBC_hdb_hlmCliPath = "storageBasedCopy.hdb.hlmCliPath";
	public static final String PARAM_SBC_hdb_sourceSIDPwd = "storageBasedCopy.hdb.sourceSIDPwd";
	
	/**
	 * TASK_NAME has no prefix, in the same style as the upper-case keys above.
	 */
	public static final String PARAM_HLM_TASK_NAME = "TASK_NAME";		
	/**
	 * The constant name says domain, but the key field is fqdn.
	 */
	public static final String PARAM_SBC_domain = "storageBasedCopy.fqdn";
	
	
	

	public static final String PARAM_SBC_abapSchemaTarget = "storageBasedCopy.abapSchemaTarget";

	// distributed system
	public static final String PARAM_SBC_DS_instanceProfileSource = "storageBasedCopy.distributed.instanceProfileSource";
	public static final String PARAM_SBC_DS_instanceHostSource = "storageBasedCopy.distributed.instanceHostSource";
	public static final String PARAM_SBC_DS_instanceNumberSource = "storageBasedCopy.distributed.instanceNumberSource";
	public static final String PARAM_SBC_DS_instanceNumberTarget = "storageBasedCopy.distributed.instanceNumberTarget";
	public static final String PARAM_SBC_DS_instanceHostTarget = "storageBasedCopy.distributed.instanceHostTarget";
	/**
	 * The constant names say SCS_NUMBER and SCS_HOST, while the key texts sit under
	 * distributed.ers.
	 */
	public static final String PARAM_SBC_DS_SCS_NUMBER_TARGET = "storageBasedCopy.distributed.ers.scsNumberTarget";
	public static final String PARAM_SBC_DS_SCS_HOST_TARGET = "storageBasedCopy.distributed.ers.scsHostTarget";
	

	// older storageBasedCopy.* names of parameters that now live under nwUsers.*
	public static final String PARAM_SBC_OLD_ora_orasidPasswordUnix = "storageBasedCopy.ora.orasidPasswordUnix";
	/**
	 * Compare each key with its PARAM_SBC_ counterpart. For example,
	 * storageBasedCopy.sidAdmPassword here has a capital A, whereas nwUsers.sidadmPassword there
	 * has a lower-case a.
	 */
	public static final String PARAM_SBC_OLD_sapAdmPassword = "storageBasedCopy.sapAdmPassword";
	public static final String PARAM_SBC_OLD_sapServiceSIDPassword = "storageBasedCopy.sapServiceSIDPassword";
	public static final String PARAM_SBC_OLD_sidAdmPassword = "storageBasedCopy.sidAdmPassword";
	public static final String PARAM_SBC_OLD_sidadmPasswordUnix = "storageBasedCopy.sidadmPasswordUnix";
	
	//maxdb
	public static final String PARAM_NW_USERS_ada_sqdsidId = "nwUsers.ada.sqdsidId";
	public static final String PARAM_NW_USERS_ada_sqdsidPassword = "nwUsers.ada.sqdsidPassword";
	
	//sybase
	public static final String PARAM_SBC_syb_sapsr3_pass = "storageBasedCopy.syb.sapsr3_pass";
	public static final String PARAM_SBC_syb_sapsr3db_pass = "storageBasedCopy.syb.sapsr3db_pass";
	public static final String PARAM_SBC_syb_sa_pass = "storageBasedCopy.syb.sa_pass";
	public static final String PARAM_SBC_syb_sapsa_pass = "storageBasedCopy.syb.sapsa_pass";
	public static final String PARAM_SBC_syb_sapsso_pass = "storageBasedCopy.syb.sapsso_pass";
	
	/**
	 * These four port keys in the syb sub-group are named srv, bs, js and xp. Their values are
	 * plain strings, and nothing here constrains them.
	 */
	public static final String PARAM_SBC_syb_srv_port= "storageBasedCopy.syb.srv_port";
	public static final String PARAM_SBC_syb_bs_port= "storageBasedCopy.syb.bs_port";
	public static final String PARAM_SBC_syb_js_port= "storageBasedCopy.syb.js_port";
	public static final String PARAM_SBC_syb_xp_port= "storageBasedCopy.syb.xp_port";
	
	/**
	 * The constant names omit the syb segment that the key texts include, as in
	 * nwUsers.syb.sybsidId.
	 */
	public static final String PARAM_NW_USERS_sybsidId = "nwUsers.syb.sybsidId";
	public static final String PARAM_NW_USERS_sybsidPassword = "nwUsers.syb.sybsidPassword";
	
	//livecache
	public static final String PARAM_SBC_liveCacheCtrlConfigDir = "storageBasedCopy.liveCacheCtrlConfigDir";
	/**
	 * These liveCache keys have no sub-group segment, unlike the lvc keys above.
	 */
	public static final String PARAM_SBC_liveCacheClientConfigFile = "storageBasedCopy.liveCacheClientConfigFile";

	
	//HLM specific parameters
	public static final String PARAM_HDBLCM_systemUsage = "system_usage";	
	/**
	 * Keys in this group are lower-case words joined by underscores, with no prefix. The
	 * system_usage and listen_interface keys have enums with matching names below.
	 */
	public static final String PARAM_HDBLCM_action = "action";	
	public static final String PARAM_HDBLCM_hostmap = "hostmap";
	public static final String PARAM_HDBLCM_datapath = "datapath";
	public static final String PARAM_HDBLCM_logpath = "logpath";
	public static final String PARAM_HDBLCM_databackuppath = "databackuppath";
	public static final String PARAM_HDBLCM_logbackuppath = "logbackuppath";
	public static final String PARAM_HDBLCM_sidSource = "source_sid";
	public static final String PARAM_HDBLCM_sidTarget = "target_sid";
	public static final String PARAM_HDBLCM_number = "number"; //(instance number)
	public static final String PARAM_HDBLCM_nostart = "nostart"; // don't start the database on target host
	public static final String	PARAM_HDBLCM_listenInterface = "listen_interface";
	public static final String	PARAM_HDBLCM_scope = "scope";
	public static final String	PARAM_HDBLCM_keepuser = "keep_user";
	/**
	 * These two constants hold distinct key texts, hdbrename_rename_init_user_home_dir and
	 * init_user_home_dir. A value stored under one is not found under the other.
	 */
	public static final String PARAM_HDBLCM_initUserHomeDir = "hdbrename_rename_init_user_home_dir";
	public static final String PARAM_HDBLCM_initUserHomeDir_SP10 = "init_user_home_dir";
	/**
	 * The key is userid. It shares the targetsidadmuid part of its constant name with
	 * PARAM_SBC_hdb_targetsidadmuid, whose text is storageBasedCopy.hdb.targetsidadmuid.
	 */
	public static final String	PARAM_HDBLCM_targetsidadmuid = "userid";

	/**
	 * All constant names are lower case, so any text compared against name() must be lower case
	 * too.
	 */
	enum SystemUsage {
		custom,
	    development,
	    production,
	    test;

		/**
		 * This scans every constant and compares name() using String.equals, so the match is exact
		 * and case-sensitive. For example, test gives true, while Test or a value with a leading
		 * space gives false. Null and the empty string both give false, and unlike valueOf this
		 * method never throws.
		 */
		public static boolean contains(String test){
			for (SystemUsage c : values()) {
				if (c.name().equals(test)) {
					return true;
				}
			}
			return false;
		}
	  }
	
	/**
	 * Each trailing comment shows its constant with a leading dot, and value below strips that
	 * dot.
	 */
	enum ListenInterface {
		global, // .global
		internal, // .internal
	    local; // .local
		
		/**
		 * String.replace with a CharSequence is literal rather than a regex, so only dot
		 * characters are removed. For example, .global becomes global and a.b becomes ab. The
		 * result is not checked against the constants, so .foo returns foo, and passing that to
		 * valueOf would throw IllegalArgumentException. A null argument throws
		 * NullPointerException.
		 */
		public static String value(String propValue){
		    return propValue.replace(".", "");
		}
	  }
	
	/**
	 * Its name pairs it with PARAM_HDBLCM_scope.
	 */
	public static final String VALUE_HDBLCM_scope = "instance"; // limit rename to instance level by default
	/**
	 * These flag defaults are the string 1, not a boolean or an int, so they are written out as
	 * that exact text.
	 */
	public static final String VALUE_HDBLCM_keepuser = "1";
	public static final String VALUE_HDBLCM_nostart = "1"; // default don't start a (copied database) on the target host 
	public static final String VALUE_HDBLCM_initUserHomeDir = "1";
	
	// parallel host system copy (<hostmap_file>)
	public static final String PARAM_HDB_NUMBER_HOSTS = "numberOfHosts"; 
	/**
	 * These camel-case keys have no prefix. numberOfHosts has a string default in
	 * VALUE_HDB_NUMBER_HOSTS below.
	 */
	public static final String PARAM_HDB_NODE_ROLE = "nodeRole";	
	public static final String PARAM_HDB_SOURCE_HOST = "sourceHost";
	public static final String PARAM_HDB_TARGET_HOST = "targetHost";
	public static final String PARAM_HDB_INIT_USER_HOME_DIR = "initUserHomeDir";
	
    /**
     * This is held as the text 1. Integer.parseInt turns it into the number 1 where a count is
     * needed.
     */
    public static final String VALUE_HDB_NUMBER_HOSTS = "1"; // default value
    
	/**
	 * HDB_Recovery_Dialogs keys include useLicenseFile and licenseFile as separate keys, one a
	 * switch by name and the other a file.
	 */
	public static final String PARAM_HDB_RECOVERY_BU_LOCATION = "HDB_Recovery_Dialogs.backupLocation";
	public static final String PARAM_HDB_RECOVERY_BU_NAME = "HDB_Recovery_Dialogs.backupName";
	public static final String PARAM_HDB_RECOVERY_SID_ADM_NAME = "HDB_Recovery_Dialogs.sidAdmName";
	public static final String PARAM_HDB_RECOVERY_SID_ADM_PWD = "HDB_Recovery_Dialogs.sidAdmPassword";
	public static final String PARAM_HDB_RECOVERY_SAPCTRL_WSDL_URL = "HDB_Recovery_Dialogs.sapControlWsdlUrl";
	public static final String PARAM_HDB_RECOVERY_LICENSE_FILE = "HDB_Recovery_Dialogs.licenseFile";
	public static final String PARAM_HDB_RECOVERY_USE_LICENSE_FILE = "HDB_Recovery_Dialogs.useLicenseFile"; 
	
	public static final String NAME_ASPROV_SWPM_UNINST_INIFILE = "SWPM_uninstall";
	
	/**
	 * NAME_LIST below refers to this constant, so both hold the text inifile.xml.
	 */
	public static final String NAME_SC_70X_PARAMFILE = "inifile.xml";
	/**
	 * This array is built when the interface is initialised and holds exactly one element,
	 * NAME_SC_70X_PARAMFILE, so a loop over it runs once. Unlike the String fields, it is not a
	 * compile-time constant, so readers reach it through a field access rather than copied text.
	 */
	public static final String[] NAME_LIST = {NAME_SC_70X_PARAMFILE};
}

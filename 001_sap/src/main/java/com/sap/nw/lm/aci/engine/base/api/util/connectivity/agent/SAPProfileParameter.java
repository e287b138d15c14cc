/*
 * Maps SAP instance profile parameter and environment variable keys to constants, each carrying
 * its key string, a parameter category, a sub-category, a persist flag and an optional database
 * type. The constructor chosen by each constant decides these values: constants with only a key or
 * a key plus boolean fall into the SAPINSTANCE category with sub-category UNKNOWN, while the
 * others are database parameters. getSubCategoryValue hands the whole constant set to
 * SAPParameterCategory so a value can be looked up by category, sub-category and database type
 * instead of by a fixed key.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPCategoryParam.SAPParameterCategory.SubParameterCategory;
import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;

import java.util.Map;

/**
 * The class holds the names of important SAP instance profile parameters and environment variables.
 * 
 * 
 */
public enum SAPProfileParameter implements SAPCategoryParam {

    SAPSYSTEMNAME("SAPSYSTEMNAME"),
    AUTOSTART("autostart"),
    SAPSYSTEM("SAPSYSTEM"),
    /**
     * Three-argument form with an explicit category: persist keeps its false default and dbType
     * stays null, so such entries apply to any database type.
     */
    SAPDBHOST("SAPDBHOST", SAPParameterCategory.DB, SubParameterCategory.HOST),
    /**
     * A true second argument only sets the persist flag; category and sub-category are the same as
     * for the one-argument form.
     */
    SAPGLOBALHOST("SAPGLOBALHOST", true),
    SAPLOCALHOST("SAPLOCALHOST"),
    SAPLOCALHOSTFULL("SAPLOCALHOSTFULL", true),    
    SAPFQDN("SAPFQDN",true),
    SAPPROFILE("SAPPROFILE",true),
    SAPPROFILE_IN_EFFECT("SAPPROFILE_IN_EFFECT"),
    DEFAULT_PROFILE("__SAPPROFILE_DEFAULT",true),
    DIR_PROFILE("DIR_PROFILE",true),
    DIR_GLOBAL("DIR_GLOBAL",true),
    DIR_TRANS("DIR_TRANS",true),
    SYSTEM_TYPE("system/type"),
    SYSTEM_UUID("system/uuid"),
    SYSTEM_DESCRIPTION("system/description"),
    DBMS_TYPE("dbms/type", SAPParameterCategory.DB, SubParameterCategory.TYPE),
    JAVA_HOME("JAVA_HOME",true),
    PHYS_MEMSIZE("PHYS_MEMSIZE"),
    DIR_CT_RUN("DIR_CT_RUN",true),
    DIR_CT_SAPJVM("DIR_CT_SAPJVM",true),
    DIR_EXECUTABLE("DIR_EXECUTABLE"),
    DIR_INSTANCE("DIR_INSTANCE",true),
    DIR_PUT("DIR_PUT"),

    LICENSE_SERVERS("slic/netid_servers",true),

    EXE_ICMBND("exe/icmbnd"),
    EXE_SAPOSCOL("exe/saposcol"),

    MS_SERVER_PORT_0("ms/server_port_0",true),
    ICM_SERVER_PORT_0("icm/server_port_0"),
    CTC_ALLOW_SYSTEM_COPY("ctc/allow_systemcopy_postconfig"),
    CTC_EXPORT_DATA("ctc/export_data",true),
    INSTANCE_NAME("INSTANCE_NAME",true),
    OS_UNICODE("OS_UNICODE",true),
    OS_PLATTFORM("OS_PLATTFORM"),
    OS_BITLENGTH("OS_BITLENGTH"),

    IPC_SHM_PSIZE_40("ipc/shm_psize_40"),
    IPC_SHM_PSIZE_10("ipc/shm_psize_10"),

    FILE_SEP("FILE_SEP",true),
    J2EE_DBADMINURL("j2ee/dbadminurl"),

    j2EE_DBHOST("j2ee/dbhost", SAPParameterCategory.DB, SubParameterCategory.HOST),
    J2EE_DBNAME("j2ee/dbname", SAPParameterCategory.DB, SubParameterCategory.NAME),
    J2EE_DBTYPE("j2ee/dbtype", SAPParameterCategory.DB, SubParameterCategory.TYPE),
    LOGIN_SYSTEM_CLIENT("login/system_client"),

    RDISP_MSSERV_INTERNAL("rdisp/msserv_internal"),
    RDISP_MSSERV("rdisp/msserv",true),
    RDISP_MSHOST("rdisp/mshost",true),
    RDISP_BUFMODE("rdisp/bufrefmode"),
    RDISP_WP_NO_SPO("rdisp/wp_no_spo"),
    RDISP_WP_NO_VB("rdisp/wp_no_vb"),
    RDISP_WP_NO_VB2("rdisp/wp_no_vb2"),
    RDISP_WP_NO_ENQ("rdisp/wp_no_enq"),
    RDISP_WP_NO_BTC("rdisp/wp_no_btc"),
    RDISP_WP_NO_DIA("rdisp/wp_no_dia"),

    RSDB_DBID("rsdb/dbid", SAPParameterCategory.DB, SubParameterCategory.NAME),
    RSDB_DBHOST("rsdb/dbhost", SAPParameterCategory.DB, SubParameterCategory.HOST),

    DIR_ORAHOME("DIR_ORAHOME",true),
    ORA_SID_STANDBY("rsdb/oracle_sid_standby"),
    ORA_HOST_STANDBY("rsdb/oracle_host_standby"),
    
    /**
     * Four-argument form: the category is forced to DB, the entry is bound to one database type
     * and persist is set, so this schema key applies only when the database type is ORA.
     */
    DBS_ORA_SCHEMA("dbs/ora/schema", SubParameterCategory.SCHEMA, DbTypeForSAP.ORA, true),
    RSDB_ORA_HOST("rsdb/oracle_host", SAPParameterCategory.DB, SubParameterCategory.HOST),
    /**
     * Sub-category plus database type without a boolean: category DB, persist false.
     */
    RSDB_ORA_SID("rsdb/oracle_sid", SubParameterCategory.NAME, DbTypeForSAP.ORA),

    DBS_ADA_SCHEMA("dbs/ada/schema", SubParameterCategory.SCHEMA, DbTypeForSAP.SAP, true),

    DBS_INF_SCHEMA("dbs/inf/schema", SubParameterCategory.SCHEMA, DbTypeForSAP.INF, true),

    DBS_DB6_SCHEMA("dbs/db6/schema", SubParameterCategory.SCHEMA, DbTypeForSAP.DB6, true),

    DBS_DB2_SSID("dbs/db2/ssid", SubParameterCategory.NAME, DbTypeForSAP.DB2, true),
    DBS_DB2_SCHEMA("dbs/db2/schema", SubParameterCategory.SCHEMA, DbTypeForSAP.DB2, true),
    DB2_DB_USER("dbs/db2/user"),

    DBS_MSS_DBNAME("dbs/mss/dbname", SubParameterCategory.NAME, DbTypeForSAP.MSS),
    DBS_MSS_DBHOST("dbs/mss/server", SubParameterCategory.HOST, DbTypeForSAP.MSS),
    DBS_MSS_SCHEMA("dbs/mss/schema", SubParameterCategory.SCHEMA, DbTypeForSAP.MSS, true),

    DBS_HDB_SCHEMA("dbs/hdb/schema", SubParameterCategory.SCHEMA, DbTypeForSAP.HDB, true), 

    /**
     * The key "rdisp/max_wprun_time" is also used by RDISP_MAX_WPRUN_TIME, so two constants share
     * one key.
     */
    MAX_WP_RUNTIME("rdisp/max_wprun_time"),
    TOLERATE_LOOPBACK_ADDR("rdisp/tolerate_loopback_addr",true),

    SDM_PROPERTIES("SDM_PROPERTIES"),
    SDM_STARTUP_PROPERTIES("jstartup/sdm_properties"),
    INSTANCE_STARTUP_PROPERTIES("jstartup/instance_properties"),
    HA_LIB("service/halib"),
    SDM_PROGRAM("jstartup/DIR_SDM_PROGRAM"),
    HDBUPDCONF("HDBUPDCONF"), 

    SNC_ENABLE("snc/enable",true), 
    HDB_USE_IDENT("dbs/hdb/hdb_use_ident",true),  

    RSEC_SSFS_DATAPATH("rsec/ssfs_datapath",true),
    RSEC_SSFS_KEYPATH("rsec/ssfs_keypath",true),
    RSEC_SSFS_CONNECT("rsdb/ssfs_connect",true),
    HDB_QUIESCE_CHECK_ENABLED("dbs/hdb/quiesce_check_enable",true),
    RDISP_WP_AUTO_RESTART("rdisp/wp_auto_restart"),
    RDISP_MAX_WPRUN_TIME("rdisp/max_wprun_time");

    /**
     * Profile key as it appears in the profile or environment, returned by getKey and toString.
     */
    private String fKey;
    private SAPParameterCategory cat;
    private SubParameterCategory subCat;
    /**
     * This initializer value holds for every constructor that does not assign persist, namely the
     * three-argument forms.
     */
    private boolean persist = false;
    /**
     * Set only by the constructors that take a database type; null for all other constants.
     */
    private DbTypeForSAP dbType = null;

    SAPProfileParameter(String pKey){
        // Delegates so that a bare key behaves exactly like a key with persist false.
        this(pKey, false);
    }

    SAPProfileParameter(String pKey, boolean persist){
        this.fKey = pKey;
        // Non-database parameters all share the SAPINSTANCE category with no sub-category.
        this.cat = SAPParameterCategory.SAPINSTANCE;
        this.subCat = SubParameterCategory.UNKNOWN;
        this.persist = persist;
    }

    /**
     * Neither persist nor dbType is assigned here, so both keep their field defaults.
     */
    SAPProfileParameter(String pKey, SAPParameterCategory cat, SubParameterCategory subCat){
        this.fKey = pKey;
        this.cat = cat;
        this.subCat = subCat;
    }

    /**
     * Implies the DB category, so callers give only the sub-category and the database type.
     */
    SAPProfileParameter(String pKey, SubParameterCategory subCat, DbTypeForSAP dbType){
        this.fKey = pKey;
        this.cat = SAPParameterCategory.DB;
        this.subCat = subCat;
        this.dbType = dbType;
    }

    // database parameter of a specific database type, with persistence flag
    SAPProfileParameter(String pKey, SubParameterCategory subCat, DbTypeForSAP dbType, boolean persist){
        this.fKey = pKey;
        this.cat = SAPParameterCategory.DB;
        this.subCat = subCat;
        this.dbType = dbType;
        this.persist = persist;
    }
    
    
    public String getKey() {
        return fKey;
    }
    
    @Override
    public String toString(){
        // Returning the key lets a constant be used directly in string concatenation or formatting
        // as its profile key.
        return getKey();
    }

    /** 
     * @return the cat
     */
    @Override
    public SAPParameterCategory getCat() {
        return cat;
    }

    /** 
     * @return the subCat
     */
    @Override
    public SubParameterCategory getSubCat() {
        return subCat;
    }

    @Override
    public boolean isPersist() {
        return persist;
    }

    public static String getSubCategoryValue(Map<SAPProfileParameter,String> envParams, SAPParameterCategory cat, SubParameterCategory subCategory, boolean caseSensitive, DbTypeForSAP dbType){
        SAPProfileParameter[] allVars = values();
        // Passes every constant of this enum as the candidate set; the matching against envParams
        // happens in SAPParameterCategory.
        return SAPParameterCategory.getSubCategoryValue(envParams,allVars,cat,subCategory,caseSensitive,dbType);
    }

    public DbTypeForSAP getDbType() {
        return dbType;
    }
}

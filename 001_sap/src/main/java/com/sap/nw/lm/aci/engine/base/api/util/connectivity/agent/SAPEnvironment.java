package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;

import java.util.Hashtable;
import java.util.Map;

public class SAPEnvironment
{
    /**
     * Maps each lower-cased key to its constant and is filled once by the static block below.
     * Hashtable rejects null keys and values, so every constant needs a non-null key.
     */
    private final static Map<String, SAPEnvironmentVariable> map = new Hashtable<String, SAPEnvironmentVariable>();

    static
    {
        final SAPEnvironmentVariable[] variables = SAPEnvironmentVariable.values();
        for (SAPEnvironmentVariable var : variables)
        {
            // Lower-casing makes lookup ignore case, so keys must stay unique ignoring case; if
            // two constants collided, the later one would replace the earlier in the map.
            map.put(MiscUtil.toLower(var.getKey()), var);
        }
    }

    /**
     * Constants built with only a key, or a key and persist flag, fall in SAPINSTANCE. All others
     * fall in DB.
     */
    public enum SAPEnvironmentVariable implements SAPCategoryParam
    {
        /** Key for name of current user using Windows NT */
        USER_NT("USERNAME"),
        /** Key for Domain, which current user is using Windows NT */
        DOMAIN_NT("USERDOMAIN", true),
        /** Key for name of current user using Unix */
        USER_UX("USER"),
        /** Key for name of current group using Unix */
        GROUP_UX("GROUP"),

        // CURRENT OS
        /** Key for current os */
        OS("OS"),

        // CURRENT JAVA HOME
        /** Key for current Java Home */
        JAVA_HOME("JAVA_HOME", true),
        /** Key for SAPEXE */
        SAPEXE("SAPEXE", true),

        // LD-LIBRARY-PATH
        /** Key for LD_LIBRARY_PATH */
        LD_LIBRARY_PATH("LD_LIBRARY_PATH", true),

        /** Key for SAP system name */
        SAPSYSTEMNAME("SAPSYSTEMNAME"),

        /** Key for DBMS Type */
        DBMS_TYPE("dbms_type",
                SAPCategoryParam.SAPParameterCategory.DB,
                SAPCategoryParam.SAPParameterCategory.SubParameterCategory.TYPE),

        // Database SID
        /** Key for Database SID */
        DB_SID("DB_SID",
                SAPCategoryParam.SAPParameterCategory.DB,
                SAPCategoryParam.SAPParameterCategory.SubParameterCategory.NAME),
        /** Key for Database Name (Microsoft SQL Server - MS-) */
        MSSQL_DBNAME("MSSQL_DBNAME",
                SAPCategoryParam.SAPParameterCategory.DB,
                SAPCategoryParam.SAPParameterCategory.SubParameterCategory.NAME),
        /** Key for Schema (Microsoft SQL Server - MS-) */
        MSSQL_SCHEMA("MSSQL_SCHEMA", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.SCHEMA, DbTypeForSAP.MSS, true),
        /** key for referenced database server (Microsoft SQL Server - MS-) */
        MSSQL_DBSERVER("MSSQL_DBSERVER",
                SAPCategoryParam.SAPParameterCategory.DB,
                SAPCategoryParam.SAPParameterCategory.SubParameterCategory.HOST),

        // For Sybase ...
        /** key for Database name (SYBASE) */
        SYB_DBNAME("dbs_syb_dbname", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.NAME, DbTypeForSAP.SYB, false),
        /** Schema (SYBASE-specific) */
        SYB_SCHEMA("dbs_syb_schema", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.SCHEMA, DbTypeForSAP.SYB, true),
        /** key for referenced database server (SYBASE-specific) */
        SYB_SERVER("dbs_syb_server", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.HOST, DbTypeForSAP.SYB),

        // For IBM DB2
        // DB2INSTANCE = DB2 Instance
        DB2INSTANCE("DB2INSTANCE"),
        // DB2 define Schema
        DBS_DB6_SCHEMA("dbs_db6_schema", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.SCHEMA, DbTypeForSAP.DB6, true),
        // DB2 zOS specific
        DBS_DB2_SCHEMA("dbs_db2_schema", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.SCHEMA, DbTypeForSAP.DB2, true),
        // DBS_DB2_SSID: The parameter dbs_db2_ssid identifies the SSID, DB2 Data Set Name,...
        DBS_DB2_SSID("DBS_DB2_SSID", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.NAME, DbTypeForSAP.DB2, true),
        // DB2 user
        DBS_DB2_USER("dbs_db2_user", true),
        // Default database name (DB6)
        DB2DBDFT("DB2DBDFT", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.NAME, DbTypeForSAP.DB6),

        // SAP ORACLE SCHEMA
        DBS_ORA_SCHEMA("dbs_ora_schema", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.SCHEMA, DbTypeForSAP.ORA, true),
        // DB oracle
        ORACLE_SID("ORACLE_SID", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.NAME, DbTypeForSAP.ORA, true),
        // key for Folder, where Oracle DBMS is installed
        ORACLE_HOME("ORACLE_HOME", SAPCategoryParam.SAPParameterCategory.DB, SAPCategoryParam.SAPParameterCategory.SubParameterCategory.UNKNOWN),
        // base folder for Oracle
        ORACLE_BASE("ORACLE_BASE", SAPCategoryParam.SAPParameterCategory.DB, SAPCategoryParam.SAPParameterCategory.SubParameterCategory.UNKNOWN),
        // A set of environment parameters that provide directions on how to locate the Oracle program tnsnames.ora
        // TNS Network Services provide connectivity between users and the database.
        TNS_ADMIN("TNS_ADMIN", SAPCategoryParam.SAPParameterCategory.SubParameterCategory.DB_PROFILE, DbTypeForSAP.ORA, true),

        /** Key for Path */
        PATH("PATH"),
        ;

        private String fKey;
        private SAPParameterCategory cat;
        private SAPParameterCategory.SubParameterCategory subCat;
        private DbTypeForSAP dbType;
        private boolean persist;

        SAPEnvironmentVariable(String pKey)
        {
            this(pKey, false);
        }

        /**
         * Constants built here fall in category SAPINSTANCE with sub-category UNKNOWN and no
         * database type.
         */
        SAPEnvironmentVariable(String pKey, boolean persist)
        {
            this.fKey = pKey;
            this.cat = SAPCategoryParam.SAPParameterCategory.SAPINSTANCE;
            this.subCat = SAPCategoryParam.SAPParameterCategory.SubParameterCategory.UNKNOWN;
            this.persist = persist;
        }

        /**
         * This form sets no database type, so getDbType() returns null, and persist stays false.
         */
        SAPEnvironmentVariable(String pKey, SAPParameterCategory cat, SAPParameterCategory.SubParameterCategory subCat)
        {
            this.fKey = pKey;
            this.cat = cat;
            this.subCat = subCat;
        }

        SAPEnvironmentVariable(String pKey, SAPParameterCategory.SubParameterCategory subCat, DbTypeForSAP dbType)
        {
            this(pKey, subCat, dbType, false);
        }

        /**
         * Every constant built here is in category DB and tied to one database type. The
         * one-argument-shorter form leaves persist false.
         */
        SAPEnvironmentVariable(String pKey, SAPParameterCategory.SubParameterCategory subCat, DbTypeForSAP dbType, boolean persist)
        {
            this.fKey = pKey;
            this.cat = SAPCategoryParam.SAPParameterCategory.DB;
            this.subCat = subCat;
            this.dbType = dbType;
            this.persist = persist;
        }

        public String getKey()
        {
            return fKey;
        }

        /**
         * Returns the key, not the constant name, so string concatenation yields e.g. "dbms_type",
         * not "DBMS_TYPE".
         */
        public String toString()
        {
            return getKey();
        }

        public SAPParameterCategory getCat()
        {
            return cat;
        }

        public SAPParameterCategory.SubParameterCategory getSubCat()
        {
            return subCat;
        }

        public DbTypeForSAP getDbType()
        {
            return dbType;
        }

        public boolean isPersist()
        {
            return persist;
        }

    }

    /**
     * Return given SAP environment variable.
     */
    public static SAPEnvironmentVariable getSAPEnvironmentVariable(final String envKey)
    {
        // Trims and lower-cases before lookup, so " DBMS_TYPE " and "dbms_type" both find
        // DBMS_TYPE. A null key or an unknown key returns null.
        return envKey == null ? null : map.get(MiscUtil.toLower(envKey.trim()));
    }

    /**
     * Returns value of the given sub category read from the given environment variables.
     */
    public static String getSubCategoryValue(Map<SAPEnvironmentVariable, String> input, SAPCategoryParam.SAPParameterCategory cat,
    SAPCategoryParam.SAPParameterCategory.SubParameterCategory subCat, boolean caseSensitive)
    {
        // Passes every constant, so any constant whose category and sub-category match can supply
        // the value.
        final SAPEnvironmentVariable[] allVars = SAPEnvironmentVariable.values();
        return SAPCategoryParam.SAPParameterCategory.getSubCategoryValue(input, allVars, cat, subCat, caseSensitive, null);
    }

}

package com.sap.nw.lm.aci.engine.base.api.util.customop;

/**
 * Token names that can appear in custom operation URL parameters. Each value is the whole token,
 * including its angle brackets and exact letter case.
 */
public interface IURLParamConstants {

    /**
     * Charset name in the form the standard Java charset lookup accepts.
     */
    public static final String ENC_UTF = "UTF-8";

    // This placeholder is for NetWeaver systems only
    public static final String PLACEHOLDER_SID = "<sid>";

    // This placeholder is for NetWeaver systems only
    public static final String PLACEHOLDER_SAPROUTER = "<saprouter>";

    // This placeholder is for NetWeaver systems only
    public static final String PLACEHOLDER_SNCNAME = "<sncname>";

    // This placeholder is for NetWeaver systems only
    public static final String PLACEHOLDER_CLIENT = "<client>";

    /**
     * Physical, virtual and communication host tokens differ only in their suffix. Keep the exact
     * spelling when matching them.
     */
    public static final String PLACEHOLDER_HOST_PHYS = "<hostPhys>";

    public static final String PLACEHOLDER_HOST_VIRT = "<hostVirt>";

    public static final String PLACEHOLDER_HOST_COM = "<hostCom>";

    // Name Range placeholder
    public static final String PLACEHOLDER_HOST_INST = "<hostInst>";

    // This placeholder is for NetWeaver systems only
    public static final String PLACEHOLDER_INSTANCENO = "<instanceno>";

    /**
     * The smd_ tokens are distinct from the plain sid and instanceno tokens, so both forms can
     * appear in one URL.
     */
    public static final String PLACEHOLDER_SMD_SID = "<smd_sid>";

    public static final String PLACEHOLDER_SMD_INSTANCENO = "<smd_instanceno>";

    public static final String PLACEHOLDER_INSTANCE_AGENT_URL = "<instanceAgentUrl>";

    public static final String PLACEHOLDER_DB_NAME = "<dbName>";

    public static final String PLACEHOLDER_DB_TYPE = "<dbType>";

    public static final String PLACEHOLDER_SYS_DB_TYPE = "<sysDbType>";

    public static final String PLACEHOLDER_DB_INSTANCE = "<dbInstance>";

    public static final String PLACEHOLDER_DB_USERNAME = "<dbUsername>";

    // This placeholder is for NetWeaver systems only
    public static final String PLACEHOLDER_INSTANCEPORT = "<instanceport>";

    public static final String PLACEHOLDER_POOL = "<pool>";

    public static final String PLACEHOLDER_DEFAULTPARAMS = "<defaultparams>";

    public static final String PLACEHOLDER_NETWORKS = "<networks>";

    public static final String PLACEHOLDER_STATUS = "<status>";

    public static final String PLACEHOLDER_NAME = "<name>";

    public static final String PLACEHOLDER_MEMAV = "<memAv>";

    public static final String PLACEHOLDER_SAPSAV = "<sapsAv>";

    public static final String PLACEHOLDER_SERVICENO = "<serviceNo>";

    public static final String PLACEHOLDER_ACC_USERNAME = "<accUsername>";

}

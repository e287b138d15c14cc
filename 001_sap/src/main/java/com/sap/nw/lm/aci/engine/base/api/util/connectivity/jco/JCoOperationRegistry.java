/*
 * Keeps one shared table that maps string operation ids to JCoOperation objects. Each entry is
 * built from an XML request template plus a "|"-joined list of paths, and one entry also carries
 * an XSLT stylesheet. The single instance is created when the class initializes, and its private
 * constructor fills the table with the built-in entries. Callers get the instance through
 * getInstance, can add or overwrite entries with registerJCoOperations, list ids with
 * getJCoOperationIDs and fetch one with getJCoOperation. All of these act on the same HashMap, so
 * an entry registered by one caller is seen by every later lookup.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Singleton registry: the constructor is private, so getInstance is the only way to reach the
 * table.
 */
public class JCoOperationRegistry {

  private static final Category                 category               =
                                                                           IJ2eeLog.CATEGORY_DEFAULT;
  private static final Location                 location               =
                                                                           Location.getLocation(
                                                                               JCoOperationRegistry.class);
  /**
   * Built from the default category and a location for this class, and used both in the
   * constructor's catch block and in getJCoOperation. It must be declared above
   * JCO_OPERATION_REGISTRY. Static fields initialize in textual order, so if the instance came
   * first, the constructor would run while this field is still null, and a load failure would end
   * in NullPointerException instead of being traced.
   */
  private static final IJ2eeLog                 j2eeLog                =
                                                                           J2eeLogFactory.getInstance(
                                                                               category,
                                                                               location);
  /**
   * Created eagerly during class initialization, so the built-in entries are loaded once per
   * loaded class, before any caller can reach getInstance.
   */
  private static final JCoOperationRegistry     JCO_OPERATION_REGISTRY =
                                                                           new JCoOperationRegistry();
  /**
   * Keyed by operation id. The key usually equals the template's root element, but not always: the
   * two SASRF_TENANT_MASS_OPERATION keys add a ":START" or ":STOP" suffix, and each _TM8 key
   * shares its root element with the plain entry of the same name.
   */
  private HashMap<String, JCoOperation>         jcoOperations;

  /**
   * Returns the same object on every call; nothing is created lazily, so no locking is needed in
   * this method.
   */
  public static JCoOperationRegistry getInstance() {
    return JCO_OPERATION_REGISTRY;
  }

  private JCoOperationRegistry() {
    jcoOperations = new HashMap<String, JCoOperation>();
    // A single try block wraps every put. If any JCoOperation constructor throws
    // EngineBaseException, entries added before it stay in the map and entries after it are never
    // added. The error is only traced, so the registry still comes up with a partial table.
    try {

      // Each JCoOperation here takes an XML request template first. The second argument is a
      // string of paths rooted at the template's root element and joined by "|". The third
      // argument is null for most entries. This template is an empty element, and its two paths
      // read APPLSERVER and CLASSNAME from each SETUP row.
      jcoOperations
          .put(
              "SMLG_GET_SETUP",
              new JCoOperation(
                  "<SMLG_GET_SETUP/>",
                  "/SMLG_GET_SETUP/TABLES/SETUP/item/APPLSERVER|/SMLG_GET_SETUP/TABLES/SETUP/item/CLASSNAME",
                  null));
      // GROUPTYPE holds a single space rather than being empty. The tab characters between
      // elements are part of the stored string exactly as written.
      jcoOperations
          .put(
              "SMLG_GET_DEFINED_GROUPS",
              new JCoOperation(
                  "<SMLG_GET_DEFINED_GROUPS>" +
                  "\t<INPUT>" +
                  "\t\t<GROUPTYPE> </GROUPTYPE>" +
                  "\t</INPUT>" +
                  "</SMLG_GET_DEFINED_GROUPS>",
                  "/SMLG_GET_DEFINED_GROUPS/TABLES/GROUPS/item/GROUPNAME",
                  null));
      // The three fields inside the MODIFICATIONS item each hold their own tag name as text.
      // Nothing in this class replaces that text, and the three paths point at the same three
      // fields of the item.
      jcoOperations
          .put(
              "SMLG_MODIFY",
              new JCoOperation(
                  "<SMLG_MODIFY>" +
                  "\t<TABLES>" +
                  "\t\t<MODIFICATIONS>" +
                  "\t\t\t<item>" +
                  "\t\t\t\t<CLASSNAME>CLASSNAME</CLASSNAME>" +
                  "\t\t\t\t<APPLSERVER>APPLSERVER</APPLSERVER>" +
                  "\t\t\t\t<MODIFICATN>MODIFICATN</MODIFICATN>" +
                  "\t\t\t</item>" +
                  "\t\t</MODIFICATIONS>" +
                  "\t</TABLES>" +
                  "</SMLG_MODIFY>",
                  "/SMLG_MODIFY/TABLES/MODIFICATIONS/item/CLASSNAME|/SMLG_MODIFY/TABLES/MODIFICATIONS/item/APPLSERVER|/SMLG_MODIFY/TABLES/MODIFICATIONS/item/MODIFICATN",
                  null));
      // Empty request; the single path reads BNAME from each USRLIST row.
      jcoOperations
          .put("TH_USER_LIST", new JCoOperation("<TH_USER_LIST/>", "/TH_USER_LIST/TABLES/USRLIST/item/BNAME", null));
      jcoOperations.put("TH_SERVER_LIST", new JCoOperation("<TH_SERVER_LIST/>",
          "/TH_SERVER_LIST/TABLES/LIST/item/NAME", null));
      // The ten INPUT fields each contain their own tag name as text. The single path reads one
      // scalar, MESSAGE_ID, from OUTPUT rather than a table column.
      jcoOperations
          .put(
              "SM02_ADD_MESSAGE",
              new JCoOperation("<SM02_ADD_MESSAGE>"
                  + "\t<INPUT>"
                  + "\t\t<CLIENT>CLIENT</CLIENT>"
                  + "\t\t<DELETE_DATE>DELETE_DATE</DELETE_DATE>"
                  + "\t\t<DELETE_TIME>DELETE_TIME</DELETE_TIME>"
                  + "\t\t<EXPIRATION_DATE>EXPIRATION_DATE</EXPIRATION_DATE>"
                  + "\t\t<EXPIRATION_TIME>EXPIRATION_TIME</EXPIRATION_TIME>"
                  + "\t\t<LANGU>LANGU</LANGU>"
                  + "\t\t<MESSAGE>MESSAGE</MESSAGE>"
                  + "\t\t<MESSAGE2>MESSAGE2</MESSAGE2>"
                  + "\t\t<MESSAGE3>MESSAGE3</MESSAGE3>"
                  + "\t\t<SERVERNAME>SERVERNAME</SERVERNAME>"
                  + "\t</INPUT>"
                  + "</SM02_ADD_MESSAGE>" , "/SM02_ADD_MESSAGE/OUTPUT/MESSAGE_ID",
                  null));
      // The first path reads the scalar OUTPUT/COUNT, and the other seven read columns of each
      // MESSAGES row. The path string is split across concatenations only for layout; each later
      // piece begins with its own "|" so the joined value stays well formed.
      jcoOperations
          .put(
              "SM02_READ_MESSAGES",
              new JCoOperation(
                  "<SM02_READ_MESSAGES />",
                  "/SM02_READ_MESSAGES/OUTPUT/COUNT|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/ID|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/EMTEXT"
                      + "|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/AUTHOR|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/APPLSERVER|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/CUROW"
                      + "|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/CLIENT|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/LANGU",
                  null));
      // JOB_SELECT_PARAM fixes USERNAME to "*" and RUNNING to "X", while PARAM_EXTERNAL_USER_NAME
      // and PARAM_JOB_NAME stay in the stored template as literal text. The five paths read
      // columns of each JOB_HEAD row.
      jcoOperations
          .put(
              "BAPI_XBP_JOB_SELECT",
              new JCoOperation(
                  "<BAPI_XBP_JOB_SELECT>"
                      + "<INPUT>"
                      + "<EXTERNAL_USER_NAME>PARAM_EXTERNAL_USER_NAME</EXTERNAL_USER_NAME>"
                      + "<JOB_SELECT_PARAM>"
                      + "<JOBNAME>PARAM_JOB_NAME</JOBNAME>"
                      + "<USERNAME>*</USERNAME>"
                      + "<RUNNING>X</RUNNING>"
                      + "</JOB_SELECT_PARAM>"
                      + "</INPUT>"
                      + "</BAPI_XBP_JOB_SELECT>",
                  "/BAPI_XBP_JOB_SELECT/TABLES/JOB_HEAD/item/JOBNAME|/BAPI_XBP_JOB_SELECT/TABLES/JOB_HEAD/item/SDLUNAME"
                      + "|/BAPI_XBP_JOB_SELECT/TABLES/JOB_HEAD/item/STRTDATE|/BAPI_XBP_JOB_SELECT/TABLES/JOB_HEAD/item/STRTTIME"
                      + "|/BAPI_XBP_JOB_SELECT/TABLES/JOB_HEAD/item/REAXSERVER", null));
      // Five scalar paths under OUTPUT come first, followed by four columns of the ET_CVERS table,
      // all in one "|"-joined string.
      jcoOperations
          .put(
              "SCSI_GET_SYSTEM_INFO",
              new JCoOperation(
                  "<SCSI_GET_SYSTEM_INFO/>",
                  "/SCSI_GET_SYSTEM_INFO/OUTPUT/EV_INST_NO"
                      + "|/SCSI_GET_SYSTEM_INFO/OUTPUT/SY_DBSYS"
                      + "|/SCSI_GET_SYSTEM_INFO/OUTPUT/SY_OPSYS"
                      + "|/SCSI_GET_SYSTEM_INFO/OUTPUT/SY_SAPRL"
                      + "|/SCSI_GET_SYSTEM_INFO/OUTPUT/SY_SYSID"
                      + "|/SCSI_GET_SYSTEM_INFO/TABLES/ET_CVERS/item/COMPONENT"
                      + "|/SCSI_GET_SYSTEM_INFO/TABLES/ET_CVERS/item/RELEASE"
                      + "|/SCSI_GET_SYSTEM_INFO/TABLES/ET_CVERS/item/EXTRELEASE"
                      + "|/SCSI_GET_SYSTEM_INFO/TABLES/ET_CVERS/item/COMP_TYPE",
                  null));
      // Both SASRF_TENANT_MASS_OPERATION entries use the same root element and differ only in
      // RUNTIME (0 here, 720 for STOP) and TENANT_RUNLEVEL. The suffix after the colon is what
      // keeps them apart as map keys. Both the second and the third argument are null.
      jcoOperations
          .put(
              "SASRF_TENANT_MASS_OPERATION:START",
              new JCoOperation("<SASRF_TENANT_MASS_OPERATION>" +
                  "  <INPUT>" +
                  "    <RUNTIME>0</RUNTIME>" +
                  "    <TENANT_RUNLEVEL>RUNNING</TENANT_RUNLEVEL>" +
                  "  </INPUT>" +
                  "</SASRF_TENANT_MASS_OPERATION>",
                  null,
                  null));
      // Mirrors the START entry, with RUNTIME 720 and TENANT_RUNLEVEL STOPPED; its second and
      // third arguments are also null.
      jcoOperations
          .put(
              "SASRF_TENANT_MASS_OPERATION:STOP",
              new JCoOperation("<SASRF_TENANT_MASS_OPERATION>" +
                  "  <INPUT>" +
                  "    <RUNTIME>720</RUNTIME>" +
                  "    <TENANT_RUNLEVEL>STOPPED</TENANT_RUNLEVEL>" +
                  "  </INPUT>" +
                  "</SASRF_TENANT_MASS_OPERATION>",
                  null,
                  null));
      // The only built-in entry whose third argument is a stylesheet. It is XSLT 1.0 with text
      // output: it writes the header "Tenant: Runlevel, #Workflows" and then one line per OVERVIEW
      // item. For example, an item with TENANT 001, TENANT_RUNLEVEL RUNNING and ACTIVE_WORKFLOW 3
      // becomes "001: RUNNING, 3". The for-each selects the same item nodes that the three paths
      // in the second argument address.
      jcoOperations
          .put(
              "SASRF_GET_RUNLEVEL_OVERVIEW",
              new JCoOperation(
                  "<SASRF_GET_RUNLEVEL_OVERVIEW>" +
                      "  <OUTPUT>" +
                      "    <OVERVIEW />" +
                      "  </OUTPUT>" +
                      "</SASRF_GET_RUNLEVEL_OVERVIEW>",
                  "/SASRF_GET_RUNLEVEL_OVERVIEW/OUTPUT/OVERVIEW/item/TENANT"
                      + "|/SASRF_GET_RUNLEVEL_OVERVIEW/OUTPUT/OVERVIEW/item/TENANT_RUNLEVEL"
                      + "|/SASRF_GET_RUNLEVEL_OVERVIEW/OUTPUT/OVERVIEW/item/ACTIVE_WORKFLOW",
                  "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"><xsl:output method=\"text\"/>"
                      +
                      "<xsl:template match=\"/\">Tenant: Runlevel, #Workflows\n" +
                      "<xsl:for-each select=\"SASRF_GET_RUNLEVEL_OVERVIEW/OUTPUT/OVERVIEW/item\">" +
                      "<xsl:value-of select=\"TENANT\"/><xsl:text>: </xsl:text><xsl:value-of select=\"TENANT_RUNLEVEL\"/><xsl:text>, </xsl:text>"
                      +
                      "<xsl:value-of select=\"ACTIVE_WORKFLOW\"/><xsl:text>\n</xsl:text>" +
                      "</xsl:for-each></xsl:template></xsl:stylesheet>"));

      // I_SHOW is sent as an empty element. The ten paths read columns of each ET_SCENARIO row,
      // from SCENARIO_ID through BASIC_SCEN_DESCR.
      jcoOperations
          .put(
              "STC_TM_GET_SCENARIO_LIST",
              new JCoOperation(
                  "<STC_TM_GET_SCENARIO_LIST>"
                      + "\t<INPUT>"
                      + "\t\t<I_SHOW />"
                      + "\t</INPUT>"
                      + "</STC_TM_GET_SCENARIO_LIST>",
                  "/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/SCENARIO_ID"
                      + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/CREATED_BY"
                      + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/CREATED_ON"
                      + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/CHANGED_BY"
                      + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/CHANGED_ON"
                      + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/SCENARIO_DESCR"
                      + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/BUILD_NO"
                      + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/OBSOLETE"
                      + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/BASIC_SCEN_ID"
                      + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/BASIC_SCEN_DESCR", null));
      // Carries the literal text PARAM_SCENARIO_ID in I_SCENARIO_ID and an empty I_SHOW. The seven
      // paths read ET_TEMPLATE columns, starting with SCENARIO_ID and TEMPLATE_ID.
      jcoOperations
          .put(
              "STC_TM_GET_TEMPLATE_LIST",
              new JCoOperation(
                  "<STC_TM_GET_TEMPLATE_LIST>"
                      + "\t<INPUT>"
                      + "\t\t<I_SCENARIO_ID>PARAM_SCENARIO_ID</I_SCENARIO_ID>"
                      + "\t\t<I_SHOW />"
                      + "\t</INPUT>"
                      + "</STC_TM_GET_TEMPLATE_LIST>",
                  "/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/SCENARIO_ID"
                      + "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/TEMPLATE_ID"
                      + "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CREATED_BY"
                      + "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CREATED_ON"
                      + "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CHANGED_BY"
                      + "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CHANGED_ON"
                      + "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/TEMPLATE_DESCR", null));
      // IS_CALLER_INFO is sent with all six subfields empty, and I_LANGUAGE is empty too; only the
      // scenario and template id fields hold text. The results are read from OUTPUT/ET_TASKLIST
      // rather than from TABLES.
      jcoOperations
          .put(
              "STC_TM_SCENARIO_GET_TASKLIST",
              new JCoOperation(
                  "<STC_TM_SCENARIO_GET_TASKLIST>"
                      + "\t<INPUT>"
                      + "\t\t<IS_CALLER_INFO>"
                      + "\t\t\t<EXT_SESSION_ID />"
                      + "\t\t\t<USERNAME />"
                      + "\t\t\t<SID />"
                      + "\t\t\t<SYSNR />"
                      + "\t\t\t<MANDT />"
                      + "\t\t\t<HOST />"
                      + "\t\t</IS_CALLER_INFO>"
                      + "\t\t<I_LANGUAGE />"
                      + "\t\t<I_SCENARIO_ID>PARAM_SCENARIO_ID</I_SCENARIO_ID>"
                      + "\t\t<I_TEMPLATE_ID>PARAM_TEMPLATE_ID</I_TEMPLATE_ID>"
                      + "\t</INPUT>"
                      + "</STC_TM_SCENARIO_GET_TASKLIST>",
                  "/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/STATUS"
                      + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/STATUS_DESCR"
                      + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/TASKNAME"
                      + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/LNR"
                      + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/DESCRIPTION"
                      + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/PHASE"
                      + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/PHASE_DESCR"
                      + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/COMPONENT", null));
      // The only built-in entry whose third argument is a second path list rather than null or a
      // stylesheet. The second argument covers eighteen ET_PARAM_DEF columns, from TASKNAME to
      // DEFAULTVAL, and the third covers four ET_PARAMETER columns. Its caller-info and language
      // fields are empty, as in the task-list entry.
      jcoOperations
          .put(
              "STC_TM_SCENARIO_GET_PARAMETERS",
              new JCoOperation(
                  "<STC_TM_SCENARIO_GET_PARAMETERS>"
                      + "\t<INPUT>"
                      + "\t\t<IS_CALLER_INFO>"
                      + "\t\t\t<EXT_SESSION_ID />"
                      + "\t\t\t<USERNAME />"
                      + "\t\t\t<SID />"
                      + "\t\t\t<SYSNR />"
                      + "\t\t\t<MANDT />"
                      + "\t\t\t<HOST />"
                      + "\t\t</IS_CALLER_INFO>"
                      + "\t\t<I_LANGUAGE />"
                      + "\t\t<I_SCENARIO_ID>PARAM_SCENARIO_ID</I_SCENARIO_ID>"
                      + "\t\t<I_TEMPLATE_ID>PARAM_TEMPLATE_ID</I_TEMPLATE_ID>"
                      + "\t</INPUT>"
                      + "</STC_TM_SCENARIO_GET_PARAMETERS>",
                  "/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/TASKNAME"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/LNR"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/FIELDNAME"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/MANDATORY"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/DATATYPE"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/LENG"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/DECIMALS"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/LOWERCASE"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/OUTPUTLEN"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/SIGNFLAG"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/CONVEXIT"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/DDTEXT"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/PASSWORD"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/READ_ONLY"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/CHECKBOX"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/RADIOBUTTON"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/RB_GROUP"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/DEFAULTVAL",
                  "/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/TASKNAME"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/LNR"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/FIELDNAME"
                      + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/VALUE", null));
      // IS_EXEC_SETTINGS fixes BATCH to X but keeps the texts PARAM_CHECKRUN and PARAM_ASYNC. The
      // three paths read the session id, status and status description as OUTPUT scalars.
      jcoOperations
          .put(
              "STC_TM_SESSION_BEGIN",
              new JCoOperation("<STC_TM_SESSION_BEGIN>"
                  + "\t<INPUT>"
                  + "\t\t<IS_CALLER_INFO>"
                  + "\t\t\t<EXT_SESSION_ID />"
                  + "\t\t\t<USERNAME />"
                  + "\t\t\t<SID />"
                  + "\t\t\t<SYSNR />"
                  + "\t\t\t<MANDT />"
                  + "\t\t\t<HOST />"
                  + "\t\t</IS_CALLER_INFO>"
                  + "\t\t<IS_EXEC_SETTINGS>"
                  + "\t\t\t<CHECKRUN>PARAM_CHECKRUN</CHECKRUN>"
                  + "\t\t\t<BATCH>X</BATCH>"
                  + "\t\t\t<ASYNC>PARAM_ASYNC</ASYNC>"
                  + "\t\t\t<TRACE />"
                  + "\t\t</IS_EXEC_SETTINGS>"
                  + "\t\t<I_SCENARIO_ID>PARAM_SCENARIO_ID</I_SCENARIO_ID>"
                  + "\t\t<I_TEMPLATE_ID>PARAM_TEMPLATE_ID</I_TEMPLATE_ID>"
                  + "\t</INPUT>"
                  + "</STC_TM_SESSION_BEGIN>",
                  "/STC_TM_SESSION_BEGIN/OUTPUT/E_SESSION_ID|/STC_TM_SESSION_BEGIN/OUTPUT/E_STATUS|/STC_TM_SESSION_BEGIN/OUTPUT/E_STATUS_DESCR",
                  null));

      // Stored under its own key but builds the same STC_TM_SESSION_BEGIN root as the entry above.
      // Compared with that entry, CHECKRUN is empty, ASYNC is fixed to X, a BATCH_TARGET field
      // with the text PARAM_BATCH_TARGET is added, and an empty IT_PARAMETER element is sent. The
      // result paths are identical.
      jcoOperations
          .put(
              "STC_TM_SESSION_BEGIN_TM8",
              new JCoOperation("<STC_TM_SESSION_BEGIN>"
                  + "\t<INPUT>"
                  + "\t\t<IS_CALLER_INFO>"
                  + "\t\t\t<EXT_SESSION_ID />"
                  + "\t\t\t<USERNAME />"
                  + "\t\t\t<SID />"
                  + "\t\t\t<SYSNR />"
                  + "\t\t\t<MANDT />"
                  + "\t\t\t<HOST />"
                  + "\t\t</IS_CALLER_INFO>"
                  + "\t\t<IS_EXEC_SETTINGS>"
                  + "\t\t\t<CHECKRUN />"
                  + "\t\t\t<BATCH>X</BATCH>"
                  + "\t\t\t<ASYNC>X</ASYNC>"
                  + "\t\t\t<TRACE />"
                  + "\t\t\t<BATCH_TARGET>PARAM_BATCH_TARGET</BATCH_TARGET>"
                  + "\t\t</IS_EXEC_SETTINGS>"
                  + "\t\t<IT_PARAMETER />"
                  + "\t\t<I_SCENARIO_ID>PARAM_SCENARIO_ID</I_SCENARIO_ID>"
                  + "\t\t<I_TEMPLATE_ID>PARAM_TEMPLATE_ID</I_TEMPLATE_ID>"
                  + "\t</INPUT>"
                  + "</STC_TM_SESSION_BEGIN>",
                  "/STC_TM_SESSION_BEGIN/OUTPUT/E_SESSION_ID|/STC_TM_SESSION_BEGIN/OUTPUT/E_STATUS|/STC_TM_SESSION_BEGIN/OUTPUT/E_STATUS_DESCR",
                  null));

      // Mixes two OUTPUT scalars with six ET_TASKLIST columns read from TABLES. I_WAIT is sent as
      // an empty element.
      jcoOperations
          .put(
              "STC_TM_SESSION_GET_STATUS",
              new JCoOperation("<STC_TM_SESSION_GET_STATUS>"
                  + "\t<INPUT>"
                  + "\t\t<I_SESSION_ID>PARAM_SESSION_ID</I_SESSION_ID>"
                  + "\t\t<I_WAIT />"
                  + "\t</INPUT>"
                  + "</STC_TM_SESSION_GET_STATUS>",
                  "/STC_TM_SESSION_GET_STATUS/OUTPUT/E_STATUS"
                      + "|/STC_TM_SESSION_GET_STATUS/OUTPUT/E_STATUS_DESCR"
                      + "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/STATUS"
                      + "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/STATUS_DESCR"
                      + "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/TYPE"
                      + "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/TASKNAME"
                      + "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/DESCRIPTION"
                      + "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/PHASE", null));
      // Only the session id field holds text. The four paths read the same ET_PARAMETER columns as
      // the third argument of STC_TM_SCENARIO_GET_PARAMETERS, but under this entry's own root.
      jcoOperations
          .put(
              "STC_TM_SESSION_GET_PARAMETERS",
              new JCoOperation(
                  "<STC_TM_SESSION_GET_PARAMETERS>"
                      + "\t<INPUT>"
                      + "\t\t<I_SESSION_ID>PARAM_SESSION_ID</I_SESSION_ID>"
                      + "\t</INPUT>"
                      + "</STC_TM_SESSION_GET_PARAMETERS>",
                  "/STC_TM_SESSION_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/TASKNAME"
                      + "|/STC_TM_SESSION_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/LNR"
                      + "|/STC_TM_SESSION_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/FIELDNAME"
                      + "|/STC_TM_SESSION_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/VALUE", null));
      // I_FORMAT holds its own tag name as text and I_LANGUAGE is empty. The result is two
      // scalars: the content type and the log.
      jcoOperations
          .put(
              "STC_TM_SESSION_GET_LOG",
              new JCoOperation("<STC_TM_SESSION_GET_LOG>"
                  + "\t<INPUT>"
                  + "\t\t<I_FORMAT>I_FORMAT</I_FORMAT>"
                  + "\t\t<I_LANGUAGE />"
                  + "\t\t<I_SESSION_ID>PARAM_SESSION_ID</I_SESSION_ID>"
                  + "\t</INPUT>"
                  + "</STC_TM_SESSION_GET_LOG>",
                  "/STC_TM_SESSION_GET_LOG/OUTPUT/E_CONTENT_TYPE|/STC_TM_SESSION_GET_LOG/OUTPUT/E_LOG", null));
      // Three fields identify the task, with the text PARAM_TASK_NUMBER placed in I_LNR. The paths
      // read TYPE and MESSAGE from each ET_LOG row under OUTPUT.
      jcoOperations
          .put(
              "STC_TM_TASK_GET_LOG",
              new JCoOperation("<STC_TM_TASK_GET_LOG>"
                  + "\t<INPUT>"
                  + "\t\t<I_LNR>PARAM_TASK_NUMBER</I_LNR>"
                  + "\t\t<I_SESSION_ID>PARAM_SESSION_ID</I_SESSION_ID>"
                  + "\t\t<I_TASKNAME>PARAM_TASK_NAME</I_TASKNAME>"
                  + "\t</INPUT>"
                  + "</STC_TM_TASK_GET_LOG>",
                  "/STC_TM_TASK_GET_LOG/OUTPUT/ET_LOG/item/TYPE" +
                      "|/STC_TM_TASK_GET_LOG/OUTPUT/ET_LOG/item/MESSAGE", null));
      // Execution settings are fixed here: BATCH and ASYNC are X, and CHECKRUN and TRACE are
      // empty. Only the session id field carries variable text, and two status scalars are read
      // back.
      jcoOperations
          .put(
              "STC_TM_SESSION_RESUME",
              new JCoOperation("<STC_TM_SESSION_RESUME>"
                  + "\t<INPUT>"
                  + "\t\t<IS_EXEC_SETTINGS>"
                  + "\t\t\t<CHECKRUN />"
                  + "\t\t\t<BATCH>X</BATCH>"
                  + "\t\t\t<ASYNC>X</ASYNC>"
                  + "\t\t\t<TRACE />"
                  + "\t\t</IS_EXEC_SETTINGS>"
                  + "\t\t<I_SESSION_ID>PARAM_SESSION_ID</I_SESSION_ID>"
                  + "\t</INPUT>"
                  + "</STC_TM_SESSION_RESUME>",
                  "STC_TM_SESSION_RESUME/OUTPUT/E_STATUS" +
                      "|STC_TM_SESSION_RESUME/OUTPUT/E_STATUS_DESCR", null));
      // Uses the same root element and the same result paths as STC_TM_SESSION_RESUME, with an
      // added BATCH_TARGET field inside IS_EXEC_SETTINGS.
      jcoOperations
          .put(
              "STC_TM_SESSION_RESUME_TM8",
              new JCoOperation("<STC_TM_SESSION_RESUME>"
                  + "\t<INPUT>"
                  + "\t\t<IS_EXEC_SETTINGS>"
                  + "\t\t\t<CHECKRUN />"
                  + "\t\t\t<BATCH>X</BATCH>"
                  + "\t\t\t<ASYNC>X</ASYNC>"
                  + "\t\t\t<TRACE />"
                  + "\t\t\t<BATCH_TARGET>PARAM_BATCH_TARGET</BATCH_TARGET>"
                  + "\t\t</IS_EXEC_SETTINGS>"
                  + "\t\t<I_SESSION_ID>PARAM_SESSION_ID</I_SESSION_ID>"
                  + "\t</INPUT>"
                  + "</STC_TM_SESSION_RESUME>",
                  "STC_TM_SESSION_RESUME/OUTPUT/E_STATUS" +
                      "|STC_TM_SESSION_RESUME/OUTPUT/E_STATUS_DESCR", null));
      // I_LNR is fixed to 0 rather than carrying text. With both later arguments null, this entry
      // defines only a request.
      jcoOperations
          .put(
              "STC_TM_TASK_CONFIRM",
              new JCoOperation("<STC_TM_TASK_CONFIRM>"
                  + "\t<INPUT>"
                  + "\t\t<I_LNR>0</I_LNR>"
                  + "\t\t<I_SESSION_ID>PARAM_SESSION_ID</I_SESSION_ID>"
                  + "\t\t<I_TASKNAME>PARAM_TASK_NAME</I_TASKNAME>"
                  + "\t</INPUT>"
                  + "</STC_TM_TASK_CONFIRM>", null, null));
      // I_OVERWRITE is fixed to X and only the session id field varies; no result paths are read.
      jcoOperations
          .put(
              "STC_TM_SESSION_EXPORT",
              new JCoOperation("<STC_TM_SESSION_EXPORT>"
                  + "\t<INPUT>"
                  + "\t\t<I_OVERWRITE>X</I_OVERWRITE>"
                  + "\t\t<I_SESSION_ID>PARAM_SESSION_ID</I_SESSION_ID>"
                  + "\t</INPUT>"
                  + "</STC_TM_SESSION_EXPORT>", null, null));
      // Both I_DELETE_SRC_AFTER_IMP and I_OVERWRITE are fixed to X in every request built from
      // this template. Only the session id field varies.
      jcoOperations
          .put(
              "STC_TM_SESSION_IMPORT",
              new JCoOperation("<STC_TM_SESSION_IMPORT>"
                  + "\t<INPUT>"
                  + "\t\t<I_DELETE_SRC_AFTER_IMP>X</I_DELETE_SRC_AFTER_IMP>"
                  + "\t\t<I_OVERWRITE>X</I_OVERWRITE>"
                  + "\t\t<I_SESSION_ID>PARAM_SESSION_ID</I_SESSION_ID>"
                  + "\t</INPUT>"
                  + "</STC_TM_SESSION_IMPORT>", null, null));

      // Unlike the task-log entry, I_SESSION_ID is sent empty and I_LNR is 0, so only the task
      // name text varies. The single path reads E_HTML.
      jcoOperations
          .put(
              "STC_TM_TASK_GET_DOCU_TEXT",
              new JCoOperation("<STC_TM_TASK_GET_DOCU_TEXT>"
                  + "\t<INPUT>"
                  + "\t\t<I_LANGUAGE />"
                  + "\t\t<I_LNR>0</I_LNR>"
                  + "\t\t<I_SESSION_ID />"
                  + "\t\t<I_TASKNAME>PARAM_TASK_NAME</I_TASKNAME>"
                  + "\t</INPUT>"
                  + "</STC_TM_TASK_GET_DOCU_TEXT>",
                  "/STC_TM_TASK_GET_DOCU_TEXT/OUTPUT/E_HTML", null));
      // Empty request with one scalar path, OUTPUT/EV_VERSION.
      jcoOperations
          .put(
              "STC_TM_GET_TOOL_INFO",
              new JCoOperation(
                  "<STC_TM_GET_TOOL_INFO/>",
                  "/STC_TM_GET_TOOL_INFO/OUTPUT/EV_VERSION",
                  null));

      // Empty request; a single path string reads five columns of each T000_BOX row.
      jcoOperations.put("SL_RFC_GET_CLIENT_REMOTE_3X", new JCoOperation("<SL_RFC_GET_CLIENT_REMOTE_3X/>",
          "/SL_RFC_GET_CLIENT_REMOTE_3X/TABLES/T000_BOX/item/MANDT|/SL_RFC_GET_CLIENT_REMOTE_3X/TABLES/T000_BOX/item/MTEXT|/SL_RFC_GET_CLIENT_REMOTE_3X/TABLES/T000_BOX/item/ORT01|/SL_RFC_GET_CLIENT_REMOTE_3X/TABLES/T000_BOX/item/MWAER|/SL_RFC_GET_CLIENT_REMOTE_3X/TABLES/T000_BOX/item/CCCATEGORY",
          null));

      // The stored template holds the texts PARAM_BNAME, PARAM_PASSWORD and PARAM_NEW_PASSWORD,
      // and USE_BAPI_RETURN is fixed to 1. No result paths are given.
      jcoOperations
          .put(
              "SUSR_USER_CHANGE_PASSWORD_RFC",
              new JCoOperation("<SUSR_USER_CHANGE_PASSWORD_RFC>"
                  + "\t<INPUT>"
                  + "\t\t<BNAME>PARAM_BNAME</BNAME>"
                  + "\t\t<NEW_PASSWORD>PARAM_NEW_PASSWORD</NEW_PASSWORD>"
                  + "\t\t<PASSWORD>PARAM_PASSWORD</PASSWORD>"
                  + "\t\t<USE_BAPI_RETURN>1</USE_BAPI_RETURN>"
                  + "\t</INPUT>"
                  + "</SUSR_USER_CHANGE_PASSWORD_RFC>", null, null));

      // IV_CON_NAME holds its own tag name as text. The START and STOP entries use identical
      // templates apart from the root element, and neither reads any paths.
      jcoOperations
          .put(
              "START_LIVECACHE_LVC",
              new JCoOperation("<START_LIVECACHE_LVC>"
                  + "\t<INPUT>"
                  + "\t\t<IV_CON_NAME>IV_CON_NAME</IV_CON_NAME>"
                  + "\t</INPUT>"
                  + "</START_LIVECACHE_LVC>", null, null));
      // Same shape as START_LIVECACHE_LVC; only the root element differs.
      jcoOperations
          .put(
              "STOP_LIVECACHE_LVC",
              new JCoOperation("<STOP_LIVECACHE_LVC>"
                  + "\t<INPUT>"
                  + "\t\t<IV_CON_NAME>IV_CON_NAME</IV_CON_NAME>"
                  + "\t</INPUT>"
                  + "</STOP_LIVECACHE_LVC>", null, null));

      // The IT_HOSTS list holds one fixed item, host01.example. The paths descend through three
      // levels of nested item lists, from configuration to activities to activity parameters.
      jcoOperations
          .put(
              "GET_HOST_CONFIGURATION",
              new JCoOperation(
                  "<GET_HOST_CONFIGURATION>" +
                      "  <INPUT>" +
                      "  <IT_HOSTS>" +
                      "   <item>host01.example</item>" +
                      "   </IT_HOSTS>" +
                      "  </INPUT>" +
                      "</GET_HOST_CONFIGURATION>",
                  "/GET_HOST_CONFIGURATION/OUTPUT/ET_CONFIGURATION/item/GUID"
                      + "|/GET_HOST_CONFIGURATION/OUTPUT/ET_CONFIGURATION/item/ACTIVITIES/item/ACTIVITY_ID"
                      + "|/GET_HOST_CONFIGURATION/OUTPUT/ET_CONFIGURATION/item/ACTIVITIES/item/ACTIVITY_PARAMETERS/item/NAME"
                      + "|/GET_HOST_CONFIGURATION/OUTPUT/ET_CONFIGURATION/item/ACTIVITIES/item/ACTIVITY_PARAMETERS/item/VALUE",
                  null));

      // The whole request is fixed, including IV_EXECUTION_MODE A, the single DIAG_IDS host item
      // and one activity with a single NAME/VALUE parameter. The paths read four fields of the
      // ES_RESULT structure under OUTPUT.
      jcoOperations
          .put("CONFIGURE_HOSTS",
              new JCoOperation(
                  "<CONFIGURE_HOSTS>" +
                      "<INPUT> " +
                      "<IV_EXECUTION_MODE>A</IV_EXECUTION_MODE> " +
                      "<IV_HOST_CONFIGURATION>" +
                      "  <item>" +
                      "   <DIAG_IDS>" +
                      "    <item>host01.example</item>" +
                      "   </DIAG_IDS>" +
                      "   <ACTIVITIES>" +
                      "    <item>" +
                      "     <ACTIVITY_ID>AGS_MS_SYS_AGT_CAND</ACTIVITY_ID>" +
                      "     <ACTIVITY_PARAMETERS>" +
                      "      <item>" +
                      "       <NAME>ASSIGN_AGT</NAME>" +
                      "       <VALUE>X</VALUE>" +
                      "      </item>" +
                      "      </ACTIVITY_PARAMETERS>" + "" +
                      "     </item>" +
                      "    </ACTIVITIES>" +
                      "   </item>" +
                      "  </IV_HOST_CONFIGURATION>" +
                      "</INPUT>" +
                      "</CONFIGURE_HOSTS>",
                  "/CONFIGURE_HOSTS/OUTPUT/ES_RESULT/JOBNAME|/CONFIGURE_HOSTS/OUTPUT/ES_RESULT/JOBCOUNT "
                      + "|/CONFIGURE_HOSTS/OUTPUT/ES_RESULT/MESSAGE "
                      + "|/CONFIGURE_HOSTS/OUTPUT/ES_RESULT/DESCRIPTION", null));

      // NAME and VALUE each hold their own tag name as text; no result paths are given.
      jcoOperations.put("SPFL_PARAMETER_CHANGE_VALUE", new JCoOperation("<SPFL_PARAMETER_CHANGE_VALUE>" +
          "<INPUT><NAME>NAME</NAME><VALUE>VALUE</VALUE></INPUT>" + "</SPFL_PARAMETER_CHANGE_VALUE>", null, null));

      // Reads back one scalar, OUTPUT/VALUE, for the NAME sent in the request.
      jcoOperations.put("SPFL_PARAMETER_GET_VALUE", new JCoOperation("<SPFL_PARAMETER_GET_VALUE>" +
          "<INPUT><NAME>NAME</NAME></INPUT>" + "</SPFL_PARAMETER_GET_VALUE>", "/SPFL_PARAMETER_GET_VALUE/OUTPUT/VALUE",
          null));

    } catch (EngineBaseException ebe) {
      // Traced at error severity, with the constructor named as the sub-location. The exception is
      // not rethrown, so class initialization finishes and getInstance returns the partly filled
      // table.
      j2eeLog.traceThrowable(
          IJ2eeLog.SEVERITY_ERROR,
          "JCoOperationRegistry()",
          "Failed to load default JCo operations.",
          null,
          ebe);
    }
  }

  /**
   * Merges the given entries into the shared table. Any id already present, whether built in or
   * registered earlier, is replaced by the new JCoOperation. A null map makes putAll throw
   * NullPointerException. A null key would be stored, but getJCoOperation rejects null ids, so
   * such an entry can never be looked up.
   */
  public void registerJCoOperations(HashMap<String, JCoOperation> jcoOperationsToRegister) {
    jcoOperations.putAll(jcoOperationsToRegister);
  }

  /**
   * Returns a new ArrayList of the keys, so changing the returned list does not touch the
   * registry. The order follows HashMap iteration and is not fixed, so callers must not rely on
   * the insertion order used in the constructor.
   */
  public Collection<String> getJCoOperationIDs() {
    return new ArrayList<String>(jcoOperations.keySet());
  }

  /**
   * Looks up one entry by exact, case-sensitive id.
   */
  public JCoOperation getJCoOperation(String operationID) {

    String subLocation = "getJCoOperation(String)";

    // A blank id (null, empty or only whitespace) is logged and rejected with
    // IllegalArgumentException before the map is consulted.
    if (operationID == null || operationID.trim().equals("")) {
      j2eeLog.logError(subLocation, "null or empty String supplied as operation id", null);
      throw new IllegalArgumentException("Operation id is null or empty.");
    }

    // The id is used untrimmed, so " TH_USER_LIST" passes the check above but matches no key. Any
    // unknown id returns null rather than throwing, so callers must check the result.
    return jcoOperations.get(operationID);
  }
}

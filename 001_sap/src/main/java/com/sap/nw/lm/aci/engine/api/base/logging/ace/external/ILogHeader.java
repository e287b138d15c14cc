/*
 * Defines the read side of a log header (key, timestamps, user, status, action, ids and error
 * code) and two value types used with it. Status is an enum whose constants carry lowercase text,
 * and getStatus maps stored text back to a constant. Action is an open set of named values:
 * predefined public static fields are collected by reflection into a concurrent map when the class
 * initializes, and getAction returns one of those or creates, caches and returns a new
 * untranslated Action for an unknown name. Static initialization order matters here, because the
 * map can only be filled after every predefined field has been assigned.
 */
package com.sap.nw.lm.aci.engine.api.base.logging.ace.external;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface ILogHeader {

  public static final String VAL_NOT_AVAILABLE = "N/A";

  public static final String ERROR_CODE_TIMEDOUT = "timedout";
  public static final String ERROR_CODE_PREDECESSOR_STOPPED = "predecessorStopped";

  
  
  public int getHeaderKey();

  public boolean isGeneralLogHeader();
  public boolean isChangeLogHeader();
  
  public long getStartTimestamp();

  public long getEndTimestamp();

  public String getUserName();

  /**
   * Returns one of the Status constants below; text stored elsewhere can be turned back into a
   * constant with Status.getStatus, which falls back to UNKNOWN.
   */
  public Status getHeaderStatus();
  
  /**
   * Returns an Action, either a predefined constant or one created on demand by Action.getAction
   * for an unknown name.
   */
  public Action getHeaderAction();

  public String getComputerSystemId();

  public String getServiceId();

  /**
   * If the header status is <code>FAILED</code> this may hold the reason for
   * the failure
   */
  public String getErrorCode(); 

  public String getProcessStepId();

  public int getActivityId();

  public int getTaskCounter();

  public String getTaskName();
  
  public String getChangeId(); 
  
  
  
  /**
   * Each constant carries its lowercase text, and that text, not the constant name, is what
   * toString returns and getStatus matches against.
   */
  enum Status {
    SUCCESSFUL("successful"), FAILED("failed"), INPROCESS("inprocess"), SKIPPED(
        "skipped"), CANCELED("canceled"), INITIAL("initial"), WARNING("warning"),UNKNOWN(
        "unknown");

    private Status(String pStatus) {
      fStatus = pStatus;
    }

    /**
     * Differs from name(): FAILED.toString() gives "failed" while FAILED.name() gives "FAILED".
     */
    public String toString() {
      return fStatus;
    }

    /**
     * Scans every constant without stopping early; because each constant's text is distinct, at
     * most one can match. Anything else, including differently cased text, gives UNKNOWN.
     */
    public static Status getStatus(String pString) {
      Status result = UNKNOWN;
      Status[] allStatus = Status.values();
      for (int i = 0; i < allStatus.length; i++) {
        Status status = allStatus[i];
        // Comparison is case-sensitive, so "failed" yields FAILED but "Failed" stays UNKNOWN; a
        // null argument never equals a constant's text and also yields UNKNOWN.
        if (status.toString().equals(pString)) {
          result = status;
        }
      }
      return result;
    }

    private String fStatus;
  }

  /**
   * Constructors have package access, so code outside this package gets instances only through the
   * predefined fields or getAction.
   */
  static class Action {
    /**
     * The action name also serves as its translation key and the action is marked translated, e.g.
     * "hdblcm" gets key "HDBLCM".
     */
    Action(String pAction) {
      this(pAction, pAction, true);
    }

    /**
     * Used where the display key differs from the name, e.g. ACTIVATE has name "START" but
     * translation key "VPM_START".
     */
    Action(String pAction, String translationKey) {
      this( pAction, translationKey, true );
    }
    
    /**
     * getAction uses this form with translated false for names that are not predefined.
     */
    Action(String pAction, boolean translated) {
      this( pAction, pAction, translated );
    }

    Action(String pAction, String translationKey, boolean translated) {
      this.fAction = pAction;
      // Uppercasing with Locale.ENGLISH keeps the key independent of the JVM default locale, so
      // "registerIA" always becomes "REGISTERIA".
      this.translationKey = translationKey.toUpperCase(Locale.ENGLISH);
      this.translated = translated;
      // Tested on the key as passed in, before uppercasing, and the test is case-sensitive:
      // "forcedStart" starts with "forced" and is marked forced, while "start" is not.
      this.isForced = translationKey.startsWith(PREFIX_FORCED);
    }
    
    public String toString() {
      return fAction;
    }
    
    public boolean isTranslated(){
      return translated;
    }

    public String getTranslationKey(){
      return translationKey;
    }
    
    public boolean isForced(){
      return isForced;
    }
    
    private String fAction;
    private String translationKey; /* store action names in english in all-uppercase */
    private boolean translated;
    private boolean isForced;
    
    /**
     * This logger is only used inside the static initializer, to report a field whose value cannot
     * be read; it is declared above that initializer so it already exists when the catch block
     * runs.
     */
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(ILogHeader.Action.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
    
    /**
     * Matched against the unconverted translation key in the constructor to set isForced.
     */
    public static final String PREFIX_FORCED = "forced";
    
    // predefined values for known actions
    public static Action PREPARE = new Action("prepare");
    /**
     * Every public static Action field here is picked up by reflection and registered under its
     * toString text, so map keys are case-sensitive: "start" maps to START and "START" maps to
     * ACTIVATE.
     */
    public static Action UNPREPARE = new Action("unprepare");
    public static Action START = new Action("start");
    public static Action START_INSTANCE_AGENT = new Action("startInstanceAgent");
    public static Action STOP = new Action("stop");
    public static Action RESTART = new Action("restart");
    public static Action RESTART_J2EE = new Action("restartJ2EE");
    public static Action RESTART_IA = new Action("restartIA");
    public static Action REGISTER_IA = new Action("registerIA");
    public static Action RESTART_IS = new Action("restartInstanceService");
    public static Action ATTACH_DB = new Action("attachDB");
    public static Action DETACH_DB = new Action ("detachDB");
    public static Action ATTACH_CUSTOM_SERVICE= new Action("attachCustomService");
    public static Action DETACH_CUSTOM_SERVICE = new Action ("detachCustomService");
    public static Action RELOCATE = new Action("relocate");
    public static Action FORCED_PREPARE = new Action("forcedPrepare");
    public static Action FORCED_UNPREPARE = new Action("forcedUnprepare");
    public static Action FORCED_START = new Action("forcedStart");
    public static Action FORCED_STOP = new Action("forcedStop");
    public static Action HOST_PREPARATION = new Action("hostPreparation");
    public static Action CLEAR_ALERT = new Action("clearAlert");
    public static Action CHANGELOG = new Action("changelog");
    public static Action ARCHIVE_WRITING = new Action("archiving");
    public static Action DELETE_LOGS = new Action("deleteLogs");
    public static Action CONTROLLER_LOG_DELETION = new Action("logdeletion");
    
    public static Action VALIDATE = new Action("validate");
    public static Action OTHERS = new Action("others");
    public static Action EXT_NOTIFICATION = new Action("ext.notification");
    
    public static Action MIGRATIONLOG = new Action("migrationLog");
    
    public static Action TASK = new Action("Task");
    
    public static Action CONFIGURATIONLOG = new Action("configurationLog");
    public static Action LANDSCAPE_SCAN = new Action("LandscapeScan");
    
    /**
     * These share a "VPM_" prefixed translation key while their names are uppercase words; the
     * name, not the key, is what getAction looks up.
     */
    public static Action ACTIVATE = new Action("START", "VPM_START");
    public static Action DEACTIVATE = new Action("STOP", "VPM_STOP");
    public static Action CLONE = new Action("CLONE", "VPM_CLONE");
    public static Action PROVISION = new Action("PROVISION", "VPM_PROVISION");
    public static Action DESTROY = new Action("DESTROY", "VPM_DESTROY");
    public static Action MIGRATE = new Action("MOVE", "VPM_MOVE");
    public static Action SHUTDOWN = new Action("SHUTDOWN", "VPM_SHUTDOWN");
    public static Action SUSPEND = new Action("SUSPEND", "VPM_SUSPEND");
    public static Action WAIT_FOR_RESOURCE = new Action("WaitForResourceState");
    public static Action WAIT_FOR_SERVICE = new Action("WaitForServiceState");
    
    public static Action VM_CLONE = new Action("VMClone");
    public static Action CONSISTENT_VM_CLONE = new Action("ConsistentVMClone");
    public static Action PREPARE_VM_CLONE = new Action("PrepareVMClone");
    public static Action POST_VM_CLONE = new Action("PostVMClone");
    public static Action FINALIZE_VM_CLONE = new Action("FinalizeVMClone");
    public static Action SAPINST = new Action("SAPinst");
    public static Action HDBRENAME = new Action("hdbrename");
    public static Action FIREWALLFENCING= new Action("FirewallFencing");
    
    public static Action SERVICECONFIGREMOVAL = new Action("ServiceConfigRemoval");
    public static Action PSCA = new Action("PSCA");
    public static Action PSCAEXPORT = new Action("PSCAExport");
    public static Action PSCAIMPORT = new Action("PSCAImport");
    public static Action ASINSTALL = new Action("ASInstall");
    public static Action ASUNINSTALL = new Action("ASUninstall");
    public static Action DAINSTALL = new Action("DA_Install");
    public static Action DAUNINSTALL = new Action("DA_Uninstall");
    public static Action JPSCA = new Action("JPSCA");
    public static Action JPSCAExport = new Action("JPSCAExport");
    public static Action JPSCAImport = new Action("JPSCAImport");
    public static Action CHANGE_RFC_CREDENTIALS= new Action("ChangeRFCCredentials");
    public static Action CTCONLINE= new Action("CTCOnline");
    public static Action SLDREGISTRATION= new Action("SldRegistration");
    
    public static Action ADDSYSMESSAGE = new Action("BUILT_IN_SM02_ADD_MESSAGE");
    public static Action READSYSMESSAGES = new Action("BUILT_IN_SM02_READ_MESSAGES");
    public static Action GETUSERLIST = new Action("BUILT_IN_TH_USER_LIST");
    public static Action GETSYSTEMINFO = new Action("BUILT_IN_GET_SYSTEM_INFO");
    public static Action GETACTIVEBATCHJOBS = new Action("BUILT_IN_XBP_JOB_SEL");
    public static Action MANAGELOGONGROUPS = new Action("BUILT_IN_SMLG_MODIFY");
    public static Action REMOVEFROMLOGONGROUPS = new Action("BUILT_IN_REMOVE_FROM_ALL_LOGON_GROUPS");
    public static Action TENANTMASSSTART = new Action("BUILT_IN_START_TENANT_MASS");
    public static Action TENANTMASSSTOP = new Action("BUILT_IN_STOP_TENANT_MASS");
    public static Action TENANTOVERVIEW = new Action("BUILT_IN_TENANT_OVERVIEW");
    
    public static Action PREP_CLONE_VOLUMES = new Action("PrepareCloneVolumes");
    public static Action CLONE_VOLUMES = new Action("CloneVolumes");
    public static Action CLONE_VOLUMES_DB_BACKUP = new Action("CloneVolumesWithDbBackupMode");
    public static Action POST_CLONE_VOLUMES = new Action("PostCloneVolumes");
    public static Action FINALIZE_CLONE_VOLUMES = new Action("FinalizeCloneVolumes");
    public static Action DELETE_VOLUMES = new Action("DeleteVolumes");
    
    public static Action FENCING = new Action("Fencing");
	public static Action DNS_UPDATE = new Action("DNSUpdate");
	public static Action DNS_DELETE = new Action("DNSDelete");

    public static Action USER_MGMT = new Action("UserMgmt");
    public static Action USER_MAGEMENT = new Action("UserManagement");
    public static Action DELETE_USER = new Action("DeleteUser");

    public static Action CHANGE_LOOKUP = new Action("ChangeLookup");
    public static Action CHANGE_PROFILE = new Action("ChangeProfile");
    public static Action CHANGE_PROFILEPCA_EXORT = new Action("ChangeProfilePCAExport");
    public static Action CHANGE_PROFILEPCA_ENABLE = new Action("ChangeProfilePCAEnable");
    public static Action CHANGE_PROFILEPCA_REVERT = new Action("ChangeProfilePCARevert");
    public static Action CHANGE_PROFILE_START_UP = new Action("ChangeProfileStartUpProtect");
    public static Action REVERT_PROFILE_START_UP = new Action("RevertProfileStartUpProtect");
    
    public static Action TAKE_STORAGE_SNAPSHOT = new Action("TakeStorageSnapshot");
    public static Action REMOVE_STORAGE_SNAPSHOT = new Action("RemoveStorageSnapshot");
    public static Action PREP_TAKE_SNAPSHOT = new Action("PrepareTakeSnapshot");
    public static Action TAKE_SNAPSHOT = new Action("TakeSnapshot");
    public static Action TAKE_SNAPSHOT_DB_BACKUP = new Action("TakeSnapshotWithDbBackupMode");
    public static Action POST_TAKE_SNAPSHOT = new Action("PostTakeSnapshot");
    public static Action CLEAR_CACHE = new Action("ClearCache");
    
    public static Action CLEANUP_RESOURCE = new Action("BUILT_IN_CLEANUP_RESOURCE");
    public static Action BUILT_IN_CLEANUP_RESOURCE = new Action("BUILT_IN_CLEANUP_RES");
    public static Action ACTIVATE_SYSTEM = new Action("ActivateSystemCopy");
    public static Action ATTR_CONFIG = new Action("ChangeAttributeConfig");
      
    public static Action DB_PREPARE_COPY = new Action("dbPrepareCopy");
    public static Action DB_FINALIZE_COPY = new Action("dbFinalizeCopy");
    public static Action CREATE_DIRECTORY = new Action("CreateDirectory");
    public static Action REMOVE_DIRECTORY = new Action("RemoveDirectory");
    public static Action UPDATE_MNT_CONFIG = new Action("UpdateMountConfig");
    
    public static Action MNT_ORA_LOGS = new Action("mountOraRedoLogs");
    public static Action UMNT_ORA_LOGS = new Action("umountOraRedoLogs");
    public static Action MNT_EXPORT_DIR = new Action("mountExportDir");
    public static Action UMNT_EXPORT_DIR = new Action("umountExportDir");
    public static Action CHECK_MOUNTS = new Action("checkMounts");
    public static Action ROLLING_KERNEL_SWITCH = new Action("rollingKernelSwitch");
    
    public static Action UPDATE_FW = new Action("updateFirewallRules");
    public static Action WAIT_FOR_NZDM_RECORDING = new Action("WaitForNZDMRecording");
    public static Action WAIT_FOR_NZDM_FINISCH = new Action("WaitForNZDMFinish");
    
    public static Action PROMOTE_CLONE = new Action("PromoteClone");
    public static Action PROMOTE_CLONE_CONFIG = new Action("PromoteCloneConfig");
    public static Action RESETACCONFIG = new Action("ResetACCConfig");
    
    public static Action SET_KEY=new Action("SetKey");
    public static Action UPDATE_KEY=new Action("UpdateKey");
    public static Action INSERT = new Action("INSERT");
    public static Action MODIFY = new Action("MODIFY");
    public static Action DELETE =new Action("DELETE"); 
    public static Action CONFIG_RESET = new Action("RESET");
    public static Action HDBLCM = new Action("hdblcm");
    public static Action Snc_Enable = new Action("Snc_Enable");
    public static Action Snc_Disable = new Action("Snc_Disable");
    
    public static Action SR_TAKEOVER = new Action("SR_TAKEOVER");
    public static Action FORCED_SR_TAKEOVER= new Action("FORCED_SR_TAKEOVER");
    public static Action SR_ENABLE= new Action("SR_ENABLE");
    public static Action SR_DISABLE = new Action("SR_DISABLE");
    public static Action SR_REGISTER = new Action("SR_REGISTER");
    public static Action SR_UNREGISTER = new Action("SR_UNREGISTER");
    public static Action SR_CLEANUP = new Action("SR_CLEANUP");
    public static Action SR_CHANGEMODE = new Action("SR_CHANGEMODE");
    public static Action SR_FULLSYNC = new Action("SR_FULLSYNC");
    
    public static Action CONFIRMATION = new Action("confirmation");


    
    
    /**
     * Returns a predefined Action for a given String. If the String does not
     * match a predefined action a new one will be created and cached for later
     * use.
     * 
     * @param pString
     * @return an Action object for the given String
     */
    public static Action getAction(String pString) {
      // The exact name is tried first, so a predefined name or one cached by an earlier call
      // returns the same instance each time.
      Action result = values.get(pString);
      // Only an unknown, non-null name reaches the creation path below.
      if (result == null && pString != null) {
        // cut string to at most 100 characters
        if (pString.length() > 100) {
          // The entry is stored under the shortened name, so a later lookup with the full string
          // misses at first. A 150-character name is registered under its first 100 characters,
          // and later calls with the 150-character original find it under the shortened name.
          pString = pString.substring(0, 100);
          // After truncation the shortened name is looked up again, so a long name whose first 100
          // characters match an existing entry reuses that entry instead of creating a second one.
          result = values.get(pString);
        }
        // Still unknown after the optional truncation, so a new entry is created for the name as
        // it now stands.
        if (result == null) {
          // New actions are marked untranslated and use their name, uppercased, as translation
          // key, e.g. "myStep" gets key "MYSTEP" and is not forced.
          result = new Action(pString, false);
          // Keyed by fAction, which equals the possibly truncated pString, so the next call with
          // the same text finds this instance at the first lookup.
          values.put(result.fAction, result);
        }
      }
      // For an unknown name this is the newly cached instance, for a known name the existing one.
      return result;
    }
    
    /**
     * Returns all currently known actions
     * 
     * @return an array of all Action objects
     */
    public static Action[] values() {
      // Includes both the predefined actions and every action created so far by getAction; the
      // order follows the map's iteration order and is not defined.
      Collection<Action> vals = values.values();
      // The array is a snapshot, so actions added after this call do not appear in it and changing
      // the array does not touch the map.
      return vals.toArray(new Action[vals.size()]);
    }

    // map of all known actions by name
    private static final Map<String, Action> values = new ConcurrentHashMap<String, Action>();

    static {
      // find all predefined Action objects via reflection and store them in values map 
      Field[] fields = Action.class.getFields();
      // getFields returns only public fields; here that means the predefined actions plus the
      // PREFIX_FORCED string, which the type check below skips. Static initializers run in textual
      // order, so this block sees all predefined fields already assigned; a field declared after
      // this block would still be null here and would be skipped.
      if (fields != null) {
        for (Field field : fields) {
          if (field != null) {
            try {
              // the fields are static, so no instance is passed
              Object value = field.get(null);
              // Skips the String constant and any field whose value is not yet assigned.
              if (value != null && value instanceof Action) {
                Action action = (Action)value;
                // If two fields had the same name text, the one read later would replace the
                // earlier one in the map.
                values.put(action.fAction, action);
              }
            } catch (IllegalAccessException e) {
              // A field that cannot be read is logged and skipped while the loop continues, so the
              // map then lacks that action and getAction would create an untranslated one for its
              // name.
              j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "static initializer", "Can not access field value of field: " + field.getName(), null, e);
            }
          }
        }
      }
    }
  }
    

}

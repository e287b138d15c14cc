/*
 * Describes a situation through four attributes (a category, a name, a qualifier and a success
 * disposition) and supplies the vocabularies for them. Each of the three enums pairs a display
 * string with a short code and offers reverse lookups by either one, falling back to a default
 * constant on a miss. SituationName is an open set instead: a static block registers every public
 * constant in a shared map by its action string. getSituationName returns the registered instance,
 * or creates, stores and returns an untranslated one. SituationName does not override equals, so
 * names compare by identity, and keeping a single instance per string is what lets two lookups of
 * the same string compare equal.
 */
package com.sap.tc.vcm.base.eventing.api;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This interface describes a situation and allows to set and get the required
 * information
 */
public interface ISituation extends Serializable {

  /**
   * Set the situation category for a situation.
   * 
   * @param situationCategory The situation category to be set.
   */
  void setSituationCategory(SituationCategory situationCategory);

  /**
   * Get the situation category for a situation.
   * 
   * @return The situation category.
   */
  SituationCategory getSituationCategory();

  /**
   * Set the situation name for a situation.
   * 
   * @param situationName The situation name to be set.
   */
  void setSituationName(SituationName situationName);

  /**
   * Get the situation name for a situation.
   * 
   * @return The situation name.
   */
  SituationName getSituationName();

  /**
   * Set the situation qualifier for a situation.
   * 
   * @param situationQualifier The situation qualifier to be set.
   */
  void setSituationQualifier(SituationQualifier situationQualifier);

  /**
   * Get the situation qualifier for a situation.
   * 
   * @return The situation qualifier.
   */
  SituationQualifier getSituationQualifier();

  /**
   * Get the situation successDisposition for a situation.
   * 
   * @return The situation success disposition
   */
  SuccessDisposition getSituationSuccessDisposition();

  /**
   * Set the success disposition for a situation (only applicable for final
   * event)
   * 
   * @param successDisposition
   */
  void setSituationSuccessDisposition(SuccessDisposition successDisposition);

  /**
   * Situation Qualifiers
   */
  enum SituationQualifier {
    /**
     * Each qualifier pairs the string matched by the string lookup with the short code matched by
     * the number lookup; the codes run 1 to 6 with no gaps or repeats.
     */
    INITIATED("Initiated", (short)1), // Event qualifier for initiated events
    INPROGESS("Inprogess", (short)2), // Event qualifier for in progress events
    COMPLETE("Complete", (short)3), // Event qualifier for completed events
    CANCELED("Canceled", (short)4), // Event qualifier for canceled events
    SKIPPED("Skipped", (short)5), // Event qualifier for skipped events
    UNKNOWN("Unknown", (short)6) // Event qualifier for unknown events
    ;

    private final String string;
    private final short  number;

    private SituationQualifier(final String string, final short number) {
      this.string = string;
      this.number = number;
    }

    /**
     * Scans every constant and compares with a case-sensitive equals, so "Complete" gives COMPLETE
     * but "complete" or "Completed" gives UNKNOWN. A null argument also gives UNKNOWN, because
     * equals(null) is false. The loop does not stop at the first hit, so if two constants shared a
     * string the later one would win.
     */
    public static SituationQualifier getSituationQualifier(final String pString) {
      SituationQualifier result = SituationQualifier.UNKNOWN;
      final SituationQualifier[] allSituationQualifier = SituationQualifier.values();
      for (int i = 0; i < allSituationQualifier.length; i++) {
        final SituationQualifier situationQualifier = allSituationQualifier[i];
        if (situationQualifier.string().equals(pString)) {
          result = situationQualifier;
        }
      }
      return result;
    }

    /**
     * Matches on the short code: 3 gives COMPLETE, while 6 and an unused code such as 9 both give
     * UNKNOWN, so a caller cannot tell an explicit unknown code from an unmapped one.
     */
    public static SituationQualifier getSituationQualifier(final short number) {
      SituationQualifier result = SituationQualifier.UNKNOWN;
      final SituationQualifier[] allSituationQualifier = SituationQualifier.values();
      for (int i = 0; i < allSituationQualifier.length; i++) {
        final SituationQualifier situationQualifier = allSituationQualifier[i];
        if (situationQualifier.number() == number) {
          result = situationQualifier;
        }
      }
      return result;
    }

    public String string() {
      return string;
    }

    public short number() {
      return number;
    }
  }

  /**
   * Categories of a situation. Unlike the other enums, the fallback OTHER carries code 0, and it
   * is both a real constant and the default of both lookups.
   */
  enum SituationCategory {
    OPERATION("Operation", (short)1),
    CONFIGURATION("Configuration", (short)2),
    CAPACITY_MANAGEMENT("CapacityManagement", (short)3),
    OTHER("Other", (short)0); // Situation Category for other events

    private final String string;
    private final short  number;

    private SituationCategory(final String string, final short number) {
      this.string = string;
      this.number = number;
    }

    /**
     * Exact, case-sensitive string match over all categories: "CapacityManagement" gives
     * CAPACITY_MANAGEMENT, while "Capacity Management" or null falls back to OTHER.
     */
    public static SituationCategory getSituationCategory(final String pString) {
      SituationCategory result = OTHER;
      final SituationCategory[] allSituationCategory = values();
      for (int i = 0; i < allSituationCategory.length; i++) {
        final SituationCategory situationCategory = allSituationCategory[i];
        if (situationCategory.string().equals(pString)) {
          result = situationCategory;
        }
      }
      return result;
    }

    /**
     * Code 2 gives CONFIGURATION; code 0 matches OTHER itself, and any unused code such as 7 also
     * ends at OTHER through the default.
     */
    public static SituationCategory getSituationCategory(final short number) {
      SituationCategory result = OTHER;
      final SituationCategory[] allSituationCategory = values();
      for (int i = 0; i < allSituationCategory.length; i++) {
        final SituationCategory situationCategory = allSituationCategory[i];
        if (situationCategory.number() == number) {
          result = situationCategory;
        }
      }
      return result;
    }

    public String string() {
      return string;
    }

    public short number() {
      return number;
    }
  }

  /**
   * Successful disposition of the situation
   */
  enum SuccessDisposition {
    /**
     * The lookup strings do not always follow the constant names: WARNINGS is found by
     * "WithWarnings", not by "Warnings".
     */
    SUCCESSFUL("Successful", (short)1), // Situation was successful
    UNSUCCESSFUL("Unsuccessful", (short)2), // Situation failed
    WARNINGS("WithWarnings", (short)3), // Situation had warnings
    UNDEFINED("Undefined", (short)4); // Situation success disposition is not
    // yet known

    private final String string;

    private final short  number;

    private SuccessDisposition(final String string, final short number) {
      this.string = string;
      this.number = number;
    }

    /**
     * Case-sensitive match on the display string, defaulting to UNDEFINED: "WithWarnings" gives
     * WARNINGS, but "Warnings" or null gives UNDEFINED.
     */
    public static SuccessDisposition getSuccessDisposition(final String pString) {
      SuccessDisposition result = SuccessDisposition.UNDEFINED;
      final SuccessDisposition[] allSuccessDisposition = values();
      for (int i = 0; i < allSuccessDisposition.length; i++) {
        final SuccessDisposition successDisposition = allSuccessDisposition[i];
        if (successDisposition.string().equals(pString)) {
          result = successDisposition;
        }
      }
      return result;
    }

    /**
     * Codes 1 to 4 map to the four constants; code 4 and any other code, such as 0, both give
     * UNDEFINED.
     */
    public static SuccessDisposition getSuccessDisposition(final short number) {
      SuccessDisposition result = SuccessDisposition.UNDEFINED;
      final SuccessDisposition[] allSuccessDisposition = SuccessDisposition.values();
      for (int i = 0; i < allSuccessDisposition.length; i++) {
        final SuccessDisposition successDisposition = allSuccessDisposition[i];
        if (successDisposition.number() == number) {
          result = successDisposition;
        }
      }
      return result;
    }

    public String string() {
      return string;
    }

    public short number() {
      return number;
    }
  }

  /**
   * Situation names form an extensible set rather than an enum: the public constants below are the
   * predefined names, and getSituationName adds further names to the same registry at run time.
   */
  public static class SituationName implements Serializable {

    private static final long                        serialVersionUID = -7098780953320879033L;
    private static final Category                    category         = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location                    location         = Location.getLocation(SituationName.class);
    /**
     * The logger is declared before the registry map and its static block, so it is already
     * initialized when the block logs a field it cannot read.
     */
    private static final IJ2eeLog                    j2eeLog          = J2eeLogFactory.getInstance(category, location);

    /**
     * Every public SituationName constant is picked up by the static block below and keyed by its
     * action string, so getSituationName("start") returns this START instance. Keys are
     * case-sensitive, so "RESET" (CONFIG_RESET) and "Reset" (RESET) are separate entries.
     */
    public static SituationName                      PREPARE                 = new SituationName("prepare");
    public static SituationName                      UNPREPARE               = new SituationName("unprepare");
    public static SituationName                      START                   = new SituationName("start");
    public static SituationName                      STOP                    = new SituationName("stop");
    public static SituationName                      RESTART                 = new SituationName("restart");
    public static SituationName                      RESTART_J2EE            = new SituationName("restartJ2EE");
    public static SituationName                      RESTART_IA              = new SituationName("restartIA");
    public static SituationName                      REGISTER_IA             = new SituationName("registerIA");
    public static SituationName                      RELOCATE                = new SituationName("relocate");
    public static SituationName                      FORCED_PREPARE          = new SituationName("forcedPrepare");
    public static SituationName                      FORCED_UNPREPARE        = new SituationName("forcedUnprepare");
    public static SituationName                      FORCED_START            = new SituationName("forcedStart");
    public static SituationName                      FORCED_STOP             = new SituationName("forcedStop");
    public static SituationName                      HOST_PREPARATION        = new SituationName("hostPreparation");
    public static SituationName                      CLEAR_ALERT             = new SituationName("clearAlert");
    public static SituationName                      CHANGELOG               = new SituationName("changelog");
    public static SituationName                      ARCHIVE_WRITING         = new SituationName("archiving");
    public static SituationName                      CONTROLLER_LOG_DELETION = new SituationName("logdeletion");
    public static SituationName                      VALIDATE                = new SituationName("validate");
    public static SituationName                      OTHERS                  = new SituationName("others");
    public static SituationName                      EXT_NOTIFICATION        = new SituationName("ext.notification");
    public static SituationName                      MIGRATIONLOG            = new SituationName("migrationLog");
    public static SituationName                      TASK                    = new SituationName("Task");
    public static SituationName                      CONFIGURATIONLOG        = new SituationName("configurationLog");
    public static SituationName                      LANDSCAPE_SCAN          = new SituationName("LandscapeScan");
    public static SituationName ACTIVATE                = new SituationName("Activate");
    public static SituationName DEACTIVATE              = new SituationName("Deactivate");
    public static SituationName DEFINE                  = new SituationName("Define");
    public static SituationName DESTROY                 = new SituationName("Destroy");
    public static SituationName MIGRATE                 = new SituationName("Migrate");
    public static SituationName REBOOT                  = new SituationName("Reboot");
    public static SituationName RESET                   = new SituationName("Reset");
    public static SituationName PAUSE                   = new SituationName("Pause");
    public static SituationName SHUTDOWN                = new SituationName("Shutdown");
    public static SituationName SUSPEND                 = new SituationName("Suspend");
    public static SituationName WAIT_FOR_RESOURCE       = new SituationName("WaitForResourceState");
    public static SituationName WAIT_FOR_SERVICE        = new SituationName("WaitForServiceState");
    public static SituationName VOLUMECOPYING           = new SituationName("VolumeCopying");
    public static SituationName VOLUMECLONING           = new SituationName("VolumeCloning");
    public static SituationName MODIFYEXPORTS           = new SituationName("ModifyExports");
    public static SituationName VOLUMESPLITTING         = new SituationName("VolumeSplitting");
    public static SituationName SAPINST                 = new SituationName("SAPinst");
    
    public static SituationName SERVICECONFIGREMOVAL    = new SituationName("ServiceConfigRemoval");
    public static SituationName CTCONLINE               = new SituationName("CTCOnline");
    public static SituationName SLDREGISTRATION         = new SituationName("SldRegistration");
    
    public static SituationName ADDSYSMESSAGE          = new SituationName("BUILT_IN_SM02_ADD_ME");
    public static SituationName READSYSMESSAGES        = new SituationName("BUILT_IN_SM02_READ_M");
    public static SituationName GETUSERLIST            = new SituationName("BUILT_IN_TH_USER_LIS");
    public static SituationName GETACTIVEBATCHJOBS     = new SituationName("BUILT_IN_XBP_JOB_SEL");
    public static SituationName MANAGELOGONGROUPS      = new SituationName("BUILT_IN_SMLG_MODIFY");
    public static SituationName REMOVEFROMLOGONGROUPS = new SituationName("BUILT_IN_REMOVE_FROM");
    public static SituationName TENANTMASSSTART        = new SituationName("BUILT_IN_START_TENAN");
    public static SituationName TENANTMASSSTOP         = new SituationName("BUILT_IN_STOP_TENANT");
    public static SituationName TENANTOVERVIEW         = new SituationName("BUILT_IN_TENANT_OVER");

    public static SituationName FENCING                 = new SituationName("Fencing");
    public static SituationName DNS_UPDATE              = new SituationName("DNSUpdate");

    public static SituationName USER_MGMT               = new SituationName("UserMgmt");
    public static SituationName CHANGE_LOOKUP           = new SituationName("ChangeLookup");
    public static SituationName CHANGE_PROFILE          = new SituationName("ChangeProfile");
    public static SituationName ACTIVATE_SYSTEM         = new SituationName("ActivateSystemCopy");

    public static SituationName RESETACCONFIG           = new SituationName("ResetACCConfig");
    public static SituationName SET_KEY                 = new SituationName("SetKey");
    public static SituationName UPDATE_KEY              = new SituationName("UpdateKey");
    
    // DB situations
    public static SituationName INSERT                  = new SituationName("INSERT");
    public static SituationName MODIFY                  = new SituationName("MODIFY");
    public static SituationName DELETE                  = new SituationName("DELETE");

    // configuration sync
    public static SituationName CONFIG_RESET            = new SituationName("RESET");
    public static SituationName CONFIG_SYNC             = new SituationName("CONFIG_SYNC");
    
    // storage replication situations
    public static SituationName SR_TAKEOVER             = new SituationName("SR_TAKEOVER");
    public static SituationName FORCED_SR_TAKEOVER      = new SituationName("FORCED_SR_TAKEOVER");
    public static SituationName SR_ENABLE               = new SituationName("SR_ENABLE");
    public static SituationName SR_DISABLE              = new SituationName("SR_DISABLE");
    public static SituationName SR_REGISTER             = new SituationName("SR_REGISTER");
    public static SituationName SR_UNREGISTER           = new SituationName("SR_UNREGISTER");
    public static SituationName SR_CLEANUP              = new SituationName("SR_CLEANUP");
    public static SituationName SR_CHANGEMODE           = new SituationName("SR_CHANGEMODE");
    public static SituationName SR_FULLSYNC             = new SituationName("SR_FULLSYNC");

    /**
     * The action string serves both as the registry key and as the toString result; for names made
     * at run time it is the lookup argument cut to 100 characters.
     */
    private String              fAction;
    /**
     * True for the predefined constants, which go through the one-argument constructor, and false
     * for names that getSituationName creates on a miss. Both constructors set it, so this
     * initializer never decides the final value.
     */
    private boolean translated = true;

    /**
     * The constructors have package access, so code outside this package can obtain new names only
     * through getSituationName, which also registers them.
     */
    SituationName(final String pAction) {
      this(pAction, true);
    }

    SituationName(final String pAction, boolean translated) {
      fAction = pAction;
      this.translated = translated;
    }

    /**
     * Returns the action string, which is also the registry key, so
     * getSituationName(name.toString()) gives back the same registered instance.
     */
    @Override
    public String toString() {
      return fAction;
    }
    
    /**
     * Lets callers tell predefined names (true) from names registered at run time from an unknown
     * string (false).
     */
    public boolean isTranslated()
    {
    	return translated;
    }

    /**
     * Looks up a name by its action string, cut to 100 characters. On a miss it creates an
     * untranslated name and stores it, so a repeated call with the same string returns that same
     * instance.
     */
    public static synchronized SituationName getSituationName(String pString) {
    	// truncate string at 100 characters
    	if (pString.length() > 100)
    	{
    		// A 150-character string keeps only its first 100 characters, so two long strings that
    		// differ only after position 100 resolve to the same instance. A null argument fails
    		// on the length call above with a NullPointerException.
    		pString = pString.substring(0,100);
    	}
      // The lookup and the insert below both run under the class lock held by this synchronized
      // method, so two threads asking for the same new string still end up with one registered
      // instance.
      final SituationName result = values.get(pString);
      if (result == null)
      {
        // Marked untranslated so that isTranslated can separate it from the predefined constants.
        SituationName newResult = new SituationName(pString, false);
        // unknown names are registered as untranslated entries
        values.put(newResult.fAction, newResult);
        // The stored key is the truncated string, so the next call with the same input hits this
        // entry and returns this same instance.
        return newResult;
      }
      return result;
    }

    /**
     * Copies the registry into a new array under the same class lock as getSituationName. The
     * array holds the constants plus every name added at run time, in HashMap order with no fixed
     * sequence.
     */
    public static synchronized SituationName[] values() {
      final Collection<SituationName> vals = values.values();
      return vals.toArray(new SituationName[vals.size()]);
    }

    /**
     * Static initializers run in textual order: the constants above are built first without
     * touching this map, then the map is created, then the static block below fills it. This
     * declaration must stay before the block, which reads it.
     */
    private final static Map<String, SituationName> values = new HashMap<String, SituationName>();
    static {
      // register all public SituationName constants by their action string
      Field[] fields = SituationName.class.getFields();
      if (fields != null) {
        for (Field field : fields) {
          if (field != null) {
            try {
              // Passing null works because every public field of this class is static; get returns
              // the constant's current value.
              Object value = field.get(null);
              // Keeps only non-null values of type SituationName.
              if (value != null && value instanceof SituationName) {
                SituationName action = (SituationName)value;
                // If two constants shared an action string, the later put would replace the
                // earlier one, and getFields defines no order, so the survivor would not be fixed.
                // The action strings shown here are all distinct.
                values.put(action.fAction, action);
              }
            } catch (IllegalAccessException e) {
              // A field that cannot be read is logged and skipped, and the loop goes on with the
              // rest, so one failure leaves only that name unregistered.
              j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "static initializer", "Can not access field value of field: "
                      + field.getName(), null, e);
            }
          }
        }
      }
    }
  }
}

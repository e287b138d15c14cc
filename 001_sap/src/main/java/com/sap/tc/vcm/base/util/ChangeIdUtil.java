package com.sap.tc.vcm.base.util;

/**
 * Static helpers for the configured change-id mode and for validating change ids.
 */
public final class ChangeIdUtil {

  private ChangeIdUtil() {
  }

  /**
   * Maximum allowed length for a user-provided CHANGE-ID.
   * Will not be applied for internal Change-IDs.
   */
  private static final int MAX_LENGTH = 256;

  public static final String CHANGE_ID_KEY = "changeId";

  /**
   * Stays DISABLED until the base configuration sets it. It is static, so one mode applies to
   * every caller.
   */
  private static ChangeIdMode changeIdMode = ChangeIdMode.DISABLED;

  public enum ChangeIdMode {
    /**
     * Any change-Id entry will be ignored.
     */
    DISABLED,
    /**
     * Change-Id is an optional parameter, both, with-Id or without-Id cases will be accepted.
     */
    OPTIONAL,
    /**
     * Change-Id usage is mandatory. With-Id case will be accepted (if-and-only-if LVM-Enterprise
     * Edition License is available) and without-Id will be directly rejected.
     */
    MANDATORY;
  }

  /**
   * Internal use only: To perform change-id usage by LVM for internal housekeeping operations.
   * 
   * LVM-custom prefix will be appended to the input parameter.
   * 
   * @param postfix String used to build a constant internal String
   * @return <b>null</b> if LVM-EE license is not available or "change-id" usage is not mandatory
   */
  public static String getInternalChangeId(String postfix) {
    // Prefixes the postfix, for example "CLEANUP" becomes "LVM_CLEANUP". Without both the license
    // and MANDATORY mode the result is null.
    if (LicenseCheck.hasEnterpriseLicense() && isChangeIdMandatory()) {
      return "LVM_" + postfix;
    }
    return null;
  }

  /**
   * Internal API. Only to be called by the base configuration and JUnits.
   */
  public static void setChangeIdMode_ONLY_TO_BE_CALLED_BY_BASECONFIG(ChangeIdMode changeIdMode) {
    ChangeIdUtil.changeIdMode = changeIdMode;
  }

  /**
   * @return the configured change-id mode
   */
  public static ChangeIdMode getChangeIdMode() {
    return changeIdMode;
  }

  /**
   * @return true if change-id usage is configured as a *mandatory* requirement; else false.
   */
  private static boolean isChangeIdMandatory() {
    return ChangeIdMode.MANDATORY == changeIdMode;
  }

  /**
   * Check given input String value against change-id configuration and possible illegitimate usage
   * 
   * @param changeId the change-id to check, may be null or empty
   * @throws IllegitimateChangeIdUsageException if the change-id usage is not allowed
   */
  public static void checkChangeIdUsage(final String changeId) throws IllegitimateChangeIdUsageException {
    // Null and empty are treated the same, as the without-ID case. This is rejected only when the
    // enterprise license is present and the mode is MANDATORY.
    if (changeId == null || changeId.isEmpty()) {
      if (LicenseCheck.hasEnterpriseLicense() && isChangeIdMandatory()) {
        throw new IllegitimateChangeIdUsageException("Change ID usage is mandatory. You need to provide a change ID.");
      }
    }
    else {//with-ID case
      if (!LicenseCheck.hasEnterpriseLicense()) { // OpenSource edition
        throw new IllegitimateChangeIdUsageException("Change ID is only supported by LVM Enterprise Edition.");
      }
      else if (changeId.length() > MAX_LENGTH) {
        throw new IllegitimateChangeIdUsageException("Change ID may not be longer than " + MAX_LENGTH + " characters.");
      }
    }
  }
}

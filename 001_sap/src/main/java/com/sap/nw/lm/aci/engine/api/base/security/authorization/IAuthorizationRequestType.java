package com.sap.nw.lm.aci.engine.api.base.security.authorization;

/**
 * Types of requests (flagged calls) to the Authorization engine for the checks.
 *
 */
public interface IAuthorizationRequestType {
  /**
   * Direct requests
   * - Only this request can go directly when queried from the caller (such as ui)
   * 
   */
  public enum RequestType {
     /**
      * EDIT_TASK, IGNORE_ISD, SUPPRESS_VALIDATION_WARNINGS, WLM_OBSERVE and WLM_ADMIN also appear
      * in DependentRequestType. They are distinct constants of distinct enums and never equal each
      * other, so compare within one enum only.
      */
     OBSERVE, ARCHIVE, SUPPRESS_VALIDATION_WARNINGS, CREATE_TASK, DELETE_TASK, EDIT_TASK, EDIT_ACTIVITY,
     IGNORE_ISD, EDIT_SERVICE, EDIT_RESOURCE, 
     EDIT_CLASSIFICATION, EDIT_INFRASTRUCTURE, CONFIGURE_ASPROV, 
     CONFIGURE_CUSTOM_OPERATION, CONFIGURE_VALIDATIONS, AUTHORIZATION_CONFIGURATION,
     BASICSETTINGS_CONFIGURE, RESET_ACCCONFIGURATIONS,
     SETTINGS_ENTERPRISE_LVM,
     VIRTUAL_SYSTEM_OPERATION, VIRTUAL_SYSTEM_FORCED_OPERATION, VIRTUAL_SYSTEM_EXCEPTION_HANDLING_OPERATION,
     VIRTUALIZATION_CONFIGURATION,
     VIRTUAL_SYSTEM_PROVISIONING, SOFTWARE_APPLIANCE_CONFIGURATION, SOFTWARE_APPLIANCE_PROVISION, TEMPLATE_CONFIGURATION, TEMPLATE_EXECUTION,
     WLM_OBSERVE, WLM_ADMIN, VIEW_POOL_CONTENT
  }
  
  /**
   * Dependent requests. Any of the requests from below will always be preceded by one of the callers
   * Executing a task or Operation or scheduling a task
   *
   * 
   */
  public enum DependentRequestType {
   EXECUTE_TASK, EDIT_TASK, EXECUTE_OPERATION, EXECUTE_CUSTOM_OPERATION, EXECUTE_CUSTOM_RESOURCE_OPERATION, EXECUTE_PROCESS,
   ASPROV, ASPROV_ADAPTIVE, SYSTEM_CLONE, SYSTEM_COPY, SYSTEM_REFRESH, SYSTEM_DESTROY, SYSTEM_RENAME, SYSTEM_STORAGE_SNAPSHOT_MANAGEMENT, SYSTEM_REPLICATION, SYSTEM_REPLICATION_DESTROY,
   EDIT_RESOURCE_CONFIG, EDIT_SERVICE_CONFIG, IMPORT_SERVICE_IN_POOL, IMPORT_RESOURCE_IN_POOL,

   EDIT_SINGLE_SERVICE_ALERT, EDIT_SINGLE_RESOURCE_ALERT, EDIT_SINGLE_NOTE, EDIT_PREFERRED_HOST, EDIT_TARGET_STATE,
   EDIT_MULTIPLE_ALERTS, EDIT_MULTIPLE_NOTES, EDIT_MULTIPLE_PREFERRED_HOST,
   START_INSTANCE_AGENT, MULTI_SERVICE_OPERATION,

   IGNORE_ISD, SUPPRESS_VALIDATION_WARNINGS, TEMPLATE_CONFIG, TEMPLATE_EXEC, WLM_OBSERVE, WLM_ADMIN,

// virtual landscape dependent requests
   CONFIGURE_CHARACS_POOLS, CONFIGURE_INFRASTRUCTURE, SOFTWARE_APPLIANCE_CONFIG,
   SOFTWARE_APPLIANCE_PROVISIONING
  }

  // enum for all types of operations
  public enum CustomOperaionType {
    /**
     * Constant names are mixed case and valueOf is case sensitive. For example, valueOf("Safe")
     * works, but valueOf("SAFE") throws IllegalArgumentException.
     */
    Safe, Normal, Forced, Critical, BuiltInSafe, BuiltInForced;
  }
   
}

/*
 * Defines two permission catalogues and links them. Each group permission carries a permission
 * string such as "Service(Start,Stop)" and an enterprise-license flag. Each entity permission
 * wraps one group permission and borrows its string and flag. Both enums return that string from
 * toString and key a static map by it, so getPermission turns a stored string back into a
 * constant. One string can therefore resolve in both enums, while a string such as "Task(Edit)"
 * resolves only as a group permission.
 */
package com.sap.nw.lm.aci.engine.api.base.security.authorization;

import com.sap.nw.lm.aci.engine.base.exception.AuthorizationRuntimeException;

import java.util.HashMap;
import java.util.Map;

public interface IPermissions {

  /**
   * Returns whether this permission needs full enterprise license.
   */
  public boolean isEnterpriseLicenseRequired();
  
  /**
   * Several group permissions, such as OBSERVE_ENTITIES, ARCHIVE or CONFIGURE_VCM, have no entity
   * counterpart, so EntityPermissions.getPermission rejects their strings.
   */
  public static enum GroupPermissions implements IPermissions {
    
    // ENTITY PERMSSIONSETS
    OBSERVE_ENTITIES("Service,Resource,VirtualResource(Observe)"),
    SAFE_CUSTOM_OPS("Service,Resource(SafeCustomOperation)"),
    TRADITIONAL_SERVICE_OPS("Service(Start,Stop)"),
    ADAPTIVE_SERVICE_OPS("Service(Prepare,UnPrepare,SetPreferredResource)"),
    NORMAL_CUSTOM_OPS("Service,Resource(NormalCustomOperation)"),
    HANDLE_NOTES("Service,Resource,VirtualResource(AddNotes,ClearNotes)"),
    ACTIVITY_OPS("Activity(Operate)"), FORCED_OPS("Service(ForcedPrepare,ForcedUnPrepare,ForcedStart,ForcedStop)"), 
    FORCED_CUSTOM_OPS("Service,Resource(ForcedCustomOperation)"), 
    CRITICAL_CUSTOM_OPS("Service,Resource(CriticalCustomOperation)"),
    MULTIPLE_SYSTEM_OPS("MultipleSystem(Operate)"),
    HANDLE_ALERTS("Service,Resource,VirtualResource(ClearAlerts)"), 
    HANDLE_VALIDATION_WARNING("Service,Resource,VirtualResource(SuppressValidationWarnings)"), 
    // non entity permission sets but required for top level enabling.
    SCHEDULE_TASK("Service,Resource(ScheduleTask)"),
    EDIT_TASK("Task(Edit)"),
    ARCHIVE("Log(Archive)"),
    // config entitiesw
    CONFIGURE_SERVICES("Service(Configure)"),
    CONFIGURE_RESOURCES("Resource(Configure)"), 
    CONFIGURE_OTHERS("VirtualResource,Pool,Network,Characteristic(Configure)"),  // unique point for configuration of pools and characteristics
    CONFIGURE_OTHERS_INFRASTRUCTURE("Infrastructure(Configure)"),
    CONFIGURE_VCM("VCM(Configure)"),
    CONFIGURE_AUTHORIZATION("VCMAuthorization(Bypass,Configure)"), 
    
    // provisioning and services
    PROVISION_LANDSCAPE("ApplicationServer,VirtualResource(Provision)"),
    VIRTUAL_RESOURCE_OPS("VirtualResource(Activate,DeactivateSoft,DeactivateHard,Suspend,Migrate)"),
    FORCED_VIRTUAL_RESOURCE_OPS("VirtualResource(ForceActivate,ForceDeactivateSoft,ForceDeactivateHard,ForceSuspend,ForceMigrate)"),
    
    // Ignore_ISD for service
    IGNORE_ISD_IN_OPERATIONS("Service(IgnoreISD)"),

    // permissions requiring the enterprise license (except software appliance configuration)
    SYSTEM_CLONE("System(Clone)", true), SYSTEM_COPY("System(Copy)", true), SYSTEM_REFRESH("System(Refresh)", true),
    SYSTEM_DESTROY("System(Destroy)", true), SYSTEM_RENAME("System(Rename)", true), SYSTEM_STORAGE_SNAPSHOT_MANAGEMENT("System(StorageSnapshotManagement)", true),
    WLM_OBSERVE("ACM(Observe)", true), WLM_ADMIN("ACM(Admin)", true), TEMPLATE_CONFIGURATION("TemplateConfiguration(Store,Update,Delete,Download,StoreKey)", true),
    TEMPLATE_EXECUTE("TemplateExecution(Execute)", true), SETTINGS_ENTERPRISE_LVM("SettingsEnterpriseLVM", true),
    VIEW_POOL_CONTENT("ViewPoolContent", true),    SOFTWARE_APPLIANCE_CONFIGURATION("ApplianceConfiguration(Repositories,Discovery)"),
        SOFTWARE_APPLIANCE_PROVISIONING("ApplianceProvisioning(Execute)", true), SYSTEM_REPLICATION("System(Replication)", true),
    SYSTEM_REPLICATION_DESTORY("System(ReplicationDestroy)", true);

    /**
     * Keyed by the permission string, not the constant name: "Service(Start,Stop)" finds
     * TRADITIONAL_SERVICE_OPS, while "TRADITIONAL_SERVICE_OPS" finds nothing. Each string must
     * stay unique, or the later constant would replace the earlier one here.
     */
    private static Map<String, GroupPermissions> groupPermissionMap = null;
    
    private String permission;
    /**
     * Left false by the one-argument constructor, so only constants built with true, such as
     * SYSTEM_CLONE, require the enterprise license.
     */
    private boolean isEnterpriseLicenseRequired;
 
    static {
      // Enum constants are constructed before this block runs, so values() is complete here; the
      // constructors run earlier and must not use the map.
      groupPermissionMap = new HashMap<String, GroupPermissions>();
      for (GroupPermissions permission : GroupPermissions.values()) {
        groupPermissionMap.put(permission.toString(), permission);
      }
    }

    private GroupPermissions(final String name) {
      permission = name;
    };
    
    private GroupPermissions(final String name, boolean isEnterpriseLicenseRequired) {
      permission = name;
      this.isEnterpriseLicenseRequired = isEnterpriseLicenseRequired;
    }    
    
    @Override
    public boolean isEnterpriseLicenseRequired() {
      return isEnterpriseLicenseRequired;
    }

    /**
     * The permission string is also the lookup key and what EntityPermissions.toString returns, so
     * editing it changes how stored strings resolve in both enums.
     */
    @Override
    public String toString() { return permission; } 
    
    public static GroupPermissions getPermission(final String value) throws AuthorizationRuntimeException {
      GroupPermissions rval = groupPermissionMap.get(value);
      // An unknown string fails with a runtime exception rather than returning null; null input
      // fails the same way, because no null key is ever inserted.
      if (rval == null)
        throw new AuthorizationRuntimeException("Invalid custom operation configurations - Permission \"" + value + "\" does not exist.");
      return rval;
    }
  } 
  
  /**
   * Each entity permission wraps one group permission, and the names can differ:
   * SUPPRESS_VALIDATIONS wraps HANDLE_VALIDATION_WARNING, and CONFIGURE_CHARACS_POOLS wraps
   * CONFIGURE_OTHERS.
   */
  public static enum EntityPermissions implements IPermissions {

    TRADITIONAL_SERVICE_OPS(GroupPermissions.TRADITIONAL_SERVICE_OPS),
    ADAPTIVE_SERVICE_OPS(GroupPermissions.ADAPTIVE_SERVICE_OPS), 
    FORCED_OPS(GroupPermissions.FORCED_OPS), 
    HANDLE_NOTES(GroupPermissions.HANDLE_NOTES), HANDLE_ALERTS(GroupPermissions.HANDLE_ALERTS),
    // for system system operations    
    SYSTEM_CLONE(GroupPermissions.SYSTEM_CLONE), SYSTEM_COPY(GroupPermissions.SYSTEM_COPY),
    SYSTEM_REFRESH(GroupPermissions.SYSTEM_REFRESH), SYSTEM_DESTROY(GroupPermissions.SYSTEM_DESTROY),
    SYSTEM_RENAME(GroupPermissions.SYSTEM_RENAME), SYSTEM_STORAGE_SNAPSHOT_MANAGEMENT(GroupPermissions.SYSTEM_STORAGE_SNAPSHOT_MANAGEMENT),
    // for pool operations (and all in between)
    CONFIGURE_SERVICES(GroupPermissions.CONFIGURE_SERVICES),
    CONFIGURE_RESOURCES(GroupPermissions.CONFIGURE_RESOURCES),
    CONFIGURE_CHARACS_POOLS(GroupPermissions.CONFIGURE_OTHERS),
    CONFIGURE_INFRASTRUCTURE(GroupPermissions.CONFIGURE_OTHERS_INFRASTRUCTURE),
    NORMAL_CUSTOM_OPS(GroupPermissions.NORMAL_CUSTOM_OPS), FORCED_CUSTOM_OPS(GroupPermissions.FORCED_CUSTOM_OPS),
    CRITICAL_CUSTOM_OPS(GroupPermissions.CRITICAL_CUSTOM_OPS),
    WLM_OBSERVE(GroupPermissions.WLM_OBSERVE), WLM_ADMIN(GroupPermissions.WLM_ADMIN),
    SCHEDULE_TASK(GroupPermissions.SCHEDULE_TASK),
    // for multiple system defined at pool level
    MULTIPLE_SYSTEM_OPS(GroupPermissions.MULTIPLE_SYSTEM_OPS), VIEW_POOL_CONTENT(GroupPermissions.VIEW_POOL_CONTENT), 
    
    // at pool level - for suppress of active validations
    SUPPRESS_VALIDATIONS(GroupPermissions.HANDLE_VALIDATION_WARNING),
    IGNORE_ISD_IN_OPERATIONS(GroupPermissions.IGNORE_ISD_IN_OPERATIONS),
    TEMPLATE_CONFIG(GroupPermissions.TEMPLATE_CONFIGURATION),    
    TEMPLATE_EXEC(GroupPermissions.TEMPLATE_EXECUTE),
    // software appliances
    SOFTWARE_APPLIANCE_CONFIGURATION(GroupPermissions.SOFTWARE_APPLIANCE_CONFIGURATION),
    SOFTWARE_APPLIANCE_PROVISIONING(GroupPermissions.SOFTWARE_APPLIANCE_PROVISIONING),
    
        SYSTEM_REPLICATION(GroupPermissions.SYSTEM_REPLICATION), SYSTEM_REPLICATION_DESTORY(GroupPermissions.SYSTEM_REPLICATION_DESTORY);
        
    /**
     * Keyed by the wrapped group's string, which stays unique only while no two entity constants
     * wrap the same group permission.
     */
    private static Map<String, EntityPermissions> entityPermissionMap = null;

    private GroupPermissions groupperm;
    /**
     * Returns the group permission this constant was built from, which supplies its string and
     * license flag.
     */
    public GroupPermissions getGroupperm() {
			return groupperm;
		}


	static {
      entityPermissionMap = new HashMap<String, EntityPermissions>();
      for (EntityPermissions permission : EntityPermissions.values()) {
        entityPermissionMap.put(permission.toString(), permission);
      }
    }
    
    private EntityPermissions(final GroupPermissions name) { groupperm = name;  };

    @Override
    public boolean isEnterpriseLicenseRequired() {
      // Delegates to the wrapped group, so the flag is set in one place: SYSTEM_CLONE yields true
      // and CONFIGURE_SERVICES yields false.
      return groupperm.isEnterpriseLicenseRequired();
    }

    /**
     * Reads the group's private field directly, which Java allows because both enums are nested in
     * the same interface; CONFIGURE_CHARACS_POOLS prints
     * "VirtualResource,Pool,Network,Characteristic(Configure)".
     */
    @Override
    public String toString() { return groupperm.permission; }
    
    public static EntityPermissions getPermission(final String value) throws AuthorizationRuntimeException {
      EntityPermissions rval = entityPermissionMap.get(value);
      // safe custom operations have no entity permission; for them null is returned instead of an exception
      if ((rval == null) && (!GroupPermissions.SAFE_CUSTOM_OPS.toString().equals(value)))
        throw new AuthorizationRuntimeException("Permission \""
                                              + value
                                              + "\" does not exist. This could be cause due to unauthorized external modification of the ACL data store or invalid custom operation configuration");
      // Callers must check for null, since only the safe-custom-operation string passes without a
      // match; null input or a group-only string such as "Log(Archive)" throws.
      return rval;
    }
  }
}

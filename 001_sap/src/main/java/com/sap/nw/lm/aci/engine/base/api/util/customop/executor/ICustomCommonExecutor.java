/*
 * Defines what every custom executor shares: a set of string key constants plus two methods, one
 * to attach an IOperationLogger and one to report the executor's location description.
 * ICustomHookExecutor and ICustomOperationExecutor both extend it, so both inherit the same key
 * set. The constants are implicitly public, static and final. Several take their value from
 * CustomServiceDetails, so those names cannot drift apart between the two types.
 */
package com.sap.nw.lm.aci.engine.base.api.util.customop.executor;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.CustomServiceDetails;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;

/**
 * This interface provides the common methods to execute an operation and/or HA Hook.
 *
 */
public interface ICustomCommonExecutor {

	/**
	 * Each value is the key string itself, so renaming a constant leaves the key unchanged, while
	 * editing a value changes the key.
	 */
	final static String SERVICE_CLASS = "SERVICE_CLASS";
	final static String HOOK_TYPE = "HOOK_TYPE";
	final static String HOOK_OPERATION_NAME = "HOOK_OPERATION_NAME";
	final static String HOOK_PROCESS_NAME = "HOOK_PROCESS_NAME";
	/**
	 * This is the only value here with lower-case letters; every other key is upper-case.
	 */
	final static String TIMEOUT = "timeout";
	final static String SERVICE_SUBTYPE = "SERVICE_SUBTYPE";
	final static String SYSTEM_SERVICE_ID = "SYSTEM_SERVICE_ID";
	/**
	 * Aliased to CustomServiceDetails so this key always equals the one that class uses. The same
	 * holds for the four service name, type, release and hostname keys below.
	 */
	final static String SYSTEM_SID = CustomServiceDetails.SERVICE_SID;
	final static String SYSTEM_UUID = "SYSTEM_UUID";
	final static String SYSTEM_HOST = "SYSTEM_HOST";
	final static String SERVICE_HOST_PREFERRED = "SERVICE_HOST_PREFERRED";
	final static String SERVICE_HOST_LAST_USED = "SERVICE_HOST_LAST_USED";
	final static String SYSTEM_DB_TYPE = "SYSTEM_DB_TYPE";
	final static String SERVICE_ID = "SERVICE_ID";
	final static String SERVICE_NAME = CustomServiceDetails.SERVICE_NAME;
	final static String SERVICE_TYPE = CustomServiceDetails.SERVICE_TYPE;
	final static String SERVICE_RELEASE = CustomServiceDetails.SERVICE_RELEASE;
	final static String SERVICE_HOSTNAME = CustomServiceDetails.SERVICE_HOSTNAME;
	final static String OS_TYPE = "OS_TYPE";
	final static String OS_ARCH = "OS_ARCH";
	final static String OS_VERSION = "OS_VERSION";
	/**
	 * The three resource keys drop the RES_ prefix in their values; for example, RES_CPUS is the
	 * key "CPUS".
	 */
	final static String RES_SAPS = "SAPS";
	final static String RES_MEMAV = "MEMAV";
	final static String RES_CPUS = "CPUS";
	final static String NO_RUNNING_SERVICES = "NO_RUNNING_SERVICES";
	final static String NO_SERVICES = "NO_SERVICES";
	final static String VIRTUAL_RESOURCE_PROVIDER_ID = "VIRTUAL_RESOURCE_PROVIDER_ID";
	final static String VIRTUAL_RESOURCE_ID = "VIRTUAL_RESOURCE_ID";
	final static String PHYSICAL_HOSTNAME = "PHYSICAL_HOSTNAME";
	final static String COMMUNICATION_HOSTNAME = "COMMUNICATION_HOSTNAME";
	final static String SAPROUTER = "SAPROUTER";
	final static String SNCNAME = "SNCNAME";
	final static String CLIENT = "CLIENT";
	final static String PROCESS_ID = "PROCESS_ID";
	final static String PROCESS_STEP_ID = "PROCESS_STEP_ID";
	
	final static String USER_NAME = "USER_NAME";
	final static String POOL_ID = "POOL_ID";
	final static String POOL_NAME = "POOL_NAME";
	final static String NETWORKS = "NETWORKS";
	/**
	 * The value is "PRIMARY_NETWORK", without the _NAME suffix of the constant.
	 */
	final static String PRIMARY_NETWORK_NAME = "PRIMARY_NETWORK";
	
	/**
	 * These three values differ from their constant names; for example, SMD_INSTANCENUMBER is the
	 * key "SMD_SAPSYSTEM".
	 */
	final static String SMD_SID = "SMD_SAPSYSTEMNAME";
	final static String SMD_INSTANCENUMBER = "SMD_SAPSYSTEM";
	final static String SMD_PROFILE = "SMD_SAPSTARTPROFILE";

	final static String NOTE_TEXT = "NOTE_TEXT";
	final static String ACTIVITY_ID = "ACTIVITY_ID";
	/**
	 * The value is "LOG_ID", not "ACTIVITY_STEP_ID".
	 */
	final static String ACTIVITY_STEP_ID = "LOG_ID";
	final static String ENTITY_ID = "ENTITY_ID";
	final static String ENTITY_TYPE = "ENTITY_TYPE";
	final static String SCHEDULING_ID = "SCHEDULING_ID";
	final static String SCHEDULING_NAME = "SCHEDULING_NAME";
	final static String TEMPLATE_TYPE = "TEMPLATE_TYPE";
	final static String SCHEDULING_STATUS = "SCHEDULING_STATUS";
	final static String SCHEDULING_EXECUTION_TIME = "SCHEDULING_EXECUTION_TIME";
	final static String TASK_ID = "TASK_ID";
	final static String TASK_NAME = "TASK_NAME";
	final static String TASK_TYPE = "TASK_TYPE";
	final static String TASK_OPERATION = "TASK_OPERATION";
	final static String TASK_STATUS = "TASK_STATUS";
	final static String TASK_EXECUTION_TIME = "TASK_EXECUTION_TIME";
	final static String ACTIVITY_DESCRIPTION = "ACTIVITY_DESCRIPTION";
	final static String ACTIVITY_STATUS = "ACTIVITY_STATUS";
	final static String TOTAL_STEPS = "TOTAL_STEPS";
	final static String COMPLETED_STEPS = "COMPLETED_STEPS";
	final static String ACTIVITY_START_TIME = "ACTIVITY_START_TIME";
	final static String ACTIVITY_END_TIME = "ACTIVITY_END_TIME";
	final static String USER = "USER";

	final static String VALIDATION_DETAILS = "VALIDATION_DETAILS";
	final static String NO_FAILING_VALIDATIONS = "NO_FAILING_VALIDATIONS";

	/**
	 * These are separator strings rather than keys; they are two and four characters long and
	 * share no character.
	 */
	final static String SEPARATOR = "##";
	final static String DELIMITER = "^^^^";

	final static String CHANGE_ID = "CHANGE_ID";

	final static String DB_HOSTNAMES = "DB_HOSTNAMES";

	
    /**
     * If the service layer wants to log the output of the script execution and have provisions
     * to check if the execution has timed out, it should provide an operation logger implementation 
     * @see IOperationLogger
     * @param op
     */
	public void setOperationLogger(IOperationLogger op);
	
	/**
	 * Get the location description of the executor.
	 * @return The location description
	 */
	public String getLocationDescription();
}

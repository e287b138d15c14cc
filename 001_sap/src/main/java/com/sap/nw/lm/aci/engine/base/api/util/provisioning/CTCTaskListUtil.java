package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.conn.jco.JCoDestination;
import com.sap.nw.lm.aci.engine.api.base.property.IPropertyType;
import com.sap.nw.lm.aci.engine.base.api.util.Base64Coder;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SAPGuiHelper;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoOperation;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoOperationRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Helper class for Post-Copy Task List.
 */
public class CTCTaskListUtil {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	private static final Location location = Location.getLocation(CTCTaskListUtil.class);

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/******************************************************************************************************************
	 *              				C L A S S   C O N S T A N T S                                                          *
	 ******************************************************************************************************************/

	//======================================================================================================
	// Post-Copy Task Lists which are defined in Transaction STC01 of SAP Solution Manager

	/** name of the uninstallation task list of the PCA */
	public static final String CTC_TASKLIST_UNINSTALL_PCAI_ENT = "SAP_DEINSTALL_PCAI_ENT";

	/** name of the installation task list of the PCA */
	public static final String CTC_TASKLIST_INSTALL_PCAI_ENT = "SAP_INSTALL_PCAI_ENT";

	//======================================================================================================
	// Task names (and other constants) of post-copy tasks in task list (template)s of scenario CLIENT_COPY_01

	/** name of the task for the manual BW firewall deactivation */
	public static final String CTC_TASK_INITIAL_BW_MANUAL_ACTIVITY = "CL_STCT_SC_CONFIRM_FW_DISABLE";

	/** name of the task to confirm the completion of the automatic BW initial config */
	public static final String CTC_TASK_INITIAL_BW_CONFIRM_COMPLETE = "CL_RSAPI_CONFIRM_COMPLETE";

	/** name of the task for manual activities during a refresh */
	public static final String CTC_TASK_REFRESH_MANUAL_ACTIVITY = "CL_STCT_SC_CONFIRM_COPY";

	/** name of the task for restoring the user password after a refresh */
	public static final String CTC_TASK_REFRESH_IMPORT_USER = "CL_STCT_SC_IMPORT_USER";

	/** name of the task for BDLS */
	public static final String CTC_TASK_BDLS = "CL_STCT_SC_CONV_BDLS";

	/** name of the client used in SAP Solution Manager for the main scenario instance */
	public static final String CTC_MAIN_SCENARIO_CLIENT = "000";

	//======================================================================================================
	// Post-Copy Task List statuses

	/** Status of a task list: Unknown */
	public static final int CTC_STATUS_UNKNOWN = 0;

	/** Status of a task list: Initial */
	public static final int CTC_STATUS_INITIAL = 1;

	/** Status of a task list: Executing */
	public static final int CTC_STATUS_RUNNING = 3;

	/** Status of a task list: Stopped */
	public static final int CTC_STATUS_STOPPED = 5;

	/** Status of a task list: Manual Activities Required */
	public static final int CTC_STATUS_MANUAL = 6;

	/** Status of a task list: Execution not needed or skipped */
	public static final int CTC_STATUS_EXEC_NOT_NEEDED = 7;

	/** Status of a task list: Execution Scheduled */
	public static final int CTC_STATUS_EXEC_SCHEDULED = 8;

	/** Status of a task list: Successful */
	public static final int CTC_STATUS_SUCCESS = 10;

	/** Status of a task list: With warning */
	public static final int CTC_STATUS_WARNING = 11;

	/** Status of a task list: With errors */
	public static final int CTC_STATUS_ERROR = 12;

	/** Status of a task list: Aborted */
	public static final int CTC_STATUS_ABORTED = 13;

	//======================================================================================================
	// Error codes

	/** Error code: Execution rejected: No display authorization for task X (session &1) */
	public static final String CTC_ERROR_CODE_NO_DISP_AUTH_SESSION = "018";

	/** Error code: Session ID &1 is inconsistent; see long text for details */
	public static final String CTC_ERROR_CODE_SESSION_INCONSISTENT = "192";

	//======================================================================================================
	// Task statuses

	/** Status of a task: Waiting */
	public static final int CTC_TASK_STATUS_WAITING = 1;

	/**
	 * These texts must equal the status texts the system returns, because mapTaskStatusDescription
	 * compares them exactly. Task list and task statuses share some numbers with different
	 * meanings, e.g. 7.
	 */
	public static final String CTC_TASK_STATUS_WAITING_DESC = "Waiting to be executed";

	/** Status of a task: Skipped */
	public static final int CTC_TASK_STATUS_SKIPPED = 2;

	public static final String CTC_TASK_STATUS_SKIPPED_DESC = "Shall not be executed";

	/** Status of a task: Executing */
	public static final int CTC_TASK_STATUS_EXECUTING = 3;

	public static final String CTC_TASK_STATUS_EXECUTING_DESC = "Currently executing";

	/** Status of a task: Checked */
	public static final int CTC_TASK_STATUS_CHECKED = 4;

	/** Status of a task: Start Failed */
	public static final int CTC_TASK_STATUS_START_FAILED = 5;

	public static final String CTC_TASK_STATUS_START_FAILED_DESC = "Execution prevented";

	/** Status of a task: Manual Activities Required */
	public static final int CTC_TASK_STATUS_MANUAL = 6;

	public static final String CTC_TASK_STATUS_MANUAL_DESC = "Manual activities required";

	/** Status of a task: Not Supported */
	public static final int CTC_TASK_STATUS_NOT_SUPPORTED = 7;

	public static final String CTC_TASK_STATUS_NOT_SUPPORTED_DESC = "Execution not supported";

	/** Status of a task: Successful */
	public static final int CTC_TASK_STATUS_SUCCESS = 10;

	public static final String CTC_TASK_STATUS_SUCCESS_DESC = "Executed successfully";

	/** Status of a task: With Warning */
	public static final int CTC_TASK_STATUS_WARNING = 11;

	public static final String CTC_TASK_STATUS_WARNING_DESC = "Ended with warning";

	/** Status of a task: Failed */
	public static final int CTC_TASK_STATUS_FAILED = 12;

	public static final String CTC_TASK_STATUS_FAILED_DESC = "Failed";

	/** Status of a task: Aborted */
	public static final int CTC_TASK_STATUS_ABORTED = 13;

	public static final String CTC_TASK_STATUS_ABORTED_DESC = "Aborted";

	//======================================================================================================
	// Internal task list types

	/**
	 * Representation of a Post-Copy Task List in an internal meaning.
	 */
	public enum TaskListType {
		/** CLEANUP phase followed by a CONFIG phase. */
		InitialConfig,
		/** EXPORT, CLEANUP and IMPORT phases in this order. */
		Refresh,
		/** Task lists which include an EXPORT phase but no CLEANUP/IMPORT combination. */
		RefreshExportOnly,
		/** CLEANUP phase followed by an IMPORT phase, without a preceding EXPORT phase. */
		RefreshImportOnly,
		/** OTHER types of task lists: Individual combinations of supported phases but without matching any of the above */
		Other;
	}

	/**
	 * Phases of a post-copy task list (phases are queried from the list of tasks and are internal
	 * phases of the post-copy automation).
	 */
	public enum TaskListPhase {
		/**
		 * The names must equal the PHASE values the system returns, because getTaskListPhases uses
		 * valueOf. The order of the constants has no meaning.
		 */
		CLEANUP, CONFIG, EXPORT, IMPORT, NO_PHASE, POSTPROC, PRECHECK, PREPARE, RENAME, REPAIR, VERIFY;
	}

	/******************************************************************************************************************
	 *              				P R I V A T E   C L A S S   C O N S T A N T S                                          *
	 ******************************************************************************************************************/

	private static final String SEPARATOR = "###";

	/******************************************************************************************************************
	 *              				M E T H O D S                                                                          *
	 ******************************************************************************************************************/

	public static void checkTaskManagerRfcAvailability(String destinationName) throws EngineBaseException {
		JCoAdapter jcoAdapter = JCoAdapter.getInstance();

		JCoDestination destination = jcoAdapter.getJCoDestination(destinationName);

		JCoOperation jcoOperation = new JCoOperation(
				"<STC_TM_GET_SCENARIO_LIST>"
						+ "	<INPUT>"
						+ "		<I_SHOW />"
						+ "	</INPUT>"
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
					   + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/BASIC_SCEN_DESCR", null);

		boolean isJCoFunctionAvailable;

		try {
			// A connection problem is reported separately from a function that is missing.
			isJCoFunctionAvailable = jcoOperation.isJCoFunctionAvailable(destination);
		} catch (EngineBaseException e) {
			throw new EngineBaseException("Failed to establish RFC connection to source system. Check the RFC configuration!", e);
		}

		// The connection works, but the task manager function is missing in that system.
		if (!isJCoFunctionAvailable)
			throw
				new EngineBaseException("The Task Manager to execute the Post-Copy Automation is not available in the source system " +
										"(JCo function 'STC_TM_GET_SCENARIO_LIST' is not available). " +
										"See SAP Note 1614266 for details.");
	}

	/**
	 * Retrieves the available task lists from the SAP system and wraps the data in (JavaBean like) data objects.
	 * 
	 * @param destinationName The name of the JCo destination to connect to system with a certain task list
	 * 
	 * @return a list of task lists available in the SAP system
	 * 
	 * @throws EngineException 
	 *         Any error occurred.
	 */
	public static List<CTCEntity> retrieveAvailableTaskLists (String destinationName) throws EngineException {
		
		List<CTCEntity> list = new ArrayList<CTCEntity>();
		
		try {
			JCoAdapter jcoAdapter = JCoAdapter.getInstance();

			JCoDestination destination = jcoAdapter.getJCoDestination(destinationName);

			JCoOperation jcoOperation = 
					new JCoOperation(
						"<STC_TM_GET_SCENARIO_LIST>"
								+ "	<INPUT>"
								+ "		<I_SHOW />"
								+ "	</INPUT>"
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
							   + "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/BASIC_SCEN_DESCR", 
						null);
			
			jcoOperation.execute(destination, null);
			
			checkBapiOperationResult(jcoOperation);
			
			boolean isTM7 = false;
			
			Map<String, List<Properties>> outputTableParams = jcoOperation.getOutputTableParams();
			if (MiscUtil.notNullAndEmpty(outputTableParams)) {
				List<Properties> etScenarioParams = outputTableParams.get("ET_SCENARIO");
				// Task manager 7 is recognised only by a BUILD_NO column in the first ET_SCENARIO
				// row. This decides the stride for every row.
				isTM7 = MiscUtil.notNullAndEmpty(etScenarioParams) && etScenarioParams.get(0).containsKey("BUILD_NO");
			}
			
			// The XPath result is one flat list, row after row, in the order of the expressions
			// above. Older systems fill only the first six fields, so a row spans 6 entries there
			// and 10 otherwise. Example: 3 scenarios on TM 7 give 30 entries, read from 0, 10 and
			// 20.
			int increment = isTM7? 10 : 6;
			List<String> results = jcoOperation.getXPathResult();
			// An incomplete trailing row is skipped instead of being read past the end.
			for (int i = 0; i + increment <= results.size(); i+=increment) {
				// [i+0] SCENARIO_ID
				// [i+1] CREATED_BY
				// [i+2] CREATED_ON
				// [i+3] CHANGED_BY
				// [i+4] CHANGED_ON
				// [i+5] SCENARIO_DESCR
				// [i+6] BUILD_NO
				// [i+7] OBSOLETE
				// [i+8] BASIC_SCEN_ID
				// [i+9] BASIC_SCEN_DESCR
				String scenId = results.get(i);
				String createdBy = results.get(i+1);
				String createdOn = results.get(i+2);
				String changedBy = results.get(i+3);
				String changedOn = results.get(i+4);
				String description = results.get(i+5);
				if (isTM7) {
					String buildNumber = results.get(i+6);
					String isObsolete = results.get(i+7);
					String groupId = results.get(i+8);
					String groupDesc = results.get(i+9);
					list.add(new CTCEntity(null, scenId, createdBy, createdOn, changedBy, changedOn, description, buildNumber, isObsolete, groupId, groupDesc));
				} else {
					list.add(new CTCEntity(null, scenId, createdBy, createdOn, changedBy, changedOn, description));				
				}
			}
		
		} catch (Exception e) {
			throw new EngineException(e.getMessage(), e);
		}
		
		// Sorted by scenario ID, then template ID; see CTCEntity.compareTo.
		Collections.sort(list);
		
		return list;
	}	
	
	
	/**
	 * Retrieves a list of task list variants for a given task list (= scenario).
	 * 
	 * @param destinationName The name of the JCo destination to connect to system with a certain task list
	 * @param scenarioId      ID of the task list whose variants are retrieved
	 * 
	 * @return a list of task list variants available in the SAP system
	 * 
	 * @throws EngineException 
	 *         Any error occurred.
	 */
	public static List<CTCEntity> retrieveAvailableTaskListVariants (String destinationName, String scenarioId) throws EngineException {
		
		List<CTCEntity> list = new ArrayList<CTCEntity>();
		
		try {
			JCoAdapter jcoAdapter = JCoAdapter.getInstance();

			JCoDestination destination = jcoAdapter.getJCoDestination(destinationName);

			JCoOperation jcoOperation = new JCoOperation(
					"<STC_TM_GET_TEMPLATE_LIST>"
						+ "	<INPUT>"
						+ "		<I_SCENARIO_ID>" + "PARAM_SCENARIO_ID</I_SCENARIO_ID>"
						+ "		<I_SHOW />"
						+ "	</INPUT>"
				+ "</STC_TM_GET_TEMPLATE_LIST>",
				"/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/SCENARIO_ID"
						+ "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/TEMPLATE_ID"
						+ "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CREATED_BY"
						+ "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CREATED_ON"
						+ "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CHANGED_BY"
						+ "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CHANGED_ON"
						+ "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/TEMPLATE_DESCR", null);

			Properties properties = new Properties();
			// scenarioId must not be null, because Properties rejects null values. The key matches
			// the placeholder text in the request template.
			properties.setProperty("PARAM_SCENARIO_ID", scenarioId);
			
			jcoOperation.execute(destination, properties);
			
			checkBapiOperationResult(jcoOperation);
			
			List<String> results = jcoOperation.getXPathResult();
			
			// Rows span 7 entries, and an incomplete trailing row is skipped. SCENARIO_ID at [i+0]
			// is not read; every entity takes the requested scenarioId.
			for (int i = 0; (i + 6) < results.size(); i+=7) {
				// [i+0] SCENARIO_ID
				// [i+1] TEMPLATE_ID
				// [i+2] CREATED_BY
				// [i+3] CREATED_ON
				// [i+4] CHANGED_BY
				// [i+5] CHANGED_ON
				// [i+6] TEMPLATE_DESCR
				String templId = results.get(i+1);
				String createdBy = results.get(i+2);
				String createdOn = results.get(i+3);
				String changedBy = results.get(i+4);
				String changedOn = results.get(i+5);
				String description = results.get(i+6);
				list.add(new CTCEntity(templId, scenarioId, createdBy, createdOn, changedBy, changedOn, description));
			}
		
		} catch (Exception e) {
			throw new EngineException(e.getMessage(), e);
		}
		
		// Sorted by scenario ID, then template ID; see CTCEntity.compareTo.
		Collections.sort(list);
		
		return list;
	}	
	
		
	/**
	 * Returns the internal {@link TaskListType} of a post-copy task list based on the task list phases.
	 * 
	 * @param destinationName destination on which the BW system is available (and where clean-up will be also executed)
	 * @param scenarioId ID of the task list to check
	 * @return {@link TaskListType}
	 * 
	 * @throws EngineBaseException error
	 */
	public static TaskListType getTaskListType (String destinationName, String scenarioId, String templateId) throws EngineBaseException {
		JCoAdapter jcoAdapter = JCoAdapter.getInstance();
		JCoDestination destination = jcoAdapter.getJCoDestination(destinationName);
		
		List<TaskListPhase> phaseList = getTaskListPhases(destination, scenarioId, templateId);

		// The checks run from the longest pattern down, and their order matters. Every Refresh
		// list also holds CLEANUP before IMPORT and would otherwise be taken as RefreshImportOnly.
		// A list with CLEANUP, CONFIG and IMPORT becomes RefreshImportOnly, not InitialConfig. A
		// list with EXPORT anywhere that matches no earlier pattern becomes RefreshExportOnly.
		if (containsPhasesOrdered(phaseList, TaskListPhase.EXPORT, TaskListPhase.CLEANUP, TaskListPhase.IMPORT))
			return TaskListType.Refresh;
		else if (containsPhasesOrdered(phaseList, TaskListPhase.CLEANUP, TaskListPhase.IMPORT))
			return TaskListType.RefreshImportOnly;
		else if (containsPhasesOrdered(phaseList, TaskListPhase.CLEANUP, TaskListPhase.CONFIG))
			return TaskListType.InitialConfig;
		else if (containsPhasesOrdered(phaseList, TaskListPhase.EXPORT))
			return TaskListType.RefreshExportOnly;
		else
			return TaskListType.Other;
	}

	/**
	 * Checks if the BW firewall manual activity is contained in the task list.
	 * 
	 * @param destinationName destination on which the BW system is available
	 * @param scenarioId 		  ID of the task list to check
	 * 
	 * @return true, if the task is contained, false otherwise
	 * 
	 * @throws EngineBaseException error
	 */
	public static boolean isBwInitialConfigManualTaskContained(String destinationName, String scenarioId, String templateId) throws EngineBaseException {
		return isTaskContained(destinationName, scenarioId, templateId, CTC_TASK_INITIAL_BW_MANUAL_ACTIVITY);
	}

	/**
	 * Checks if the BDLS task is contained in the task list.
	 *
	 * @param destinationName destination on which the BW system is available
	 * @param scenarioId 		  ID of the task list to check
	 *
	 * @return true, if the task is contained, false otherwise
	 *
	 * @throws EngineBaseException error
	 */
	public static boolean isBDLSTaskContained(String destinationName, String scenarioId, String templateId) throws EngineBaseException {
		return isTaskContained(destinationName, scenarioId, templateId, CTC_TASK_BDLS);
	}
	
	/**
	 * Checks if the system refresh manual activity is contained in the task list.
	 * 
	 * @param destinationName destination on which the BW system is available
	 * @param scenarioId 		  ID of the task list to check
	 * 
	 * @return true, if the task is contained, false otherwise
	 * 
	 * @throws EngineBaseException error
	 */
	public static boolean isRefreshManualTaskContained(String destinationName, String scenarioId, String templateId) throws EngineBaseException {
		return isTaskContained(destinationName, scenarioId, templateId, CTC_TASK_REFRESH_MANUAL_ACTIVITY);
	}

	/**
	 * Checks whether the task manager function is available in the source system.
	 * 
	 * @param destinationName destination to connect to task manager
	 * 
	 * @return {@code true} if the JCo function is available in the source system, {@code false} otherwise
	 * @throws EngineBaseException
	 * 		   error
	 */
	public static boolean isTaskListFunctionAvailable(String destinationName) throws EngineBaseException {
		JCoAdapter jcoAdapter = JCoAdapter.getInstance();

		JCoDestination destination = jcoAdapter.getJCoDestination(destinationName);

		JCoOperation jcoOperation = new JCoOperation(
				"<STC_TM_SCENARIO_GET_TASKLIST>"
						+ "	<INPUT>"
						+ "		<IS_CALLER_INFO>"
						+ "			<EXT_SESSION_ID />"
						+ "			<USERNAME />"
						+ "			<SID />"
						+ "			<SYSNR />"
						+ "			<MANDT />"
						+ "			<HOST />"
						+ "		</IS_CALLER_INFO>"
						+ "		<I_LANGUAGE />"
						+ "		<I_SCENARIO_ID>" + "PARAM_SCENARIO_ID</I_SCENARIO_ID>"
						+ "		<I_TEMPLATE_ID>" + "PARAM_TEMPLATE_ID</I_TEMPLATE_ID>"
						+ "	</INPUT>"
				+ "</STC_TM_SCENARIO_GET_TASKLIST>",
					"/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/STATUS"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/STATUS_DESCR"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/TASKNAME"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/LNR"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/DESCRIPTION"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/PHASE"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/PHASE_DESCR"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/COMPONENT", null);

		try {
			// Only probes whether the function exists. The operation is never executed here.
			return jcoOperation.isJCoFunctionAvailable(destination);
		} catch (EngineBaseException e) {
			throw
				new EngineBaseException("Failed to establish RFC connection to system via destination '" + destinationName + "'. Check the RFC configuration!", e);
		}
	}

	/**
	 * Every call fetches the full scenario list again and compares scenario IDs exactly.
	 */
	public static boolean isTaskListAvailable (String destinationName, String scenarioId) throws EngineBaseException {
		List<CTCEntity> availableTaskLists = retrieveAvailableTaskLists(destinationName);
		
		for (CTCEntity ctcEntity : availableTaskLists) {
			if (MiscUtil.equals(ctcEntity.scenarioId, scenarioId))
				return true;
		}
		
		return false;
	}

	/**
	 * Fetches all tasks with all parameters from the Post-Copy Task List provided by PCA.
	 * 
	 * @param destinationName
	 * 				The JCo destination connecting to the system which contains the task manager
	 * @param scenarioId
	 * 				Post-Copy Task List of PCA
	 * @return List of CTCTask objects representing the tasks with their parameters
	 * @throws EngineBaseException 
	 * 		   Error
	 */
	public static List<CTCTask> getTasksWithParameters (
			String destinationName,
			String scenarioId,
			String templateId) throws EngineBaseException {
		
		// Checked first, so a system without the function gets this message instead of a failing
		// RFC call.
		if (!isTaskListFunctionAvailable(destinationName))
			throw new EngineBaseException("The required function module 'STC_TM_SCENARIO_GET_TASKLIST' is not available in the system. " + 
		                                  "See SAP Note 1767420 for details.");
		
		JCoAdapter jcoAdapter = JCoAdapter.getInstance();
		JCoDestination destination = jcoAdapter.getJCoDestination(destinationName);

		// Fetch tasks from the task list
		List<CTCTask> tasks = getCtcTasks(destination, scenarioId, templateId);
		
		// Fetch all parameter for these task and enrich the tasks with associated parameters
		addCtcTaskParameters(destination, scenarioId, templateId, tasks);
		
		return tasks;
	}
	
	/**
	 * Provides the link to the PCA design time (transaction STC01) in SAP Solution Manager.
	 * 
	 * @param saprouter       saprouter string of system which contain the PCA's Configuration
	 * @param hostname 		  host name of host were system is running on which the PCA's Configuration is installed
	 * @param sncName 		  SNC name of system which contain the PCA's Configuration
	 * @param instNo 		  SAP instance number of system which contain the PCA's Configuration
	 * @param sid			  System ID of system which contain the PCA's Configuration
	 * @param client 		  SAP client of system which contain the PCA's Configuration
	 * @param scenarioId      Scenario ID / task list of the PCA
	 * @param templateId      Template ID / task list variant of the PCA
	 * @param destinationName JCo destination
	 * 
	 * @return SAP default system link string (for opening SAP GUI)
	 */
	public static String getLinkToPcaDesignTime(String saprouter, String hostname, String sncName, String instNo,
			String sid, String client, String scenarioId, String templateId, String destinationName) {
		
		String cmd = "*STC01 GV_SCENARIO_ID=" + scenarioId + "; STC_SCN_HDR-SCENARIO_ID=" +  scenarioId + ";";
		
		if (MiscUtil.notNullAndEmpty(scenarioId) && MiscUtil.notNullAndEmpty(templateId) && MiscUtil.notNullAndEmpty(destinationName)) {
			try {
				// Task manager 8 and above open the task list through STC_API. Any error while
				// reading the version is ignored and the STC01 command above is kept, so building
				// the link never fails because of the connection.
				int version = getTaskManagerVersion(destinationName);
				if (version >= 8) {
					cmd = "*STC_API GV_URI=sap-bc-ins-tc-rt:/scenario/" + scenarioId + "/template/" + templateId + ";GV_OK_CODE=OK;";
				}
			} catch (Exception e) {
				// ignore
			}
		}
		
		return SAPGuiHelper.getSAPGuiURL(saprouter, hostname, sncName, sid, instNo, client, cmd);
	}

	/**
	 * Provides the link to the PCA run-time (transaction STC02) in SAP Solution Manager.
	 * 
	 * @param saprouter       saprouter string of the SAP Solution Manager system
	 * @param hostname 		  SAP Solution Manager host name
	 * @param sncName 		  SAP Solution Manager SNC name
	 * @param instNo 		  SAP instance number of SAP Solution Manager
	 * @param sid			  SAP Solution Manager System ID
	 * @param client 		  SAP Solution Manager client number
	 * @param sessionId       Session ID of the run-time session. Can be {@code null}.
	 * @param destinationName JCo destination. If a session ID is specified and an JCo destination is also provided,
	 *                        the method checks whether the task manager version is 8 or higher.
	 *                        In this case, a different URL is returned.
	 * 
	 * @return SAP default system link string (for opening SAP GUI)
	 */
	public static String getLinkToPcaRunTime(String saprouter, String hostname, String sncName, String instNo,
			String sid, String client, String sessionId, String destinationName) {
		
		String cmd = "*STC02 P_SESS-LOW=" + sessionId + ";P_CRUSR-LOW=;";
		
		if (MiscUtil.notNullAndEmpty(sessionId) && MiscUtil.notNullAndEmpty(destinationName)) {
			// Task manager 8 and above open the session through STC_API. Any error while reading
			// the version is ignored and the STC02 command above is kept.
			try {
				int version = getTaskManagerVersion(destinationName);
				if (version >= 8) {
					cmd = "*STC_API GV_URI=sap-bc-ins-tc-rt:/session/" + sessionId + ";GV_OK_CODE=OK;";
				}
			} catch (Exception e) {
				// ignore
			}
		}
		
		return SAPGuiHelper.getSAPGuiURL(saprouter, hostname, sncName, sid, instNo, client, cmd);
	}

	/**
	 * Composes an objects which identifies and provides data to retrieve the task list log.
	 * The composed string must be passed to {@link #getTaskListRunLog(String)} for fetching the task list log from SAP.
	 * 
	 * @param destinationName JCo destination to connect with the system with the task list in the task manager.
	 * @param sessionId       Session ID of task list run (usually as the task was executed).
	 * 
	 * @return String object with all required data for retrieving the task list log called with
	 * 		   {@link #getTaskListRunLog(String)}.
	 */
	public static String getTaskListRunLogMessage (String destinationName, String sessionId) {
		// Example: destination "DEST" and session "42" give "DEST###42", which
		// getTaskListRunLog(String) splits back into its two parts.
		return destinationName + SEPARATOR + sessionId;
	}
	
	/**
	 * Method to retrieve a representation of the task list run log from SAP. The method contains the required connection
	 * and request data encoded in this String object.
	 * 
	 * @param taskListRunLogMessage String representation of the task list run log containing the required connection
	 * 								and request data for fetching the log.
	 * 
	 * @return {@link TaskListRunLog} object
	 * 
	 * @throws EngineBaseException Error
	 */
	public static TaskListRunLog getTaskListRunLog (String taskListRunLogMessage) throws EngineBaseException {
		// split takes a regular expression, but "###" has no special characters. The message must
		// come from getTaskListRunLogMessage, the destination name must not contain "###", and the
		// session ID must not be empty. split drops trailing empty strings, so an empty session ID
		// would leave no split[1].
		String[] split = taskListRunLogMessage.split(SEPARATOR);
		
		return getTaskListRunLog(split[0], split[1]);
	}
	
	/**
	 * Retrieves a task list run log (of type {@link TaskListRunLog}) from SAP.
	 * 
	 * @param destinationName JCo destination to connect with the system with the task list in the task manager.
	 * @param sessionId       Session ID of task list run (usually as the task was executed).
	 * 
	 * @return {@link TaskListRunLog} object
	 * 
	 * @throws EngineBaseException 
	 * 		   Error
	 */
	public static TaskListRunLog getTaskListRunLog(String destinationName, String sessionId) throws EngineBaseException {
		JCoAdapter jcoAdapter = JCoAdapter.getInstance();
		JCoDestination destination = jcoAdapter.getJCoDestination(destinationName);
		
		JCoOperationRegistry jcoOperationRegistry = JCoOperationRegistry.getInstance();
		JCoOperation jcoOperation = jcoOperationRegistry.getJCoOperation("STC_TM_SESSION_GET_LOG");
		
		Properties properties = new Properties();
		properties.setProperty("PARAM_SESSION_ID", sessionId);
		
		properties.setProperty("I_FORMAT", TaskListRunLog.FORMAT_HTML);
		
		jcoOperation.execute(destination, properties);
		
		List<JCoOperation.BapiReturnInfo> bapiReturnInfo = jcoOperation.getBapiReturnInfo();
		// Only the first return message is inspected for number 244.
		if (MiscUtil.notNullAndEmpty(bapiReturnInfo) && MiscUtil.equals(bapiReturnInfo.get(0).number, "244")) {
			// Message 244: the log could not be provided as HTML, so it is fetched as XML instead
			properties.setProperty("I_FORMAT", TaskListRunLog.FORMAT_XML);
			// The same properties object is reused, so the I_FORMAT read at the end always names
			// the format actually fetched.
			jcoOperation.execute(destination, properties);
		}
		
		// Only the last call, the HTML call or the XML retry, is checked for errors.
		checkBapiOperationResult(jcoOperation);
		
		List<String> result = jcoOperation.getXPathResult();
		
		// The second XPath result of the registered operation is taken as the Base64-encoded log.
		String encodedLog = result.get(1);
		
		String log = Base64Coder.decode(encodedLog);

		return new TaskListRunLog(properties.getProperty("I_FORMAT"), log);
	}
	
	public static String getTaskDocu(String destinationName, String taskName) throws EngineBaseException {
		JCoAdapter jcoAdapter = JCoAdapter.getInstance();
		JCoDestination destination = jcoAdapter.getJCoDestination(destinationName);
		String result = null;
		
		List<String> results = executeGetTaskDocu(destination, taskName);
		
		// Null is returned unless exactly one value comes back.
		if (results.size() == 1) {
			result = results.get(0);
			
			result = Base64Coder.decode(result);
			
			// Cut away surrounding HTML tags
			int beginIndex = result.indexOf("<BODY>") + "<BODY>".length();
			int endIndex = result.indexOf("</BODY>");
			if (beginIndex > 0 && endIndex > beginIndex) {
				result = result.substring(beginIndex, endIndex);
			}
		}
		
		return result;
	}

	/**
	 * Determines the Task Manager version (e.g., 6, 7, or 8) provided by SAP Solution Manager in the SAP system with
	 * the given {@code destinationName} or {@code -1} if the task manager version could not be determined.
	 * 
	 * @param destinationName JCo destination to connect with the system with the task list in the task manager.
	 * 
	 * @return Task List version or {@code -1} if the version could not be identified.
	 * 
	 * @throws EngineBaseException 
	 *         Error
	 */
	public static int getTaskManagerVersion(String destinationName) throws EngineBaseException {
		JCoAdapter jcoAdapter = JCoAdapter.getInstance();
		JCoDestination destination = jcoAdapter.getJCoDestination(destinationName);

		JCoOperation jcoOperation = new JCoOperation("<STC_TM_GET_TOOL_INFO/>", "/STC_TM_GET_TOOL_INFO/OUTPUT/EV_VERSION", null);

		try {
			boolean jCoFunctionAvailable = jcoOperation.isJCoFunctionAvailable(destination);
			
			// Use version information if available
			if (!jCoFunctionAvailable)
				return -1;
				
		} catch (EngineBaseException e) {
			throw
				new EngineBaseException("Failed to establish RFC connection to system via destination '" + destinationName + "'. Check the RFC configuration!", e);
		}

		jcoOperation.execute(destination, null);

		checkBapiOperationResult(jcoOperation);

		List<String> results = jcoOperation.getXPathResult();
	    try {
	    	String result = results.get(0);   	
			// The version is the part after the first "/"; for example "TM/8" gives 8. Any other
			// shape, including a result without "/", is traced and gives -1.
			String v = result.split("/")[1];
			
			return Integer.parseInt(v);
		} catch (Exception e) {
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "getTaskManagerVersion(String)", "Failed to parse task manager version: " + results.toString(), null, e);
			return -1;
		}
	}	
	
	/**
	 * Maps a given task status description to the internal status ID.
	 * 
	 * @param taskStatusDescription	Task Status Description to convert
	 * @return Task Status ID
	 */
	public static int mapTaskStatusDescription(String taskStatusDescription) {
		// Matching is exact and case-sensitive against the texts above. CTC_TASK_STATUS_CHECKED
		// has no text and is never returned. Unknown text or null gives -1.
		if (CTC_TASK_STATUS_WAITING_DESC.equals(taskStatusDescription)) {
			return CTC_TASK_STATUS_WAITING;
		} else if (CTC_TASK_STATUS_SKIPPED_DESC.equals(taskStatusDescription)) {
			return CTC_TASK_STATUS_SKIPPED;
		} else if (CTC_TASK_STATUS_EXECUTING_DESC.equals(taskStatusDescription)) {
			return CTC_TASK_STATUS_EXECUTING;
		} else if (CTC_TASK_STATUS_START_FAILED_DESC.equals(taskStatusDescription)) {
			return CTC_TASK_STATUS_START_FAILED;
		} else if (CTC_TASK_STATUS_MANUAL_DESC.equals(taskStatusDescription)) {
			return CTC_TASK_STATUS_MANUAL;
		} else if (CTC_TASK_STATUS_NOT_SUPPORTED_DESC.equals(taskStatusDescription)) {
			return CTC_TASK_STATUS_NOT_SUPPORTED;
		} else if (CTC_TASK_STATUS_SUCCESS_DESC.equals(taskStatusDescription)) {
			return CTC_TASK_STATUS_SUCCESS;
		} else if (CTC_TASK_STATUS_WARNING_DESC.equals(taskStatusDescription)) {
			return CTC_TASK_STATUS_WARNING;
		} else if (CTC_TASK_STATUS_FAILED_DESC.equals(taskStatusDescription)) {
			return CTC_TASK_STATUS_FAILED;
		} else if (CTC_TASK_STATUS_ABORTED_DESC.equals(taskStatusDescription)) {
			return CTC_TASK_STATUS_ABORTED;
		} else {
			return -1;
		}
	}
	
	/**************************************************************************************************************
	 * 								p r i v a t e   h e l p e r   m e t h o d s
	 **************************************************************************************************************/
	
	private static boolean isTaskContained(String destinationName, String scenarioId, String templateId,
			String taskname) throws EngineBaseException {

		JCoAdapter jcoAdapter = JCoAdapter.getInstance();
		JCoDestination destination = jcoAdapter.getJCoDestination(destinationName);

		// Get all tasks for this task list
		List<CTCTask> tasks = getCtcTasks(destination, scenarioId, templateId);

		for (CTCTask task : tasks) {
			// The technical task name must match exactly. Every call runs its own RFC.
			if (taskname.equals(task.taskname))
				return true;
		}

		return false;
	}

	/**
	 * Checks whether the given task list phases are contained in the given task list in the given order (having any
	 * number of tasks/phases in between).
	 * 
	 * @param taskListPhases
	 * 			    task list phases to search in
	 * @param phases
	 * 				the phases to check for. This varargs parameter expects the phases to match in the order of
	 * 				the parameters, whereby any number of phases can be skipped between to successive parameters.
	 * @return true, if the phases are contained in the given order, or false otherwise
	 */
	private static boolean containsPhasesOrdered(List<TaskListPhase> taskListPhases, TaskListPhase ... phases) {
		// Starts at 0 so that a phase missing from the list fails the check at once, because
		// indexOf gives -1. Only the first occurrence of each phase counts, and equal indexes
		// pass, so the same phase may be given twice. Example: for [CLEANUP, EXPORT, CLEANUP,
		// IMPORT], checking EXPORT, CLEANUP, IMPORT gives indexes 1, then 0, and fails, because
		// CLEANUP is first found before EXPORT. With no phase arguments the result is true.
		int previousPhaseIndex = 0;
		
		for (TaskListPhase phase : phases) {
			int phaseIndex = taskListPhases.indexOf(phase);
			if (phaseIndex < previousPhaseIndex) {
				return false;
			} else {
				previousPhaseIndex = phaseIndex;
			}
		}
		
		return true;
	}

	/**
	 * Returns the list of internal post-copy phases found in the provided scenario.
	 * 
	 * @param destination The JCo destination connecting to the system which contains the task manager
	 * @param scenarioId Post-Copy Task List of PCA
	 * 
	 * @return  List with {@link TaskListPhase} objects representing the internal PCA phases in the task list
	 * @throws EngineBaseException 
	 *         Error
	 */
	private static List<TaskListPhase> getTaskListPhases(JCoDestination destination, String scenarioId, String templateId)
			throws EngineBaseException {
		// Get all tasks for this task list
		List<String> results = executeGetTasklist(destination, scenarioId, templateId);
		
		List<TaskListPhase> phases = new ArrayList<TaskListPhase>();
		// Rows span 8 entries, as in getCtcTasks, but only PHASE is read. Empty and unknown phase
		// names are dropped, and valueOf needs an exact upper-case match. Order follows the task
		// list and duplicates are kept; containsPhasesOrdered relies on this order.
		for (int i = 0; i + 7 < results.size(); i+=8) {
			// [i+5] PHASE
			String phase = results.get(i+5);
			
			if (!MiscUtil.nullOrEmpty(phase)) {
				try {
					phases.add(TaskListPhase.valueOf(phase));
				} catch (IllegalArgumentException e) {
					// Do not add unknown phases
				}
			}
		}
		
		return phases;
	}
	
	/**
	 * Returns a list of tasks for the given task list.
	 * 
	 * @param destination The JCo destination connecting to the system which contains the task manager
	 * @param scenarioId  Scenario ID of the task list to get tasks from
	 * 
	 * @return List of tasks in the task list
	 * @throws EngineBaseException 
	 */
	private static List<CTCTask> getCtcTasks(JCoDestination destination, String scenarioId, String templateId)
			throws EngineBaseException {
		
		List<String> results = executeGetTasklist(destination, scenarioId, templateId);
		
		List<CTCTask> tasks = new ArrayList<CTCTask>();
		// Rows span 8 entries in the order of the expressions in executeGetTasklist. An incomplete
		// trailing row is skipped, and a non-numeric STATUS becomes 0.
		for (int i = 0; i + 7 < results.size(); i+=8) {
			// [i+0] STATUS
			// [i+1] STATUS_DESCR
			// [i+2] TASKNAME
			// [i+3] LNR
			// [i+4] DESCRIPTION
			// [i+5] PHASE
			// [i+6] PHASE_DESCR
			// [i+7] COMPONENT
			int status = toInt(results.get(i));
			String statusDescription = results.get(i+1);
			String taskname = results.get(i+2);
			String taskLnr = results.get(i+3);
			String description = results.get(i+4);
			String phase = results.get(i+5);
			String phaseDescription = results.get(i+6);
			String component = results.get(i+7);
			tasks.add(new CTCTask(status, statusDescription, taskname, taskLnr, description, phase, phaseDescription, component));
		}
		
		return tasks;			
	}
	
	private static List<String> executeGetTasklist(JCoDestination destination, String scenarioId, String templateId)
			throws EngineBaseException {
		
		JCoOperation jcoOperation = new JCoOperation(
				"<STC_TM_SCENARIO_GET_TASKLIST>"
						+ "	<INPUT>"
						+ "		<IS_CALLER_INFO>"
						+ "			<EXT_SESSION_ID />"
						+ "			<USERNAME />"
						+ "			<SID />"
						+ "			<SYSNR />"
						+ "			<MANDT />"
						+ "			<HOST />"
						+ "		</IS_CALLER_INFO>"
						+ "		<I_LANGUAGE />"
						+ "		<I_SCENARIO_ID>" + "PARAM_SCENARIO_ID</I_SCENARIO_ID>"
						+ "		<I_TEMPLATE_ID>" + "PARAM_TEMPLATE_ID</I_TEMPLATE_ID>"
						+ "	</INPUT>"
				+ "</STC_TM_SCENARIO_GET_TASKLIST>",
					"/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/STATUS"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/STATUS_DESCR"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/TASKNAME"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/LNR"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/DESCRIPTION"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/PHASE"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/PHASE_DESCR"
						  + "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/COMPONENT", null);

		// Set import parameters: Scenario and template ID
		Properties properties = new Properties();
		// scenarioId must not be null, because Properties rejects null values.
		properties.setProperty("PARAM_SCENARIO_ID", scenarioId);
		// A null template ID is sent as an empty string, since Properties rejects null values.
		properties.setProperty("PARAM_TEMPLATE_ID", templateId != null? templateId : "");

		jcoOperation.execute(destination, properties);
		
		checkBapiOperationResult(jcoOperation);
		
		return jcoOperation.getXPathResult();
	}

	private static List<String> executeGetTaskDocu(JCoDestination destination, String taskName)
			throws EngineBaseException {

		JCoOperation jcoOperation = new JCoOperation(
				"<STC_TM_TASK_GET_DOCU_TEXT>"
						+ "	<INPUT>"
						+ "		<I_LANGUAGE />"
						+ "		<I_LNR>0</I_LNR>"
						+ "		<I_SESSION_ID />"
						+ "		<I_TASKNAME>" + "PARAM_TASK_NAME</I_TASKNAME>"
						+ "	</INPUT>"
				+ "</STC_TM_TASK_GET_DOCU_TEXT>",
					"/STC_TM_TASK_GET_DOCU_TEXT/OUTPUT/E_HTML", null);

		Properties properties = new Properties();
		properties.setProperty("PARAM_TASK_NAME", taskName);

		jcoOperation.execute(destination, properties);

		checkBapiOperationResult(jcoOperation);

		return jcoOperation.getXPathResult();
	}

	private static void checkBapiOperationResult(JCoOperation jcoOperation) throws EngineBaseException {
		List<JCoOperation.BapiReturnInfo> result = jcoOperation.getBapiReturnInfo();
		if (MiscUtil.notNullAndEmpty(result)) {
			for (JCoOperation.BapiReturnInfo bri : result) {
				// Only abort and error messages fail the call; other message types pass. The first
				// such message raises the exception, with its ID and number appended.
				if (bri.isTypeAbort() || bri.isTypeError())
					throw new EngineBaseException(
							"Execution of RFC '" + jcoOperation.getFunctionName() + "' failed: " + bri.message + " [Error: " + bri.id + "/" + bri.number + "]");
			}
		}
	}
	
	/**
	 * Fetches parameter definitions and values in one RFC and attaches them to the given tasks.
	 * Per-task keys are the task name followed by the line number, e.g. "TASK_A" and 10 give
	 * "TASK_A10". Table keys append the table name, and plain parameter keys append the field
	 * name.
	 */
	private static void addCtcTaskParameters(JCoDestination destination, String scenarioId, String templateId, List<CTCTask> ctcTasks)
			throws EngineBaseException {
		
		HashMap<String, List<CTCParam>> taskParameterMap = new HashMap<String, List<CTCParam>>();
		HashMap<String, CTCParam> paramMap = new HashMap<String, CTCParam>();

		HashMap<String, List<CTCParamTable>> taskParameterTableMap = new HashMap<String, List<CTCParamTable>>();
		HashMap<String, CTCParamTable> tableMap = new HashMap<String, CTCParamTable>();
		
		JCoOperation jcoOperation = new JCoOperation(
				"<STC_TM_SCENARIO_GET_PARAMETERS>"
						+ "	<INPUT>"
						+ "		<IS_CALLER_INFO>"
						+ "			<EXT_SESSION_ID />"
						+ "			<USERNAME />"
						+ "			<SID />"
						+ "			<SYSNR />"
						+ "			<MANDT />"
						+ "			<HOST />"
						+ "		</IS_CALLER_INFO>"
						+ "		<I_LANGUAGE />"
						+ "		<I_SCENARIO_ID>" + "PARAM_SCENARIO_ID</I_SCENARIO_ID>"
						+ "		<I_TEMPLATE_ID>" + "PARAM_TEMPLATE_ID</I_TEMPLATE_ID>"
						+ "	</INPUT>"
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
						  + "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/VALUE", null);

		// Set import parameters: Scenario and template ID
		Properties properties = new Properties();
		properties.setProperty("PARAM_SCENARIO_ID", scenarioId);
		// As in executeGetTasklist, a null template ID is sent as an empty string, since
		// Properties rejects null values.
		properties.setProperty("PARAM_TEMPLATE_ID", templateId != null? templateId : "");

		jcoOperation.execute(destination, properties);
		
		checkBapiOperationResult(jcoOperation);
		
		// First parse parameter definition metadata
		List<String> results = jcoOperation.getXPathResult();
		// Definition rows span 18 entries of the first XPath result. An incomplete trailing row is
		// skipped.
		for (int i = 0; i + 17 < results.size(); i+=18) {
			// [i+0] TASKNAME
			// [i+1] LNR
			// [i+2] FIELDNAME
			// [i+3] MANDATORY
			// [i+4] DATATYPE
			// [i+5] LENG
			// [i+6] DECIMALS
			// [i+7] LOWERCASE
			// [i+8] OUTPUTLEN
			// [i+9] SIGNFLAG
			// [i+10] CONVEXIT
			// [i+11] DDTEXT
			// [i+12] PASSWORD
			// [i+13] READ_ONLY
			// [i+14] CHECKBOX
			// [i+15] RADIOBUTTON
			// [i+16] RB_GROUP
			// [i+17] DEFAULTVAL
			String taskname = results.get(i);
			int taskLnr = toInt(results.get(i+1));
			String fieldname = results.get(i+2);
			boolean isMandatory = toBool(results.get(i+3));
			String datatype = results.get(i+4);
			int length = toInt(results.get(i+5));
			int decimals = toInt(results.get(i+6));
			boolean lowercase = toBool(results.get(i+7));
			int outputlength = toInt(results.get(i+8));
			boolean signflag = toBool(results.get(i+9));
			String convexit = results.get(i+10);
			String description = results.get(i+11);
			boolean isSecure = toBool(results.get(i+12));
			boolean isReadOnly = toBool(results.get(i+13));
			boolean isCheckbox = toBool(results.get(i+14));
			boolean isRadiobutton = toBool(results.get(i+15));
			String radioButtonGroup = results.get(i+16);
			String defaultValue = results.get(i+17);
			
			CTCParam param = new CTCParam(taskname, taskLnr, fieldname, isMandatory, datatype, length, decimals,
					lowercase, outputlength, signflag, convexit, description, isSecure, isReadOnly, isCheckbox,
					isRadiobutton, radioButtonGroup, defaultValue);
			
			// Table definitions arrive one per column. The first column seen creates the table and
			// fixes canRowsBeAdded. Later ones only add column metadata, kept in arrival order.
			if (param.isTableParam()) {
				// Handle table parameter
				List<CTCParamTable> list = taskParameterTableMap.get(taskname + taskLnr);
				if (list == null) {
					list = new ArrayList<CTCParamTable>();
					taskParameterTableMap.put(taskname + taskLnr, list);	
				}
				
				CTCParamTable table = tableMap.get(param.getKey());
				if (table == null) {
					table = new CTCParamTable(param);
					tableMap.put(param.getKey(), table);
					list.add(table);
				}
				table.addColumnMetaData(param);
			} else {
				// Handle individual parameter
				List<CTCParam> list = taskParameterMap.get(taskname + taskLnr);
				if (list == null) {
					list = new ArrayList<CTCParam>();
					taskParameterMap.put(taskname + taskLnr, list);	
				}
				
				// A later definition with the same key replaces the earlier one in paramMap, but
				// both stay in the task's list.
				paramMap.put(param.getKey(), param);
				list.add(param);
			}
		}
		
		// Add parameter values
		results = jcoOperation.getAdditionalXPathResult();
		// Value rows span 4 entries of the additional XPath result. Each value must have a
		// definition row for its table or field in the first result, or the lookup below yields
		// null.
		for (int i = 0; i + 3 < results.size(); i+=4) {
			// [i+0] TASKNAME
			// [i+1] LNR
			// [i+2] FIELDNAME
			// [i+3] VALUE
			String taskname = results.get(i);
			int taskLnr = toInt(results.get(i+1));
			String fieldname = results.get(i+2);
			String value = results.get(i+3);
			
			CTCParamValue paramValue = new CTCParamValue(taskname, taskLnr, fieldname, value);
			
			if (paramValue.isTableParam()) {
				String tableName = paramValue.getTableName();
				
				CTCParamTable table = tableMap.get(taskname + taskLnr + tableName);
				table.addTableValue(paramValue);
			} else {
				CTCParam param = paramMap.get(paramValue.getKey());
				// Overwrites the default value, which the CTCParam constructor set as the initial
				// value.
				param.value = value;
			}
		}

		for (CTCTask task : ctcTasks) {
			String key = task.taskname + task.taskLnr;
			// Tasks without any definition keep null here, not an empty list. A key matches only
			// when the task's LNR text equals the decimal form of the parsed parameter LNR.
			task.parameters = taskParameterMap.get(key);
			task.tableParameters = taskParameterTableMap.get(key);
		}
	}

	private static boolean toBool(String s) {
		// Only "X", in either case, counts as true. Any other text is false.
		return MiscUtil.equalsIgnoreCase(s, "X");
	}	
	
	private static int toInt(String s) {
		try {
			// Integer.parseInt also throws NumberFormatException for null, so null, blank or
			// non-numeric input becomes 0.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/******************************************************************************************************************
	 *              				H E L P E R   D A T A   T Y P E S                                                      *
	 ******************************************************************************************************************/

	public static class CTCEntity
			implements Comparable<CTCEntity> {
			
		public String templateId;
		public String scenarioId;
		public String createdBy;
		public String createdOn;
		public String changedBy;
		public String changedOn;
		public String description;
		
		// TM 7 properties
		public boolean hasTM7Properties;
		public String buildNumber;
		public String isObsolete;
		public String groupId;
		public String groupDescription;
		
		public CTCEntity(String templateId, String scenarioId, String createdBy, String createdOn, String changedBy, String changedOn,
				String description, String buildNumber, String isObsolete, String groupId, String groupDesc) {

			this(templateId, scenarioId, createdBy, createdOn, changedBy, changedOn, description);
			
			// Only this constructor sets hasTM7Properties. The seven-argument one leaves it false
			// and the TM 7 fields null.
			hasTM7Properties = true;
			
			this.buildNumber = buildNumber;
			this.isObsolete = isObsolete;
			this.groupId = groupId;
			this.groupDescription = groupDesc;
		}
		
		public CTCEntity(String templateId, String scenarioId, String createdBy, String createdOn, String changedBy, String changedOn, String description) {
			this.templateId = templateId;
			this.scenarioId = scenarioId;
			this.createdBy = createdBy;
			this.createdOn = createdOn;
			this.changedBy = changedBy;
			this.changedOn = changedOn;
			this.description = description;
		}
		
		@Override
		public int compareTo(CTCEntity o) {
			// Orders by scenario ID, then template ID. Entries for whole task lists have a null
			// template ID.
			if (scenarioId.equals(o.scenarioId)) {
				return MiscUtil.compareTo(templateId, o.templateId);
			} else {
				return scenarioId.compareTo(o.scenarioId);
			}
		}
	}

	/**
	 * Representation of a task in the task list.
	 */
	public static class CTCTask {
		public int status;
		public String statusDescription;

		public String taskname;
		public String taskLnr;
		public String description;
		public String phase;
		public String phaseDescription;
		public String component;
		public List<CTCParam> parameters;
		public List<CTCParamTable> tableParameters;
		
		public CTCTask(int status, String statusDescription, String taskname, String taskLnr, String description,
				String phase, String phaseDescription, String component) {
			this.status = status;
			this.statusDescription = statusDescription;
			this.taskname = taskname;
			this.taskLnr = taskLnr;
			this.description = description;
			this.phase = phase;
			this.phaseDescription = phaseDescription;
			this.component = component;
		}
	}
	
	/**
	 * Representation of a parameter definition in the task list. Each parameter belongs to a task, which
	 * is identified by the task name and the task line number (lnr).
	 */
	public static class CTCParam extends CTCParamValue {
		public boolean isMandatory;
		public String datatype;
		public int length;
		public int decimals;
		public boolean lowercase;
		public int outputlength;
		public boolean signFlag;
		public String convexit;
		public String description;
		public boolean isSecure;
		public boolean isReadOnly;
		public boolean isCheckbox;
		public boolean isRadiobutton;
		public String radioButtonGroup;
		public String defaultValue;
		
		public CTCParam(String taskname, int taskLnr, String fieldname, boolean isMandatory, String datatype,
				int length, int decimals, boolean lowercase, int outputlength, boolean signFlag, String convexit,
				String description, boolean isSecure, boolean isReadOnly, boolean isCheckbox, boolean isRadiobutton,
				String radioButtonGroup, String defaultValue) {
			
			// The default value is also the initial value, so a parameter without a value row
			// keeps its default.
			super(taskname, taskLnr, fieldname, defaultValue);
			
			this.isMandatory = isMandatory;
			this.datatype = datatype;
			this.length = length;
			this.decimals = decimals;
			this.lowercase = lowercase;
			this.outputlength = outputlength;
			this.signFlag = signFlag;
			this.convexit = convexit;
			this.description = description;
			this.isSecure = isSecure;
			this.isReadOnly = isReadOnly;
			this.isCheckbox = isCheckbox;
			this.isRadiobutton = isRadiobutton;
			this.radioButtonGroup = radioButtonGroup;
			this.defaultValue = defaultValue;
		}
		
		public IPropertyType.ValueType getValueType () {
			if (isCheckbox || isRadiobutton) {
				return IPropertyType.ValueType.BOOLEAN;
			} else {
				// Checkbox and radio button flags take precedence over the data type. Every type
				// starting with INT becomes INT. FLTP, CURR, DEC and QUAN become DOUBLE. Anything
				// else becomes STRING.
				if (datatype.startsWith("INT")) // INT1, INT2, INT4, INT8
					return IPropertyType.ValueType.INT;
				else if (datatype.equals("FLTP") || datatype.equals("CURR") || datatype.equals("DEC") ||
						datatype.equals("QUAN"))
					return IPropertyType.ValueType.DOUBLE;
				else
					return IPropertyType.ValueType.STRING;
			}
		}
	}

	/**
	 * Representation of a table parameter in the task list. Such table parameters contain one or more table rows with
	 * the meta-data and the actual values of the parameter table rows.
	 */
	public static class CTCParamTable {
		public String tableName;
		public boolean canRowsBeAdded;
		public LinkedHashMap<String, CTCParam> columnMetaDataMap;
		public List<HashMap<String, String>> tableValues;

		public CTCParamTable(CTCParam param) {
			this.tableName = param.getTableName();
			this.canRowsBeAdded = !param.isFixedTable();
			
			this.columnMetaDataMap = new LinkedHashMap<String, CTCParam>();
			this.tableValues = new ArrayList<HashMap<String, String>>();
		}
		
		public void addColumnMetaData(CTCParam param) {
			columnMetaDataMap.put(param.getColumnName(), param);
		}
		
		public void addTableValue(CTCParamValue paramValue) {
			int index = paramValue.getRowIndex();
			// Pads with empty rows, so values may arrive in any row order. Rows that get no values
			// stay empty maps. Example: index 2 on an empty table adds three rows.
			while (index >= tableValues.size()) {
				tableValues.add(new HashMap<String, String>());
			}
			
			HashMap<String, String> map = tableValues.get(index);
			map.put(paramValue.getColumnName(), paramValue.value);
		}

		public String getTableDescription() {
			if (isStandardSelectionTable()) {
				// For standard selection tables the description is the text of the LOW column.
				// Other tables use their name.
				return columnMetaDataMap.get("LOW").description;
			} else {
				return tableName;
			}
		}
		
		public boolean isStandardSelectionTable() {
			// A table counts as a selection table only when all four columns SIGN, OPTION, LOW and
			// HIGH are present.
			return
				columnMetaDataMap.containsKey("SIGN") &&
				columnMetaDataMap.containsKey("OPTION") &&
				columnMetaDataMap.containsKey("LOW") && columnMetaDataMap.containsKey("HIGH");
		}
	}

	/**
	 * Representation of a parameter value in the task list. Each parameter belongs to a task, which
	 * is identified by the task name and the task line number (lnr).
	 */
	public static class CTCParamValue {
		public String taskname;
		public int taskLnr;
		public String fieldname;
		
		public String value;
		
		public CTCParamValue(String taskname, int taskLnr, String fieldname, String value) {
			this.taskname = taskname;
			this.taskLnr = taskLnr;
			this.fieldname = fieldname;
			this.value = value;
		}
		
		/**
		 * All columns and rows of one table share a key, so they map to the same CTCParamTable.
		 */
		public String getKey() {
			if (isTableParam()) {
				return taskname + taskLnr + getTableName();
			} else {
				return taskname + taskLnr + fieldname;
			}
		}

		/**
		 * Table fields have the form NAME[row]-COLUMN. Example: "SEL[2]-LOW" is table SEL, column
		 * LOW, row index 1.
		 */
		public boolean isTableParam() {
			return fieldname.contains("[") && fieldname.contains("]");
		}

		public String getTableName() {
			if (!isTableParam()) {
				return null;
			} else {
				return fieldname.split("\\[")[0];
			}
		}

		public String getColumnName() {
			if (!isTableParam()) {
				return null;
			} else {
				return fieldname.split("\\]-")[1];
			}
		}
		
		public int getRowIndex() {
			if (!isTableParam()) {
				return -1;
			} else {
				String substring = fieldname.substring(fieldname.indexOf("[") + 1, fieldname.indexOf("]"));
				try {
					// Rows are 1-based in the field name and 0-based here. An index that does not
					// parse gives -1.
					return Integer.parseInt(substring) - 1;
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		
		public boolean isFixedTable() {
			// A field name containing "[1]" marks a table whose row count is fixed. CTCParamTable
			// reads this from the first column definition only.
			return fieldname.contains("[1]");
		}

		public static String generateFieldname4TableValue(String tableName, int rowIndex, String columnName) {
			// rowIndex is written unchanged. To rebuild a field name read from the system, pass
			// getRowIndex() + 1.
			return tableName + "[" + rowIndex + "]-" + columnName;
		}
	}
	
	/**
	 * Logging data object for the task list run.
	 */
	public static class TaskListRunLog {

		/**
		 * These values are sent as I_FORMAT and stored as the format of the returned log.
		 */
		public static final String FORMAT_HTML = "HTML";
		public static final String FORMAT_XML = "XML";
		
		public String format;
		public String log;
		
		public TaskListRunLog(String format, String log) {
			this.format = format;
			this.log = log;
		}

	}
}

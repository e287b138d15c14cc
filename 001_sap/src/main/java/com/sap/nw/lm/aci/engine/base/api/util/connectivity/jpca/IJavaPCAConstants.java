/*
 * Shared constants: scenario, phase and variant names, XPath expressions that read values from an
 * XML document under CallerProcedure/ConfigExecution, and integer status codes. Many expressions
 * are built by joining a prefix constant with a relative tail at class initialisation, so editing
 * a prefix changes every path built from it. Nothing here runs logic; callers evaluate the
 * expressions against their own document.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca;

public interface IJavaPCAConstants {
	
	/**
	 * Though written without static, interface fields are implicitly public static final, so these
	 * three behave exactly like the static constants below.
	 */
	public final String SCENARIO_NAME_SYSTEM_REFRESH = "Java System Refresh";
	public final String SCENARIO_NAME_SYSTEM_REFRESH_IMPORT = "Java System Refresh Import";
	public final String SCENARIO_NAME_SYSTEM_REFRESH_EXPORT = "Java System Refresh Export";
	
	public static final String SCENARIO_NAME_SYSTEM_COPY = "Java System Post Copy";
	
	/**
	 * These names match the PhaseName text used in the phase-filtered XPath predicates below, such
	 * as PhaseName = 'Import'.
	 */
	public static final String CONFIG_PHASE_NAME_IMPORT = "Import";
	public static final String CONFIG_PHASE_NAME_EXPORT = "Export";
	public static final String CONFIG_PHASE_NAME_CONFIG = "Config";
	public static final String CONFIG_PHASE_NAME_CLEANUP = "Cleanup";
	
	// config phase path
	public static final String XPATH_CONFIG_PHASE_PREFIX =	"//CallerProcedure/ConfigExecution/";	
	/**
	 * Destination values sit directly under ConfigDestination; each J2ee expression appends an
	 * element name and text(), so evaluating it yields that element's string content.
	 */
	public static final String XPATH_DESTIONATION_PREFIX = "//CallerProcedure/ConfigExecution/ConfigDestination/";	
	public static final String XPATH_J2EE_HOST = XPATH_DESTIONATION_PREFIX + "J2eeHost/text()";
	public static final String XPATH_J2EE_PORT = XPATH_DESTIONATION_PREFIX + "J2eePort/text()";
	public static final String XPATH_J2EE_PROTOCOL = XPATH_DESTIONATION_PREFIX + "J2eeProtocol/text()";
	public static final String XPATH_J2EE_ADMIN = XPATH_DESTIONATION_PREFIX + "J2eeAdminUser/text()";
	public static final String XPATH_J2EE_ADMIN_PWD = XPATH_DESTIONATION_PREFIX + "J2eeAdminPwd/text()";
	
	// functional units enablement/data
	public static final String XPATH_FUNCTION_UNIT_ID_PREFIX = "//CallerProcedure/ConfigExecution//ConfigPhaseList/ConfigPhase/FunctionalUnit/Id[text()=\"";
	
	/**
	 * The prefix ends inside an open Id[text()=" predicate, so every user closes it with the unit
	 * id plus "]. Here that gives Id[text()="JavaSystemCopy_UME"]/../ExecuteStatus/text(), which
	 * steps from the Id up to its FunctionalUnit and reads that unit's ExecuteStatus.
	 */
	public static final String XPATH_UME_ENABLEMENT = XPATH_FUNCTION_UNIT_ID_PREFIX + "JavaSystemCopy_UME\"]/../ExecuteStatus/text()";
	public static final String XPATH_UME_INITIAL_PWD = XPATH_FUNCTION_UNIT_ID_PREFIX + "JavaSystemCopy_UME\"]/../FunctionalUnitData/Parameter/InitialPassword/Password/text()";
	public static final String XPATH_UME_PWD_NODE = XPATH_FUNCTION_UNIT_ID_PREFIX + "JavaSystemCopy_UME\"]/../FunctionalUnitData/Parameter/InitialPassword/*";

	public static final String XPATH_RFC_ENABLEMENT = XPATH_FUNCTION_UNIT_ID_PREFIX + "JavaSystemCopy_JCoRFCProvider\"]/../ExecuteStatus/text()";
	
	/**
	 * Unlike the functional-unit paths, which use // before ConfigPhaseList and so match it at any
	 * depth, these phase paths require ConfigPhaseList as a direct child of ConfigExecution and
	 * pick the phase by its PhaseName child.
	 */
	public static final String XPATH_IMPORT_PATH = 
		"//CallerProcedure/ConfigExecution/ConfigPhaseList/ConfigPhase[PhaseName = 'Import']/ConfigPhaseData/PathDetails/text()";
	/**
	 * PhaseExecution is read per phase, while functional units carry their own ExecuteStatus, so a
	 * unit can be checked apart from its phase.
	 */
	public static final String XPATH_IMPORT_PHASE_ENABLEMENT =
		"//CallerProcedure/ConfigExecution/ConfigPhaseList/ConfigPhase[PhaseName = 'Import']/PhaseExecution/text()";
	
	public static final String XPATH_EXPORT_PATH = 
		"//CallerProcedure/ConfigExecution/ConfigPhaseList/ConfigPhase[PhaseName = 'Export']/ConfigPhaseData/PathDetails/text()";

	public static final String XPATH_CLEANUP_PATH = 
		"//CallerProcedure/ConfigExecution/ConfigPhaseList/ConfigPhase[PhaseName = 'Cleanup']/ConfigPhaseData/PathDetails/text()";
	public static final String XPATH_CLEANUP_PHASE_ENABLEMENT =
		"//CallerProcedure/ConfigExecution/ConfigPhaseList/ConfigPhase[PhaseName = 'Cleanup']/PhaseExecution/text()";
	
	/**
	 * This prefix already closes the Id predicate and ends with /../, so the CIM client
	 * expressions address the JavaSystemCopy_CIMClient FunctionalUnit element directly.
	 */
	public static final String XPATH_CIM_CLIENT_PREFIX = 
		"//CallerProcedure/ConfigExecution//ConfigPhaseList/ConfigPhase/FunctionalUnit/Id[text()=\"JavaSystemCopy_CIMClient\"]/../";
	public static final String XPATH_CIM_CLIENT_ENABLEMENT = 
		XPATH_CIM_CLIENT_PREFIX + "/ExecuteStatus/text()";
	public static final String XPATH_CIM_CLIENT_CONFIG = 
		XPATH_CIM_CLIENT_PREFIX + "/FunctionalUnitData/Parameter/cimConfig/text()";
	public static final String XPATH_CIM_CLIENT_HOST =  
		XPATH_CIM_CLIENT_PREFIX + "/FunctionalUnitData/Parameter/host/text()";
	public static final String XPATH_CIM_CLIENT_PORT = 
		XPATH_CIM_CLIENT_PREFIX + "/FunctionalUnitData/Parameter/port/text()";
	public static final String XPATH_CIM_CLIENT_USER = 
		XPATH_CIM_CLIENT_PREFIX + "/FunctionalUnitData/Parameter/user/text()";
	public static final String XPATH_CIM_CLIENT_PWD = 
		XPATH_CIM_CLIENT_PREFIX + "/FunctionalUnitData/Parameter/password/text()";
	
	/**
	 * Same pattern as the CIM client prefix, keyed on the JavaSystemCopy_SLDDataSupplier unit.
	 */
	public static final String XPATH_SLD_SUPPLIER_PREFIX = 
		"//CallerProcedure/ConfigExecution//ConfigPhaseList/ConfigPhase/FunctionalUnit/Id[text()=\"JavaSystemCopy_SLDDataSupplier\"]/../";
	public static final String XPATH_SLD_SUPPLIER_ENABLEMENT =  
		XPATH_SLD_SUPPLIER_PREFIX + "ExecuteStatus/text()";
	public static final String XPATH_SLD_SUPPLIER_CONFIG = 
		XPATH_SLD_SUPPLIER_PREFIX + "FunctionalUnitData/Parameter/sldConfig/text()";
	public static final String XPATH_SLD_SUPPLIER_HOST =  
		XPATH_SLD_SUPPLIER_PREFIX + "FunctionalUnitData/Parameter/host/text()";
	public static final String XPATH_SLD_SUPPLIER_PORT = 
		XPATH_SLD_SUPPLIER_PREFIX + "FunctionalUnitData/Parameter/port/text()";
	public static final String XPATH_SLD_SUPPLIER_PWD = 
		XPATH_SLD_SUPPLIER_PREFIX + "FunctionalUnitData/Parameter/password/text()";
	public static final String XPATH_SLD_SUPPLIER_USER = 
		XPATH_SLD_SUPPLIER_PREFIX + "FunctionalUnitData/Parameter/user/text()";
	
	/**
	 * Matches the SSL keystore unit in any phase, while the _CONFIG variant below matches it only
	 * inside the phase whose PhaseName is 'Configure'.
	 */
	public static final String XPATH_KEYSTORE_ENABLEMENT = 
		XPATH_FUNCTION_UNIT_ID_PREFIX + "JavaSystemCopy_SSLKeyStore\"]/../ExecuteStatus/text()";
	public static final String XPATH_KEYSTORE_ENABLEMENT_CONFIG = 
		"//CallerProcedure/ConfigExecution/ConfigPhaseList/ConfigPhase[PhaseName = 'Configure']/FunctionalUnit/Id[text()=\"JavaSystemCopy_SSLKeyStore\"]/../ExecuteStatus/text()";
	public static final String XPATH_KEYSTORE_CN = 
		XPATH_FUNCTION_UNIT_ID_PREFIX + "JavaSystemCopy_SSLKeyStore\"]/../FunctionalUnitData/Parameter/EntryDetails/SubjectProperties/CommonName/text()";
	
	/**
	 * The ticket keystore paths mirror the SSL keystore ones, differing only in the functional
	 * unit id.
	 */
	public static final String XPATH_TICKET_KEYSTORE_ENABLEMENT = 
		XPATH_FUNCTION_UNIT_ID_PREFIX + "JavaSystemCopy_TicketKeyStore\"]/../ExecuteStatus/text()";
	public static final String XPATH_TICKET_KEYSTORE_ENABLEMENT_CONFIG = 
		"//CallerProcedure/ConfigExecution/ConfigPhaseList/ConfigPhase[PhaseName = 'Configure']/FunctionalUnit/Id[text()=\"JavaSystemCopy_TicketKeyStore\"]/../ExecuteStatus/text()";
	public static final String XPATH_TICKET_KEYSTORE_CN = 
		XPATH_FUNCTION_UNIT_ID_PREFIX + "JavaSystemCopy_TicketKeyStore\"]/../FunctionalUnitData/Parameter/EntryDetails/SubjectProperties/CommonName/text()";
	
	/**
	 * Returns the PhaseName text of every ConfigPhase in the list, in document order, so a caller
	 * can see which phases are present.
	 */
	public static final String XPATH_CONFIG_PHASE_LIST = 
		"//CallerProcedure/ConfigExecution/ConfigPhaseList/ConfigPhase/PhaseName/text()";
	
	/**
	 * Variant names come in pairs with the scenario names above: the system copy scenario with
	 * Variant_JSPC, and the refresh scenario and its import and export forms with the three JSR
	 * variants.
	 */
	public static final String DEFAULT_SYSTEM_COPY_VARIANT = "Variant_JSPC";
	public static final String DEFAULT_SYSTEM_REFRESH_VARIANT = "Variant_JSR";
	
	public static final String DEFAULT_SYSTEM_REFRESH_EXPORT_VARIANT = "Variant_JSR_Export";
	public static final String DEFAULT_SYSTEM_REFRESH_IMPORT_VARIANT = "Variant_JSR_Import";
	
	/**
	 * Overall status codes run from 0 to 5; step statuses further down start at 20, so a value
	 * from one set never equals one from the other.
	 */
	public static final int STATUS_INITIAL = 0;
	public static final int STATUS_EXECUTING = 1;
	public static final int STATUS_FINISH_SUCCESS = 2;
	public static final int STATUS_FINISH_SKIPP = 3;
	public static final int STATUS_CANCLED = 4;
	public static final int STATUS_ERROR = 5;
	
	// execution state of individual execution 
	
	public static final int STEP_STATUS_EXECUTING = 20;
	/**
	 * Step codes run from 20 to 25 and are separate from the overall STATUS_ values, so a check
	 * must compare against the set matching the value's source.
	 */
	public static final int STEP_STATUS_SKIPPED_ERR = 21;
	public static final int STEP_STATUS_FINISHED = 22;
	public static final int STEP_STATUS_SUBPRESSED = 23;
	public static final int STEP_STATUS_TAKEN_OVER = 24;
	public static final int STEP_STATUS_CANCELLED = 25;
	
}

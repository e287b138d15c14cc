package com.sap.nw.lm.aci.engine.api.baseconfig;

/**
 * Read-only view of UI and application settings. Each constant named DEFAULT_ gives a default
 * value, and the getters below return the current setting. IAppsEditConfigData adds the setters.
 */
public interface IAppsConfigData
  extends IConfigData
{
  /**
   * UI processing (determines default refresh rate in the background)
   */
  final static int DEFAULT_UIREFRESHRATE = 60; // seconds
  
  final static int DEFAULT_UI_TABLE_DEFAULT_SIZE = 10; // number of lines for UI tables
  
  /**
   * Default false: an operation does not need a note.
   */
  final static boolean DEFAULT_NOTE_REQUIRED_FOR_EACH_OP = false;
  
  final static int DEFAULT_NUM_SYSTEMS_FOR_MASSOP_WARNING = 2; // number of systems applicable for the mass operation (e.g. deploy patch)
  
  final static int DEFAULT_LOG_COUNT_FOR_DIAGNOSTIC_MSG_WARNING = 10000; // number of log messages in CE after which warning message will be displayed
  
  final static int DEFAULT_ACTIVITY_COUNT_FOR_DIAGNOSTIC_MSG_WARNING = 10000; // number of activity details after which warning message will be displayed
  
  final static boolean DEFAULT_USE_SINGLEOPS_AS_DEFAULT = false; // Default for UI option UseSingleOpsAsDefaultChange
  
  /** Default: Sart up screen of the UI */
  static final String DEFAULT_START_UP_SCREEN = "dashboard";
  
  /** Default: show online help */
  static final boolean DEFAULT_SHOW_ONLINE_HELP = true;
  
  /** Release string - to be used in the release URL */
  final static String REL_STRING_OLD = "20";
  
  /** Release string 2.1 */
  final static String REL_STRING_NEW = "21";
  
  /** Link to the online help ---  */
  final static String DEFAULT_HELP_PATH_STD = "http://help.vendor.example/help_lvmstd"+ REL_STRING_NEW +"/helpdata";
  
  /** Link to the online help --- enterprise*/  
  final static String DEFAULT_HELP_PATH_ENT = "http://help.vendor.example/help_lvment"+ REL_STRING_NEW +"/helpdata" ;
  
  /** Link that will be displayed in the not authorized popup */
  static final String DEFAULT_NOT_AUTHORIZED_LINK = "http://";
  
  /** Default Language of the help */
  static final String DEFAULT_ONLINE_HELP_LANGUAGE = "en";

  final static boolean DEFAULT_IS_HELP_SPLIT_VERTICAL = true; // Online help is cut in halves
  
  /** Used to Enable/ Disable the Dashboard console that shows Error log and last ten visited days - Default is false**/
  final static boolean DSB_DEBUG_CONSOLE_ENABLED = false; 
  /**
   * Default false: the number of logs displayed is not limited. This value belongs to
   * getLimitDefaultNumberOfLogsDisplayed.
   */
  final static boolean DEFAULT_LIMIT_LOGS_DISPLAYED = false;
  
  // the max. of 10,000 relates to the number of engine log details that will be exported along with the activity and not as part of the whole log file.
  final static int DEFAULT_MAX_NUM_EXPORT_LOG_DETAILS = 10000;
  /**
   * Default false: working sets are not forced. This value belongs to getForceWorkingSetUsage.
   */
  final static boolean DEFAULT_FORCE_WORKING_SETS = false;

  /**
   * The default is DEFAULT_NOTE_REQUIRED_FOR_EACH_OP (false).
   */
  boolean isNoteRequiredForEachOperations();
  
  /**
   * The default is DEFAULT_NUM_SYSTEMS_FOR_MASSOP_WARNING (2).
   */
  int getNumberOfSystemsForMassOpWarning();

	int getLogCountForDiagnosticMsgWarning();

	int getActivityCountForDiagnosticMsgWarning();

  /**
   * Uses the same unit as DEFAULT_UIREFRESHRATE, which is 60 seconds.
   */
  int getUIRefreshRate();

	int getUiTableDefaultSize();

  boolean getUseSingleOperationsAsDefaults();
  
  String getHelpPathStd();
  
  String getHelpPathEnt();
  
  String getNotAuthorizedLink();

  String getHelpLanguage();

  boolean isHelpSplitVertical();
  
  boolean isDashboardDebugConsoleEnabled();

	/**
	 * Returns a flag, not a count, despite "Number" in its name. The default is
	 * DEFAULT_LIMIT_LOGS_DISPLAYED.
	 */
	boolean getLimitDefaultNumberOfLogsDisplayed();
  
	/**
	 * The default is DEFAULT_MAX_NUM_EXPORT_LOG_DETAILS (10000).
	 */
	int getMaxNumberOfExportLogDetails();
  
  boolean getForceWorkingSetUsage();
  
}

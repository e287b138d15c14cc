/*
 * URL path aliases and query parameter names for direct links into the web UI. All page aliases
 * are placed below ROOT_ALIAS. Each ShortCut pairs a page alias with the parameter that carries
 * the id of the object to open, and AccShortCutCreator combines these into links.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

public interface AccAliasConstants {

	public static final String ROOT_ALIAS = "/lvm";
	public static final String ALIAS_OVERVIEW = "/overview";
	public static final String ALIAS_SERVICES = "/services";
	public static final String ALIAS_RESOURCES = "/resources";
	public static final String ALIAS_ACTIVITIES = "/activities";
	public static final String ALIAS_LOGS = "/logs";
	public static final String ALIAS_VIRTUALIZATION = "/virtualization";
	public static final String ALIAS_TASKPLANNER = "/taskplanner";
    public static final String ALIAS_CONFIG = "/config";
    /**
     * Composed from ALIAS_CONFIG, giving "/config/upload" and "/config/download".
     */
    public static final String ALIAS_UPLOAD = ALIAS_CONFIG + "/upload";
    public static final String ALIAS_DOWNLOAD = ALIAS_CONFIG + "/download";
	
	public static final String PARAM_SERVICE_ID = "serviceID";
	public static final String PARAM_COMPUTER_SYSTEM_ID = "resourceObjName";
	public static final String PARAM_VIRTUALIZATION_ID = "virtualOverviewID";
	public static final String PARAM_PROCESS_NO = "processNo";
	public static final String PARAM_LOGGING_HEADER_KEY = "logHeaderKey";
    public static final String PARAM_LOGGING_ACTIVITY_ID = "logActivityID";
	
	public static enum ShortCut {
		SERVICES(ALIAS_SERVICES, PARAM_SERVICE_ID),
		RESOURCES(ALIAS_RESOURCES, PARAM_COMPUTER_SYSTEM_ID),
		VIRTUALIZATION(ALIAS_VIRTUALIZATION, PARAM_VIRTUALIZATION_ID),
		ACTIVITIES(ALIAS_ACTIVITIES, PARAM_PROCESS_NO),
		LOGS(ALIAS_LOGS, PARAM_LOGGING_HEADER_KEY);
		
		/**
		 * Package-visible so AccShortCutCreator can read them directly; each constant fixes them
		 * at construction.
		 */
		String alias;
		String paramName;
		ShortCut(String alias, String paramName) {
			this.alias=alias;
			this.paramName=paramName;
		}
	}

}

package com.sap.nw.lm.aci.engine.api.base.logging.ace.external;

/**
 * Interface representing the Detail Elements of the Controller Log.
 * 
 * 
 */
public interface IGeneralLogDetail extends ILogDetail {

	/* Severities for the ACE Log */
	public static final String SEVERITY_INFO = "INFO";
	public static final String SEVERITY_DEBUG = "DEBUG";
	public static final String SEVERITY_TRACE = "TRACE";
	public static final String SEVERITY_OPERATION = "OPERATION";
	/**
	 * These upper-case strings are not equal to the Severity display strings, for example WARNING
	 * versus Warning. There is no ERROR or INFO constant in Severity.
	 */
	public static final String SEVERITY_WARNING = "WARNING";
	public static final String SEVERITY_ERROR = "ERROR";
	public static final String SEVERITY_RESULT = "RESULT";

	/* Message codes */
	public static final String MSG_CODE_NOT_AVAILABLE = "NA";
	public static final String MSG_CODE_ACC = "LVM";
	public static final String MSG_CODE_EXTERNAL = "External";
	public static final String MSG_CODE_LOGFILE = "Logfile";
	public static final String MSG_CODE_LOGID = "LogId";
	public static final String MSG_CODE_TRACEID = "traceId";
	public static final String MSG_CODE_SAP_NOTE = "SAPNote";
	public static final String MSG_CODE_SAPINST = "SAPinst";
	public static final String MSG_CODE_JPCA_PROTOCOL = "JPCA";
	public static final String MSG_CODE_PCA = "PCA";

	public static final String MSG_CODE_PCA_RUN_TIME = "PCALink";
	public static final String MSG_CODE_PCA_SESSION_LOG = "PCALog";

	public static final String MSG_CODE_EXTERNAL_LINK = "Link";
	public static final String MSG_CODE_HTML = "html";
	public static final String MSG_CODE_NAV = "nav";

	/* these are the values for the MsgAttr SAP.NavID */
	public static final String NAVID_CUSTOM = "custom";
	public static final String NAVID_CUSTOM_OPERATION = "customOp";
	public static final String NAVID_CUSTOM_HOOK = "customHook";
	public static final String NAVID_CUSTOM_DEFINITION = "customDef";
	public static final String NAVID_CUSTOM_NOTIFICATION = "customNot";
	public static final String NAVID_CUSTOM_LINK = "customLnk";

	/**
	 * Returns the computer system id of this log detail.
	 * 
	 * @return
	 */
	public String getComputerSystemId();

	/**
	 * Returns the message code.<br>
	 * 
	 * @return the message code
	 */
	public String getMessageCode();

	/**
	 * Returns the message text.<br>
	 * 
	 * @return the message text
	 */
	public String getMessageText();

	/**
	 * The severity of the ACE Log element<br>
	 * Possible values for usage are: INFO; DEBUG; TRACE; OPERATION; WARNING; ERROR; RESULT<br>
	 * 
	 * @return the severity
	 */
	public String getMessageSeverity();

	/**
	 * Severities with their numeric value and display string.
	 * 
	 */
	public static enum Severity {

		/**
		 * Seriousness rises in steps of ten from 0 to 60. OPERATION to TRACE take 61 to 64, above
		 * FATAL. A filter of value() >= 50 therefore selects CRITICAL and FATAL, and also
		 * OPERATION, RESULT, DEBUG and TRACE.
		 */
		UNKNOWN((short) 0, "Unknown"), INFORMATION((short) 10, "Information"), HARMLESS((short) 20, "Harmless"), WARNING(
				(short) 30, "Warning"), MINOR((short) 40, "Minor"), CRITICAL((short) 50, "Critical"), FATAL((short) 60,
				"Fatal"), OPERATION((short) 61, "Operation"), RESULT((short) 62, "Result"), DEBUG((short) 63, "Debug"), TRACE(
				(short) 64, "Trace");

		private final short value;

		private final String string;

		private Severity(short value, String string) {
			this.value = value;
			this.string = string;
		}

		/**
		 * The value is returned as a short, the element type of the severity filter sets in
		 * IAceLogViewer.
		 */
		public short value() {
			return value;
		}

		public String string() {
			return string;
		}

	}

}

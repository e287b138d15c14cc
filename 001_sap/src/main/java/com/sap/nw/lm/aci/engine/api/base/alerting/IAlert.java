/*
 * Extends the note contract with an alert text and an integer severity.
 */
package com.sap.nw.lm.aci.engine.api.base.alerting;

public interface IAlert extends INote {  
  /**
   * Predefined alert text values; each constant's string differs from its field name, so refer to
   * the constant rather than retyping the text.
   */
  public static final String ALERT_TEXT_AC_OS_PREPARE_FAILED = "ACOSPrepare_failed";
  public static final String ALERT_TEXT_AC_OS_PREPARE_WARNING = "ACOSPrepare_warning";
  public static final String ALERT_TEXT_OPERATION_WARNING = "Operation_warning";
  public static final String ALERT_TEXT_OPERATION_FAILED = "Operation_failed";
  public static final String ALERT_TEXT_ACC_RUNTIME = "ACC_internal_error";
  public static final String ALERT_TEXT_NO_OPERATION_PROGRESS_WARNING = "NoOperationProgress_warning";
  
	/**
	 * @return the alertText
	 */
	public String getAlertText();
	
	/**
	 * @return the severity
	 */
	public int getSeverity();	
}

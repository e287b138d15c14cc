package com.sap.nw.lm.aci.engine.api.base.alerting;

/**
 * Interface for accessing notes logged for specific engine entities.  
 */
public interface INote {	
  /**
   * Codes increase from operation 90 to warning 100 to error 101. No int lies between warning and
   * error.
   */
  public static final int SEVERITY_OPERATION = 90;
	public static final int SEVERITY_WARNING = 100;
	public static final int SEVERITY_ERROR = 101;
	
	/**
	 * @return the alertText
   */
	public String getText();
	
	/**
	 * @return the alert creation time
	 */
	public long getCreationTime();
	
	/**
	 * @return the alert entity OID
	 */
	public String getEntityId();
  
  public int getLogHeaderId();
}

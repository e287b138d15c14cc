package com.sap.nw.lm.aci.engine.base.exception;

/**
 * Checked exception outside the EngineException hierarchy, so callers that catch EngineException
 * do not catch this one.
 */
public class AceLogException extends Exception {

  /**
   * Keep this value fixed so that serialized instances written earlier can still be read back.
   */
  private static final long serialVersionUID = -3387516993124229948L;

  /**
   * Constructor of the AceLogException without parameters
   * 
   */
  public AceLogException() {
    super();
  }

  /**
   * Constructor of the AceLogException for initialising only the message
   * 
   * @param message message of the exception
   */
  public AceLogException(String message) {
    super(message);
  }

  /**
   * Constructor of the AceLogException for initialising the message and the
   * cause
   * 
   * @param message message of the exception
   * @param cause cause of the exception
   */
  public AceLogException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor of the AceLogException
   * 
   * @param cause cause of the exception
   */
  public AceLogException(Throwable cause) {
    super(cause);
  }
}

package com.sap.nw.lm.aci.engine.base.exception;

/**
 * Exception of the mail notifier module.
 * 
 */
public class MailNotifierException extends Exception {

  /**
   * Checked exception separate from EngineException. Keep this value fixed so that serialized
   * instances remain readable.
   */
  private static final long serialVersionUID = -3387516993124229948L;

  /**
   * Constructor of the MailNotifierException without parameters
   * 
   */
  public MailNotifierException() {
    super();
  }

  /**
   * Constructor of the MailNotifierException for initializing only the message
   * 
   * @param message message of the exception
   */
  public MailNotifierException(String message) {
    super(message);
  }

  /**
   * Constructor of the MailNotifierException for initializing the message and
   * the cause
   * 
   * @param message message of the exception
   * @param cause cause of the exception
   */
  public MailNotifierException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor of the MailNotifierException
   * 
   * @param cause cause of the exception
   */
  public MailNotifierException(Throwable cause) {
    super(cause);
  }
}

package com.sap.archtech.archconn.exceptions;

/**
 * Thrown for session handling failures. It is checked and extends ArchConnException, so base-type
 * handlers catch it.
 */
public class SessionHandlingException extends ArchConnException
{
  private static final long serialVersionUID = 42L;

  /**
   * Construct a SessionHandlingException object.
   */
  public SessionHandlingException()
  {
  }

  /**
   * Construct a SessionHandlingException object with a message.
   * 
   * @param message the message
   */
  public SessionHandlingException(String message)
  {
    super(message);
  }
}

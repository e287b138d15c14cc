package com.sap.archtech.archconn.exceptions;

/**
 * Thrown for unsupported commands. It is checked and extends ArchConnException, so base-type
 * handlers catch it too.
 */
public class UnsupportedCommandException extends ArchConnException
{
  private static final long serialVersionUID = 42L;

  /**
   * Construct a UnsupportedCommandException object.
   */
  public UnsupportedCommandException()
  {
  }

  /**
   * Construct a UnsupportedCommandException object with a message.
   * 
   * @param message the message
   */
  public UnsupportedCommandException(String message)
  {
    super(message);
  }
}

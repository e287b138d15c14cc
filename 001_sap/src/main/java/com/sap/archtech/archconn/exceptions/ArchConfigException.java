package com.sap.archtech.archconn.exceptions;

/**
 * Thrown for configuration problems. As a subclass of ArchConnException, handlers for the base
 * type also catch it.
 */
public class ArchConfigException extends ArchConnException
{
  private static final long serialVersionUID = 42L;

  /**
   * Construct a ArchConfigException object.
   */
  public ArchConfigException()
  {
  }

  /**
   * Construct a ArchConfigException object with a message.
   * 
   * @param message the message
   */
  public ArchConfigException(String message)
  {
    super(message);
  }
}

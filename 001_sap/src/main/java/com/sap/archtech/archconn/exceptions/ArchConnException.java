package com.sap.archtech.archconn.exceptions;

/**
 * Checked base exception of this package. Every exception here extends it, so one catch clause
 * covers them all.
 */
public class ArchConnException extends Exception
{
  private static final long serialVersionUID = 42L;

  /**
   * Construct a ArchConnException object.
   */
  public ArchConnException()
  {
  }

  /**
   * Construct a ArchConnException object with a message.
   * 
   * @param message the message
   */
  public ArchConnException(String message)
  {
    super(message);
  }
}

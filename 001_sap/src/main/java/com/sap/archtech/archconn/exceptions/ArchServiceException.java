package com.sap.archtech.archconn.exceptions;

/**
 * Thrown for service failures. It extends ArchConnException, so callers catching the base type
 * also receive it.
 */
public class ArchServiceException extends ArchConnException
{
  private static final long serialVersionUID = 42L;

  /**
   * Construct a ArchServiceException object.
   */
  public ArchServiceException()
  {
  }

  /**
   * Construct a ArchServiceException object with a message.
   * 
   * @param message the message
   */
  public ArchServiceException(String message)
  {
    super(message);
  }
}

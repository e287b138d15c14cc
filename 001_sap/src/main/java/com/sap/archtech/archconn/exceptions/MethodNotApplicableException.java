package com.sap.archtech.archconn.exceptions;

/**
 * Thrown when a method cannot be applied. As an ArchConnException subclass, callers must catch or
 * declare it.
 */
public class MethodNotApplicableException extends ArchConnException
{
	private static final long serialVersionUID = 42L;

/**
   * Construct a MethodNotApplicableException.
   */
  public MethodNotApplicableException()
  {
  }

  /**
   * Construct a MethodNotApplicableException with a message.
   * 
   * @param message the message
   */
  public MethodNotApplicableException(String message)
  {
    super(message);
  }
}

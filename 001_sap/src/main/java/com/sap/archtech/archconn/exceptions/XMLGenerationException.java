package com.sap.archtech.archconn.exceptions;

/**
 * Thrown when XML generation fails. It extends ArchConnException, so callers catching the base
 * type also receive it.
 */
public class XMLGenerationException extends ArchConnException
{
  private static final long serialVersionUID = 42L;

  /**
   * Construct a XMLGenerationException object.
   */
  public XMLGenerationException()
  {
  }

  /**
   * Construct a XMLGenerationException object with a message.
   * 
   * @param message the message
   */
  public XMLGenerationException(String message)
  {
    super(message);
  }
}

package com.sap.nw.lm.aci.engine.base.exception;

/**
 * Exception thrown if a service request can not be processed because the enterprise license is missing
 */
public class LicenseMissingException extends AuthorizationException {

  /**
   * Goes through the message-only constructor, so getAuthorizationFailureDetails returns null
   * here.
   */
  public LicenseMissingException() {
    super("Missing enterprise license");
  }
  
}

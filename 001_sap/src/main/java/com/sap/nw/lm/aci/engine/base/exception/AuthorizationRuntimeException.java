package com.sap.nw.lm.aci.engine.base.exception;

/**
 * Unchecked exception for invalid authorization configurations (unknown permissions, missing
 * principals, a manager that is not initialized).
 */
public class AuthorizationRuntimeException extends EngineRuntimeException {

  private static final long serialVersionUID = -5914400960734036385L;

  public AuthorizationRuntimeException(String message) {
    super(message);
  }

  public AuthorizationRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}

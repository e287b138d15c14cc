package com.sap.nw.lm.aci.engine.base.exception;

/**
 * Unchecked exception of the engine base, thrown where no caller declares or catches a failure.
 */
public class EngineRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 7003573937606893016L;

  public EngineRuntimeException(String message) {
    super(message);
  }

  public EngineRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}

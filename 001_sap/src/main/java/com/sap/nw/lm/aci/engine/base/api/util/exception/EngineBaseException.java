package com.sap.nw.lm.aci.engine.base.api.util.exception;

/**
 * Checked base exception of the engine. EngineException and the exceptions of this package
 * extend it, so handlers of EngineBaseException catch them all.
 */
public class EngineBaseException extends Exception {

  private static final long serialVersionUID = 4630379818346745127L;

  public EngineBaseException() {
    super();
  }

  public EngineBaseException(String message) {
    super(message);
  }

  public EngineBaseException(String message, Throwable cause) {
    super(message, cause);
  }

  public EngineBaseException(Throwable cause) {
    super(cause);
  }
}

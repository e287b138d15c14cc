package com.sap.nw.lm.aci.engine.base.exception;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

/**
 * Checked exception of the engine base; extends EngineBaseException, so methods that declare the
 * latter may throw it.
 */
public class EngineException extends EngineBaseException {

  private static final long serialVersionUID = -2101554307335939187L;

  public EngineException() {
    super();
  }

  public EngineException(String message) {
    super(message);
  }

  public EngineException(String message, Throwable cause) {
    super(message, cause);
  }

  public EngineException(Throwable cause) {
    super(cause);
  }
}

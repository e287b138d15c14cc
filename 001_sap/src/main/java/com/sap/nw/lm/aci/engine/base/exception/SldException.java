/*
 * Subclass of EngineException that adds no state or checks; each constructor passes its message
 * and cause straight to the matching superclass constructor.
 */
package com.sap.nw.lm.aci.engine.base.exception;

public class SldException extends EngineException {

  private static final long serialVersionUID = -825452065961722289L;

  public SldException() {
    super();
  }

  public SldException(String message) {
    super(message);
  }

  public SldException(String message, Throwable cause) {
    super(message, cause);
  }

  public SldException(Throwable cause) {
    super(cause);
  }
}

/*
 * Checked exception whose only state is the reason text passed to Exception.
 */
package com.sap.engine.session.data.share.exceptions;

public class TooManyElementsException extends Exception {

  public TooManyElementsException(String reason) {
    super(reason);
  }
}

/*
 * Checked exception whose only state is the reason text passed to Exception.
 */
package com.sap.engine.session.data.share.exceptions;

public class TooManyQueuesException extends Exception {

  public TooManyQueuesException(String reason) {
    super(reason);
  }
}

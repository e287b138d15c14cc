/*
 * Checked exception whose only state is the reason text passed to Exception.
 */
package com.sap.engine.session.data.share.exceptions;

public class NullUserContextException extends Exception {

  public NullUserContextException(String reason) {
    super(reason);
  }
}

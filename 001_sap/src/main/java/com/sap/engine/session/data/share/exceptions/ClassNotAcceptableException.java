/*
 * Checked exception whose only state is the reason text passed to Exception.
 */
package com.sap.engine.session.data.share.exceptions;

public class ClassNotAcceptableException extends Exception {

  public ClassNotAcceptableException(String reason) {
    super(reason);
  }
}

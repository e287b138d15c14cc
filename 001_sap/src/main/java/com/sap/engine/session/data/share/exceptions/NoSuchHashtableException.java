/*
 * Checked exception whose only state is the reason text passed to Exception.
 */
package com.sap.engine.session.data.share.exceptions;

public class NoSuchHashtableException extends Exception {

  public NoSuchHashtableException(String reason) {
    super(reason);
  }
}

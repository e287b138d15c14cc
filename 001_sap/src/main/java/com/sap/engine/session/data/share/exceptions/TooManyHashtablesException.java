/*
 * Checked exception whose only state is the reason text passed to Exception.
 */
package com.sap.engine.session.data.share.exceptions;

public class TooManyHashtablesException extends Exception {

  public TooManyHashtablesException(String reason) {
    super(reason);
  }
}

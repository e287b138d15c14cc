/*
 * Checked exception whose only state is the reason text passed to Exception.
 */
package com.sap.engine.session.data.share.exceptions;

public class NoSuchQueueException extends Exception {

  public NoSuchQueueException(String reason) {
    super(reason);
  }
}

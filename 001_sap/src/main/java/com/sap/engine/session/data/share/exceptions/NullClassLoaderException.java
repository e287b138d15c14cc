/*
 * Checked exception whose only state is the reason text passed to Exception.
 */
package com.sap.engine.session.data.share.exceptions;

public class NullClassLoaderException extends Exception {

  public NullClassLoaderException(String reason) {
    super(reason);
  }
}

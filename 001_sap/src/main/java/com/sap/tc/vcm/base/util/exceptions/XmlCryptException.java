/*
 * Checked exception for encryption and decryption errors around XML, with an optional cause.
 */
package com.sap.tc.vcm.base.util.exceptions;

/**
 * Application specific exception to report XML related crypt errors.
 *
 */
public class XmlCryptException extends Exception {
  private static final long serialVersionUID = -8748604515199423304L;

  /**
   * Ready-made message for a value that the key in use cannot decrypt.
   */
  public static final String INVALID_PASSCODE = "The value is not encrypted with the key used to decrypt it.";

  public XmlCryptException(String message, Throwable e) {
    super(message, e);
  }

  public XmlCryptException(String message) {
    super(message);
  }
}

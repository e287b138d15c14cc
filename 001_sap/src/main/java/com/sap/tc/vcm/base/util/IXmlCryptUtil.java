package com.sap.tc.vcm.base.util;

import com.sap.tc.vcm.base.util.exceptions.XmlCryptException;

/**
 * String encryption. decrypt returns its input unchanged when it cannot decrypt it, while
 * decryptStrict throws. Choose based on whether cleartext input is acceptable.
 */
public interface IXmlCryptUtil {

  /**
   * Encrypts a string.
   * 
   * @param s the string to encrypt.
   * @return the encrypted string.
   */
  public String encryptString(String s);

  /**
   * Decrypts a string, but tries to avoid exceptions.
   * 
   * @param s the string to decrypt, maybe even in cleartext already.
   * @return the decrypted string or the same string if not decryption is possible.
   */
  public String decrypt(String s);

  /**
   * Really decrypt a string and throw if that fails.
   * 
   * @param s the string to decrypt
   * @return the decrypted string
   * @throws XmlCryptException if the string passed in is no (valid) cipher text.
   */
  public String decryptStrict(String s) throws XmlCryptException;

}

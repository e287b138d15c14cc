package com.sap.tc.vcm.base.util;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.base.util.exceptions.XmlCryptException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Utils class to encrypt/decrypt String data using internal java methods.
 */
public class XmlCryptUtil implements IXmlCryptUtil {
	/** randomizer algorithm. */
	private static final String RANDOMIZER_ALGORITHM = "SHA1PRNG";
	/** cryption algorithm. */
	private static final String CRYPT_MODE = "PBEWithSHA1AndDESede";
	/** For decryption when the strings are encrypted using older algorithm. **/
	private static final String CRYPT_MODE_OLD = "PBEWithMD5AndDES";
	/** passwd. */
	private char[] passwdArray;
	/** algorithm spec. */
	private PBEParameterSpec pbeParamSpec;
	/** key spec. */
	private PBEKeySpec pbeKeySpec;
	/** divider. */
	private final String divider = "xXx";
	/** date pattern. */
	private final String dateTimePattern = "ssmmHHyyyyMMdd";
	/** length of prefix. */
	private final int prefLength = dateTimePattern.length() + divider.length();
	/** iteration cnt. */
	private int iterationcount = 20;
	/** salt for crypting. */
	private byte[] salt = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
	/** Should old cipher be used for decryption */
	private boolean oldCipherForEncryption = false;
	
  private static final Location logger = Location.getLocation(XmlCryptUtil.class);
  private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

  private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, logger);
  
  /**
   * Standard constructor.
   * 
   * @param pPasswd
   * @param oldCipher
   */
  public XmlCryptUtil(String pPasswd, boolean oldCipher){
  	initialize(pPasswd);
  	this.oldCipherForEncryption = oldCipher;
  }

	/**
	 * Standard constructor.
	 * 
	 * @param pPasswd
	 */
	public XmlCryptUtil(String pPasswd) {
		initialize(pPasswd);
	}
	
	private void initialize(String pPasswd){
		if ((pPasswd != null) && (pPasswd.length() > 0)) {
			this.passwdArray = pPasswd.toCharArray();
			this.pbeParamSpec = new PBEParameterSpec(salt, iterationcount);
			this.pbeKeySpec = new PBEKeySpec(passwdArray);
		}
	}

	/**
	 * prepend date/time and random number.
	 * 
	 * @param plainText
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	private String addPrefix(String plainText) throws NoSuchAlgorithmException {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat(dateTimePattern);
		SecureRandom random = SecureRandom.getInstance(RANDOMIZER_ALGORITHM);

		// get random number
		int rndInt = random.nextInt();

		return Integer.toString(rndInt) + df.format(cal.getTime()) + divider
				+ plainText;
	}

	/**
	 * remove prefix and return raw.
	 * 
	 * @param unencryptedPasswdWithPrefix
	 * @return
	 */
	private String removePrefix(String unencryptedPasswdWithPrefix) {
		String res = "";

		if ((unencryptedPasswdWithPrefix != null)
				&& (unencryptedPasswdWithPrefix.length() > prefLength)) {

			int divStartIdx = unencryptedPasswdWithPrefix.indexOf(divider);

			if (divStartIdx > -1) {
				res = unencryptedPasswdWithPrefix.substring(divStartIdx
						+ divider.length(), unencryptedPasswdWithPrefix
						.length());
			}

		}

		return res;
	}

	/**
	 * Encode bytes as hex.
	 * 
	 * @param bytes
	 * @return
	 */
	private String encodeToUnsignedHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			int i = b & 0xFF;
			sb.append(Integer.toHexString(i >> 4));
			sb.append(Integer.toHexString(i & 0x0F));
		}
		return sb.toString();
	}

	/**
	 * Now decode back from the string representation to byte array
	 * 
	 * @param encStr
	 * @return
	 */
	private byte[] decodeFromUnsignedHex(String encStr) {
		byte[] encBytes = new byte[encStr.length() / 2];
		for (int i = 0; i < encBytes.length; i++) {
			int b = Integer.parseInt(encStr.substring(i * 2, (i + 1) * 2), 16);
			encBytes[i] = (byte) b;
		}

		return encBytes;
	}

	@Override
	public String encryptString(String plainText) {
		String res = "";

		if ((passwdArray == null) || (passwdArray.length == 0)
				|| (MiscUtil.nullOrEmpty(plainText))) {
			j2eeLog.logWarning("encryptString()","No encryption performed as either the encryption password or the value is empty");
			return res;
		}

		try {
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance(CRYPT_MODE);
			SecretKey pbeKey = keyFactory.generateSecret(pbeKeySpec);
			Cipher pbeCipher = Cipher.getInstance(CRYPT_MODE);
			pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

			String strToEncode = addPrefix(plainText);

			byte[] encBytes = pbeCipher.doFinal(strToEncode.getBytes("UTF-8"));
			res = encodeToUnsignedHex(encBytes);

		} catch (Exception e) {
			j2eeLog.logThrowable(Severity.ERROR, "encryptString()", "Error during encryption", new Object[]{}, e);
		}

		return res;
	}
	
	@Override
	public String decrypt(String enc) {
		String res = "";

		if ((passwdArray == null) || (passwdArray.length == 0)
				|| (MiscUtil.nullOrEmpty(enc))) {
			return res;
		}

		try {
			SecretKeyFactory keyFactory = null;
			Cipher pbeCipher = null;
			if (this.oldCipherForEncryption) {
				keyFactory = SecretKeyFactory
						.getInstance(CRYPT_MODE_OLD);
				pbeCipher = Cipher.getInstance(CRYPT_MODE_OLD);				
			} else {
				keyFactory = SecretKeyFactory
						.getInstance(CRYPT_MODE);
				pbeCipher = Cipher.getInstance(CRYPT_MODE);			
			}
			
			SecretKey pbeKey = keyFactory.generateSecret(pbeKeySpec);
			pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
			byte[] encryptedText = decodeFromUnsignedHex(enc);
			// now decrypt the plain text with encryption algorithm
			// used for encryption
			byte[] decBytes = pbeCipher.doFinal(encryptedText);
			// create a String from the decrypted byte array
			res = new String(decBytes, "UTF-8");

			res = removePrefix(res);

		} catch (Exception e) {
			j2eeLog.logThrowable(Severity.ERROR, "decryptString()", "Error during decryption", new Object[]{}, e);
		}

		return res;
	}

	/**
	 * Convenience method to hex-format an array of bytes.
	 * 
	 * @param array
	 *            byte array
	 * @return hex string representation
	 */
	public static String hex(byte[] array) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; ++i) {
			sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
					.toUpperCase(Locale.ENGLISH).substring(1, 3));
		}
		return sb.toString();
	}

	/**
	 * Convenience method to generate an MD5 hash in hexadecimal format.
	 * 
	 * @param message
	 *            message to generate hash value for
	 * @return message's MD5 hash value in hex string format
	 */
	public static String md5(String message) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return hex(md.digest(message.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			j2eeLog.logThrowable(Severity.ERROR,
					"Error while obtaining algorithm for md5 hash", e
							.getMessage(), null, e);
		} catch (UnsupportedEncodingException e) {
			j2eeLog.logThrowable(Severity.ERROR,
					"Error while obtaining algorithm for md5 hash", e
							.getMessage(), null, e);
		}
		return null;
	}

	/**
	 * Convenience method to generate an MD5 hash in hexadecimal format. The
	 * message is encoded into a byte array as UTF-8.
	 * 
	 * @param message
	 *            message to generate hash value for
	 * @param secretValue
	 *            secret value appended to the message
	 * @return message's MD5 hash value in hex string format
	 */
	public static String md5(String message, String secretValue) {
		message = message.concat(secretValue);
		return md5(message);
	}

	@Override
	public String decryptStrict(String enc) throws XmlCryptException {
		String decrypt = decrypt(enc);
		if (MiscUtil.notNullAndEmpty(enc) && MiscUtil.nullOrEmpty(decrypt)) {
			// Identical case to decryption failure i.e the value is encrypted with some key
			// but not with the one used for decryption. When an exception is thrown, it should be
			// clear to the caller that this type of failure happened and that may mean he needs
			// to request for re-encryption of the values.
			throw new XmlCryptException("The value is not encrypted with the key used to decrypt it.");
		} else {
			return decrypt;
		}
	}

}

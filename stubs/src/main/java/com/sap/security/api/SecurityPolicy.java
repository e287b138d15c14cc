/*
 * Stand-in for the application server's default security policy: a password has at least
 * MIN_LENGTH characters, holds a letter and a digit and does not contain the logon id.
 */
package com.sap.security.api;

import java.security.SecureRandom;
import java.util.Locale;

final class SecurityPolicy implements ISecurityPolicy {

	private static final int MIN_LENGTH = 8;
	private static final String LETTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final String DIGITS = "23456789";

	private final SecureRandom random = new SecureRandom();

	@Override
	public String generatePassword() {
		String all = LETTERS + DIGITS;
		while (true) {
			StringBuilder sb = new StringBuilder();
			while (sb.length() < MIN_LENGTH + 4) {
				sb.append(all.charAt(random.nextInt(all.length())));
			}
			int digits = countDigits(sb);
			if (digits > 0 && digits < sb.length()) {
				return sb.toString();
			}
		}
	}

	private static int countDigits(CharSequence s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			n += Character.isDigit(s.charAt(i)) ? 1 : 0;
		}
		return n;
	}

	@Override
	public boolean isPasswordValid(String password, String logonId) throws InvalidPasswordException {
		if (password == null || password.length() < MIN_LENGTH) {
			throw new InvalidPasswordException("Password is shorter than " + MIN_LENGTH + " characters");
		}
		if (countDigits(password) == 0 || countDigits(password) == password.length()) {
			throw new InvalidPasswordException("Password needs a letter and a digit");
		}
		if (logonId != null && !logonId.isEmpty()
				&& password.toLowerCase(Locale.ENGLISH).contains(logonId.toLowerCase(Locale.ENGLISH))) {
			throw new InvalidPasswordException("Password contains the logon id");
		}
		return true;
	}
}

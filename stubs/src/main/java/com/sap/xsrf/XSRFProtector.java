/*
 * Stand-in for the application server's protection against cross-site request forgery: each HTTP
 * session gets one random token (for every form path); a form carries it in the hidden field
 * FIELD_NAME and a request is valid when that parameter equals the token of its session.
 */
package com.sap.xsrf;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HexFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class XSRFProtector {

	public static final String FIELD_NAME = "xsrfid";

	private static final String SESSION_KEY = XSRFProtector.class.getName() + ".token";

	private final SecureRandom random = new SecureRandom();

	XSRFProtector() {
	}

	/** The hidden form field carrying the token; create: make a session and token when missing. */
	public String getXsrfEncodedFormField(String path, boolean create, HttpServletRequest request) {
		String token = token(request, create);
		return token == null ? "" : "<input type=\"hidden\" name=\"" + FIELD_NAME + "\" value=\"" + token + "\"/>";
	}

	public String getXsrfTokenValue(HttpServletRequest request) {
		return token(request, true);
	}

	/** Sends 403 when the token is wrong; true when the request passes. */
	public boolean xsrfValidateRequest(boolean required, HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (isValidXsrfToken(required, request)) {
			return true;
		}
		response.sendError(HttpServletResponse.SC_FORBIDDEN, "Invalid XSRF token");
		return false;
	}

	/** required: a request without the field fails; otherwise only a wrong token fails. */
	public boolean isValidXsrfToken(boolean required, HttpServletRequest request) {
		String sent = request.getParameter(FIELD_NAME);
		if (sent == null) {
			return !required;
		}
		String token = token(request, false);
		return token != null && token.equals(sent);
	}

	private String token(HttpServletRequest request, boolean create) {
		HttpSession session = request.getSession(create);
		if (session == null) {
			return null;
		}
		synchronized (this) {
			String token = (String) session.getAttribute(SESSION_KEY);
			if (token == null && create) {
				byte[] bytes = new byte[16];
				random.nextBytes(bytes);
				token = HexFormat.of().formatHex(bytes);
				session.setAttribute(SESSION_KEY, token);
			}
			return token;
		}
	}
}

package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl;

import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_RestConnector;
import com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions.IBM_AdapterException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml.IBMPVC_IdentityObj;
import com.tssap.dtr.client.lib.protocol.URL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * REST connector for IBM PowerVC that works with a token: connect() requests one, and later
 * authenticate() calls reuse it until it is close to expiry.
 */
public class IBMPVC_Connector extends IBM_RestConnector {

	/* the URI that is used to request an authentication token 
	 * using REST request. */
	private static String AUTHENTICATION_URI = "/powervc/openstack/admin/v3/auth/tokens";

	/**
	 * Parsed authentication response. Its expiry time decides whether authenticate() requests a
	 * new token; null always forces a new request.
	 */
	private IBMPVC_IdentityObj identity = null;
	public IBMPVC_IdentityObj getIdentity() {
		return identity;
	}

	public void setIdentity(IBMPVC_IdentityObj identity) {
		this.identity = identity;
	}
	
	/**
	 * Contains errors which occurred during authentication.
	 */
	private String authenticationError = null;
	
	/**
	 * Security token
	 */
	private String token = "";
	
	/**
	 * Constructor
	 * 
	 * @param url
	 * @param user
	 * @param pwd
	 * @param additionalProperties
	 * @throws IBM_AdapterException 
	 */
	public IBMPVC_Connector(URL url, String user, String pwd, Properties additionalProperties) 
	throws IBM_AdapterException {
		super(url, user, pwd, additionalProperties, "IBM PowerVC", 
				Server_Authentication_Method.TICKET);
		// The headers that might be present in other responses from the 
		// server.
		HEADERVALUES.put("Vary", "X-Auth-Token, X-Subject-Token");
	}
	
	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_RestConnector#connect()
	 */
	public void connect() {
		// Base connection is prepared first, then a token is requested; authenticate() returns at
		// once while the current token is still valid.
		super.connect();
		authenticate();
	}
	
	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_RestConnector#authenticate()
	 */
	protected IBM_RestRequest authenticate() {
		// Skips the login round trip while the stored token is not near expiry.
		if (!isTokenExpired())
			return null;
		// Backslashes are doubled before quotes are escaped; reversing the order would double the
		// backslash added for a quote. Example: a"b becomes a\"b, and a\b becomes a\\b.
		String pl = AUTHENTICATION_PAYLOAD;
		// credentials are inserted literally and escaped for JSON
		pl = pl.replace("REPLACE_WITH_PASSWORD", this.pwd.replace("\\", "\\\\").replace("\"", "\\\""));
		pl = pl.replace("REPLACE_WITH_USERNAME", this.user.replace("\\", "\\\\").replace("\"", "\\\""));
		// Content type is switched to JSON only for the login request and restored right after it.
		String contentTypeTmp = CONTENTTYPE;
		// The old token is dropped so the login request is sent without it.
		HEADERVALUES.remove("X-Auth-Token");
		CONTENTTYPE = JSON_CONTENTTYPE;
		// send authentication request
		IBM_RestRequest response = sendRequest(AUTHENTICATION_URI, "POST", null, pl, new int[] {201}, false);
		// return original content type
		CONTENTTYPE = contentTypeTmp;
		// On failure the error is recorded and the failed response returned; token and identity
		// keep their previous values.
		if (!response.isSuccessful()) {
			setAuthenticationError(response.getError());
			return response;
		}
		// try to parse authentication token 
		token = response.getHeaderValue("X-Subject-Token");
		// Later requests authenticate with the token taken from the X-Subject-Token response
		// header.
		HEADERVALUES.put("X-Auth-Token", token);
		String content = response.getContent();
		// A malformed body is reported through authenticationError, not the return value; null is
		// returned in both cases.
		identity = IBMPVC_IdentityObj.parse(content);
		validateIdentity(identity);
		return null;
	}
	
	/**
	 * Collects every problem into one message; an identity without an expiry still has its URIs
	 * checked. The error is only set here, never cleared.
	 */
	private void validateIdentity(IBMPVC_IdentityObj identity) {
		String errors = "";
		if (identity == null) {
			errors += "Unknown error occured.\n ";
		}
		else if (identity.tokenExpiresAt == null) {
			errors += "Either response is not well formed XML file or 'expires_at' " +
					  "attribute of the identity is missing.\n ";
		}
		if (identity != null) {
			if (identity.computeURI == null) {
				errors += "IBM PowerVC compute URI is not defined.\n";
			}
			if (identity.imageURI == null) {
				errors += "IBM PowerVC image URI is not defined.\n";
			}
			if (identity.volumeURI == null) {
				errors += "IBM PowerVC volume URI is not defined.\n";
			}
		}
		if (!errors.isEmpty())
			setAuthenticationError("Error while parsing authentication response from " +
					"IBM PowerVC. " + errors);
	}
	
	/**
	 * True when there is no identity, no expiry, an unparsable expiry, or the expiry is within the
	 * current hour or the next.
	 */
	private boolean isTokenExpired() {
		if (identity == null || identity.tokenExpiresAt == null)
			return true;
		// Expects six fractional-second digits and a numeric zone offset such as +0000; any other
		// shape ends in the ParseException branch and counts as expired.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.ENGLISH);
		try {
			Date expires = formatter.parse(identity.tokenExpiresAt);
			Calendar cCurrent = Calendar.getInstance();
			Calendar cExpires = Calendar.getInstance();
			cExpires.setTime(expires);
			// The second test compares against the start of the hour before the expiry. Example:
			// with an expiry at 15:30, any current time from 14:00 on counts as expired.
			Calendar cLimit = (Calendar) cExpires.clone();
			cLimit.add(Calendar.HOUR_OF_DAY, -1);
			cLimit.set(Calendar.MINUTE, 0);
			cLimit.set(Calendar.SECOND, 0);
			cLimit.set(Calendar.MILLISECOND, 0);
			if (cCurrent.compareTo(cExpires) >= 0 || cCurrent.compareTo(cLimit) >= 0)
				return true;
			else
				return false;
		} catch (ParseException e) {
			return true;
		}
	
	}
	
	public void setAuthenticationError(String authenticationError) {
		this.authenticationError = authenticationError;
	}
	
	public String getAuthenticationError() {
		return authenticationError;
	}
	
	/**
	 * Once set, the error stays until setAuthenticationError(null); a later successful
	 * authenticate() does not clear it.
	 */
	public boolean hasAuthenticationError(){
		return authenticationError != null;
	}
	
	/**
	 * The payload that is sent during the authentication.
	 */
	private String AUTHENTICATION_PAYLOAD = "\t\t{" +
	"\t\"auth\": {" +
	"\t\t\"scope\": {" +
	"\t\t\t\"project\": {" +
	"\t\t\t\t\"domain\": {" +
	"\t\t\t\t\t\"name\": \"Default\"" +
	"\t\t\t\t}," +
	"\t\t\t\t\"name\": \"ibm-default\"" +
	"\t\t\t}" +
	"\t\t}," +
	"\t\t\"identity\": {" +
	"\t\t\t\"password\": {" +
	"\t\t\t\t\"user\": {" +
	"\t\t\t\t\t\"domain\": {" +
	"\t\t\t\t\t\t\"name\": \"Default\"" +
	"\t\t\t\t\t}," +
	"\t\t\t\t\t\"password\": \"REPLACE_WITH_PASSWORD\"," +
	"\t\t\t\t\t\"name\": \"REPLACE_WITH_USERNAME\"" +
	"\t\t\t\t}" +
	"\t\t\t}," +
	"\t\t\t\"methods\": [" +
	"\t\t\t\t\"password\"" +
	"\t\t\t]" +
	"\t\t}" +
	"\t}" +
	"}";

	/**
	 * Checks if the connector's URL equals the given one.
	 */
	public boolean hasUrl(String host) {
		return url.equals(host);
	}
	
	public String toString() {
		return url.toString();
	}
}

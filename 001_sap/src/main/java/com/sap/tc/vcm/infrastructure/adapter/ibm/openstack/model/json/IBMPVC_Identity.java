/*
 * Reads the token response of the identity service and turns it into an IBMPVC_IdentityObj that
 * holds the token's expiry time and service URIs tied to the token's project. parseIdentity parses
 * the text, and when the root has a 'token' member, handleIdentity builds an object from that
 * member's properties. The object is kept only if the inherited mandatory check passes. The map
 * constructor appends the project id to the compute and volume URIs and records 'expires_at'.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONParser;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml.IBMPVC_IdentityObj;

import java.util.HashMap;

public class IBMPVC_Identity extends IBMPVC_IdentityObj {

	IBMPVC_Logger logger = new IBMPVC_Logger();

	private static final String subLoc = "IBMPVC_HypervisorObj(...)";

	// initialize loggers
	private static final Location loc = Location.getLocation(IBMPVC_Identity.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
	private static final String uri = "'.../powervc/openstack/admin/v3/auth/tokens'";

	/**
	 * Expects the properties of the 'token' object. An empty map is logged and leaves all fields
	 * at their superclass defaults; otherwise project() runs first, and then the expiry string is
	 * copied if present.
	 */
	public IBMPVC_Identity(HashMap<String, Object> jsonProperties) {
		if (jsonProperties.isEmpty()) {
			loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI " + uri + " contains no object.");
			return;
		}

		project(jsonProperties);

		if (jsonProperties.containsKey("expires_at")) {
			tokenExpiresAt = (String) jsonProperties.get("expires_at");
		}
	}

	/**
	 * Appends the nested project.id to whatever computeURI and volumeURI already hold, with no
	 * separator inserted, so with id "p1" each URI simply gains "p1" at its end. imageURI and
	 * networkURI are left unchanged. A missing project, a non-object project or a missing id
	 * leaves both URIs unchanged.
	 */
	private void project(HashMap<String, Object> jsonProperties) {
		if (jsonProperties.containsKey("project")) {
			Object projectObject = jsonProperties.get("project");
			if (projectObject instanceof IBM_JSONObject) {
				IBM_JSONObject jsonProjectObject = (IBM_JSONObject) projectObject;
				HashMap<String, Object> jsonProjectProperties = jsonProjectObject.getJSONProperties();

				if (jsonProjectProperties.containsKey("id")) {
					String projectId = (String) jsonProjectProperties.get("id");
					computeURI = computeURI + projectId;
					volumeURI = volumeURI + projectId;

				}
			}
		}
	}

	public IBMPVC_Identity() {
		super();
	}

	/**
	 * Returns the blank default object on a parser error, a non-object root or a missing 'token'
	 * key. Otherwise it returns the result of handleIdentity, which is null when the token is not
	 * an object or fails the mandatory check.
	 */
	public static IBMPVC_Identity parseIdentity(String content) {
		String methodName = "IBMPVC_Identity.parseIdentity(...)";
		j2eeLog.traceDebug(methodName, "Parsing identities. \n" + content);

		IBMPVC_Identity identity = new IBMPVC_Identity();
		Object rootObject = null;
		try {
			// Create parser
			IBM_JSONParser parser = new IBM_JSONParser(content);

			// Get first token
			rootObject = parser.getNextValue();

		} catch (IBM_JSONException e) {
			loc.logT(Severity.ERROR,
					methodName,
					"JSON file from OpenStack URI '.../powervc/openstack/admin/v3/auth/tokens' contains no data.");
			return identity;
		}
		if (rootObject instanceof IBM_JSONObject) {
			HashMap<String, Object> jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();

			if (jsonProperties.containsKey("token")) {
				identity = handleIdentity(jsonProperties);
			}
		}
		return identity;
	}

	/**
	 * Accepted tokens also get optionalPropertiesAreValid() called, and its result is ignored;
	 * rejected ones are logged with their toString dump before null is returned.
	 */
	private static IBMPVC_Identity handleIdentity(HashMap<String, Object> jsonProperties) {
		String methodName = "IBMPVC_Identity.handleIdentity(...)";

		IBMPVC_Identity identity = null;

		Object value = jsonProperties.get("token");
		if (value instanceof IBM_JSONObject) {
			j2eeLog.traceDebug(methodName, "Parsing token object. '" + value.toString() + "'");
			jsonProperties = ((IBM_JSONObject) value).getJSONProperties();
			identity = new IBMPVC_Identity(jsonProperties);
			if (!identity.mandatoryPropertiesAreValid()) {
				loc.logT(Severity.ERROR, methodName, "Some of mandatory properties in token object are missing. This token will be ignored and not shown. " + identity.toString());
				identity = null;
			} else {
				identity.optionalPropertiesAreValid();
			}

		} else {
			loc.logT(Severity.ERROR, methodName, "Element in JSONObject is not an object as expected. Class=" + value.getClass());
		}

		return identity;
	}

	/**
	 * Prints the expiry and all four URIs, including the image and network URIs that this class
	 * never changes.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(">>> Mandatory properties\n");
		builder.append("\n");
		builder.append("expires_at = " + tokenExpiresAt);
		builder.append("\n");
		builder.append("imageURI= " + imageURI);
		builder.append("\n");
		builder.append("computeURI= " + computeURI);
		builder.append("\n");
		builder.append("networkURI= " + networkURI);
		builder.append("\n");
		builder.append("volumeURI= " + volumeURI);
		builder.append("\n");

		return builder.toString();
	}
}

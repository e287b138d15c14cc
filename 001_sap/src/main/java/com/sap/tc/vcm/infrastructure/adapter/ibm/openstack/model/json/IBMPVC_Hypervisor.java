/*
 * Turns the JSON body of the OpenStack hypervisor detail resource into hypervisor model objects
 * built on IBMPVC_HypervisorObj. The static entry points parseHypervisor and parseHypervisors run
 * the text through IBM_JSONParser, take the root object and pick its 'hypervisor' or 'hypervisors'
 * member. They hand each inner object's property map to the map constructor, which copies known
 * keys into the inherited fields and then fills the compatibility modes and the service host data.
 * Each built object is kept only if the inherited mandatory-property check passes. A parser error
 * is logged and gives an empty default object or an empty map, not an exception.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONArray;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONParser;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml.IBMPVC_HypervisorObj;

import java.util.HashMap;

public class IBMPVC_Hypervisor extends IBMPVC_HypervisorObj {

	/**
	 * Fixed location label that the instance helpers and the handle methods pass to their logT and
	 * traceDebug calls.
	 */
	private static final String subLoc = "IBMPVC_HypervisorObj(...)";

	// initialize loggers
	private static final Location loc = Location
			.getLocation(IBMPVC_Hypervisor.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory
			.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
	/**
	 * Used only in the empty-map error message of the map constructor; the parse methods spell out
	 * the same text inline.
	 */
	private static final String uri = "'.../v2/\u200b{tenant_id}\u200b/os-hypervisors/detail'";

	/**
	 * Leaves every field at the superclass defaults; parseHypervisor returns such an object when
	 * nothing usable is parsed.
	 */
	public IBMPVC_Hypervisor() {
		super();
	}

	/**
	 * Expects the property map of one hypervisor JSON object. Every key is optional: a missing key
	 * leaves the inherited field untouched. Each present value is cast to String, so a value of
	 * another type raises ClassCastException.
	 */
	public IBMPVC_Hypervisor(HashMap<String, Object> jsonProperties) {
		// An empty map is logged and the object keeps its defaults, with no helper run.
		if (jsonProperties.isEmpty()) {
			loc.logT(Severity.ERROR,
					subLoc,
					"JSON file from OpenStack URI " + uri + " contains no object.");
			return;
		}

		if (jsonProperties.containsKey("hypervisor_hostname")) {
			hypervisor_hostname = (String) jsonProperties
					.get("hypervisor_hostname");
		}

		// The same id goes into both internalId and id; parseHypervisors uses internalId as its
		// map key.
		if (jsonProperties.containsKey("id")) {
			internalId = (String) jsonProperties.get("id");
			id = (String) jsonProperties.get("id");
		}

		if (jsonProperties.containsKey(IBMPVC_JsonProperties.HYPERVISOR_TYPE)) {
			hypervisor_type = (String) jsonProperties.get(IBMPVC_JsonProperties.HYPERVISOR_TYPE);
		}

		if (jsonProperties.containsKey(IBMPVC_JsonProperties.MEMORY_MB_USED)) {
			memory_mb_used = (String) jsonProperties.get(IBMPVC_JsonProperties.MEMORY_MB_USED);
		}

		if (jsonProperties.containsKey("memory_mb")) {
			memory_mb = (String) jsonProperties.get("memory_mb");
		}

		if (jsonProperties.containsKey("vcpus")) {
			vcpus = (String) jsonProperties.get("vcpus");
		}

		if (jsonProperties.containsKey(IBMPVC_JsonProperties.HYPERVISOR_VERSION)) {
			hypervisor_version = (String) jsonProperties
					.get(IBMPVC_JsonProperties.HYPERVISOR_VERSION);
		}

		if (jsonProperties.containsKey(IBMPVC_JsonProperties.HYPERVISOR_STATE)) {
			hypervisor_state = (String) jsonProperties.get(IBMPVC_JsonProperties.HYPERVISOR_STATE);

		}

		if (jsonProperties.containsKey(IBMPVC_JsonProperties.PROC_UNITS_RESERVED)) {
			proc_units_reserved = (String) jsonProperties
					.get(IBMPVC_JsonProperties.PROC_UNITS_RESERVED);

		}

		if (jsonProperties.containsKey(IBMPVC_JsonProperties.PROC_UNITS_USED)) {
			proc_units_used = (String) jsonProperties.get(IBMPVC_JsonProperties.PROC_UNITS_USED);

		}

		if (jsonProperties.containsKey(IBMPVC_JsonProperties.ACTIVE_LPAR_MOBILITIY_CAPABLE)) {
			active_lpar_mobility_capable = (String) jsonProperties
					.get(IBMPVC_JsonProperties.ACTIVE_LPAR_MOBILITIY_CAPABLE);

		}

		if (jsonProperties.containsKey(IBMPVC_JsonProperties.MEMORY_MB_RESERVED)) {
			memory_mb_reserved = (String) jsonProperties
					.get(IBMPVC_JsonProperties.MEMORY_MB_RESERVED);

		}

		if (jsonProperties.containsKey(IBMPVC_JsonProperties.PROC_UNITS)) {
			proc_units = (String) jsonProperties.get(IBMPVC_JsonProperties.PROC_UNITS);
		}

		// These run last because service() falls back to hypervisor_hostname for the display name,
		// so that field has to be set first.
		compatibility_modes(jsonProperties);

		service(jsonProperties);

	}

	/**
	 * Appends each item of the compatibility modes array, cast to String, to the inherited
	 * compatibility_modes collection; a value that is not an IBM_JSONArray is skipped without a
	 * log entry.
	 */
	private void compatibility_modes(HashMap<String, Object> jsonProperties) {

		if (jsonProperties.containsKey(IBMPVC_JsonProperties.COMPABILITY_MODES)) {

			Object array = jsonProperties.get(IBMPVC_JsonProperties.COMPABILITY_MODES);

			if (array instanceof IBM_JSONArray) {
				for (Object value : ((IBM_JSONArray) array).getItems()) {
					compatibility_modes.add((String) value);
				}
			}
		}
	}

	/**
	 * Reads the nested 'service' object: 'host' sets host_name, and 'host_display_name' sets the
	 * display name through the setter, defaulting to hypervisor_hostname. For example, service
	 * {"host":"h1"} with hypervisor_hostname "node-a" gives host_name "h1" and display name
	 * "node-a". If 'service' is absent or not an object, neither field is touched.
	 */
	private void service(HashMap<String, Object> jsonProperties) {

		if (jsonProperties.containsKey("service")) {
			Object object = jsonProperties.get("service");
			if (object instanceof IBM_JSONObject) {
				IBM_JSONObject jsonObjectService = (IBM_JSONObject) object;
				HashMap<String, Object> serviceProperties = jsonObjectService
						.getJSONProperties();
				if (serviceProperties.containsKey("host")) {
					host_name = (String) serviceProperties.get("host");
				}

				if (serviceProperties.containsKey("host_display_name")) {
					setHostDisplayName((String) serviceProperties
							.get("host_display_name"));
				} else {
					setHostDisplayName(hypervisor_hostname);
				}
			}
		}
	}

	/**
	 * Parses a single-hypervisor response of the form {"hypervisor": {...}}. It returns the blank
	 * default object when the parser throws, the root is not an object or there is no 'hypervisor'
	 * key. Otherwise it returns the result of handleHypervisor, which can be null, so callers must
	 * handle null.
	 */
	public static IBMPVC_Hypervisor parseHypervisor(String content) {

		String methodName = "IBMPVC_Hypervisor.parseHypervisor(...)";
		j2eeLog.traceDebug(methodName, "Parsing hypervisor. \n" + content);

		IBMPVC_Hypervisor hypervisor = new IBMPVC_Hypervisor();
		Object rootObject = null;
		try {
			// Create parser
			IBM_JSONParser parser = new IBM_JSONParser(content);

			// Get first token
			rootObject = parser.getNextValue();

		} catch (IBM_JSONException e) {
			loc.logT(Severity.ERROR,
					methodName,
					"JSON file from OpenStack URI '.../v2/\u200b{tenant_id}\u200b/os-hypervisors/detail' contains no data.");
			// The parser error ends here; the caller gets the blank default object instead of an
			// exception.
			return hypervisor;
		}
		if (rootObject instanceof IBM_JSONObject) {
			HashMap<String, Object> jsonProperties = ((IBM_JSONObject) rootObject)
					.getJSONProperties();
			if (jsonProperties.containsKey("hypervisor")) {
				hypervisor = handleHypervisor(jsonProperties);
			}
		}
		return hypervisor;
	}

	/**
	 * Builds one hypervisor from the 'hypervisor' member and keeps it only if
	 * mandatoryPropertiesAreValid() returns true. Otherwise it logs the object's toString dump and
	 * returns null. optionalPropertiesAreValid() is called only on accepted objects, and its
	 * result is ignored.
	 */
	private static IBMPVC_Hypervisor handleHypervisor(
			HashMap<String, Object> jsonProperties) {
		IBMPVC_Hypervisor hypervisor = null;

		Object value = jsonProperties.get("hypervisor");
		if (value instanceof IBM_JSONObject) {
			j2eeLog.traceDebug(subLoc, "Parsing hypervisor object. '" + value.toString() + "'");
			jsonProperties = ((IBM_JSONObject) value).getJSONProperties();
			hypervisor = new IBMPVC_Hypervisor(jsonProperties);
			if (!hypervisor.mandatoryPropertiesAreValid()) {
				loc.logT(Severity.ERROR,
						subLoc,
						"Some of mandatory properties in hypervisor object are missing. This hy\u00fcpervisor will be ignored and not shown. "
								+ hypervisor.toString());
				hypervisor = null;
			} else {
				hypervisor.optionalPropertiesAreValid();
			}

		} else {
			loc.logT(Severity.ERROR, subLoc,
					"Element in JSONObject is not an object as expected. Class="
							+ value.getClass());
		}

		return hypervisor;
	}

	/**
	 * Parses the list response {"hypervisors": [...]} into a map keyed by each hypervisor's
	 * internalId. It never returns null: a parser error, a non-object root or a missing
	 * 'hypervisors' key is logged and gives an empty map.
	 */
	public static HashMap<String, IBMPVC_Hypervisor> parseHypervisors(String content) {

		String methodName = "IBMPVC_Hypervisor.parseHypervisors(...)";
		j2eeLog.traceDebug(methodName, "Parsing hypervisors. \n" + content);

		HashMap<String, IBMPVC_Hypervisor> hypervisors = new HashMap<String, IBMPVC_Hypervisor>();
		Object rootObject = null;
		try {
			// Create parser
			IBM_JSONParser parser = new IBM_JSONParser(content);

			// Get first token
			rootObject = parser.getNextValue();

		} catch (IBM_JSONException e) {
			loc.logT(Severity.ERROR,
					methodName,
					"JSON file from OpenStack URI '.../v2/\u200b{tenant_id}\u200b/os-hypervisors/detail' contains no data.");
			return hypervisors;
		}
		if (rootObject instanceof IBM_JSONObject) {
			HashMap<String, Object> jsonProperties = ((IBM_JSONObject) rootObject)
					.getJSONProperties();
			if (jsonProperties.containsKey("hypervisors")) {
				hypervisors = handleHypervisors(jsonProperties);
			} else {
				loc.logT(Severity.ERROR,
						methodName,
						"JSON file from OpenStack URI '.../v2/\u200b{tenant_id}\u200b/os-hypervisors/detail' contains no 'hypervisors' object.");
			}
		} else {
			loc.logT(Severity.ERROR,
					methodName,
					"JSON file from OpenStack URI '.../v2/\u200b{tenant_id}\u200b/os-hypervisors/detail' contains no root object fo type IBM_JSONObject.");
		}
		return hypervisors;
	}

	/**
	 * Walks the 'hypervisors' array, building one object for each element that is an
	 * IBM_JSONObject and logging and skipping elements of other types. Objects that fail the
	 * mandatory check stay out of the map. Because put replaces by key, two entries with the same
	 * id keep only the later one; for example ids ["7","7"] yield one map entry.
	 */
	private static HashMap<String, IBMPVC_Hypervisor> handleHypervisors(
			HashMap<String, Object> jsonProperties) {
		HashMap<String, IBMPVC_Hypervisor> hypervisors = new HashMap<String, IBMPVC_Hypervisor>();

		Object value = jsonProperties.get("hypervisors");
		if (value instanceof IBM_JSONArray) {
			IBM_JSONArray array = (IBM_JSONArray) value;

			for (Object item : array.getItems()) {
				j2eeLog.traceDebug(subLoc, "Parsing virtual hypervisor item. '" + item.toString() + "'");
				if (item instanceof IBM_JSONObject) {
					jsonProperties = ((IBM_JSONObject) item)
							.getJSONProperties();
					IBMPVC_Hypervisor hypervisor = new IBMPVC_Hypervisor(
							jsonProperties);
					if (hypervisor.mandatoryPropertiesAreValid()) {
						hypervisors.put(hypervisor.internalId, hypervisor);
					} else {
						loc.logT(Severity.ERROR,
								subLoc,
								"Some of mandatory properties in hypervisor object are missing. This hypervisor will be ignored and not shown.");
					}
					hypervisor.optionalPropertiesAreValid();
				} else {
					loc.logT(Severity.ERROR, subLoc,
							"Element in JSONArray is not an object as expected. Class="
									+ item.getClass());
				}
			}
		} else {
			loc.logT(Severity.ERROR, subLoc,
					"Value in JSONObject is not an array as expected. Class="
							+ value.getClass());
		}
		return hypervisors;
	}

	/**
	 * Renders the fields in two groups headed mandatory and optional, one 'name = value' per line;
	 * handleHypervisor appends this dump to its rejection log.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(">>> Mandatory properties\n");
		builder.append("\n");
		builder.append("internal_id = " + internalId);
		builder.append("\n");
		builder.append("id = " + id);
		builder.append("\n");
		builder.append("host_name = " + host_name);
		builder.append("\n");
		builder.append("host_display_name = " + getHostDisplayName());
		builder.append("\n");
		builder.append("memory_mb = " + memory_mb);
		builder.append("\n");
		builder.append("vcpus = " + vcpus);
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.HYPERVISOR_STATE + " = " + hypervisor_state);
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.HYPERVISOR_VERSION + " = " + hypervisor_version);
		builder.append("\n");
		builder.append("hypervisor_hostname = " + hypervisor_hostname);
		builder.append("\n");
		builder.append("\n>>> Optional properties\n");
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.MEMORY_MB_USED + " = " + memory_mb_used);
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.MEMORY_MB_RESERVED + " = " + memory_mb_reserved);
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.PROC_UNITS_RESERVED + " = " + proc_units_reserved);
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.PROC_UNITS_USED + " = " + proc_units_used);
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.ACTIVE_LPAR_MOBILITIY_CAPABLE + " = " + active_lpar_mobility_capable);
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.PROC_UNITS + " = " + proc_units);
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.COMPABILITY_MODES + " = " + compatibility_modes);
		builder.append("\n");

		return builder.toString();
	}
}

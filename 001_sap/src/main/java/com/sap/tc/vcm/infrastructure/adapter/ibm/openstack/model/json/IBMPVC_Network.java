/*
 * Builds IBMPVC_Network objects from the JSON of a network listing. parseNetworks parses the text
 * once and, when the root is an object, passes its property map to handleNetworks. handleNetworks
 * turns each object in the networks array into a network through the map-taking constructor. It
 * keeps those whose mandatory properties are valid, keyed by internalId. The constructor reads the
 * subnet first, then id, name and the segmentation id, which it stores as vlanId.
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
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml.IBMPVC_NetworkObj;

import java.util.HashMap;
import java.util.Iterator;

/**
 * internalId, name, vlanId and subnetId are inherited from IBMPVC_NetworkObj.
 */
public class IBMPVC_Network extends IBMPVC_NetworkObj {
    private static final Location loc = Location.getLocation(IBMPVC_Network.class);
    private static final String subLoc = "IBMPVC_NetworkObj(...)";
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);

    /**
     * An empty map returns at once and leaves all fields as the superclass initialises them.
     * Otherwise each present value is cast to String, so a value of another type raises
     * ClassCastException.
     */
    public IBMPVC_Network(HashMap<String, Object> jsonProperties) {
        if (jsonProperties.isEmpty()) {
            loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI "
                    + "'.../v2/\u200b{tenant_id}\u200b/servers/detail' contains no 'volume' object.");
            return;
        }

        subnets(jsonProperties);

        if (jsonProperties.containsKey(IBMPVC_JsonProperties.ID)) {
            internalId = (String) jsonProperties.get(IBMPVC_JsonProperties.ID);
        }
        if (jsonProperties.containsKey(IBMPVC_JsonProperties.NAME)) {
            name = (String) jsonProperties.get(IBMPVC_JsonProperties.NAME);
        }
        if (jsonProperties.containsKey(IBMPVC_JsonProperties.SEGMENTATION_ID)) {
            vlanId = (String) jsonProperties.get(IBMPVC_JsonProperties.SEGMENTATION_ID);
        }
    }

    /**
     * Sets subnetId only when the subnets array has exactly one item; the value is cast to
     * IBM_JSONArray and the item to String. For example, ["a"] sets subnetId to "a", while
     * ["a","b"] or an absent key leaves it unset and logs at INFO.
     */
    private void subnets(HashMap<String, Object> jsonProperties) {
        if (jsonProperties.containsKey(IBMPVC_JsonProperties.SUBNETS)) {
            IBM_JSONArray array = (IBM_JSONArray) jsonProperties.get(IBMPVC_JsonProperties.SUBNETS);
            if(array.getItems().size() == 1) {
                subnetId = (String)array.getItems().get(0);
            } else {
                loc.logT(Severity.INFO, subLoc, "currently only networks with single subnet are supported");
            }
        } else {
            loc.logT(Severity.INFO, subLoc, "JSON file from OpenStack URI "
                    + "'.../v2.0/networks/{network_id}' contains no 'provider:segmentation_id' elements.");
        }
    }

    /**
     * Always returns null, whatever the content.
     */
    @Deprecated
    public static IBMPVC_Network parseNetwork(String content) {
        return null;
    }

    /**
     * Items that are not IBM_JSONObject are skipped without a log entry, while rejected objects
     * are logged with their toString output. optionalPropertiesAreValid runs only for kept
     * networks and its result is ignored. A later network with the same internalId replaces the
     * earlier one.
     */
    private static HashMap<String, IBMPVC_Network> handleNetworks(HashMap<String, Object> jsonProperties) {
        HashMap<String, IBMPVC_Network> networks = new HashMap<String, IBMPVC_Network>();
        if (jsonProperties.containsKey(IBMPVC_JsonProperties.NETWORKS)) {
            Object array = jsonProperties.get(IBMPVC_JsonProperties.NETWORKS);
            if (array instanceof IBM_JSONArray) {
                Iterator<Object> iterator = ((IBM_JSONArray) array).getItems().iterator();
                while (iterator.hasNext()) {
                    Object network = iterator.next();
                    if (network instanceof IBM_JSONObject) {
                        IBMPVC_Network newNetwork = new IBMPVC_Network(((IBM_JSONObject) network).getJSONProperties());
                        if (newNetwork.mandatoryPropertiesAreValid() == true) {
                            newNetwork.optionalPropertiesAreValid();
                            networks.put(newNetwork.internalId, newNetwork);
                        } else {
                            loc.logT(Severity.ERROR, subLoc,
                                    "Some of mandatory properties in network object are missing. This network will be ignored and not shown. "
                                            + newNetwork.toString());
                        }
                    }

                }
            } else {
                loc.logT(Severity.ERROR, subLoc,
                        "Value in JSONObject is not an array as expected. Class=" + array.getClass());
            }
        } else {
            loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI "
                    + "'.../v2.0/networks/{network_id}' contains no 'network' object.");
        }
        return networks;
    }

    /**
     * Never returns null: a parse error or a non-object root yields an empty map, the latter
     * without any log entry.
     */
    public static HashMap<String, IBMPVC_Network> parseNetworks(String content) {
        HashMap<String, IBMPVC_Network> networks = new HashMap<String, IBMPVC_Network>();
        String subLoc = "IBMPVC_Network.parseNetworks(...)";
        j2eeLog.traceDebug(subLoc, "Parsing networks. \n" + content);
        Object rootObject = null;
        try {
            IBM_JSONParser parser = new IBM_JSONParser(content);
            rootObject = parser.getNextValue();
        } catch (IBM_JSONException e) {
            loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI "
                    + "'.../v2.0/networks/{network_id}' contains no data.");
            return networks;
        }

        if (rootObject instanceof IBM_JSONObject) {
            HashMap<String, Object> jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();
            networks = handleNetworks(jsonProperties);
        }
        return networks;
    }

    public IBMPVC_Network() {
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("id = " + internalId);
        builder.append("\n");
        builder.append("name = " + name);
        builder.append("\n");
        builder.append("provider:segmentation_id = " + vlanId);
        builder.append("\n");
        builder.append("subnets = " + subnetId);
        builder.append("\n");
        return builder.toString();
    }
}

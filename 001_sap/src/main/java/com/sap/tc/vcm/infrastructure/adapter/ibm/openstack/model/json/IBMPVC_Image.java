/*
 * Turns JSON text from the image detail listing into IBMPVC_Image objects: either a single image
 * under the image key or a map of images under the images key. Each public parse method runs
 * IBM_JSONParser once and checks that the root value is an IBM_JSONObject. It then passes the
 * property map to a handler, which builds images through the map-taking constructor and keeps or
 * drops each one according to mandatoryPropertiesAreValid. That constructor copies id, name and
 * status, then reads the nested metadata object. Problems are written to the class-level Location
 * log; no exception is raised to the caller.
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
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml.IBMPVC_ImageObj;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Fields such as internalId, id, name, status, cpus, os_distro and osType are inherited from
 * IBMPVC_ImageObj; this class fills them from JSON and prints them.
 */
public class IBMPVC_Image extends IBMPVC_ImageObj {
    private static final Location loc = Location.getLocation(IBMPVC_Image.class);
    private static final String subLoc = "IBMPVC_Flavor(...)";
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
    /**
     * Endpoint text used only inside log messages; no request is made with it.
     */
    private static final String uri = "'.../v2/\u200b{tenant_id}\u200b/images/detail'";

    /**
     * A parse error, a non-object root or a missing image key each give a blank image from the
     * no-argument constructor. An image key whose value is not an object, or whose object fails
     * the mandatory check, gives null from handleImage instead.
     */
    public static IBMPVC_Image parseImage(String content) {
        String subLoc = "IBMPVC_Image.parseImage(...)";
        j2eeLog.traceDebug(subLoc, "Parsing image. \n" + content);
        IBMPVC_Image image = new IBMPVC_Image();
        Object rootObject = null;
        try {
            IBM_JSONParser parser = new IBM_JSONParser(content);
            // Only the first value of the content is requested; the root is expected to be that
            // value.
            rootObject = parser.getNextValue();
        } catch (IBM_JSONException e) {
            loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI " + uri
                    + " contains no data.");
            return image;
        }

        if (rootObject instanceof IBM_JSONObject) {
            HashMap<String, Object> jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();
            if (jsonProperties.containsKey(IBMPVC_JsonProperties.IMAGE)) {
                image = handleImage(jsonProperties);
            }
        }
        return image;
    }

    /**
     * Expects the caller to have checked that the image key exists. The inner object's own
     * property map, not the outer one, goes to the constructor. Returns null when the value is not
     * an object or the mandatory check fails.
     */
    private static IBMPVC_Image handleImage(HashMap<String, Object> jsonProperties) {
        IBMPVC_Image image = null;
        Object value = jsonProperties.get(IBMPVC_JsonProperties.IMAGE);
        if (value instanceof IBM_JSONObject) {
            j2eeLog.traceDebug(subLoc, "Parsing image object. '" + value.toString() + "'");
            jsonProperties = ((IBM_JSONObject) value).getJSONProperties();
            image = new IBMPVC_Image(jsonProperties);
            if (image.mandatoryPropertiesAreValid() == false) {
                loc.logT(Severity.ERROR, subLoc
                        , "Some of mandatory properties in image object are missing. This image will be ignored and not shown. "
                        + image.toString());
                image = null;
            } else {
                // The result is ignored, so optional properties never cause the image to be
                // rejected.
                image.optionalPropertiesAreValid();
            }
        } else {
            loc.logT(Severity.ERROR, subLoc,
                    "Element in JSONObject is not an object as expected. Class=" + value.getClass());

        }
        return image;
    }

    /**
     * Returns a map keyed by each image's internalId. On a parse error, a non-object root or a
     * missing images key the map is empty rather than null, so callers can iterate it without a
     * null check.
     */
    public static HashMap<String, IBMPVC_Image> parseImages(String content) {
        String subLoc = "IBMPVC_Image.parseImages(...)";
        j2eeLog.traceDebug(subLoc, "Parsing images. \n" + content);
        HashMap<String, IBMPVC_Image> images = new HashMap<String, IBMPVC_Image>();
        Object rootObject = null;
        try {
            IBM_JSONParser parser = new IBM_JSONParser(content);
            rootObject = parser.getNextValue();
        } catch (IBM_JSONException e) {
            loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI " + uri
                    + " contains no data.");
            return images;
        }

        if (rootObject instanceof IBM_JSONObject) {
            HashMap<String, Object> jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();
            if (jsonProperties.containsKey(IBMPVC_JsonProperties.IMAGES)) {
                images = handleImages(jsonProperties, subLoc);
            } else {
                loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI " + uri
                        + " contains no 'servers' object.");
            }
        } else {
            loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI " + uri
                    + "  contains no root object fo type IBM_JSONObject.");
        }

        return images;
    }

    /**
     * Walks the images array in order, adding each object that passes the mandatory check. An item
     * that is not an object, or fails the check, is logged and skipped, so one bad entry does not
     * stop the rest. For example, items [object, string, object] give at most two entries, with
     * the string logged by its class.
     */
    private static HashMap<String, IBMPVC_Image> handleImages(HashMap<String, Object> jsonProperties, String subLoc) {
        HashMap<String, IBMPVC_Image> images = new HashMap<String, IBMPVC_Image>();
        Object value = jsonProperties.get(IBMPVC_JsonProperties.IMAGES);
        if (value instanceof IBM_JSONArray) {
            IBM_JSONArray array = (IBM_JSONArray) value;
            Iterator<Object> iterator = array.getItems().iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                j2eeLog.traceDebug(subLoc, "Parsing image item. '" + object.toString() + "'");
                if (object instanceof IBM_JSONObject) {
                    jsonProperties = ((IBM_JSONObject) object).getJSONProperties();
                    IBMPVC_Image image = new IBMPVC_Image(jsonProperties);
                    if (image.mandatoryPropertiesAreValid() == true) {
                        // Keyed by internalId, so a later item with the same id replaces the
                        // earlier one in the map.
                        images.put(image.internalId, image);
                    } else {
                        loc.logT(Severity.ERROR, subLoc, "Some of mandatory properties in image object are missing. This image will be ignored and not shown.");
                    }
                    // Runs for every constructed image, including one just rejected; its result is
                    // ignored.
                    image.optionalPropertiesAreValid();
                } else {
                    loc.logT(Severity.ERROR, subLoc, "Element in JSONArray is not an object as expected. Class="
                            + object.getClass());
                }
            }
        } else {
            loc.logT(Severity.ERROR, subLoc,
                    "Value in JSONObject is not an array as expected. Class=" + value.getClass());
        }
        return images;
    }

    public IBMPVC_Image() {
    }

    /**
     * An empty map leaves every field as the superclass initialises it and skips metadata.
     * Otherwise the id, name and status values are cast to String, so a value of another type
     * raises ClassCastException.
     */
    public IBMPVC_Image(HashMap<String, Object> jsonProperties) {
        if (jsonProperties.isEmpty()) {
            loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI " + uri
                    + " contains no 'volume' object.");
            return;
        }

        // extract mandatory properties
        if (jsonProperties.containsKey(IBMPVC_JsonProperties.ID)) {
            // The same string goes into both internalId and id, so the two match whenever the id
            // key is present.
            internalId = (String) jsonProperties.get(IBMPVC_JsonProperties.ID);
            id = internalId;
        }
        if (jsonProperties.containsKey(IBMPVC_JsonProperties.NAME)) {
            name = (String) jsonProperties.get(IBMPVC_JsonProperties.NAME);
        }
        if (jsonProperties.containsKey(IBMPVC_JsonProperties.STATUS)) {
            status = (String) jsonProperties.get(IBMPVC_JsonProperties.STATUS);
        }

        // extract optional properties
        metadata(jsonProperties);
    }

    /**
     * Reads cpus, os_distro, processor_compatibility and memory_mb from the nested metadata
     * object, each only if present and each cast to String. A metadata value that is not an
     * IBM_JSONObject is ignored without a log entry.
     */
    private void metadata(HashMap<String, Object> jsonProperties) {
        if (jsonProperties.containsKey(IBMPVC_JsonProperties.METADATA)) {
            Object object = jsonProperties.get(IBMPVC_JsonProperties.METADATA);
            if (object instanceof IBM_JSONObject) {
                IBM_JSONObject metadataObject = (IBM_JSONObject) object;
                HashMap<String, Object> jsonProperties2 = metadataObject.getJSONProperties();
                if (jsonProperties2.containsKey(IBMPVC_JsonProperties.CPUS)) {
                    cpus = (String) jsonProperties2.get(IBMPVC_JsonProperties.CPUS);
                }
                if (jsonProperties2.containsKey(IBMPVC_JsonProperties.OS_DISTRO)) {
                    os_distro = (String) jsonProperties2.get(IBMPVC_JsonProperties.OS_DISTRO);
                }
                if (jsonProperties2.containsKey(IBMPVC_JsonProperties.PROCESSOR_COMPABILITY)) {
                    processor_compatibility = (String) jsonProperties2.get(IBMPVC_JsonProperties.PROCESSOR_COMPABILITY);
                }
                if (jsonProperties2.containsKey(IBMPVC_JsonProperties.MEMORY_MB)) {
                    memory_mb = (String) jsonProperties2.get(IBMPVC_JsonProperties.MEMORY_MB);
                }

                //map the OS distribution to the OS type
                if (os_distro.isEmpty() == false) {
                    // osType is not read from the JSON; it is derived from os_distro through the
                    // inherited osTypeMapping.
                    osType = osTypeMapping.get(os_distro);
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(">>> Mandatory properties\n");
        builder.append("\n");
        builder.append("internal_id = " + internalId);
        builder.append("\n");
        builder.append("id = " + id);
        builder.append("\n");
        builder.append("name = " + name);
        builder.append("\n");
        builder.append("os_distro = " + os_distro);
        builder.append("\n");
        builder.append("status = " + status);
        builder.append("\n");

        builder.append("\n>>> Optional properties\n");
        builder.append("\n");
        builder.append("os_type= " + osType);
        builder.append("\n");
        builder.append("memory_mb = " + memory_mb);
        builder.append("\n");
        builder.append("cpus = " + cpus);
        builder.append("\n");
        builder.append("processor_compatibility = " + processor_compatibility);
        builder.append("\n");
        return builder.toString();
    }
}

/*
 * Turns JSON response bodies into storage volume, volume type, storage host and server model
 * objects. Each public parse method feeds the text to IBM_JSONParser and takes the first value as
 * the root, which must be a JSON object. It passes that object's property map to a private helper,
 * which picks out the expected key and builds model objects from the nested property maps. Storage
 * methods throw PVC_JsonFormatException for shape problems and let IBM_JSONException from the
 * parser propagate. Server methods swallow parser errors and return an empty list or null. The
 * class has no fields, so calls do not affect each other.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONArray;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parser to transform Json input to objects.
 */
public class PVC_JsonParser {

    /* Storage parser */

    public IBMPVC_StorageVolume parseVolume(String content) throws PVC_JsonFormatException, IBM_JSONException {
        final String subLoc = "IBMPVC_StorageParser.parseVolume(...)";

        IBMPVC_StorageVolume.j2eeLog.traceDebug(subLoc, "Parsing volume. \n" + content);

        IBMPVC_StorageVolume storageVolume = null;

        HashMap<String, Object> jsonProperties;

        Object rootObject = null;
        // Parser errors are not caught here; they reach the caller as IBM_JSONException, which the
        // signature declares.
        IBM_JSONParser parser = new IBM_JSONParser(content);
        rootObject = parser.getNextValue();

        if (rootObject instanceof IBM_JSONObject)
        {
            jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();
            // The root must wrap the volume under a 'volume' key; createStorageVolume unwraps it.
            storageVolume = createStorageVolume(jsonProperties);
        }
        else
        {
            throw new PVC_JsonFormatException("Root object is not from class JsonObject.");
        }
        return storageVolume;
    }

    /**
     * Unwraps the nested object under 'volume' and builds one volume from its own property map. A
     * missing key, or a value that is not an object, throws PVC_JsonFormatException instead of
     * returning null.
     */
    private IBMPVC_StorageVolume createStorageVolume(HashMap<String, Object> jsonProperties)
            throws PVC_JsonFormatException {
        IBMPVC_StorageVolume storageVolume;
        if (jsonProperties.containsKey("volume"))
        {
            Object value = jsonProperties.get("volume");
            if (value instanceof IBM_JSONObject)
            {
                storageVolume = new IBMPVC_StorageVolume(((IBM_JSONObject) value).getJSONProperties());
            }
            else
            {
                String errorMsg = "Element in JSONObject is not an object as expected. Class=" + value.getClass();
                throw new PVC_JsonFormatException(errorMsg);
            }
        }
        else
        {
            String errorMsg = "JSON file from OpenStack URI '.../v2/\u200b{tenant_id}\u200b/volumes/detail' contains no 'volume' object.";
            throw new PVC_JsonFormatException(errorMsg);
        }
        return storageVolume;
    }

    /**
     * Parses the list of volumes contained in the Json input.
     * 
     * @throws IBM_JSONException
     * @throws PVC_JsonFormatException
     */
    public List<IBMPVC_StorageVolume> parseVolumes(String content) throws PVC_JsonFormatException, IBM_JSONException {
        final String subLoc = "parseVolumes";

        IBMPVC_StorageVolume.j2eeLog.traceDebug(subLoc, "Parsing volumes. \n" + content);

        List<IBMPVC_StorageVolume> storageVolumes = new ArrayList<IBMPVC_StorageVolume>();

        HashMap<String, Object> jsonProperties;

        Object rootObject = null;

        IBM_JSONParser parser = new IBM_JSONParser(content);
        rootObject = parser.getNextValue();

        if (rootObject instanceof IBM_JSONObject)
        {
            jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();

            storageVolumes = createStorageVolumes(jsonProperties);

        }
        else
        {
            String message = "JSON file from OpenStack URI '.../v2/\u200b{tenant_id}\u200b/volumes/detail' contains no root object fo type IBM_JSONObject.";
            throw new PVC_JsonFormatException(message);
        }

        return storageVolumes;
    }

    /**
     * Expects a 'volumes' array of objects. Unlike the subnet and server handlers, any element
     * that is not an object aborts the whole parse with an exception rather than being skipped, so
     * the caller never receives a partial list.
     */
    private List<IBMPVC_StorageVolume> createStorageVolumes(HashMap<String, Object> jsonProperties)
            throws PVC_JsonFormatException {
        IBM_JSONObject item;
        IBM_JSONArray array;
        List<IBMPVC_StorageVolume> storageVolumes = new ArrayList<IBMPVC_StorageVolume>();

        // A missing 'volumes' key throws, while a present but empty array yields an empty list.
        if (jsonProperties.containsKey("volumes"))
        {
            Object value = jsonProperties.get("volumes");
            if (value instanceof IBM_JSONArray)
            {
                array = (IBM_JSONArray) value;
            }
            else
            {
                String errorMsg = "Element in JSONObject is not an array as expected. Class=" + value.getClass();
                throw new PVC_JsonFormatException(errorMsg);
            }

            for (Object o : array.getItems())
            {
                if (o instanceof IBM_JSONObject)
                {
                    item = (IBM_JSONObject) o;
                }
                else
                {
                    String errorMsg = "Element in JSONObject is not an object as expected. Class=" + value.getClass();
                    throw new PVC_JsonFormatException(errorMsg);
                }

                jsonProperties = item.getJSONProperties();

                storageVolumes.add(new IBMPVC_StorageVolume(jsonProperties));
            }
        }
        else
        {
            String errorMsg = "JSON file from OpenStack URI '.../v2/\u200b{tenant_id}\u200b/volumes/detail' contains no 'volume' object.";
            throw new PVC_JsonFormatException(errorMsg);
        }
        return storageVolumes;
    }

    /**
     * Returns null when the map has no 'host' key. Otherwise it builds the host from the same map
     * that holds the 'host' key, so IBMPVC_StorageHost receives the whole root map.
     */
    private IBMPVC_StorageHost createStorageHost(HashMap<String, Object> jsonProperties) {
        IBMPVC_StorageHost storageHost = null;
        if (jsonProperties.containsKey("host"))
        {
            Object value = jsonProperties.get("host");

            storageHost = new IBMPVC_StorageHost(jsonProperties);
        }
        return storageHost;
    }

    /**
     * Collects host_name values only for service entries with service "cinder-volume",
     * service-state "enabled" and service-status "available". An entry with service
     * "cinder-scheduler", for example, is skipped.
     */
    private List<String> createHosts(HashMap<String, Object> jsonProperties, String subLoc)
            throws PVC_JsonFormatException {
        IBM_JSONObject item;
        IBM_JSONArray array;
        List<String> hosts = new ArrayList<String>();

        // A missing 'hosts' key throws, while a 'hosts' value that is not an array returns an
        // empty list without error.
        if ((jsonProperties.containsKey("hosts")))
        {

            Object value = jsonProperties.get("hosts");
            if (value instanceof IBM_JSONArray)
            {
                array = (IBM_JSONArray) value;
            }
            else
            {
                return hosts;
            }

            for (Object o : array.getItems())
            {
                if (o instanceof IBM_JSONObject)
                {
                    item = (IBM_JSONObject) o;
                }
                else
                {
                    // Non-object elements are skipped silently, without logging.
                    continue;
                }
                jsonProperties = item.getJSONProperties();
                // The empty-string defaults mean an entry lacking any of the three keys can never
                // match the filter below, so it is dropped rather than causing an error.
                String service = "";
                String service_state = "";
                String service_status = "";
                if (jsonProperties.containsKey("service"))
                    service = (String) jsonProperties.get("service");
                if (jsonProperties.containsKey("service-state"))
                    service_state = (String) jsonProperties.get("service-state");
                if (jsonProperties.containsKey("service-status"))
                    service_status = (String) jsonProperties.get("service-status");
                if ("cinder-volume".equals(service) && "enabled".equals(service_state)
                        && "available".equals(service_status))
                {
                    // A matching entry without host_name aborts the whole parse, even if earlier
                    // entries were already collected.
                    if (jsonProperties.containsKey("host_name"))
                    {
                        hosts.add((String) jsonProperties.get("host_name"));
                    }
                    else
                    {
                        throw new PVC_JsonFormatException("No host name found");
                    }
                }
            }
        }
        else
        {
            String message = "JSON file from OpenStack URI '.../v1/\u200b{tenant_id}\u200b/os-hosts' contains no 'hosts' object.";
            throw new PVC_JsonFormatException(message);
        }
        return hosts;
    }

    /**
     * Returns the names of usable volume hosts found by createHosts. The null initial value is
     * always replaced or an exception is thrown, so callers never receive null from this method.
     */
    public List<String> parseStorageHosts(String content) throws IBM_JSONException, PVC_JsonFormatException {
        final String subLoc = "IBMPVC_StorageParser.parseStorageHosts(...)";

        IBMPVC_StorageHost.j2eeLog.traceDebug(subLoc, "Parsing hosts. \n" + content);

        HashMap<String, Object> jsonProperties;

        Object rootObject = null;
        IBM_JSONParser parser = new IBM_JSONParser(content);
        rootObject = parser.getNextValue();
        List<String> storageHosts = null;
        if (rootObject instanceof IBM_JSONObject)
        {
            jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();

            storageHosts = createHosts(jsonProperties, subLoc);

        }
        else
        {
            String message = "JSON file from OpenStack URI '.../v2/\u200b{tenant_id}\u200b/os-hosts' contains no root object fo type IBM_JSONObject.";
            throw new PVC_JsonFormatException(message);
        }
        return storageHosts;
    }

    /**
     * Parses a single storage host from the Json input.
     * 
     * @throws PVC_JsonFormatException
     */
    public IBMPVC_StorageHost parseStorageHost(String content) throws PVC_JsonFormatException, IBM_JSONException {
        final String subLoc = "IBMPVC_StorageParser.parseStorageHost(...)";

        IBMPVC_StorageHost.j2eeLog.traceDebug(subLoc, "Parsing host. \n" + content);

        IBM_JSONParser parser = new IBM_JSONParser(content);

        Object rootObject = parser.getNextValue();

        IBMPVC_StorageHost storageHost = null;

        if (rootObject instanceof IBM_JSONObject)
        {
            HashMap<String, Object> jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();
            storageHost = createStorageHost(jsonProperties);
        }
        else
        {
            String message = "JSON file from OpenStack URI '.../v1/\u200b{tenant_id}\u200b/os-hosts' contains no root object fo type IBM_JSONObject.";
            throw new PVC_JsonFormatException(message);
        }
        return storageHost;
    }

    /**
     * A non-object root is reported as IBM_JSONException here, not as PVC_JsonFormatException as
     * in the volume methods.
     */
    public List<IBMPVC_StorageVolumeType> parseVolumeTypes(String content) throws IBM_JSONException,
            PVC_JsonFormatException {
        IBM_JSONParser parser = new IBM_JSONParser(content);

        Object rootElement = parser.getNextValue();

        if (rootElement instanceof IBM_JSONObject)
        {
            HashMap<String, Object> jsonProperties = ((IBM_JSONObject) rootElement).getJSONProperties();
            return createVolumeTypes(jsonProperties);
        }

        throw new IBM_JSONException("Root element is not a json object.");
    }

    /**
     * Builds one volume type per object in the 'volume_types' array, in array order. A missing
     * key, a value that is not an array, or any non-object element throws PVC_JsonFormatException.
     */
    private List<IBMPVC_StorageVolumeType> createVolumeTypes(HashMap<String, Object> jsonProperties)
            throws PVC_JsonFormatException {
        IBM_JSONArray array;
        List<IBMPVC_StorageVolumeType> volumeTypes = new ArrayList<IBMPVC_StorageVolumeType>();

        if (jsonProperties.containsKey("volume_types"))
        {
            Object value = jsonProperties.get("volume_types");
            if (value instanceof IBM_JSONArray)
            {
                array = (IBM_JSONArray) value;
            }
            else
            {
                String errorMsg = "Element in JSONObject is not an array as expected. Class=" + value.getClass();
                throw new PVC_JsonFormatException(errorMsg);

            }
            for (Object o : array.getItems())
            {
                if (o instanceof IBM_JSONObject)
                {
                    IBM_JSONObject item = (IBM_JSONObject) o;
                    jsonProperties = item.getJSONProperties();

                    IBMPVC_StorageVolumeType storageVolumeType = new IBMPVC_StorageVolumeType(jsonProperties);

                    volumeTypes.add(storageVolumeType);
                }
                else
                {
                    String errorMsg = "Element in JSONObject is not an array as expected. Class=" + value.getClass();
                    throw new PVC_JsonFormatException(errorMsg);
                }
            }
        }
        else
        {
            String errorMsg = "Json properties does not contain volume types property.\n";
            throw new PVC_JsonFormatException(errorMsg);
        }
        return volumeTypes;
    }

    /* Server Parser */

    /**
     * Parses all servers contained in the Json input; returns an empty list if the input cannot be parsed.
     * 
     * @param content
     * @return
     */
    public List<IBMPVC_Server> parseServers(String content) {
        // Declared but not used in this method; no tracing happens here, unlike the storage
        // methods.
        final String subLoc = "IBMPVC_Server.parseServers(...)";

        List<IBMPVC_Server> servers = new ArrayList<IBMPVC_Server>();

        HashMap<String, Object> jsonProperties;

        Object rootObject = null;
        try
        {
            IBM_JSONParser parser = new IBM_JSONParser(content);
            rootObject = parser.getNextValue();
        }
        catch (IBM_JSONException e)
        {
            return servers;
        }

        if (rootObject instanceof IBM_JSONObject)
        {
            jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();
            // A root without a 'servers' key also yields the empty list instead of an error.
            if (jsonProperties.containsKey("servers"))
            {
                servers = handleServers(jsonProperties);

            }
        }
        return servers;
    }

    /**
     * If 'servers' is not an array, the empty list is returned. Non-object elements are skipped,
     * so the result can be shorter than the JSON array.
     */
    private List<IBMPVC_Server> handleServers(HashMap<String, Object> jsonProperties)
    {
        IBM_JSONObject item;
        IBM_JSONArray array;
        List<IBMPVC_Server> servers = new ArrayList<IBMPVC_Server>();
        IBMPVC_Server server;

        Object value = jsonProperties.get("servers");
        if (value instanceof IBM_JSONArray)
        {
            array = (IBM_JSONArray) value;

            for (Object o : array.getItems())
            {
                if (o instanceof IBM_JSONObject)
                {
                    item = (IBM_JSONObject) o;
                }
                else
                {
                    continue;
                }

                jsonProperties = item.getJSONProperties();

                server = new IBMPVC_Server(jsonProperties);

                servers.add(server);
            }
        }

        return servers;
    }

    /**
     * Returns null on a parse error, a non-object root, a missing 'server' key, or a 'server'
     * value that is not an object, so callers must check for null.
     */
    public IBMPVC_Server parseServer(String content) {
        final String subLoc = "IBMPVC_Server.parseServer(...)";

        IBMPVC_Server server = null;

        HashMap<String, Object> jsonProperties;

        Object rootObject = null;
        try
        {
            IBM_JSONParser parser = new IBM_JSONParser(content);
            rootObject = parser.getNextValue();
        }
        catch (IBM_JSONException e)
        {
            return server;
        }

        if (rootObject instanceof IBM_JSONObject)
        {
            jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();
            if (jsonProperties.containsKey("server"))
            {
                server = handleServer(jsonProperties);

            }
        }
        return server;
    }

    /**
     * Unwraps the nested 'server' object and builds the server from its own properties; the outer
     * map is only used to look up the key.
     */
    private IBMPVC_Server handleServer(HashMap<String, Object> jsonProperties)
    {
        IBM_JSONObject array;
        IBMPVC_Server server = null;

        Object value = jsonProperties.get("server");
        if (value instanceof IBM_JSONObject)
        {
            array = (IBM_JSONObject) value;
            jsonProperties = array.getJSONProperties();

            server = new IBMPVC_Server(jsonProperties);
        }

        return server;
    }

}

/*
 * Builds a volume-type model from one JSON object's property map. id and name come from top-level
 * keys, and four more values come from driver and capability keys inside the nested "extra_specs"
 * object. All six public fields start as "" and stay that way for any key that is absent. The
 * constructor returns early when the map is empty or "extra_specs" is missing or not an object.
 * mandatoryPropertiesAreValid checks only the name, and toString lists the name and the four spec
 * values.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;

import java.util.HashMap;

public class IBMPVC_StorageVolumeType {

  public IBMPVC_StorageVolumeType(HashMap<String, Object> jsonProperties) {
    id = "";
    name = "";
    display_name = "";
    storagepoolname = "";
    protocol = "";
    storagehost = "";

    // An empty map leaves all six fields at "".
    if (jsonProperties.isEmpty()) {
      return;
    }
    if (jsonProperties.containsKey("id")) {
      id = (String) jsonProperties.get("id");
    }
    if (jsonProperties.containsKey("name")) {
      name = (String) jsonProperties.get("name");
    }
    // ###### Attributes within Json "extra_specs" obj: ######
    HashMap<String, Object> extraSpecs = getExtraSpecs(jsonProperties);
    // A missing or non-object "extra_specs" keeps id and name but leaves the four spec fields at
    // "".
    if (extraSpecs == null) {
      return;
    }
    if (extraSpecs.containsKey("drivers:display_name")) {
      display_name = (String) extraSpecs.get("drivers:display_name");
    }
    if (extraSpecs.containsKey("drivers:protocol")) {
      protocol = (String) extraSpecs.get("drivers:protocol");
    }
    if (extraSpecs.containsKey("capabilities:volume_backend_name")) {
      // storagehost is taken from the backend-name capability, not from a host key.
      storagehost = (String) extraSpecs.get("capabilities:volume_backend_name");
    }
    if (extraSpecs.containsKey("drivers:storage_pool")) {
      storagepoolname = (String) extraSpecs.get("drivers:storage_pool");
    }
  }

  // Returns the properties of the "extra_specs" object, or null if it is missing
  private HashMap<String, Object> getExtraSpecs(HashMap<String, Object> jsonProperties) {
    // null is the signal the constructor tests for when "extra_specs" is absent or holds something
    // other than an object.
    HashMap<String, Object> extraSpecs = null;
    if (jsonProperties.containsKey("extra_specs")) {
      Object object = jsonProperties.get("extra_specs");
      if (object instanceof IBM_JSONObject) {
        extraSpecs = ((IBM_JSONObject) object).getJSONProperties();
      }
    }
    return extraSpecs;
  }

  /**
   * id is not written. Spec values are labelled with their JSON keys rather than the field names.
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("\n");
    builder.append("name = " + name);
    builder.append("\n");
    builder.append("capabilities:volume_backend_name = " + storagehost);
    builder.append("\n");
    builder.append("drivers:protocol = " + protocol);
    builder.append("\n");
    builder.append("drivers:display_name = " + display_name);
    builder.append("\n");
    builder.append("drivers:storage_pool = " + storagepoolname);
    return builder.toString();
  }

  // ###### 'id', 'name' as per OpenStack ######
  public String id;
  public String name;
  // ###### 'extra_specs' as per OpenStack ######
  public String display_name;
  /**
   * These fields are public and can be changed by any caller after construction, bypassing the
   * defaults set in the constructor.
   */
  public String storagepoolname;
  public String protocol;
  public String storagehost;

  /*****************************************************************************************
   * Checks whether mandatory properties are valid
   * 
   * @return true or false <br>
   *         <b>Notes:</b> Mandatory properties:{name}
   ****************************************************************************************/
  public boolean mandatoryPropertiesAreValid() {
    boolean isValid = true;
    // Only the name counts. The "" default, or a JSON "name" of "", gives false.
    if (name.isEmpty()) {
      isValid = false;
    }
    return isValid;
  }

  /*****************************************************************************************
   * Checks whether optional attributes are valid
   * 
   * @return true or false <br>
   *         <b>Notes:</b> Optional attributes:{display_name,storagepoolname,protocol,storagehost}
   ****************************************************************************************/
  public boolean optionalPropertiesAreValid() {
    boolean isValid = true;
    // No optional attribute is checked, so the result is true in every case.
    return isValid;
  }
}

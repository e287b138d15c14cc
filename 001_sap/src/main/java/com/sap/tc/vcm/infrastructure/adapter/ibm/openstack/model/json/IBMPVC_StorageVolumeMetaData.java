/*
 * Reads the restricted-metadata response for a volume and pulls out the vdisk name and UID.
 * parseVolumeMetaData parses the text and takes its first JSON value. handleMetaData then looks
 * for a nested "metadata" object, and the constructor copies the two keys from it. The result is
 * null when the root is not an object, or when "metadata" is missing or not an object. Otherwise
 * it is an instance whose fields default to "" when a key is absent. hasVdiskUid tells callers
 * whether a UID came back.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONParser;

import java.util.HashMap;

/**********************************************************************************************
 * Metadata: '.../v1/{tenant_id}/volumes/{volume_id}/restricted_metadata'
 *********************************************************************************************/
public class IBMPVC_StorageVolumeMetaData {

  private final static Location loc               = Location
      .getLocation(IBMPVC_StorageVolumeMetaData.class);
  /**
   * Label given to logT by the constructor. parseVolumeMetaData uses its own local label.
   */
  private final static String subLoc = "IBMPVC_StorageVolumeMetaData(...)";

  /**************************************************************************************************
   * vdisk_name
   *************************************************************************************************/
  private String vdisk_name;

  public void setVdiskName(String vdisk_name) {
    this.vdisk_name = vdisk_name;
  }

  public String getVdiskName() {
    return vdisk_name;
  }

  /**************************************************************************************************
   * vdisk_uid
   *************************************************************************************************/
  private String vdisk_uid;

  public void setVdiskUid(String vdisk_uid) {
    this.vdisk_uid = vdisk_uid;
  }

  public String getVdiskUid() {
    return vdisk_uid;
  }

  public boolean hasVdiskUid() {
    // False for the "" default, so a metadata object without vdisk_uid counts as having no UID.
    return vdisk_uid != null && !vdisk_uid.isEmpty();
  }

  /**************************************************************************************************
   * Constructor
   *************************************************************************************************/
  public IBMPVC_StorageVolumeMetaData(HashMap<String, Object> jsonProperties) {
    // Initialize properties with defaults:
    vdisk_name = "";
    vdisk_uid = "";
    // An empty metadata object keeps both fields at "" and logs at DEBUG.
    if (jsonProperties.isEmpty()) {
      loc.logT(Severity.DEBUG, subLoc,
          "JSON file from OpenStack URI '.../v1/\u200b{tenant_id}\u200b/volumes/{vol_id}/restricted_metadata' contains no 'metadata' object.");
      return;
    }
    // Only these two keys are read. Any other property in the metadata object is ignored.
    if (jsonProperties.containsKey("vdisk_name")) {
      setVdiskName((String) jsonProperties.get("vdisk_name"));
    }
    if (jsonProperties.containsKey("vdisk_uid")) {
      setVdiskUid((String) jsonProperties.get("vdisk_uid"));
    }
  }

  /**
   * Both lines are labelled "id": the first holds the vdisk name and the second the vdisk UID.
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("\n");
    builder.append("id = " + getVdiskName());
    builder.append("\n");
    builder.append("id = " + getVdiskUid());
    return builder.toString();
  }

  /**
   * Used only by parseVolumeMetaData, for the debug trace of the raw content.
   */
  private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);

  /**********************************************************************************************
   * Creates an IBMPVC_StorageVolumeMetaData object from the 'metadata' object in a JSON string
   * 
   * @param content
   * @return parsed IBMPVC_StorageVolumeMetaData object, or null if none was found
   * @throws IBM_JSONException
   *********************************************************************************************/
  public static IBMPVC_StorageVolumeMetaData parseVolumeMetaData(String content)
      throws IBM_JSONException {

    // Local label that hides the class constant, so messages from parsing carry this name.
    String subLoc = "IBMPVC_StorageParser.parseVolumeMetaData(...)";
    // The whole response body goes to the debug trace before parsing.
    j2eeLog.traceDebug(subLoc, "Parsing volume metadata. \n" + content);

    IBMPVC_StorageVolumeMetaData storageVolumeMetaData = null;
    Object rootObject = null;
    // Only the first value in content is read. Parse errors from getNextValue propagate to the
    // caller as IBM_JSONException.
    IBM_JSONParser parser = new IBM_JSONParser(content);
    rootObject = parser.getNextValue();
    // Any root that is not an object, such as an array, is logged at DEBUG and the method returns
    // null.
    if (rootObject instanceof IBM_JSONObject) {
      HashMap<String, Object> jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();
      storageVolumeMetaData = handleMetaData(subLoc, storageVolumeMetaData, jsonProperties);
    } else {
      loc.logT(Severity.DEBUG, subLoc,
          "JSON file from OpenStack URI '.../v1/\u200b{tenant_id}\u200b/volumes/{volid}/restricted_metadata' contains no root object fo type IBM_JSONObject.");
    }
    return storageVolumeMetaData;
  }

  /**
   * Returns the instance passed in, which the caller passes as null, unless "metadata" holds an
   * object, in which case a new instance is built from that object's properties. For example,
   * {"metadata":{"vdisk_uid":"u1"}} yields uid "u1" and name "". "metadata" holding a non-object
   * returns null without a log message.
   */
  private static IBMPVC_StorageVolumeMetaData handleMetaData(String subLoc,
      IBMPVC_StorageVolumeMetaData storageVolumeMetaData, HashMap<String, Object> jsonProperties) {
    if (jsonProperties.containsKey("metadata")) {
      Object metaDataObject = jsonProperties.get("metadata");
      if (metaDataObject instanceof IBM_JSONObject) {
        jsonProperties = ((IBM_JSONObject) metaDataObject).getJSONProperties();
        storageVolumeMetaData = new IBMPVC_StorageVolumeMetaData(jsonProperties);
      }
    } else {
      loc.logT(Severity.DEBUG, subLoc,
          "JSON file from OpenStack URI '.../v1/\u200b{tenant_id}\u200b/volumes/{volid}/restricted_metadata' contains no 'volumes' object.");
    }
    return storageVolumeMetaData;
  }

  /*****************************************************************************************
   * Checks whether all mandatory properties are valid in provided 'volume'
   * 
   * @return true or false <br>
   *         <b>Notes:</b>IBMPVC_StorageVolumeMetaData{ vdisk_name, vdisk_uid }
   ****************************************************************************************/
  @SuppressWarnings("unused")
  private boolean mandatoryPropertiesAreValid() {
    boolean isValid = true;
    // Because of the else-if, the name is checked first. Either value being "" gives false.
    if (vdisk_name.isEmpty()) {
      isValid = false;
    } else if (vdisk_uid.isEmpty()) {
      isValid = false;
    }
    return isValid;
  }

  /***
   * Checks whether all optional properties are valid in provided 'volume'
   * 
   * @return true or false <br>
   *         <b>Notes: None.</b>
   ****************************************************************************************/
  @SuppressWarnings("unused")
  private boolean optionalPropertiesAreValid() {
    boolean isValid = true;
    // No optional property is checked, so the result is true in every case.
    return isValid;
  }
}

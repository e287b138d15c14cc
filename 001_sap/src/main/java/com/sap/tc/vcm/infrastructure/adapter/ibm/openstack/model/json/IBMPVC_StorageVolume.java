/*
 * Turns one volume object, already parsed into a property map, into a typed volume model. Both
 * constructors first give every field a default: empty strings, UNKNOWN status, size -1 and an
 * empty server list. As a result, any property the JSON lacks reads back as that default. The map
 * constructor fills the server IDs from the "attachments" array and the WWN from the nested
 * "metadata" object. It then copies the top-level scalar properties, translating the status text
 * through a per-instance lookup table and parsing the size from a string. toString renders the
 * fields as "key = value" lines, and hasWwn reports whether a WWN was found.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONArray;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***************************************************************************************
 * URI: '.../v1/{tenant_id}/volumes/{volume_id}'
 **************************************************************************************/
public class IBMPVC_StorageVolume {
  /**
   * Location that every log message in this class goes through: missing properties log at WARNING,
   * a bad size at ERROR, and an empty map at DEBUG.
   */
  final static Location loc               = Location.getLocation(IBMPVC_StorageVolume.class);
  static final IJ2eeLog j2eeLog           = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT,
      loc);

  /**
   * Endpoint text built into every log message, so each entry names the kind of response the JSON
   * came from.
   */
  private static final String    uri             = "'.../v1/\u200b{tenant_id}\u200b/volumes/{volume_id}'";

  /**
   * UNKNOWN is the starting status and stays when the JSON has no status or an unmapped one. No
   * mapping entry yields DETACHING, UNKNOWN or ERROR_DELETING... only via setStatus for DETACHING
   * and UNKNOWN.
   */
  public static enum VolumeStatus {
    CREATING, AVAILABLE, ATTACHING, DETACHING, IN_USE, DELETING, ERROR, ERROR_DELETING, BACKING_UP, RESTORING_BACKUP, ERROR_RESTORING, UNKNOWN
  };

  /**
   * Lookup from the exact status text in the JSON to the enum. Keys are case-sensitive and use the
   * response's own spelling, hyphens in "in-use" but underscores in "error_deleting". So "In-Use"
   * or "in_use" finds no entry.
   */
  private HashMap<String, VolumeStatus> statusMapping;

  /**
   * No-argument form: builds the same status table and leaves every field at its default, for
   * callers that fill the object through the setters.
   */
  public IBMPVC_StorageVolume() {
    statusMapping = new HashMap<String, VolumeStatus>();
    statusMapping.put("creating", VolumeStatus.CREATING);
    statusMapping.put("available", VolumeStatus.AVAILABLE);
    statusMapping.put("attaching", VolumeStatus.ATTACHING);
    statusMapping.put("in-use", VolumeStatus.IN_USE);
    statusMapping.put("deleting", VolumeStatus.DELETING);
    statusMapping.put("error", VolumeStatus.ERROR);
    statusMapping.put("error_deleting", VolumeStatus.ERROR_DELETING);
    statusMapping.put("backing-up", VolumeStatus.BACKING_UP);
    statusMapping.put("restoring-backup", VolumeStatus.RESTORING_BACKUP);
    statusMapping.put("error_restoring", VolumeStatus.ERROR_RESTORING);

    // Storage Volume ID as returned by OpenStack/Cinder VolumeStorageService
    id = "";
    name = "";
    status = VolumeStatus.UNKNOWN;
    description = "";
    volume_type = "";
    source_vol_id = "";
    snapshot_id = "";
    // -1 marks a size that was not supplied or could not be parsed, so it cannot be mistaken for a
    // real size of 0.
    size_kb = -1;
    hostId = "";
    wwn = "";
    // A fresh list that attach appends to. As long as setServerIds is not called with null,
    // getServerIds never returns null.
    serverIds = new ArrayList<String>();
  }

  /**
   * Builds the model from the top-level properties of one volume JSON object. Keys that are absent
   * leave the defaults set just above in place.
   */
  public IBMPVC_StorageVolume(HashMap<String, Object> jsonProperties) {
    statusMapping = new HashMap<String, VolumeStatus>();
    statusMapping.put("creating", VolumeStatus.CREATING);
    statusMapping.put("available", VolumeStatus.AVAILABLE);
    statusMapping.put("attaching", VolumeStatus.ATTACHING);
    statusMapping.put("in-use", VolumeStatus.IN_USE);
    statusMapping.put("deleting", VolumeStatus.DELETING);
    statusMapping.put("error", VolumeStatus.ERROR);
    statusMapping.put("error_deleting", VolumeStatus.ERROR_DELETING);
    statusMapping.put("backing-up", VolumeStatus.BACKING_UP);
    statusMapping.put("restoring-backup", VolumeStatus.RESTORING_BACKUP);
    statusMapping.put("error_restoring", VolumeStatus.ERROR_RESTORING);

    // Storage Volume ID as returned by OpenStack/Cinder VolumeStorageService
    id = "";
    // Storage Volume Name
    name = "";
    // Storage Volume Status
    status = VolumeStatus.UNKNOWN;
    description = "";
    volume_type = "";
    source_vol_id = "";
    snapshot_id = "";
    size_kb = -1;
    // Host ID on which Storage Volume is located
    hostId = "";
    wwn = "";
    serverIds = new ArrayList<String>();

    // An empty map returns with all defaults and skips attach and metadata, so no missing-property
    // warnings are logged for it.
    if (jsonProperties.isEmpty()) {
      loc.logT(Severity.DEBUG, "JSON file from OpenStack URI " + uri + " has empty properties.");
      return;
    }
    // These two only fill serverIds and wwn. Each logs a warning instead of failing when its part
    // of the JSON is missing.
    attach(jsonProperties);
    metadata(jsonProperties);
    if (jsonProperties.containsKey("id")) {
      setId((String) jsonProperties.get("id"));
    }
    if (jsonProperties.containsKey("name")) {
      setName((String) jsonProperties.get("name"));
    }
    if (jsonProperties.containsKey("status")) {
      String statusStr = (String) jsonProperties.get("status");
      // Status text with no table entry is ignored, and status stays UNKNOWN. For example,
      // "extending" is not a key, so status stays UNKNOWN.
      if (statusMapping.containsKey(statusStr)) {
        setStatus(statusMapping.get(statusStr));
      }
    }
    if (jsonProperties.containsKey("size")) {
      // Size is read as a string and converted to an Integer. For example, "20" gives 20, while
      // "20.5" throws NumberFormatException, which is logged, and size_kb stays -1.
      String lsize = (String) jsonProperties.get("size");
      try {
        setSizeInKB(new Integer(lsize));
      } catch (NumberFormatException nfe) {
        loc.logT(Severity.ERROR, "JSON file from OpenStack URI " + uri + " contains malformed 'size' attribute.");
      }
    }
    if (jsonProperties.containsKey("description")) {
      setDescription((String) jsonProperties.get("description"));
    }
    if (jsonProperties.containsKey("volume_type")) {
      setVolumeType((String) jsonProperties.get("volume_type"));
    }
    if (jsonProperties.containsKey("source_volid")) {
      setSourceVolumeId((String) jsonProperties.get("source_volid"));
    }
    if (jsonProperties.containsKey("snapshot_id")) {
      setSnapshotId((String) jsonProperties.get("snapshot_id"));
    }

    // "os-vol-host-attr:host" is received as property of the JSON top-level object
    if (jsonProperties.containsKey("os-vol-host-attr:host")) {
      setHostId((String) jsonProperties.get("os-vol-host-attr:host"));
    }
  }

  /**
   * Walks the "attachments" array in order and appends the string form of each attachment's
   * server_id to serverIds. For example, two attachment objects give two IDs in array order. Items
   * that are not JSON objects are logged and skipped. If the key is absent, a warning is logged
   * and the list stays empty.
   */
  private void attach(HashMap<String, Object> jsonProperties) {
    if (jsonProperties.containsKey("attachments")) {
      IBM_JSONArray attachmentsArray = (IBM_JSONArray) jsonProperties.get("attachments");
      for (Object item : attachmentsArray.getItems()) {
        if (item instanceof IBM_JSONObject) {
          HashMap<String, Object> attachment = ((IBM_JSONObject) item).getJSONProperties();
          Object server_id = attachment.get("server_id");
          getServerIds().add(server_id.toString());
        } else {
          loc.logT(Severity.WARNING,
              "Item of JsonArray attachments in JSON file from OpenStack URI "
                  + uri + " has not expected JsonObject with server_id");
        }
      }
    } else {
      loc.logT(Severity.WARNING, "JSON file from OpenStack URI " + uri + " has not expected JsonProperty=attachments");
    }
  }

  /**
   * Takes the WWN from "volume_wwn" inside the nested "metadata" object. A warning is logged, and
   * wwn stays "", in each of three cases: the key is absent, its value is not an object, or the
   * object has no volume_wwn.
   */
  private void metadata(HashMap<String, Object> jsonProperties) {
    if (jsonProperties.containsKey("metadata")) {
      Object object = jsonProperties.get("metadata");
      if (object instanceof IBM_JSONObject) {
        IBM_JSONObject metadataObject = (IBM_JSONObject) object;
        HashMap<String, Object> metadata = metadataObject.getJSONProperties();
        if (metadata.containsKey("volume_wwn")) {
          setWwn((String) metadata.get("volume_wwn"));
        } else {
          loc.logT(Severity.WARNING,
              "JSON file from OpenStack URI " + uri
                  + " has not expected JsonObject with wwn in JsonProperty=volume_wwn");
        }
      } else {
        loc.logT(Severity.WARNING, "JSON file from OpenStack URI " + uri + " has not expected JsonProperty=metadata");
      }
    } else {
      loc.logT(Severity.WARNING, "JSON file from OpenStack URI " + uri + " has not expected JsonProperty=metadata");
    }
  }

  /**
   * One "key = value" line per field, for logs. id and hostId are not written, and each server ID
   * line ends with a comma.
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("\n");
    builder.append("name = " + getName());
    builder.append("\n");
    // Calls toString on the status, so this line depends on status being non-null. The
    // constructors never leave it null.
    builder.append("status = " + getStatus().toString());
    builder.append("\n");
    builder.append("size = " + getSizeKB());
    builder.append("\n");
    builder.append("description = " + getDescription());
    builder.append("\n");
    builder.append("volume_type = " + getVolumeType());
    builder.append("\n");
    builder.append("source_volid = " + getSourceVolumeId());
    builder.append("\n");
    builder.append("snapshot_id = " + getSnapshotId());
    builder.append("\n");
    builder.append("volume_wwn = " + getWwn());
    builder.append("\n");
    for (String serverId : getServerIds()) {
      builder.append("server_id = " + serverId.toString());
      builder.append(",");
      builder.append("\n");
    }
    return builder.toString();
  }

  /**************************************************************************************************
   * id
   *************************************************************************************************/
  private String id;

  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  /**************************************************************************************************
   * name
   *************************************************************************************************/
  private String name;

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**************************************************************************************************
   * status
   *************************************************************************************************/
  private VolumeStatus status;

  public void setStatus(VolumeStatus status) {
    this.status = status;
  }

  public VolumeStatus getStatus() {
    return status;
  }

  /**************************************************************************************************
   * description
   *************************************************************************************************/
  private String description;

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  /**************************************************************************************************
   * volume_type
   *************************************************************************************************/
  private String volume_type;

  public void setVolumeType(String volume_type) {
    this.volume_type = volume_type;
  }

  public String getVolumeType() {
    return volume_type;
  }

  /**************************************************************************************************
   * source_vol_id: ID of clone's parent if available
   *************************************************************************************************/
  private String source_vol_id;

  public void setSourceVolumeId(String source_vol_id) {
    this.source_vol_id = source_vol_id;
  }

  public String getSourceVolumeId() {
    return source_vol_id;
  }

  /**************************************************************************************************
   * snapshot_id
   *************************************************************************************************/
  private String snapshot_id;

  public void setSnapshotId(String snapshot_id) {
    this.snapshot_id = snapshot_id;
  }

  public String getSnapshotId() {
    return snapshot_id;
  }

  /**************************************************************************************************
   * size (in KB)
   *************************************************************************************************/
  private Integer size_kb;

  /**
   * Stores the value as given. The map constructor passes the parsed "size" property here
   * unchanged.
   */
  public void setSizeInKB(Integer sizeInKB) {
    size_kb = sizeInKB;
  }

  public Integer getSizeKB() {
    return size_kb;
  }

  /**************************************************************************************************
   * hostId
   *************************************************************************************************/
  private String hostId;

  public void setHostId(String hostId) {
    this.hostId = hostId;
  }

  public String getHostId() {
    return hostId;
  }

  /**************************************************************************************************
   * WWN(UID)
   *************************************************************************************************/
  private String wwn;

  public void setWwn(String wwn) {
    this.wwn = wwn;
  }

  public String getWwn() {
    return wwn;
  }

  /**************************************************************************************************
   * serverIds
   *************************************************************************************************/
  private List<String> serverIds;

  /**
   * Replaces the list that attach and getServerIds work on. getServerIds hands back the list
   * itself, so adding to the returned list changes this object.
   */
  public void setServerIds(List<String> serverIds) {
    this.serverIds = serverIds;
  }

  public List<String> getServerIds() {
    return serverIds;
  }

  /**************************************************************************************************
   * Utility functions
   *************************************************************************************************/
  public boolean hasWwn() {
    // True only for a non-null, non-empty WWN, so the "" default and a missing volume_wwn both
    // give false.
    if (wwn != null && !wwn.isEmpty()) {
      return true;
    }
    return false;
  }
}

/*
 * Describes a POST to /volumes that creates a volume from a snapshot, with 200 expected. It fills
 * display_name and snapshot_id in place and adds volume_type only when a volumeType property is
 * given.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_CreateVolumeFromSnapshotPayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "{" +
            "\"volume\" : {" +
            "\"display_name\" : \"<REPLACE_WITH_DISPLAY_NAME>\"," +
            "<ADD_OPTIONAL_VOLUME_TYPE>" +
            "\"snapshot_id\" : \"<REPLACE_WITH_SNAPSHOT_ID>\"" +
            "}}";

    /**
     * Holds the whole volume_type member with its trailing comma, or stays empty so the optional
     * field is left out.
     */
    private String volumeType = "";

    public IBMPVC_CreateVolumeFromSnapshotPayload(Properties props) {

        uriType = URIType.VOLUME;

        for (Object key : props.keySet()) {

            if ("display_name".equals((String) key)) {
                this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_DISPLAY_NAME>", props.getProperty(((String) key)));
            }

            if ("snapshot_id".equals((String) key)) {
                this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_SNAPSHOT_ID>", props.getProperty(((String) key)));
            }

            if ("volumeType".equals((String) key)) {
                this.volumeType = "\"volume_type\" : \"" + props.getProperty(((String) key)) + "\",";
            }
        }

        // Runs after the loop because volumeType may come before or after the other keys;
        // volumeType ssd inserts "volume_type" : "ssd", just before snapshot_id, and no key
        // inserts nothing.
        this.payloadTemplate = this.payloadTemplate.replace("<ADD_OPTIONAL_VOLUME_TYPE>", this.volumeType);

        this.expectedResponse = new int[]{200};
        this.httpMethod = "POST";
        this.actionURI = "/volumes";
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }

}

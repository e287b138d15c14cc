/*
 * Describes a POST to /snapshots that snapshots a volume, filling the JSON template from the
 * display_name and volumeID properties, with 200 as the expected response.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_CreateSnapshotPayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "{" +
            "\"snapshot\" : {" +
            "\"display_name\" : \"<REPLACE_WITH_DISPLAY_NAME>\"," +
            "\"volume_id\" : \"<REPLACE_WITH_VOLUME_ID>\"," +
            "\"force\" : \"true\"" +
            "}}";

    public IBMPVC_CreateSnapshotPayload(Properties props) {

        uriType = URIType.VOLUME;

        // Keys are matched exactly and other keys are ignored; each placeholder occurs once, so
        // key order does not change the result.
        for (Object key : props.keySet()) {

            if ("display_name".equals((String) key)) {
                this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_DISPLAY_NAME>", props.getProperty(((String) key)));
            }

            // The property key is volumeID while the JSON field it fills is volume_id.
            if ("volumeID".equals((String) key)) {
                this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_VOLUME_ID>", props.getProperty(((String) key)));
            }
        }

        this.expectedResponse = new int[]{200};
        this.httpMethod = "POST";
        this.actionURI = "/snapshots";
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }
}

/*
 * Describes a DELETE of /snapshots/{id} with an empty body, taking the id from the snapshot_id
 * property.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_DeleteSnapshotPayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "";

    private String snapshotId = "";

    public IBMPVC_DeleteSnapshotPayload(Properties props) {

        uriType = URIType.VOLUME;

        for (Object key : props.keySet()) {

            if ("snapshot_id".equals((String) key)) {
                this.snapshotId = props.getProperty(((String) key));
            }
        }

        // 404 is among the expected codes, as are 200 and 202.
        this.expectedResponse = new int[]{200, 202, 404};
        this.httpMethod = "DELETE";
        // Built after the loop, so it uses the id whatever the key order; without snapshot_id it
        // is /snapshots/.
        this.actionURI = "/snapshots/" + snapshotId;
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }
}

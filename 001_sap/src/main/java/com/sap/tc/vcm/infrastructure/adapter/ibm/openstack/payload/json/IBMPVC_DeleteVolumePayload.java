/*
 * Describes a DELETE of /volumes/{id} with an empty body, taking the id from the volume_id
 * property.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_DeleteVolumePayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "";

    private String volumeId = "";

    public IBMPVC_DeleteVolumePayload(Properties props) {

        uriType = URIType.VOLUME;

        for (Object key : props.keySet()) {

            if ("volume_id".equals((String) key)) {
                this.volumeId = props.getProperty(((String) key));
            }
        }

        // 404 is listed with 200 and 202 as an expected code.
        this.expectedResponse = new int[]{200, 202, 404};
        this.httpMethod = "DELETE";
        // Joined after the loop so key order does not matter; without volume_id the URI ends in
        // /volumes/.
        this.actionURI = "/volumes/" + volumeId;
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }
}

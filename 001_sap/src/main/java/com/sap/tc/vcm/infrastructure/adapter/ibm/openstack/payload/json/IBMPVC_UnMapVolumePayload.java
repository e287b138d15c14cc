/*
 * Describes detaching a volume: a DELETE of /servers/{hostId}/os-volume_attachments/{volumeId}
 * with an empty body, sent as a COMPUTE request, with 200 or 202 expected.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_UnMapVolumePayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "";

    /**
     * Both ids start empty and are joined into the URI only after the loop, so key order does not
     * matter.
     */
    private String hostId = "";
    private String volumeId = "";

    public IBMPVC_UnMapVolumePayload(Properties props) {

        uriType = URIType.COMPUTE;

        for (Object key : props.keySet()) {

            if ("hostId".equals((String) key)) {
                this.hostId = props.getProperty((String) key);
            }

            if ("volumeId".equals((String) key)) {
                this.volumeId = props.getProperty((String) key);
            }
        }

        this.expectedResponse = new int[]{200, 202};
        this.httpMethod = "DELETE";
        // A missing key leaves its path segment empty in the URI.
        this.actionURI = "/servers/" + hostId + "/os-volume_attachments/" + volumeId;
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }
}

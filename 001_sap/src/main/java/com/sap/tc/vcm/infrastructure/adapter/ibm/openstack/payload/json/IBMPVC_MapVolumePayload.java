/*
 * Describes attaching a volume to a server: a POST to /servers/{hostId}/os-volume_attachments with
 * a volumeAttachment body holding volumeId, sent as a COMPUTE request and expecting 200.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_MapVolumePayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "{" +
            "\"volumeAttachment\" : {" +
            "\"volumeId\" : \"<REPLACE_WITH_VOLUME_ID>\"" +
            "}" +
            "}";

    public IBMPVC_MapVolumePayload(Properties props) {

        uriType = URIType.COMPUTE;

        for (Object key : props.keySet()) {
            // The server id comes from the hostId key, not lparID.
            if ("hostId".equals((String) key)) {
                this.actionURI = "/servers/" + props.getProperty(((String) key)) + "/os-volume_attachments";
            }

            if ("volumeId".equals((String) key)) {
                // The volumeId key fills the volumeId field.
                this.payloadTemplate = this.payloadTemplate.replace("<REPLACE_WITH_VOLUME_ID>", props.getProperty(((String) key)));
            }
        }

        this.expectedResponse = new int[]{200};
        this.httpMethod = "POST";
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }
}

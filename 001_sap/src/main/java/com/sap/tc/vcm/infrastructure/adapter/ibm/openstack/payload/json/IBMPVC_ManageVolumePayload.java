/*
 * Describes a POST to /os-hosts/{storageHostID}/onboard whose body lists one volume id, taken from
 * volumeID, in the volumes array; 200 is expected.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_ManageVolumePayload extends IBMPVC_AbstractPayload {

    /**
     * A one-element array; the quoted placeholder becomes the volume id.
     */
    private String payloadTemplate = "{" +
            "\"volumes\" : [" +
            "\"<REPLACE_WITH_VOLUME_ID>\"" +
            "]" +
            "}";

    public IBMPVC_ManageVolumePayload(Properties props) {

        uriType = URIType.VOLUME;

        for (Object key : props.keySet()) {
            if ("storageHostID".equals((String) key)) {
                // actionURI keeps its empty default when storageHostID is absent.
                this.actionURI = "/os-hosts/" + props.getProperty(((String) key)) + "/onboard";
            }

            if ("volumeID".equals((String) key)) {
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

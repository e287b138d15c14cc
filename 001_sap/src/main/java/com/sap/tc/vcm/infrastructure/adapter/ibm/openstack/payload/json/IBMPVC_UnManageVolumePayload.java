/*
 * Describes a POST to /os-hosts/{storageHostID}/unmanage whose body lists one volume id from
 * volumeID, the same body shape as the onboard request; 200 is expected.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_UnManageVolumePayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "{" +
            "\"volumes\" : [" +
            "\"<REPLACE_WITH_VOLUME_ID>\"" +
            "]" +
            "}";

    public IBMPVC_UnManageVolumePayload(Properties props) {

        uriType = URIType.VOLUME;

        for (Object key : props.keySet()) {
            if ("storageHostID".equals((String) key)) {
                // actionURI keeps its empty default when storageHostID is absent.
                this.actionURI = "/os-hosts/" + props.getProperty(((String) key)) + "/unmanage";
            }

            if ("volumeID".equals((String) key)) {
                // The volumeID value fills the single array element.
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

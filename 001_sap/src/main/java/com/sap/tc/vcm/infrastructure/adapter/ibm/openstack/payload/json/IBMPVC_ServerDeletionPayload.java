/*
 * Describes a DELETE of /servers/{lparID} with an empty body.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_ServerDeletionPayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "";

    public IBMPVC_ServerDeletionPayload(Properties props) {

        for (Object key : props.keySet()) {
            if ("lparID".equals((String) key)) {
                // actionURI keeps its empty default when lparID is absent.
                this.actionURI = "/servers/" + props.getProperty(((String) key)) + "";
            }
        }

        // 204 No Content is the only expected response.
        this.expectedResponse = new int[]{204};
        this.httpMethod = "DELETE";
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }
}

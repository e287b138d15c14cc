/*
 * Describes a POST of the fixed body {"os-start" : null} to /servers/{lparID}/action, expecting
 * 202.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_ServerActivationPayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "{\"os-start\" : null}";

    public IBMPVC_ServerActivationPayload(Properties props) {

        // Only lparID is read; no property changes the body.
        for (Object key : props.keySet()) {
            if ("lparID".equals((String) key)) {
                this.actionURI = "/servers/" + props.getProperty(((String) key)) + "/action";
            }
        }

        this.expectedResponse = new int[]{202};
        this.httpMethod = "POST";
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }
}

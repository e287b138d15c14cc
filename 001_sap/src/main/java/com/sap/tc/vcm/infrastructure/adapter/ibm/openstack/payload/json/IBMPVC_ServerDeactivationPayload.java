/*
 * Describes a POST of the fixed body {"os-stop" : null} to /servers/{lparID}/action, expecting
 * 202.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_ServerDeactivationPayload extends IBMPVC_AbstractPayload {

    public String serverId = "";
    private String payloadTemplate = "{\"os-stop\" : null}";

    public IBMPVC_ServerDeactivationPayload(Properties props) {

        // Only lparID is read; the body is the same for every server.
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

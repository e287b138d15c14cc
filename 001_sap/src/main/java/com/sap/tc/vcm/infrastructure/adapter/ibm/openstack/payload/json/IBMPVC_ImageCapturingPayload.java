/*
 * Describes a POST to /servers/{lparID}/action whose createImage body names the captured image
 * from the imageName property, with 202 as the expected response.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_ImageCapturingPayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "{\"createImage\" : {" +
            "\"name\" : \"<REPLACE_WITH_IMAGE_NAME>\"" +
            "}" +
            "}";

    /**
     * uriType is COMPUTE, because the capture is sent to a /servers path.
     */
    public IBMPVC_ImageCapturingPayload(Properties props) {
        uriType = URIType.COMPUTE;
        for (Object key : props.keySet()) {
            if ("lparID".equals((String) key)) {
                // actionURI is set only here, so it keeps its empty default when lparID is absent.
                this.actionURI = "/servers/" + props.getProperty(((String) key)) + "/action";
            }

            if ("imageName".equals((String) key)) {
                // The imageName value is placed in the JSON string as given.
                this.payloadTemplate = this.payloadTemplate.replace("<REPLACE_WITH_IMAGE_NAME>", props.getProperty(((String) key)));
            }
        }

        // Only 202 is expected for the capture request.
        this.expectedResponse = new int[]{202};
        this.httpMethod = "POST";
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }
}

/*
 * Describes a POST to /volumes that clones an existing volume, naming the source with
 * source_volid, with 200 or 202 expected. It fills display_name and the source id in place and
 * adds volume_type only when a volumeType property is given.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_CreateVolumeFromVolumePayload extends IBMPVC_AbstractPayload {

    private String payloadTemplate = "{" +
            "\"volume\" : {" +
            "\"display_name\" : \"<REPLACE_WITH_DISPLAY_NAME>\"," +
            "<ADD_OPTIONAL_VOLUME_TYPE>" +
            "\"source_volid\" : \"<REPLACE_WITH_VOLUME_ID>\"" +
            "}}";

    private String volumeType = "";

    public IBMPVC_CreateVolumeFromVolumePayload(Properties props) {

        uriType = URIType.VOLUME;

        for (Object key : props.keySet()) {

            if ("display_name".equals((String) key)) {
                this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_DISPLAY_NAME>", props.getProperty(((String) key)));
            }

            if ("source_volid".equals((String) key)) {
                // The source_volid property fills the VOLUME_ID placeholder, which sits in the
                // source_volid field.
                this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_VOLUME_ID>", props.getProperty(((String) key)));
            }

            if ("volumeType".equals((String) key)) {
                // The built member ends with a comma so that source_volid can follow it directly.
                this.volumeType = "\"volume_type\" : \"" + props.getProperty(((String) key)) + "\",";
            }
        }

        // After the loop, an empty volumeType removes the placeholder; volumeType ssd gives
        // "volume_type" : "ssd", before source_volid.
        this.payloadTemplate = this.payloadTemplate.replace("<ADD_OPTIONAL_VOLUME_TYPE>", this.volumeType);

        this.expectedResponse = new int[]{200, 202};
        this.httpMethod = "POST";
        this.actionURI = "/volumes";
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }

}

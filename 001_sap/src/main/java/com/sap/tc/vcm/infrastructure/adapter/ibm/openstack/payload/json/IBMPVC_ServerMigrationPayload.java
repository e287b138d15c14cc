/*
 * Describes a live migration: a POST to /servers/{lparID}/action with an os-migrateLive body that
 * names the target host from hostID and sets block_migration and disk_over_commit to false,
 * expecting 202.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import java.util.Properties;

public class IBMPVC_ServerMigrationPayload extends IBMPVC_AbstractPayload {

    public String serverId = "";
    private String payloadTemplate = "{" +
            "\t\"os-migrateLive\": {" +
            "\t\t\"host\": \"<REPLACE_WITH_HOST_ID>\"," +
            "\t\t\"block_migration\": false," +
            "\t\t\"disk_over_commit\": false" +
            "\t}" +
            "}";

    public IBMPVC_ServerMigrationPayload(Properties props) {

        // These fixed values do not depend on the properties, so setting them before the loop
        // gives the same result as setting them after it.
        this.expectedResponse = new int[]{202};
        this.httpMethod = "POST";

        for (Object key : props.keySet()) {
            if ("lparID".equals((String) key)) {
                this.actionURI = "/servers/" + props.getProperty(((String) key)) + "/action";
            }

            if ("hostID".equals((String) key)) {
                // The hostID value becomes the host field as given.
                this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_HOST_ID>", props.getProperty(((String) key)));
            }
        }
    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }
}

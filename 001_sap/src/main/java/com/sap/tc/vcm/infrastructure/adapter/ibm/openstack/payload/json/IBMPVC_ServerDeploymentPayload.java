/*
 * Builds the JSON body for a POST to /servers that deploys one server from an image, a compute
 * template and a host name, with 202 expected. The constructor first writes IMAGEID, TEMPLATE and
 * HOSTNAME straight into the template and keeps SYSTEMIP, NETWORKS, the availability zone and the
 * hypervisor host name in locals. After the loop it builds the networks array, fills the top-level
 * networkRef and then inserts or drops the host block. Placeholders are filled with
 * String.replace, which changes every occurrence in the string it runs on.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml.IBMPVC_FlavorObj;

import java.util.HashMap;
import java.util.Properties;

public class IBMPVC_ServerDeploymentPayload extends IBMPVC_AbstractPayload {
    /**
     * The tabs and spaces are whitespace between JSON tokens and do not change the parsed value.
     */
    private String payloadTemplate =
            "{" +
                    "\t    \"server\": {" +
                    "\t        \"flavorRef\": \"<REPLACE_WITH_COMPUTE_TEMPLATE_ID>\"," +
                    "\t        \"imageRef\": \"<REPLACE_WITH_IMAGE_ID>\"," +
                    "\t\t\t<REPLACE_WITH_HOST>" +
                    "\t        \"max_count\": 1," +
                    "\t        \"name\": \"<REPLACE_WITH_LPAR_HOSTNAME>\"," +
                    "\t        \"networkRef\": \"<REPLACE_WITH_NETWORK_ID>\"," +
                    "\t        \"networks\": [" +
                    "\t            {" +
                    "\t\t\t\t\t<REPLACE_WITH_NETWORKS>" +
                    "\t            }" +
                    "\t        ]" +
                    "\t    }" +
                    "\t}";

    /**
     * One fixed_ip and uuid pair per network entry. Each pair gets its own object in the networks array.
     */
    private String networkPayload =
            "\t                \"fixed_ip\": \"<REPLACE_WITH_IP>\"," +
                    "\t                \"uuid\": \"<REPLACE_WITH_NETWORK_ID>\"";
    /**
     * Optional block inserted at REPLACE_WITH_HOST; its trailing comma lets max_count follow it,
     * and it is used only when both zone and host name are non-empty.
     */
    private String hostPayload =
            "           \"availability_zone\": \"<REPLACE_WITH_AVAILABILITY_ZONE>\"," +
                    "           \"hypervisor_hostname\": \"<REPLACE_WITH_HYPERVISOR_HOSTNAME>\",";

    /**
     * @param props {IMAGEID:<>},{SYSTEMIP:<>},{TEMPLATE:<>},{HOSTNAME:<>},{NETWORKS:<>},{AVAILABILITY_ZONE:<>},{HYPERVISOR_HOSTNAME:<>}
     */
    public IBMPVC_ServerDeploymentPayload(Properties props) {

        this.actionURI = "/servers";
        String networksPayload = "";
        String systemIP = "";
        String availability_zone = "";
        String hypervisor_hostname = "";

        // Maps each fixed IP to its network id; if NETWORKS is absent it stays empty and the
        // networks array holds one empty object.
        HashMap<String, String> networks = new HashMap<>();

        // Each placeholder has its own key, so the order in which Properties yields keys does not
        // change the body.
        for (Object key : props.keySet()) {

            if ("IMAGEID".equals((String) key)) {
                this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_IMAGE_ID>", props.getProperty(((String) key)));
            }

            if ("TEMPLATE".equals((String) key)) {
                String templateId = props.getProperty(((String) key));

                // remove compute template prefix
                if (templateId.startsWith(IBMPVC_FlavorObj.FLAVOR_ID_PREFIX)) {
                    // A value made of the prefix followed by 42 becomes 42; a value without the
                    // prefix is used unchanged.
                    templateId = templateId.substring(IBMPVC_FlavorObj.FLAVOR_ID_PREFIX.length());
                }

                this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_COMPUTE_TEMPLATE_ID>", templateId);
            }

            if ("HOSTNAME".equals((String) key)) {
                this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_LPAR_HOSTNAME>", props.getProperty(((String) key)));
            }

            if ("SYSTEMIP".equals((String) key)) {
                systemIP = props.getProperty(((String) key));
            }

            if ("NETWORKS".equals((String) key)) {
                // Read with get rather than getProperty because getProperty returns null for
                // values that are not strings; the value is cast to a HashMap of IP to network id.
                networks = (HashMap<String, String>) props.get(((String) key));
            }
            if ("AVAILABILITY_ZONE".equals((String) key)) {
                availability_zone = props.getProperty(((String) key));
            }
            if ("HYPERVISOR_HOSTNAME".equals((String) key)) {
                hypervisor_hostname = props.getProperty(((String) key));
            }

        }

        if (systemIP != null && networks != null) {
            // HashMap iteration order sets the order of entries in the networks array.
            for (String ip : networks.keySet()) {
                String networkRef = networks.get(ip);

                // add network
                if (networkRef != null) {

                    // A separator goes only between pairs, closing one object and opening the next.
                    if (!networksPayload.isEmpty()) {
                        networksPayload += "},{";
                    }

                    networksPayload += networkPayload.replace("<REPLACE_WITH_IP>", ip).replace("<REPLACE_WITH_NETWORK_ID>", networkRef);
                }

                // add network id on top level also
                if (systemIP.equals(ip) && (networkRef != null)) {
                    // Only the entry whose IP equals SYSTEMIP supplies the top-level networkRef;
                    // an entry with a null network id is skipped for both uses.
                    this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_NETWORK_ID>", networkRef);
                }
            }
        }

        // Done even when no entry was added, which removes the placeholder and leaves {} in the
        // array.
        this.payloadTemplate = this.payloadTemplate.replace("<REPLACE_WITH_NETWORKS>", networksPayload);

        // Both values must be present and non-empty; if either is missing the whole host block is
        // left out.
        if (availability_zone != null && hypervisor_hostname != null && !availability_zone.isEmpty() && !hypervisor_hostname.isEmpty()) {
            // The zone gets a leading colon: zone az1 and host h1 give "availability_zone":
            // ":az1", "hypervisor_hostname": "h1",.
            this.hostPayload = hostPayload.replace("<REPLACE_WITH_AVAILABILITY_ZONE>", ":" + availability_zone).replace("<REPLACE_WITH_HYPERVISOR_HOSTNAME>", hypervisor_hostname);

            this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_HOST>", hostPayload);
        } else {
            // Removing the placeholder keeps max_count right after imageRef.
            this.payloadTemplate = payloadTemplate.replace("<REPLACE_WITH_HOST>", "");
        }

        this.expectedResponse = new int[]{202};
        this.httpMethod = "POST";

    }

    @Override
    public String getPayload() {
        return payloadTemplate;
    }
}

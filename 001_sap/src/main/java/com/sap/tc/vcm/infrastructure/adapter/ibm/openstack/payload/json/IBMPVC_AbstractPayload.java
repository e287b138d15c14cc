/*
 * Base for one REST request: each subclass sets actionURI, httpMethod, expectedResponse and
 * uriType in its constructor, and getPayload returns the JSON body.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json;

public abstract class IBMPVC_AbstractPayload {

    public enum URIType {
        COMPUTE,
        VOLUME
    }

    public int[] expectedResponse = new int[0];

    public String actionURI = "";

    public String httpMethod = "";

    protected URIType uriType = URIType.VOLUME;

    public URIType getUriType() {
        return uriType;
    }

    public abstract String getPayload();
}

/*
 * Marker type for entry links; it declares no methods.
 */
package com.sap.nw.gateway.odata.client.odatamodel.generic;

public interface ODataLink {

}

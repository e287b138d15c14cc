package com.sap.nw.gateway.odata.client.connectivity.api;

import com.sap.nw.gateway.odata.client.connectivity.impl.Headers;

import java.util.List;

/**
 * A rest response. return from a rest client once a rest request has been executed.
 * 
 * @see IRestClient
 */
public interface IRestResponse {

    /**
     * RestClientBase treats 0 and any code of 400 or above as failure and throws.
     */
    public int getStatusCode();

    public void setStatusCode(int statusCode);

    /**
     * RestResponse decodes this from the raw bytes as UTF-8 and caches it.
     */
    public String getBody();

    public void setBody(String body);

    public List<String> getHeaders(String header);

    public String getHeader(String header);

    public void setHeader(String header, String value);

    public void setHeaders(Headers headers);

    public Headers getHeaders();
    
    /**
     * For storing non-textual data such as a file
     * @param byteArrayBody the raw body
     */
    public void setBody(byte[] byteArrayBody);

    /**
     * For retrieving non-textual data such as a file
     * @return the raw body
     */
    public byte[] getBodyBytes();
}

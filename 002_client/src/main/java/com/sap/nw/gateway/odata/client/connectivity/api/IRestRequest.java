package com.sap.nw.gateway.odata.client.connectivity.api;

import com.sap.nw.gateway.odata.client.connectivity.impl.Headers;

import java.io.IOException;
import java.util.List;

/**
 * A rest request. used by the rest client to execute and return a rest response.
 */
public interface IRestRequest {

    public void setMethod(Method method);

    public Method getMethod();

    public void setUrl(String url);

    public String getUrl();

    /**
     * A null body means no Content-Length header is set and no request body is written.
     */
    public void setBody(String data);

    public String getBody() throws IOException;

    public void setHeader(String header, String value);

    public String getHeader(String header);

    public List<String> getHeaders(String header);

    /**
     * Replaces the whole header collection; RestRequest stores the given object itself.
     */
    public void setHeaders(Headers headers);

    public Headers getHeaders();
    
    public String getContentType();

    public void setContentType(String contentType);
    
    /**
     * The HTTP request method. The default method is GET.
     * 
     */
    public enum Method {

        GET, POST, PUT, DELETE
    }

}

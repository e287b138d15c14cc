/*
 * Runs the shared request pipeline for REST clients in four steps. Request interceptors run first,
 * then the subclass's send, then the response interceptors. A final status check turns failures
 * into a thrown RestClientException. Each instance has its own two interceptor lists, which run in
 * registration order; subclasses supply only send.
 */
package com.sap.nw.gateway.odata.client.connectivity.impl;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponseInterceptor;
import com.sap.nw.gateway.odata.client.exceptions.RestClientException;

import java.util.ArrayList;
import java.util.List;

public abstract class RestClientBase implements IRestClient {

    private List<IRestRequestInterceptor> requestInterceptors = new ArrayList<IRestRequestInterceptor>();
    private List<IRestResponseInterceptor> responseInterceptors = new ArrayList<IRestResponseInterceptor>();

    @Override
    public IRestResponse execute(IRestRequest request) throws RestClientException {
        // Each request interceptor sees the headers set by the ones before it. An exception thrown
        // by any of them stops the request before send.
        for (IRestRequestInterceptor interceptor : requestInterceptors) {
            interceptor.onRequest(request, this);
        }

        IRestResponse response = null;
        RestClientException exc = null;
        try {
            response = send(request);
        } catch (RestClientException e) {
            exc = e;
            if (response == null) {
                // the exception itself serves as the response
                response = e;
            }
        }
        for (IRestResponseInterceptor interceptor : responseInterceptors) {
            interceptor.onResponse(request, response, this);
        }
        // Only status codes 1 to 399 return normally. For example, 204 is returned, while 404 and
        // 0 are thrown.
        if (response.getStatusCode() < 400 && response.getStatusCode() != 0) {
            return response;
        }
        // An exception produced by send is thrown as is, including any changes the response
        // interceptors made to it.
        if (response instanceof RestClientException) {
            throw (RestClientException) response;
        }

        // A send may return a plain response with an error status. That response is turned into a
        // new exception carrying its status, body and headers.
        RestClientException newException;
        if (exc == null) {
            newException = new RestClientException();
        } else {
            newException = new RestClientException(exc);
        }
        newException.setStatusCode(response.getStatusCode());
        newException.setBody(response.getBody());
        newException.setHeaders(response.getHeaders());
        throw newException;
    }

    public abstract IRestResponse send(IRestRequest request) throws RestClientException;

    @Override
    public void registerRequestInterceptor(IRestRequestInterceptor requestInterceptor) {
        requestInterceptors.add(requestInterceptor);
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect the next execute.
     */
    public List<IRestRequestInterceptor> getRequestInterceptors() {
        return requestInterceptors;
    }

    @Override
    public void unregisterRequestInterceptor(IRestRequestInterceptor requestInterceptor) {
        // List.remove drops only the first equal entry, so an interceptor registered twice needs
        // two calls to remove.
        requestInterceptors.remove(requestInterceptor);
    }

    @Override
    public void registerResponseInterceptor(IRestResponseInterceptor responseInterceptor) {
        responseInterceptors.add(responseInterceptor);
    }

    public List<IRestResponseInterceptor> getResponseInterceptors() {
        return responseInterceptors;
    }

    @Override
    public void unregisterResponseInterceptor(IRestResponseInterceptor responseInterceptor) {
        responseInterceptors.remove(responseInterceptor);
    }
}

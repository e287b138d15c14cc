/*
 * Builds a DefaultRestClient whose constructor is chosen by the type of the authentication object.
 * It then registers the standard interceptors on the client in a fixed order. Null or any other
 * authentication type yields null instead of a client.
 */
package com.sap.nw.gateway.odata.client.connectivity.impl;

import com.sap.nw.gateway.odata.client.connectivity.api.IAuthentication;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IServerConnectionParameters;
import com.sap.nw.gateway.odata.client.connectivity.api.RestClientAbstractFactory;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.AcceptHeaderInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.CompatabilityCsrfRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.ContentTypeRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.CookiesResponseInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.CsrfInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.security.IBasicAuthentication;
import com.sap.nw.gateway.odata.client.connectivity.security.X509Authentication;

/**
 * default rest client factory. Returns a new rest client using an application-hosted http connection.
 * 
 * @see DefaultRestClient
 */
public class RestClientDefaultFactory implements RestClientAbstractFactory {

    @Override
    public IRestClient createInstance(IServerConnectionParameters serverConnectionDetails, IAuthentication authentication) {
        IRestClient instance = null;
        if (authentication instanceof IBasicAuthentication) {
            instance = new DefaultRestClient(serverConnectionDetails, (IBasicAuthentication) authentication);
        }

        // Checked after the basic case, so an object that is both kinds ends up with an X509
        // client.
        if (authentication instanceof X509Authentication) {
            instance = new DefaultRestClient(serverConnectionDetails, (X509Authentication) authentication);
        }

        if (instance == null) {
            return null;
        }

        // Response interceptors run in registration order, so the cookie interceptor handles each
        // response before the CSRF interceptor does.
        instance.registerResponseInterceptor(new CookiesResponseInterceptor());

        // One CSRF instance is registered as both a response and a request interceptor, so both
        // sides of the exchange go through the same object.
        CsrfInterceptor csrfInterceptor = new CsrfInterceptor();
        instance.registerResponseInterceptor(csrfInterceptor);

        // For a basic-auth client the request order is: basic authentication, added by the
        // constructor, then CSRF, compatibility CSRF, content type and finally the accept headers.
        instance.registerRequestInterceptor(csrfInterceptor);
        instance.registerRequestInterceptor(new CompatabilityCsrfRequestInterceptor());
        instance.registerRequestInterceptor(new ContentTypeRequestInterceptor());
        instance.registerRequestInterceptor(new AcceptHeaderInterceptor());

        return instance;
    }
}

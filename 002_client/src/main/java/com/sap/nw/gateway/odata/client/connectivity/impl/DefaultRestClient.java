/*
 * Sends REST requests over java.net.HttpURLConnection to a server whose scheme, host and port come
 * from the connection parameters, and turns each reply into a response object.
 * RestClientBase.execute runs the interceptors around send. send resolves the URL, applies the TLS
 * socket factory and the stored cookies, and writes the headers and body. It then reads the
 * status, body and header fields. The cookie map is state kept across calls, so every request made
 * after setCookie or setCookies carries those values in one Cookie header. The two constructors
 * set up basic or X509 authentication.
 */
package com.sap.nw.gateway.odata.client.connectivity.impl;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse;
import com.sap.nw.gateway.odata.client.connectivity.api.IServerConnectionParameters;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.BasicAuthenticationRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.security.IBasicAuthentication;
import com.sap.nw.gateway.odata.client.connectivity.security.X509Authentication;
import com.sap.nw.gateway.odata.client.exceptions.RestClientException;
import com.sap.nw.gateway.odata.client.util.Util;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * A rest client which uses an application-hosted HTTP/HTTPS connection (-&gt; java.net.HttpURLConnection) to execute a rest request and return a rest
 * response.
 * 
 * 
 */
public class DefaultRestClient extends RestClientBase implements IRestClient {

    private static final Location LOGGER = Location.getLocation(DefaultRestClient.class.getName());
    private String baseUrl;
    protected IServerConnectionParameters serverConnectionParameters;
    protected X509Authentication x509Authentication;
    /**
     * Sent with every request from this client. setCookies replaces the whole map with the
     * caller's own map instead of copying it.
     */
    private Map<String, String> cookies = new HashMap<String, String>();
    /**
     * Used only when the connection is HTTPS. It is set by the X509 constructor or by
     * setSslSocketFactory.
     */
    private SSLSocketFactory sslSocketFactory;
    public static final String UTF_8 = "UTF-8";

    /**
     * 
     * @param serverConnectionDetails the server connection parameters
     * @param auth the basic authentication credentials
     */
    public DefaultRestClient(IServerConnectionParameters serverConnectionDetails, IBasicAuthentication auth) {
        super();
        this.serverConnectionParameters = serverConnectionDetails;
        // Credentials are added by a request interceptor rather than in send. Because it is
        // registered in the constructor, this interceptor runs before any that a factory registers
        // later.
        this.registerRequestInterceptor(new BasicAuthenticationRequestInterceptor(auth));
        this.baseUrl = getBaseUrl(serverConnectionDetails);
    }

    public DefaultRestClient(IServerConnectionParameters serverConnectionDetails, X509Authentication x509Auth) {
        super();
        // Checked before any field is set, so an X509 client can never be built for plain HTTP.
        if (!serverConnectionDetails.useHttps()) {
            throw new RuntimeException("X509 Authentication is only supported with SSL");
        }
        this.serverConnectionParameters = serverConnectionDetails;
        this.x509Authentication = x509Auth;
        // No basic-auth interceptor is registered on this path. Authentication comes only from the
        // socket factory taken from x509Auth.
        setSslSocketFactory(x509Auth.getSslSocketFactory());
        this.baseUrl = getBaseUrl(serverConnectionDetails);
    }

    private String getBaseUrl(IServerConnectionParameters serverConnectionDetails) {
        StringBuilder url = new StringBuilder();

        if (serverConnectionDetails.useHttps()) {
            url.append("https://");
        } else {
            url.append("http://");
        }
        url.append(serverConnectionDetails.getHost()).append(":").append(serverConnectionDetails.getPort());
        return url.toString();
    }

    private String getUrl(String path) throws RestClientException {
        String url;
        if (path.toLowerCase(Locale.ENGLISH).startsWith("http")) {
            // address includes base url
            url = path;
        } else {
            url = baseUrl + path;
        }
        // A null or blank client value adds nothing. Otherwise Util.addParameter adds it under the
        // name sap-client, to absolute and relative URLs alike.
        if (serverConnectionParameters.getClient() != null && serverConnectionParameters.getClient().trim().length() != 0) {
            url = Util.addParameter(url, "sap-client", serverConnectionParameters.getClient());
        }
        // Only spaces are escaped, as %20. Every other character in the path is passed through as
        // given.
        url = url.replace(" ", "%20");
        return url;
    }

    private void addHeadersToRequest(HttpURLConnection http, Headers requestHeaders) {

        if (requestHeaders.isEmpty()) {
            return;
        }
        // Each value in a header's list becomes its own addRequestProperty call, so a header with
        // several values is sent as repeated entries instead of one value overwriting the others.
        for (Map.Entry<String, List<String>> header : requestHeaders.entrySet()) {
        	for(String value : header.getValue()) {
        		http.addRequestProperty(header.getKey(), value);
        	}
        }
    }

    @Override
    public IRestResponse send(IRestRequest request) throws RestClientException {
        String url = getUrl(request.getUrl());

        HttpURLConnection http = null;
        OutputStreamWriter wr = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            http = (HttpURLConnection) new URL(url).openConnection();
            // The custom factory is applied only when three things hold: the parameters ask for
            // HTTPS, a factory was set, and the opened connection is an HttpsURLConnection.
            // Otherwise the JVM default socket factory stays in use.
            if (serverConnectionParameters.useHttps() && sslSocketFactory != null) {
                if (http instanceof HttpsURLConnection) {
                    HttpsURLConnection secured = (HttpsURLConnection) http;
                    secured.setSSLSocketFactory(sslSocketFactory);
                }
            }
            http.setRequestMethod(request.getMethod().toString());
            http.setDoOutput(true);
            http.setDoInput(true);

            // Entries are joined as key=value; pairs and then the last semicolon is dropped. For
            // example {a=1, b=2} becomes a=1;b=2; and then a=1;b=2. HashMap iteration order
            // decides the order of the pairs.
            if (!this.cookies.isEmpty()) {
                StringBuilder cookie = new StringBuilder();
                for (Map.Entry<String, String> sapCookie : cookies.entrySet()) {
                    cookie.append(sapCookie.getKey()).append("=").append(sapCookie.getValue()).append(";");
                }
                cookie.deleteCharAt(cookie.lastIndexOf(";"));
                http.setRequestProperty("Cookie", cookie.toString());
            }

            addHeadersToRequest(http, request.getHeaders());
            if (request.getBody() != null) {
                // Content-Length counts UTF-8 bytes rather than characters, matching the writer
                // below. A body of é is one char but 2 bytes.
                http.setRequestProperty("Content-Length", Integer.toString(request.getBody().getBytes(UTF_8).length));
            }
            if (request.getBody() != null) {
                out = http.getOutputStream();

                wr = new OutputStreamWriter(out, UTF_8);
                wr.write(request.getBody());
                wr.close();
            }

            IRestResponse result;
            // HttpURLConnection.getInputStream throws IOException for error statuses such as 404
            // or 500. In that case the body is read from the error stream and the result is a
            // RestClientException. RestClientBase.execute then throws it with the status, body and
            // headers filled in here.
            try {
                in = http.getInputStream();
                result = new RestResponse();
            } catch (IOException e) {
                in = http.getErrorStream();
                result = new RestClientException(e.getMessage());
            }

            result.setStatusCode(http.getResponseCode());

            // Stored as raw bytes. On a RestResponse, getBody decodes them as UTF-8 only when it
            // is asked for text.
            result.setBody(Util.convertStreamToByteArray(in));
            Headers headers = new Headers();
            int i = 0;
            String name = null;
            String value = null;
            // index 0 holds the status line, whose key is null
            while (true) {
                name = http.getHeaderFieldKey(i);
                value = http.getHeaderField(i);
                headers.add(name, value);
                // The loop ends at the first index where both key and value are null, which lies
                // past the last header. The status line at index 0 has a null key but a value, so
                // it does not end the loop.
                if (name == null && value == null) {
                    break;
                }
                i++;
            }
            result.setHeaders(headers);
            http.disconnect();
            return result;

        } catch (Exception e) {
            // Any failure during the exchange is logged and rethrown as a RestClientException that
            // carries the original cause. Examples are a malformed URL, a refused connection or a
            // write error.
            LOGGER.traceThrowableT(Severity.ERROR, "failed to send REST request", e);
            throw new RestClientException(e.getMessage(), e);
        } finally {
            // Runs on both success and failure, releasing the response stream, then the writer,
            // then the connection. disconnect sits in the inner finally, so it still runs if
            // closing the writer throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOGGER.traceThrowableT(Severity.ERROR, "failed to close HTTP response stream", e);
                }
            }
            try {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (IOException e) {
                        LOGGER.traceThrowableT(Severity.ERROR, "failed to close HTTP connection stream", e);
                        throw new RestClientException(e.getMessage(), e);
                    }
                }
            } finally {
                if (http != null) {
                    http.disconnect();
                }
            }
        }
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public String getCookie(String key) {
        return cookies.get(key);
    }

    public void setCookie(String key, String value) {
        cookies.put(key, value);
    }

    /**
     * Keeps the caller's map itself, so changes the caller makes later show up in the next
     * request's Cookie header.
     */
    public void setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

}

/*
 * Stand-in for the application server's HTTP client library (the client): executes a GET or POST
 * on the configured host (through its proxy, if one is set) with Apache HttpClient 4.5, sending
 * basic credentials of the client state for that host right away when the method's auth state is
 * preemptive, else when the server asks for them. The response is read whole into the method.
 */
package com.sap.httpclient;

import com.sap.httpclient.auth.Credentials;
import com.sap.httpclient.auth.UserPassCredentials;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpClient {

	private static final CloseableHttpClient CLIENT = HttpClients.custom().disableRedirectHandling().build();

	private HostConfiguration hostConfiguration;
	private final HttpState state = new HttpState();

	public void setHostConfiguration(HostConfiguration hostConfiguration) {
		this.hostConfiguration = hostConfiguration;
	}

	public HostConfiguration getHostConfiguration() {
		return hostConfiguration;
	}

	public HttpState getState() {
		return state;
	}

	public void setCredentials(com.sap.httpclient.auth.AuthScope scope, Credentials credentials) {
		state.setCredentials(scope, credentials);
	}

	/** Sends the method and returns the status code; the method then holds the response. */
	public int executeMethod(HttpMethod method) throws IOException {
		HostConfiguration hc = hostConfiguration;
		HttpHost target = new HttpHost(hc.host, hc.port, "http");
		HttpRequestBase request = method.createRequest();
		if (hc.proxyHost != null) {
			request.setConfig(RequestConfig.custom().setProxy(new HttpHost(hc.proxyHost, hc.proxyPort)).build());
		}
		HttpClientContext context = HttpClientContext.create();
		Credentials credentials = method.doAuthentication ? state.getCredentials(hc.host, hc.port) : null;
		if (credentials instanceof UserPassCredentials) {
			UserPassCredentials up = (UserPassCredentials) credentials;
			BasicCredentialsProvider provider = new BasicCredentialsProvider();
			provider.setCredentials(new org.apache.http.auth.AuthScope(hc.host, hc.port),
					new UsernamePasswordCredentials(up.getUserName(), up.getPassword()));
			context.setCredentialsProvider(provider);
			if (method.getHostAuthState().isPreemptive()) {
				AuthCache cache = new BasicAuthCache();
				cache.put(target, new BasicScheme());
				context.setAuthCache(cache);
			}
		}
		CloseableHttpResponse response = CLIENT.execute(target, request, context);
		try {
			method.setResponse(response.getStatusLine(), response.getAllHeaders(),
					response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity()));
		} finally {
			response.close();
		}
		return method.getStatusCode();
	}
}

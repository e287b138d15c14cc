/*
 * Sends commands to a remote HTTP server under the fixed "/supa/" path, either as a GET with an
 * optional raw query string or as a POST with a form-encoded body. A Configuration is flattened
 * into name/value pairs and posted to the "configure" command. Every request goes through
 * sendRequest, which makes a new client per call, returns the body on status 200, throws
 * otherwise, and always shuts the client down. An instance holds only the host and port, which
 * never change after construction.
 */
package com.sap.nw.performance.supa.automation;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationMap;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class ServerCommunication {
	private static final String SCHEME = "http";
	private static final String PREFIX = "/supa/";

	private final String host;
	private final int port;

	public ServerCommunication(String host, Integer port) {
		this.host = host;
		this.port = port;
	}

	private URI getURI(String command, String params) throws URISyntaxException {
		return new URI(SCHEME, null, host, port, PREFIX + command, params, null);
	}

	public String sendConfiguration(Configuration config) throws Exception {
		List<NameValuePair> params = convertToParameters(config);
		return sendCommandWithData("configure", params);
	}

	/**
	 * Each configuration key becomes one pair. List values are joined with commas, so [a, b] gives
	 * "a,b", and other values use toString.
	 */
	private static List<NameValuePair> convertToParameters(Configuration config) {
		ConfigurationMap map = new ConfigurationMap(config);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		Set<?> entries = map.entrySet();
		for (Iterator<?> iterator = entries.iterator(); iterator.hasNext();) {
			// The cast is unchecked because ConfigurationMap exposes a raw entry set.
			Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) iterator
					.next();
			String key = entry.getKey().toString();

			Object val = entry.getValue();

			String value = "";
			if (val instanceof List<?>) {
				value = StringUtils.join((List<?>) val, ",");
			} else {
				value = entry.getValue().toString();
			}

			pairs.add(new BasicNameValuePair(key, value));
		}
			
		return pairs;
	}

	/**
	 * The command goes in the path with no query, and the parameters travel as an
	 * application/x-www-form-urlencoded body; an empty list posts an empty body.
	 */
	public String sendCommandWithData(String command, List<NameValuePair> parameters) throws Exception {
		URI uri = getURI(command, null);
		
		HttpPost request = new HttpPost(uri);
		request.setEntity(new UrlEncodedFormEntity(parameters));

		String content = EntityUtils.toString(request.getEntity());
		if (content.trim().isEmpty()) {
			content = "EMPTY configuration";
		}

		return sendRequest(request);
	}

	public String sendCommand(String command) throws Exception {
		return sendCommand(command, null);
	}

	/**
	 * params is put into the URI as the query string as given, and null leaves the query out.
	 */
	public String sendCommand(String command, String params) throws Exception {
		URI uri = getURI(command, params);
		HttpGet request = new HttpGet(uri);
		return sendRequest(request);
	}

	private String sendRequest(HttpUriRequest request) throws Exception {
		// A new client per request means connections are never reused between calls.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			String content = EntityUtils.toString(response.getEntity());

			if (statusCode != HttpStatus.SC_OK) {
				// The error text is cut from an HTML error page between the closing h1 tag and the
				// closing body and html tags; if those markers are absent, substringBetween yields
				// null and the message reads "failed:null".
				String message = StringUtils.substringBetween(content, "</h1>",
						"</body></html>");
				throw new Exception(request + " failed:" + message);
			}
			return content;
		} finally {
			// Running in finally releases the connections whether the call returns or throws.
			httpclient.getConnectionManager().shutdown();
		}
	}
}

package com.sap.nw.performance.supa.automation.implementation;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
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

/**
 * Internal implementation class for Supa
 *
 */
public class ServerCommunication {

	private static final String SCHEME = "http";
	private static final String PREFIX = "/supa/";
	private final String host;
	private final int port;

	/**
	 * The port is unboxed here, so a null port fails at construction rather than on the first
	 * request.
	 */
	public ServerCommunication(String host, Integer port) {
		this.host = host;
		this.port = port;
	}

	/**
	* Sends the current configuration to the Supa server
	* 
	* @param config The configuration
	* @return the response
	* @throws Exception if no communication to the Supa server is possible or communication fails
	*/
	public String sendConfiguration(Configuration config) throws Exception {
		List<NameValuePair> params = convertToParameters(config);
		return sendCommandWithData("configure", params);
	}

	/**
	 * Sends a command with additional data
	 * 
	 * @param command  the command to execute
	 * @param parameters  the data to be attached
	 * @return  the response
	 * @throws Exception if no communication to the Supa server is possible or communication fails
	 */
	public String sendCommandWithData(String command, List<NameValuePair> parameters) throws Exception {
		URI uri = getURI(command, null);
		HttpPost request = new HttpPost(uri);
			request.setEntity(new UrlEncodedFormEntity(parameters));
			String content = EntityUtils.toString(request.getEntity());
			if (content.trim().isEmpty())
				content = "EMPTY configuration";

		return sendRequest(request);
	}

	/**
	 * Sends a command without additional data
	 * 
	 * @param command  the command to execute
	 * @return the response
	 * @throws Exception if no communication to the Supa server is possible or communication fails
	 */
	public String sendCommand(String command) throws Exception {
		return sendCommand(command, null);
	}

	/**
	 * Sends a command without additional data
	 * 
	 * @param command  the command to execute
	 * @param params  extra parameters as http request parameters to be interpreted by the command
	 * @return the response
	 * @throws Exception if no communication to the Supa server is possible or communication fails
	 */
	public String sendCommand(String command, String params) throws Exception {
		URI uri = getURI(command, params);
		HttpGet request = new HttpGet(uri);
		return sendRequest(request);
	}

	private URI getURI(String command, String params) throws URISyntaxException {
		return new URI(SCHEME, null, host, port, PREFIX + command, params, null);
	}

	/**
	 * Converts a Configuration to list of name value pairs
	 * 
	 * @param config
	 *            the configuration
	 * @return the list of NameValuePairs
	 */
	private static List<NameValuePair> convertToParameters(Configuration config) {
		ConfigurationMap map = new ConfigurationMap(config);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		Set<Map.Entry<Object, Object>> entries = map.entrySet();
		for (Map.Entry<Object, Object> entry : entries) {
			// Each configuration key becomes one form field; list values are joined with commas,
			// e.g. [a, b] becomes "a,b", other values use toString.
			String key = entry.getKey().toString();
			Object val = entry.getValue();
			String value = "";
			if (val instanceof List) {
				value = StringUtils.join((List<?>) val, ",");
			} else
				value = entry.getValue().toString();

			pairs.add(new BasicNameValuePair(key, value));
		}
		return pairs;
	}

	private String sendRequest(HttpUriRequest request) throws Exception {
		// A fresh client is built for every request, so no connection or cookie state is shared
		// between calls.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// Every request, GET or POST, carries this version header.
			request.addHeader("supa-client-version", "1.2");

			HttpResponse response = httpclient.execute(request);
			final int statusCode = response.getStatusLine().getStatusCode();
			// The body is read before the status check so an error page's text is available for the
			// exception message.
			String content = EntityUtils.toString(response.getEntity());

			// Any status other than 200 counts as failure, including other 2xx codes; the message is
			// the text between "</h1>" and "</body></html>", or null when those markers are absent.
			if (statusCode != HttpStatus.SC_OK) {
				String message = StringUtils.substringBetween(content, "</h1>", "</body></html>");
				throw new Exception("SUPA client: " + request + " failed:" + message);
			}

			return content;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}

/*
 * Stand-in for the application server's HTTP destination (com.sap.security.core.server.destinations.api):
 * a URL plus basic-authentication credentials; the connection it opens goes to the URL and carries the
 * credentials, as the server's destination applies its authentication settings.
 */
package com.sap.security.core.server.destinations.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class HTTPDestination implements Destination {

	private final String name;
	private String url;
	private final String user;
	private final String password;

	/**
	 * @param user the basic-authentication user, or null for none
	 */
	public HTTPDestination(String name, String url, String user, String password) {
		this.name = name;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Opens a connection to the current URL, with the Authorization header when a user is set. */
	public HttpURLConnection getURLConnection() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (user != null) {
			String credentials = user + ":" + (password == null ? "" : password);
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		return connection;
	}
}

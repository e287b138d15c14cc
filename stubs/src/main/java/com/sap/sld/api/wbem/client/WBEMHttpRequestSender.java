/*
 * Stand-in for the landscape directory's WBEM client API: sends requests as HTTP POSTs over the
 * repository client library's connection, with the user's basic credentials.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.HTTPException;
import com.tssap.dtr.client.lib.protocol.IResponse;
import com.tssap.dtr.client.lib.protocol.URL;
import com.tssap.dtr.client.lib.protocol.entities.ByteArrayEntity;
import com.tssap.dtr.client.lib.protocol.entities.StringEntity;
import com.tssap.dtr.client.lib.protocol.requests.http.PostRequest;
import com.tssap.dtr.client.lib.protocol.session.SessionContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class WBEMHttpRequestSender implements WBEMRequestSender {

	/** Settings of the exchange with the server. */
	public static class ConfigAndCapabilities {
		private boolean useCompression = true;
		private boolean thirdPartyCIMServer;

		public void setUseCompression(boolean useCompression) {
			this.useCompression = useCompression;
		}

		public void assumeThirdPartyCIMServer() {
			this.thirdPartyCIMServer = true;
		}
	}

	private final Connection connection;
	private final ConfigAndCapabilities configAndCapabilities = new ConfigAndCapabilities();

	WBEMHttpRequestSender(URL url, String user, String password) {
		this.connection = url.openConnection();
		this.connection.setSessionContext(new SessionContext(user, password));
	}

	public Connection getConnection() {
		return connection;
	}

	public ConfigAndCapabilities getConfigAndCapabilities() {
		return configAndCapabilities;
	}

	public String send(String request) throws CIMException {
		PostRequest post = new PostRequest("/cimom");
		post.setRequestEntity(new StringEntity("text/plain", "UTF-8", request));
		IResponse response;
		try {
			response = connection.send(post, true);
		} catch (IOException e) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Cannot reach the CIM server: " + e);
		} catch (HTTPException e) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Bad answer of the CIM server: " + e.getMessage());
		}
		if (response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
			throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED, "The CIM server refused the credentials");
		}
		if (response.getStatus() != HttpURLConnection.HTTP_OK) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, "The CIM server answered HTTP " + response.getStatus());
		}
		return new String(((ByteArrayEntity) response.getEntity()).getContent(), StandardCharsets.UTF_8);
	}
}

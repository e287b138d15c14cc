package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json;

import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.HTTPException;
import com.tssap.dtr.client.lib.protocol.IRequestEntity;
import com.tssap.dtr.client.lib.protocol.IResponse;
import com.tssap.dtr.client.lib.protocol.IResponseEntity;
import com.tssap.dtr.client.lib.protocol.IResponseStream;
import com.tssap.dtr.client.lib.protocol.URL;
import com.tssap.dtr.client.lib.protocol.entities.ByteArrayEntity;
import com.tssap.dtr.client.lib.protocol.entities.StringEntity;
import com.tssap.dtr.client.lib.protocol.requests.http.DeleteRequest;
import com.tssap.dtr.client.lib.protocol.requests.http.GetRequest;
import com.tssap.dtr.client.lib.protocol.requests.http.PostRequest;
import com.tssap.dtr.client.lib.protocol.requests.http.PutRequest;
import com.tssap.dtr.client.lib.protocol.session.SessionContext;
import com.tssap.dtr.client.lib.protocol.ssl.IAIKSecureSocketProvider;
import com.tssap.dtr.client.lib.protocol.util.Query;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * HTTP client: each call opens a new connection with the stored credentials and runs one GET,
 * POST, PUT or DELETE request.
 */
public class IBM_RestClient {

	/**
	 * User name
	 */
	private String user = null;
	
	/**
	 * Password
	 */
	private String pass = null;
	
	/**
	 * Host address
	 */
	private String url = null;
	
	/**
	 * Constructor
	 * @param url - host address
	 * @param user
	 * @param pass
	 */
	public IBM_RestClient(String url, String user, String pass) {
		this.user = user;
		this.pass = pass;
		this.url = url;
	}

	/**
	 * Send request to server
	 * 
	 * @param resourceUri
	 * @param method
	 * @param parameters
	 * @param requestBody
	 * @return the response, or null if the request could not be sent
	 */
	public IResponse sendRequest(String resourceUri, String method,
			HashMap<String, String> parameters, String requestBody)
	{
		// Null comes back when the URI, base URL, user or password is null, or when the method is
		// not one of the four verbs (matched case-sensitively). Send failures also return null;
		// they are only printed, not rethrown.
		IResponse res = null;
		// Connection data analyzed
		try {
			if (resourceUri != null && url != null && user != null
					&& pass != null) {

				// A fresh connection for every request; nothing is pooled across calls.
				Connection connection = createConnection();

				if ("GET".equals(method)) {
					res = createGetRequest(resourceUri, method, parameters,
							requestBody).perform(connection);
				} else if ("POST".equals(method)) {
					res = createPostRequest(resourceUri, method, parameters,
							requestBody).perform(connection);
				} else if ("PUT".equals(method)) {
					res = createPutRequest(resourceUri, method, parameters,
							requestBody).perform(connection);
				} else if ("DELETE".equals(method)) {
					res = createDeleteRequest(resourceUri, method, parameters,
							requestBody).perform(connection);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HTTPException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Creates a GET request for the given resource.
	 * 
	 * @param resourceUri
	 * @param method
	 * @param parameters
	 * @param requestBody
	 * @return
	 */
	private GetRequest createGetRequest(String resourceUri, String method,
			HashMap<String, String> parameters, String requestBody) {
		// GET ignores the body. Parameters become the query string in HashMap iteration order,
		// which has no fixed sequence.
		GetRequest req = new GetRequest(resourceUri);
		req.setHeader("Accept-Language", "en");
		req.setMethod(method);
		if (parameters != null) {
			Iterator<String> iter = parameters.keySet().iterator();
			Query query = new Query();
			while (iter.hasNext()) {
				String key = iter.next();
				query.appendQueryParameter(key, parameters.get(key));
			}
			req.setQuery(query);
		}
		return req;
	}

	/**
	 * Creates a POST request for the given resource.
	 * 
	 * @param resourceUri
	 * @param method
	 * @param parameters
	 * @param requestBody
	 * @return
	 */
	private PostRequest createPostRequest(String resourceUri, String method,
			HashMap<String, String> parameters, String requestBody) {
		PostRequest req = new PostRequest(resourceUri);
		req.setHeader("Accept-Language", "en");
		req.setMethod(method);
		if (parameters != null) {
			Iterator<String> iter = parameters.keySet().iterator();
			Query query = new Query();
			while (iter.hasNext()) {
				String key = iter.next();
				query.appendQueryParameter(key, parameters.get(key));
				req.setQuery(query);
			}

		}
		// A POST with a null body sends no entity, unlike PUT, which always sends one.
		if (requestBody != null) {
			IRequestEntity entity = new StringEntity("", "UTF-8");
			((StringEntity) entity).setContent(requestBody);
			req.setRequestEntity(entity);
		}

		return req;
	}


	/**
	 * Creates a PUT request for the given resource.
	 * 
	 * @param resourceUri
	 * @param method
	 * @param parameters
	 * @param requestBody
	 * @return
	 */
	private PutRequest createPutRequest(String resourceUri, String method,
			HashMap<String, String> parameters, String requestBody) {

		// PUT always carries an entity; a null body is sent as an empty string.
		IRequestEntity entity = new StringEntity("", "UTF-8");
		if (requestBody != null) {
			((StringEntity) entity).setContent(requestBody);
		}
		PutRequest req = new PutRequest(resourceUri, entity);
		req.setHeader("Accept-Language", "en");
		req.setMethod(method);
		if (parameters != null) {
			Iterator<String> iter = parameters.keySet().iterator();
			Query query = new Query();
			while (iter.hasNext()) {
				String key = iter.next();
				query.appendQueryParameter(key, parameters.get(key));
			}
			req.setQuery(query);
		}
		return req;
	}

	/**
	 * Creates a DELETE request for the given resource.
	 * 
	 * @param resourceUri
	 * @param method
	 * @param parameters
	 * @param requestBody
	 * @return
	 */
	private DeleteRequest createDeleteRequest(String resourceUri,
			String method, HashMap<String, String> parameters, String requestBody)
	{
		// DELETE ignores the body.
		DeleteRequest req = new DeleteRequest(resourceUri);
		req.setHeader("Accept-Language", "en");
		req.setMethod(method);
		if (parameters != null) {
			Iterator<String> iter = parameters.keySet().iterator();
			Query query = new Query();
			while (iter.hasNext()) {
				String key = iter.next();
				query.appendQueryParameter(key, parameters.get(key));
			}
			req.setQuery(query);
		}
		return req;
	}
	/**
	 * Prepares connection to the server
	 * @throws MalformedURLException 
	 * 
	 */
	private Connection createConnection() throws MalformedURLException {

		// A malformed base address throws MalformedURLException here. It is an IOException, so
		// sendRequest catches it and returns null.
		URL url = new URL(this.url);
		Connection connection = new Connection(url);

		connection = url.openConnection();

		// The stored user and password are attached to every connection through the session
		// context.
		SessionContext sessionContext = new SessionContext(user, pass);
		IAIKSecureSocketProvider sslProvider = new IAIKSecureSocketProvider("TrustedCAs", null);
		connection.setSecureSocketProvider(sslProvider);

		connection.setSessionContext(sessionContext);
		return connection;
	}

	public String getPassword() {
		return pass;
	}

	public String getUser() {
		return user;
	}

	/**
	 * Reads the content of the response as a string.
	 * 
	 * @return
	 * @throws IOException
	 */
	public static String readResponse(IResponse response) throws IOException {
		// A buffered entity is read first and decoded as UTF-8.
		String content_str = "";
		try {
			if (response.getEntity() != null) {
				IResponseEntity entity = response.getEntity();
				// Assumes the entity is a ByteArrayEntity; any other entity type throws
				// ClassCastException.
				byte[] content = ((ByteArrayEntity) entity).getContent();
				content_str = new String(content, "UTF-8");
			}
			// If the buffered entity was missing or empty, the body is streamed instead and
			// decoded with the entity's declared charset.
			if (content_str.length() < 1) {
				content_str = "";
				IResponseStream stream = response.getContent();
				String charset = response.getEntity() != null
						? response.getEntity().getContentCharset() : "UTF-8";
				StringBuffer sb = new StringBuffer();
				try {
					// read fills sb until it returns -1 at end of stream, so the loop needs no body.
					while (stream.read(sb, charset) != -1)
						;
				} finally {
					// The stream is released once reading ends, whether or not it completed.
					response.releaseStream();
				}
				content_str = sb.toString();
			}
			return content_str;
		} catch (IOException e) {
			throw e;
		}
	}

}

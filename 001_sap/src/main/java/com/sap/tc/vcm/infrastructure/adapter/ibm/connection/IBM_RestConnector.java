/*
 * Sends REST calls using the HTTPS settings inherited from IBM_HTTPSConnector and wraps the
 * outcome of each call in an IBM_RestRequest. connect() must run first: it opens the shared
 * connection, gives it an IBM_SecureSocketProvider built from the trust store and flags, and
 * attaches a basic-authentication session for USER_AND_PASSWORD. sendRequest and disconnect lock
 * on that connection, and locking on a null reference throws NullPointerException. Every
 * sendRequest overload ends in the six-argument one, which for TICKET first runs the subclass's
 * authenticate(), then drives a request through prepare, execute, checkResponseStatus and
 * readResponse. Errors are not thrown but are recorded in the returned request and read through
 * isSuccessful and getError.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions.IBM_AdapterException;
import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.HTTPException;
import com.tssap.dtr.client.lib.protocol.IRequestEntity;
import com.tssap.dtr.client.lib.protocol.IResponse;
import com.tssap.dtr.client.lib.protocol.IResponseEntity;
import com.tssap.dtr.client.lib.protocol.IResponseStream;
import com.tssap.dtr.client.lib.protocol.URL;
import com.tssap.dtr.client.lib.protocol.entities.ByteArrayEntity;
import com.tssap.dtr.client.lib.protocol.entities.StringEntity;
import com.tssap.dtr.client.lib.protocol.requests.RequestBase;
import com.tssap.dtr.client.lib.protocol.requests.http.DeleteRequest;
import com.tssap.dtr.client.lib.protocol.requests.http.GetRequest;
import com.tssap.dtr.client.lib.protocol.requests.http.PostRequest;
import com.tssap.dtr.client.lib.protocol.requests.http.PutRequest;
import com.tssap.dtr.client.lib.protocol.session.BasicAuthenticator;
import com.tssap.dtr.client.lib.protocol.session.SSO2Authenticator;
import com.tssap.dtr.client.lib.protocol.session.SessionContext;
import com.tssap.dtr.client.lib.protocol.util.Query;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

/* 
 * Class for generic REST calls.
 */
public abstract class IBM_RestConnector extends IBM_HTTPSConnector {

	private static final Location loc = Location.getLocation(IBM_RestConnector.class);
	/**
	 * Used only to trace HTTPException messages at debug level, since execute does not pass those
	 * on.
	 */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);

	/**
	 * Null until connect() runs. All requests share it, and the request phases run inside a lock
	 * on it.
	 */
	private Connection connection;
	protected Server_Authentication_Method authMethod;

	protected static String JSON_CONTENTTYPE = "application/json";
	protected static String XML_CONTENTTYPE = "application/xml";
	/**
	 * Content type of every request entity built in prepare; JSON unless a subclass changes it.
	 */
	protected String CONTENTTYPE = JSON_CONTENTTYPE;
	/**
	 * Copied as headers onto every request in prepare, so a change affects all later requests.
	 */
	protected HashMap<String, String> HEADERVALUES = new HashMap<String, String>();
	/**
	 * Body used by the three short sendRequest overloads, which always send GET.
	 */
	protected String defaultRequestBody = null;

	public enum Server_Authentication_Method {
		USER_AND_PASSWORD, TICKET
	}

	/**
	 * Holds the inputs and outcome of one call. Its phases must run in the order sendRequest uses.
	 * Once exc is set, execute and readResponse do nothing and checkResponseStatus reports the
	 * exception as the error.
	 */
	public class IBM_RestRequest {

		private String resourceUri;
		private String method;
		private HashMap<String, String> parameters;

		private String requestBody;
		private RequestBase req;	// prepared by prepare()
		private Integer status = null;
		private IResponse iResponse = null;
		private String content = null;
		private int[] acceptedCodes = null;
		private Exception exc = null;
		private boolean success = false;
		private String errorMessage = null;

		private IBM_RestRequest(final String resourceUri,
				final String method,
				final HashMap<String, String> parameters,
				final String requestBody,
				final int[] acceptedCodes) {
			this.resourceUri = resourceUri;
			this.method = method;
			this.parameters = parameters;
			this.requestBody = requestBody;
			this.acceptedCodes = acceptedCodes;
		}

		/**
		 * Maps the method name to a request class. The match is case-sensitive, so "get" counts as
		 * unsupported; that case only sets exc and leaves req null. A request entity with
		 * CONTENTTYPE is always set, empty when there is no body, and each parameter becomes a
		 * query parameter.
		 */
		private void prepare() {
			if ("GET".equals(this.method)) {
				this.req = new GetRequest(this.resourceUri);
			} else if ("POST".equals(this.method)) {
				this.req = new PostRequest(this.resourceUri);
			} else if ("PUT".equals(this.method)) {
				final IRequestEntity entity = new StringEntity(
						CONTENTTYPE, "UTF-8");
				if (this.requestBody != null) {
					((StringEntity) entity).setContent(this.requestBody);
				}
				this.req = new PutRequest(this.resourceUri, entity);
			} else if ("DELETE".equals(this.method)) {
				this.req = new DeleteRequest(this.resourceUri);
			} else {
				this.exc = new IBM_AdapterException("Request type \""
						+ this.method + "\" is not supported.");
				return;
			}

			for (final String key : HEADERVALUES.keySet()) {
				this.req.setHeader(key, HEADERVALUES.get(key));
			}

			this.req.setMethod(this.method);

			if (this.parameters != null) {
				final Query query = new Query();
				for (final String key : this.parameters.keySet()) {
					query.appendQueryParameter(key,
							this.parameters.get(key));
				}
				this.req.setQuery(query);
			}

			if (this.requestBody != null) {
				this.req.setRequestEntity(new StringEntity(CONTENTTYPE,
						"UTF-8", this.requestBody));
			} else {
				this.req.setRequestEntity(new StringEntity(CONTENTTYPE,
						"UTF-8"));
			}
		}

		/**
		 * GET goes through connection.send and the other methods through req.perform. IOException
		 * and IndexOutOfBoundsException are kept in exc. An HTTPException is only logged, after
		 * which the response is taken from req.getResponse(). When no response exists either way,
		 * exc is set, so a null exc afterwards means status is set.
		 */
		private void execute() {
			// If prepare failed, the iResponse is missing, too.
			if (this.exc != null) {
				return;
			}

			try {
				if (this.req instanceof GetRequest) {
					this.iResponse = connection.send(
							this.req, true);
				} else {
					this.iResponse = this.req.perform(connection);
				}
			} catch (final IOException e) {
				this.exc = e;
				return;
			} catch (final HTTPException e) {
				j2eeLog.traceDebug("execute(...)", "HTTPException occured: "
						+ e.getMessage());
			} catch (final IndexOutOfBoundsException e) {
				this.exc = e;
				return;
			}

			if (this.iResponse == null) {
				this.iResponse = this.req.getResponse();
			}
			if (this.iResponse == null) {
				this.exc = new IBM_AdapterException(
						"HTTP Response object for REST request is null.");
			} else {
				this.status = new Integer(this.iResponse.getStatus());
			}

		}

		private void checkResponseStatus() {
			if (this.exc != null) {
				this.errorMessage = "Catched Exception during REST call: "
						+ this.exc.getMessage();
				this.success = false;
				return;
			}

			// no accepted codes given: any status counts as success
			if (this.acceptedCodes == null || this.acceptedCodes.length == 0) {
				this.success = true;
				return;
			}

			// status is non-null here because execute sets it whenever exc stays null.
			final int stati = this.status.intValue();
			for (int i = 0; i < this.acceptedCodes.length; i++) {
				if (stati == this.acceptedCodes[i]) {
					this.success = true;
					return;
				}
			}

			// For accepted codes {200, 204} and status 404 the message becomes "Unexpected return
			// code of REST call. Expected: [200:204]. Received: 404."; a single accepted code 200
			// gives " Expected: 200." instead.
			this.errorMessage = "Unexpected return code of REST call.";
			if (this.acceptedCodes.length == 1) {
				this.errorMessage += " Expected: " + this.acceptedCodes[0]
						+ ".";
			} else if (this.acceptedCodes.length > 1) {
				this.errorMessage += " Expected: [";
				final int len = this.acceptedCodes.length;
				String sep = "";
				for (int i = 0; i < len; i++) {
					this.errorMessage += sep + this.acceptedCodes[i];
					sep = ":";
				}
				this.errorMessage += "].";
			}
			this.errorMessage += " Received: " + this.status + ".";
		}

		/**
		 * Runs after checkResponseStatus so that an error message already built can have the
		 * response text appended. The body is read first from a ByteArrayEntity, and from the
		 * response stream only when that yields nothing; the stream is released even if reading
		 * fails. A second call returns at once because content is then non-null.
		 */
		private void readResponse() {
			if (this.exc != null) {
				return;
			}

			if (this.content != null) {
				return;
			}

			this.content = new String("");
			try {

				if (this.iResponse.getEntity() != null) {
					final IResponseEntity entity = this.iResponse.getEntity();
					final byte[] contentBytes = ((ByteArrayEntity) entity)
							.getContent();
					if (contentBytes != null) {
						this.content += new String(contentBytes, "UTF-8");
					}
				}
				if (this.content.length() < 1) {
					final IResponseStream stream = this.iResponse.getContent();
					if (stream != null) {
						final StringBuffer sb = new StringBuffer();
						try {
							while (stream.read(sb, "UTF-8") != -1) {
								/* read the response stream */
							}
						} finally {
							this.iResponse.releaseStream();
						}
						this.content = sb.toString();
					}
				}

			} catch (final IOException e) {
				this.exc = e;
			}

			// For example "... Received: 404. Response Content: " followed by the body the server
			// sent.
			if (this.errorMessage != null) {
				this.errorMessage += " Response Content: " + this.content;
			}
		}

		@Override
		public String toString() {
			String output = "REST Request: URL: " + url + this.resourceUri
					+ ", Method: " + this.method;
			if (this.parameters != null) {
				output += ", Parameters: ";
				for (final String key : this.parameters.keySet()) {
					output += key + "=" + this.parameters.get(key) + ";";
				}

			}
			output += ", Request Body: " + this.requestBody + ", Response Status: "
					+ this.status + ", Response Content: " + this.content;
			if (this.exc != null) {
				output += ", VirtualAdapterException: " + this.exc.getMessage();
			}

			return output;
		}

		public boolean isSuccessful() {
			return this.success;
		}

		public String getError() {
			return this.errorMessage;
		}

		public int getStatus() {
			// Returns -1 when no status was received, e.g. after an unsupported method or an I/O
			// error.
			return this.status != null ? this.status.intValue() : -1;
		}

		public String getContent() {
			return this.content;
		}

		public String getHeaderValue(final String arg) {
			// Needs a response; iResponse stays null until execute obtains one.
			return this.iResponse.getHeaderValue(arg);
		}

		public boolean hasStatus(final int httpStatusCode) {
			// Compares the boxed status with the given code, so a status must have been received.
			return this.status.equals(httpStatusCode);
		}

	}

	/**
	 * This is the constructor which has to be called from adapter's constructor
	 * in case the adapter is using REST communication.
	 */
	public IBM_RestConnector(URL url,
			String user,
			String password,
			Properties additionalProps,
			String targetName,
			Server_Authentication_Method authMethod) throws IBM_AdapterException {
		// URL, credentials and HTTPS properties are validated in the superclass; no connection is
		// opened until connect().
		super(url, user, password, additionalProps, targetName);
		this.authMethod = authMethod;
	}

	public void connect() {
		this.connection = this.url.openConnection();
		this.connection.setSecureSocketProvider(
				new IBM_SecureSocketProvider(
					this.trustStore,
					this.useWeakHostnameVerification,
					this.ignoreServerCertificate));

		// For TICKET no session is attached here; authentication then happens per call through
		// authenticate() in sendRequest.
		if (this.authMethod == Server_Authentication_Method.USER_AND_PASSWORD) {
			final SessionContext sessionContext = new SessionContext(
					this.user,
					this.pwd);
			sessionContext.setAuthenticator(new SSO2Authenticator(
					sessionContext,
					new BasicAuthenticator(
							sessionContext)));
			this.connection.setSessionContext(sessionContext);
		}

	}

	/**
	 * Implementation needed, if connector uses REST based communication. Subclass
	 * must send a specific authentication request and return the response. If
	 * authentication is performed by other means or is not necessary, this
	 * method should return null.
	 */
	protected abstract IBM_RestRequest authenticate();

	public IBM_RestRequest sendRequest(final String resourceUri) {
		return sendRequest(resourceUri, "GET", null, this.defaultRequestBody);
	}

	public IBM_RestRequest sendRequest(final String resourceUri,
			final int acceptedCode) {
		return sendRequest(resourceUri, "GET", null, this.defaultRequestBody,
				acceptedCode);
	}

	public IBM_RestRequest sendRequest(final String resourceUri,
			final int[] acceptedCodes) {
		return sendRequest(resourceUri, "GET", null, this.defaultRequestBody, acceptedCodes);
	}

	public IBM_RestRequest sendRequest(final String resourceUri,
			final String method, 
			final HashMap<String, String> parameters,
			final String requestBody) {
		// Passes null accepted codes, so any HTTP status counts as success.
		return sendRequest(resourceUri, method, parameters, requestBody, null);
	}

	public IBM_RestRequest sendRequest(final String resourceUri,
			final String method,
			final HashMap<String, String> parameters,
			final String requestBody,
			final int acceptedCode) {
		// Wraps the single code in a one-element array, so only that status counts as success.
		return sendRequest(resourceUri, method, parameters, requestBody, new int[] {acceptedCode}, true);
	}

	public IBM_RestRequest sendRequest(final String resourceUri,
			final String method,
			final HashMap<String, String> parameters,
			final String requestBody,
			final int[] acceptedCodes) {
		return sendRequest(resourceUri, method, parameters, requestBody, acceptedCodes, true);
	}

	public IBM_RestRequest sendRequest(final String resourceUri,
			final String method,
			final HashMap<String, String> parameters,
			final String requestBody,
			final int[] acceptedCodes,
			final boolean authenticate) {

		// Only TICKET connections authenticate per call, and only when authenticate is true. A
		// failed authentication request is returned in place of the real one, while a null result
		// lets the call proceed.
		if (this.authMethod == Server_Authentication_Method.TICKET
				&& authenticate) {
			final IBM_RestRequest request = authenticate();

			if (request != null && !request.isSuccessful()) {
				return request;
			}
		}

		final IBM_RestRequest request = new IBM_RestRequest(resourceUri, method,
				parameters, requestBody, acceptedCodes);
		// prepare works only on this request and the shared header and content-type settings, so
		// it runs outside the lock. The remaining phases use the shared connection, so they run
		// under its lock and concurrent calls cannot interleave on it.
		request.prepare();
		synchronized (this.connection) {
			request.execute();
			request.checkResponseStatus();
			request.readResponse();
		}
		loc.debugT(request.toString());
		return request;
	}

	public void disconnect() {
		// Locks like sendRequest, so closing waits for a call in progress to finish.
		synchronized (this.connection) {
			this.connection.close();
		}
	}
	
	/**
	 * @return the URL
	 */
	@Override
	public String getUrl()
	{
		return this.url.toString();
	}
}

/*
 * Sends actions to one HTTP endpoint as XML over GET or POST and turns the replies back into
 * objects or raw bytes. The constructor fixes the host, the optional proxy, optional basic
 * credentials, a base path ending in "action=" and one JAXB marshaller and unmarshaller, all of
 * which later calls share. Each execute call appends the action to that path, marshals any input
 * and sends the request. It maps error headers and status codes onto HttpException, and hands 200
 * replies to a ResponseHandler that reads the body before the connection is released.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.client;

import com.sap.httpclient.HostConfiguration;
import com.sap.httpclient.HttpClient;
import com.sap.httpclient.HttpMethod;
import com.sap.httpclient.auth.AuthScope;
import com.sap.httpclient.auth.Credentials;
import com.sap.httpclient.auth.UserPassCredentials;
import com.sap.httpclient.http.Header;
import com.sap.httpclient.http.methods.GET;
import com.sap.httpclient.http.methods.POST;
import com.sap.httpclient.http.methods.StringRequestData;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ErrorMessage;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ObjectFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class JavaPCAConnector {
	/**
	 * When this reply header is "1" and a Message header is present, the call counts as failed
	 * whatever the HTTP status.
	 */
	private static final String HTTP_HEADER_STATUS = "StatusCode";

	private static final String HTTP_HEADER_MESSAGE = "Message";

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	private static final Location location = Location.getLocation(JavaPCAConnector.class);

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	private HttpClient client = null;

	private static final String ACTION_PARAMETER = "action=";

	private String path;

	private Marshaller marshaller;
	private Unmarshaller unmarshaller;

	private ResponseHandler jaxbHandler;



	/**
	 * Turns a completed request's body into the value execute returns; it runs before the
	 * connection is released, so it may still read the body.
	 */
	private interface ResponseHandler {

		Object handleResponse(HttpMethod httpMethod) throws EngineBaseException, IOException;


	}

	public JavaPCAConnector(String url, String user, String password, String proxyHost, String proxyPort) throws MalformedURLException,
			EngineBaseException {
		URL urlNet = new URL(url);

		path = urlNet.getPath();
		boolean hasQuery = false;
		if (MiscUtil.notNullAndEmpty(urlNet.getQuery())) {
			path += '?' + urlNet.getQuery();
			hasQuery = true;
		}
		if (hasQuery)
			path += '&';
		else
			path += '?';
		path += ACTION_PARAMETER;

		HostConfiguration hostConfig = new HostConfiguration(urlNet.getHost(), urlNet.getPort());
		// proxyPort is read only when a proxy host is given, and it must then parse as a decimal
		// integer after trimming.
		if (MiscUtil.notNullAndEmpty(proxyHost)) {
			hostConfig.setProxy(proxyHost, Integer.parseInt(proxyPort.trim()));
		}
		client = new HttpClient();
		client.setHostConfiguration(hostConfig);

		// Credentials are set up only when a password is given, scoped to the target host and
		// port, and registered both on the client and on its state.
		if (MiscUtil.notNullAndEmpty(password)) {
			/** setting up basic authentication */
			AuthScope authscope = new AuthScope(urlNet.getHost(), urlNet.getPort(), "realm"); //$NON-NLS-1$//
			Credentials credentials = new UserPassCredentials(user, password);
			client.setCredentials(authscope, credentials);
			client.getState().setCredentials(authscope, credentials);
		}
		try {
			JAXBContext context = JAXBContext.newInstance(ObjectFactory.class.getPackage().getName());
			marshaller = context.createMarshaller();
			// Request bodies are written as ISO-8859-1, matching the charset sent in the
			// Content-type header.
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
			unmarshaller = context.createUnmarshaller();
			jaxbHandler = new JaxbResponseHandler();

		} catch (JAXBException e) {
			throw new EngineBaseException("error initializing jaxb marshalling for " + ObjectFactory.class.getPackage().getName(), e);
		}
	}

	public Object execute(final String action, Object input) throws EngineBaseException {
		return execute(action, input, true);
	}

	public String getURL(String action) {
		return client.getHostConfiguration().getHostURL() + path + action;
	}

	private class JaxbResponseHandler implements ResponseHandler {

		public Object handleResponse(HttpMethod httpMethod) throws EngineBaseException, IOException {
			String responseAsString = httpMethod.getResponseBodyAsString();
			// An empty or missing body yields null instead of an unmarshalling error.
			if (responseAsString != null && responseAsString.length() > 0) {
				try {
					return unmarshaller.unmarshal(new StringReader(responseAsString));
				} catch (JAXBException e) {
					throw new EngineBaseException("error unmarshalling " + responseAsString + " Cause:"+e.getMessage(), e);
				}
			} else
				return null;
		}

	}

	private class ByteResponseHandler implements ResponseHandler {

		public Object handleResponse(HttpMethod httpMethod) throws EngineBaseException, IOException {
			return httpMethod.getResponseBody();
		}

	}

	public Object execute(final String action, Object input, boolean doPost) throws EngineBaseException, HttpException {
		return execute(action, input, doPost, jaxbHandler);
	}

	public Object execute(final String action, Object input, boolean doPost, ResponseHandler handler) throws EngineBaseException, HttpException {

		// GET is used only when there is no input and doPost is false; any input forces POST,
		// which the cast below relies on.
		HttpMethod httpMethod = !doPost && input == null ? new GET(path + action) : new POST(path + action);
		if (input != null) {
			StringWriter sw = new StringWriter();
			try {
				marshaller.marshal(input, sw);
			} catch (JAXBException jbe) {
				throw new EngineBaseException("error marshalling " + input + " Cause:"+jbe.getMessage(), jbe);
			}
			((POST)httpMethod).setRequestData(new StringRequestData(sw.toString()));
			httpMethod.setRequestHeader("Content-type", "text/xml; charset=ISO-8859-1");
		}
		try {
			httpMethod.setDoAuthentication(true);
        	// Preemptive mode sends the credentials with the first request instead of waiting for
        	// a challenge.
        	setPreemptiveAuthentication(httpMethod);         
			client.executeMethod(httpMethod);
			int status = httpMethod.getStatusCode();

			// The error header is checked before the status code, so a 200 reply that carries it
			// still fails; a body that parses as an ErrorMessage takes precedence over the header
			// text.
			Header statusCodeStr = httpMethod.getResponseHeader(HTTP_HEADER_STATUS);
			if (statusCodeStr != null) {
				Header messageHeader = httpMethod.getResponseHeader(HTTP_HEADER_MESSAGE);
				if ("1".equals(statusCodeStr.getValue()) && messageHeader!=null){
					throwHttpExceptionWithErrorMessage(httpMethod);
					throw new HttpException(httpMethod, client, messageHeader.getValue());
				}
			}
			// Statuses other than 200, 500 and 400 or above, such as 204 or 302, fall through and
			// return null.
			if (status == 200) {
				Object response = handler.handleResponse(httpMethod);
				if (response instanceof ErrorMessage){
					throw new HttpException(httpMethod, client, (ErrorMessage)response);
				}
				else
					return response;
			} else if (status == 500) {
				throwHttpExceptionWithErrorMessage(httpMethod);
				throw new HttpException(httpMethod, client, "");
			} else if (status >= 400) {
				String responseAsString = httpMethod.getResponseBodyAsString();
				throw new HttpException(httpMethod, client, responseAsString);
			}

		} catch (IOException e) {
			throw new EngineBaseException(e);
		} finally {
			// Runs after any handler has read the body, both on success and on every thrown
			// exception.
			httpMethod.releaseConnection();
		}
		return null;
	}

	/**
	 * Throws an HttpException built from the ErrorMessage when the body unmarshals to one, and
	 * from the raw body text when it does not, including when it unmarshals to another type. It
	 * returns normally only for an empty body or a null result, which leaves the caller to throw.
	 */
	private void throwHttpExceptionWithErrorMessage(HttpMethod httpMethod) throws IOException, HttpException {
		String responseAsString = httpMethod.getResponseBodyAsString();
		if (responseAsString != null && responseAsString.length() > 0) {
			ErrorMessage errorMsg = null;
			try {

				errorMsg = (ErrorMessage)unmarshaller.unmarshal(new StringReader(responseAsString));
			} catch (Exception ex) {
				throw new HttpException(httpMethod, client, responseAsString);
			}
			if (errorMsg != null)
				throw new HttpException(httpMethod, client, errorMsg);
		}
	}

    /**
     * Finds getHostAuthState and setPreemptive by reflection on the runtime classes; any failure
     * is only logged, and the request still goes out.
     */
    private void setPreemptiveAuthentication(HttpMethod request) {    
    	try {
	        // set preemptive authentication
	        Class<?> requestClass = request.getClass();
	        Method getAuthState = requestClass.getMethod("getHostAuthState");
	        Object authObject = getAuthState.invoke(request);
	        Class<?> authStateClass = authObject.getClass();
	        Method setPreemptive = authStateClass.getMethod("setPreemptive");
	        setPreemptive.invoke(authObject);
    	} catch (Exception e) {
    		j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR,"setPreemptiveAuthentication","Error setting preemptiveAuthentication using reflection Cause: "+e.getMessage(), new Object[] { request }, e);
    	}

    }
	/**
	 * Fetches an action by GET and returns the raw body bytes of a 200 reply, or null for other
	 * statuses below 400 apart from 200 and 500.
	 */
	public byte[] getContent(final String action) throws HttpException, EngineBaseException {
		return (byte[]) execute(action, null, false, new ByteResponseHandler());
	}

}

package com.sap.nw.lm.aci.engine.base.connectivity;

import com.sap.nw.lm.aci.engine.base.api.util.Base64Coder;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Set;

/**
 * Helper class for url connection management.
 */
public class URLConnectionHelper {
  // Trace variables
  private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
  private static final Location location = Location.getLocation(URLConnectionHelper.class);

  public X509ClientCertificateUtil.ClientCertificate clientCert = null;
  private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

  /**
   * Returns the basic authorization key for the given user name and password
   * 
   * @param username
   * @param password
   * @return the base64-coded basic authorization key
   */
  public static String getBaseAuthKey(String username, String password) {
    // A null username gives null, and openConnection then sends no Authorization header. A null
    // password is sent as empty: user "admin" with no password encodes "admin:".
    String res = null;
    if (username != null) {
      if (password == null) {
        password = "";
      }
      res = Base64Coder.encode(username + ':' + password);
    }
    return res;
  }

  /**
   * Encodes the post parameters
   * 
   * @param arguments
   * @return
   * @throws UnsupportedEncodingException
   */
  public static String encodePostParameters(Properties arguments) throws UnsupportedEncodingException {
    StringBuilder buf = new StringBuilder();
    if (arguments != null) {
      Set<Object> propKeys = arguments.keySet();
      if (propKeys != null) {
        for (Object keyObject : propKeys) {
          if (keyObject == null) {
            continue;
          }
          String key = keyObject.toString();
          String value = arguments.getProperty(key);
          // getProperty also returns null for non-String values, so these are sent as empty.
          if (value == null) {
            value = "";
          }
          // Every pair is prefixed with '&', so a non-empty result starts with it: {a=1, b=x y}
          // gives "&a=1&b=x+y" in hash order. Null or empty arguments give "".
          buf.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
      }
    }
    return buf.toString();
  }

  /**
   * Calls the given URL via HTTP POST
   * @param url
   * @param userName
   * @param password
   * @param arguments
   * @param timeout in seconds
   * @return <code>true</code> if successful
   * @throws EngineException 
   */
  public static boolean callURL(final URL url, String userName, String password, final Properties arguments, int timeout) throws EngineException {
    boolean response = false;

    try {
      String postParameters = encodePostParameters(arguments);
      String accessKey = getBaseAuthKey(userName, password);
      // Encoding failures are logged and then reach the caller as EngineException.
      response = callURL(url, accessKey, postParameters, timeout);
    } catch (UnsupportedEncodingException e) {
    	j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "callURL", "error calling url with encoding", null, e);
    	throw new EngineException(e);
    } catch (IOException ioe) {
    	j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "callURL", "error calling url {0} with the timeout '{1}'", new Object[] {url.toExternalForm(),Integer.toString(timeout)}, ioe);
    	throw new EngineException(ioe);
    }
    return response;
  }

  /**
   * Calls the given URL with the given parameters via Http POST.
   * @param url
   * @param accessKey
   * @param postParameters
   * @param timeout in seconds
   * @return <code>true</code> if successful
   * @throws EngineException
   * @throws IOException
   */
  public static boolean callURL(final URL url, final String accessKey, String postParameters, int timeout) throws IOException,
      EngineException {
	  
    HttpURLConnection connection = null;
    try {
    	connection = openConnection(url, accessKey, postParameters, timeout);
    	  
        // Read response
        boolean success = true;
      	int code = connection.getResponseCode();
      	String message = connection.getResponseMessage();
    	// Any status of 400 or above becomes an EngineException with the status and message. Lower
    	// codes count as success.
    	if (code >= 400) {
    		success = false;
    	}
        if (!success) {
          throw new EngineException(url.toExternalForm() + " returned status '" + code + "' " + message);
        } else {
          // determine if this is the plain text response (this is what we expect only)
          String contentType = connection.getHeaderField("Content-Type");
          // Only a text/plain body is read, and it is then discarded. Any other content type is
          // logged as a warning but still counts as success.
          if (contentType != null && contentType.contains("text/plain")) {
            // just ignore the response
            printResponseBody(connection);
          } else {
             j2eeLog.logWarning("callURL", "error calling url {0} with the timeout '{1}'", url.toExternalForm(), Integer.toString(timeout));
          }
        }
    } catch (IOException ioe) {
        j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "callURL", "error calling url {0} with the timeout '{1}'", new Object[] {url.toExternalForm(),Integer.toString(timeout)}, ioe);
    		throw new EngineException(ioe);
    } finally {
    	// Make sure that connections are correctly released
    	if (connection != null) {
    		// Runs on every path, including the status error, so the connection is always
    		// released.
    		connection.disconnect();
    	}
    }
    // Always true when the method returns; failure is signalled only by EngineException.
    return true;
  }

  /**
   * Opens a new connection
   * @param url
   * @param user
   * @param password
   * @param timeout in seconds
   * @return the opened connection
   * @throws MalformedURLException
   * @throws EngineException
   * @throws IOException
   * @throws ProtocolException
   */
  public static HttpURLConnection openConnection(String url, String user, String password, int timeout) throws IOException, MalformedURLException, EngineException {
	  // Sends the fixed body "parameter=test". The timeout is in seconds.
	  return openConnection(new URL(url), getBaseAuthKey(user, password), "parameter=test", timeout);
  }
  
  /**
   * Opens a new connection
   * @param url
   * @param accessKey
   * @param postParameters
   * @param timeout in seconds
   * @return the opened connection
   * @throws ProtocolException
   * @throws IOException
   */
  public static HttpURLConnection openConnection(URL url, final String accessKey, String postParameters, int timeout)
    throws ProtocolException, IOException {
    // Converts seconds to milliseconds in int arithmetic, so 30 becomes 30000. Values above
    // 2147483 overflow.
    return openConnection(url, accessKey, postParameters,timeout*1000, timeout*1000);
  }

  /**
   * Opens a new connection
   * @param url
   * @param accessKey
   * @param postParameters
   * @param connectionTimeout
   * @param socketTimeout
   * @return the opened connection
   * @throws ProtocolException
   * @throws IOException
   */
  public static HttpURLConnection openConnection(URL url, final String accessKey, String postParameters, long connectionTimeout, long socketTimeout)
    throws ProtocolException, IOException {
	    HttpURLConnection urlConnection = null, connectedConnection=null;
	
	    urlConnection = (HttpURLConnection) url.openConnection();
	
	    // Method is POST and content type is specified
	    urlConnection.setUseCaches(false);
	    urlConnection.setDoInput(true);
	    urlConnection.setDoOutput(true);
	    urlConnection.setRequestMethod("POST");
	    // specify the accessKey for basic authentication, if specified
	    if (accessKey != null) {
	    	urlConnection.setRequestProperty("Authorization", "Basic " + accessKey);
	    } // end of if ()
	    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
	    // Must be the UTF-8 byte count, matching exactly the bytes written below; the string
	    // length would differ for non-ASCII text. postParameters must not be null.
	    urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(postParameters.getBytes("UTF-8").length));
	    
	    // Timeouts for reading from the socket and for connecting
	    urlConnection.setReadTimeout((int) socketTimeout);
	    urlConnection.setConnectTimeout((int) connectionTimeout);
	    // Disable redirection
	    urlConnection.setInstanceFollowRedirects(false);
	    try {
	      // Opening the output stream sends the request headers, so every request property and
	      // setting has to be set before this line.
	      OutputStream os = urlConnection.getOutputStream();
	      try {
	        os.write(postParameters.getBytes("UTF-8"));
	        os.flush();
	      } finally {
	        os.close();
	      }
	    } catch (IOException e) {
	      urlConnection.disconnect();
	      throw e;
	    }
	
	    connectedConnection = urlConnection;
	    urlConnection.connect();
	    return connectedConnection;
  }

  /**
   * Reads the message body of the response stream of a connection
   * @param urlConnection
   * @return the message body
   * @throws IOException
   */
  public static String printResponseBody(HttpURLConnection urlConnection) throws IOException {
	InputStream is = urlConnection.getInputStream();
	// The body is decoded as UTF-8, whatever charset the server declares.
	BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	StringBuffer response = new StringBuffer();
	String line;
	while ((line = rd.readLine()) != null) {
		response.append(line);
		// Line terminators are normalized to '\n', and a non-empty result always ends with one.
		response.append('\n');
	}
	rd.close();
	return response.toString();
  }
}

/*
 * Static helpers that set up and inspect JAX-WS client stubs on the SAP web services runtime. The
 * endpoint address and credentials go into the BindingProvider request context. Timeouts, HTTP
 * headers, proxy, SSL and logging go through the runtime's control factories. Classifiers walk an
 * exception's cause chain to tell SOAP faults and HTTP status codes apart. configureStub is the
 * main entry: it writes the request-context properties first, then sets up SSL for https
 * endpoints, then proxy and logging. Host and port helpers parse the endpoint string stored under
 * the standard endpoint key, and resetHostName rewrites that string in place; the only static data
 * is a fixed table of Server header prefixes read by isProxyServerHeader.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.engine.interfaces.webservices.esp.ConfigurationContext;
import com.sap.engine.interfaces.webservices.runtime.HTTPProxy;
import com.sap.engine.interfaces.webservices.runtime.HTTPProxyResolver;
import com.sap.engine.services.webservices.espbase.client.api.HTTPControlFactory;
import com.sap.engine.services.webservices.espbase.client.api.HTTPControlInterface;
import com.sap.engine.services.webservices.espbase.client.api.LoggingManagementFactory;
import com.sap.engine.services.webservices.espbase.client.api.LoggingManagementInterface;
import com.sap.engine.services.webservices.espbase.client.bindings.ClientConfigurationContext;
import com.sap.engine.services.webservices.espbase.client.bindings.PublicProperties;
import com.sap.engine.services.webservices.espbase.client.bindings.exceptions.TransportBindingException;
import com.sap.engine.services.webservices.espbase.client.dynamic.GenericServiceFactory;
import com.sap.engine.services.webservices.espbase.client.dynamic.ServiceFactoryConfig;
import com.sap.engine.services.webservices.espbase.client.jaxws.core.JAXWSProxy;
import com.sap.engine.services.wssec.srt.protocols.AuthenticationContextInterface;
import com.sap.engine.services.wssec.srt.protocols.ConsumerSecurityProtocolFactory;
import com.sap.engine.services.wssec.srt.protocols.ConsumerSecurityProtocolInterface;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HttpProxyDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IHttpProxyData;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.custop.wsproxy.CustomOperation;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil;

import java.io.InputStream;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;

public class WSUtil {

  /**
   * Server response header prefixes that mark a reply as coming straight from the target agent;
   * isProxyServerHeader treats any other non-empty value as coming from a proxy.
   */
  private static String[] knownNonProxyServers = new String[2];
  static {
    knownNonProxyServers[0] = "gsoap";
    knownNonProxyServers[1] = "SAP";
  }

  /**
   * A negative timeout leaves that setting unchanged, so -1 means keep the current value; note the
   * argument order is connect first, socket second.
   */
  public static void setTimeouts(Object stub, long connectTimeout, long socketTimeout) {
    HTTPControlInterface httpControl = HTTPControlFactory.getInterface(stub);
    if (socketTimeout > -1) {
      httpControl.setSocketTimeout(socketTimeout);
    }
    if (connectTimeout > -1) {
      httpControl.setSocketConnectionTimeout(connectTimeout);
    }
  }

  /**
   * Returns {socket, connection}, the reverse of setTimeouts' argument order. Any failure,
   * including a stub that is not a JAXWSProxy or a value that is not a number, yields {-1, -1},
   * which setTimeouts treats as leave unchanged.
   */
  public static long[] getTimeouts(Object stub) {
    try {
      ClientConfigurationContext clientContext = ((JAXWSProxy) stub)._getConfigurationContext();
      String socketTimeout = PublicProperties.getSocketTimeout(clientContext);
      String socketConnectionTimeout = PublicProperties.getSocketConnectionTimeout(clientContext);

      return new long[] { Long.parseLong(socketTimeout), Long.parseLong(socketConnectionTimeout) };
    } catch (Throwable t) {
      return new long[] { -1, -1 };
    }
  }

  /**
   * keyValues is read as alternating name and value, e.g. ("Accept", "text/xml", "X-A", "1") adds
   * two headers, so the count must be even.
   */
  public static void setHttpHeaders(Object stub, String... keyValues) {
    HTTPControlInterface httpControl = HTTPControlFactory.getInterface(stub);
    for (int i = 0; i < keyValues.length; i += 2) {
      httpControl.addRequesHeader(keyValues[i], keyValues[i + 1]);
    }
  }

  private static String[] getResponseHeader(Object stub, String headerName) {
    if (stub == null) {
      throw new IllegalArgumentException("getResponseHeader for " + headerName + " stub is null");
    }
    HTTPControlInterface httpControl = HTTPControlFactory.getInterface(stub);
    return httpControl.getResponseHeader(headerName);
  }

  /**
   * True when any non-empty Server header value of the last response does not start with a known
   * agent prefix.
   */
  public static boolean isProxyServerResponse(Object stub) {
    String[] values = getResponseHeader(stub, "server");
    return isProxyServerHeader(values);
  }

  /**
   * overwrite the endpoint address of the stub
   * 
   * @param stub
   * @param hostname
   * @return the original endpoint address
   * 
   */
  public static String resetHostName(Object stub, String hostname) {
    // With no replacement hostname or a simulated stub, the endpoint stays untouched and null is
    // returned, the same result as a stub with no endpoint.
    if (hostname == null || SimulationHelper.isSimulated(stub)) {
      return null;
    }
    // if hostname provided, use hostname instead of the one from the endpoint address from stub
    String originalEndpoint = getEndPointAddressFromStub(stub);
    if (originalEndpoint == null) {
      return null;
    }
    int protIdx = originalEndpoint.indexOf("://");
    String proto = originalEndpoint.substring(0, (protIdx + 3));
    int portIdx = originalEndpoint.indexOf(':', protIdx + 3);

    // change endpoint
    String enpointPart = null;

    // search for first separator of real endpoint "/...."?
    if (portIdx < 0) {
      portIdx = originalEndpoint.indexOf('/', protIdx + 3);
    }
    if (portIdx != -1) {
      enpointPart = originalEndpoint.substring(portIdx);
    }

    StringBuilder buf = new StringBuilder();
    buf.append(proto);
    buf.append(hostname);
    if (enpointPart != null) {
      buf.append(enpointPart);
    }
    setStubProperty(stub, StubProperty.ENDPOINT_ADDRESS_PROPERTY, buf.toString());

    // Returned so the caller can restore the old address with setStubProperty afterwards.
    return originalEndpoint;
  }

  /*
   * Helpers to deal with Stub Properties
   */

  public enum StubProperty {

    /**
     * Each constant carries the standard JAX-WS BindingProvider request-context key that
     * getStubProperty and setStubProperty read and write.
     */
    ENDPOINT_ADDRESS_PROPERTY("javax.xml.ws.service.endpoint.address"), SESSION_MAINTAIN_PROPERTY("javax.xml.ws.session.maintain"), USERNAME_PROPERTY(
        "javax.xml.ws.security.auth.username"), PASSWORD_PROPERTY("javax.xml.ws.security.auth.password");

    private String key;

    StubProperty(String key) {
      this.key = key;
    }

    public String getKey() {
      return key;
    }
  }

  /**
   * A null stub yields null instead of the IllegalArgumentException getStubProperty would throw;
   * other non-BindingProvider stubs still throw.
   */
  public static final String getEndPointAddressFromStub(Object stub) {
    return (stub == null ? null : getStubProperty(stub, StubProperty.ENDPOINT_ADDRESS_PROPERTY));
  }

  /**
   * Extract the hostname and potentially port from the provided stub
   * 
   * @param stub
   *          BindingProvider instance
   * @return hostname[:port] or <code>null</code> if no information can be found/extracted or if the provided argument is <code>null</code>
   * @throws IllegalArgumentException
   *           If the provided argument is not an instance of BindingProvider
   */
  public static final String getHostnameAndPortFromStub(Object stub) {
    if (stub == null) {
      return null;
    }
    String endpoint = getStubProperty(stub, StubProperty.ENDPOINT_ADDRESS_PROPERTY);
    if (endpoint == null) {
      return null;
    }
    else {
      /*
       * Extract the host from the endpoint URL
       * 
       * expected endpoint: http://host.example:50013/SystemSnapshot/services/SystemSnapshot
       */
      int startIdx = endpoint.indexOf("://");
      if (startIdx > 0) {
        // skip protocol
        startIdx += 3;

        int endIdx = endpoint.indexOf('/', startIdx);
        if (endIdx < 0) {
          // no path after host[:port]
          return endpoint.substring(startIdx);
        }
        return endpoint.substring(startIdx, endIdx);
      }
    }
    return endpoint;
  }

  public static final String getHostname(String hostnameAndPort) {
    if (hostnameAndPort == null) {
      return null;
    }
    // Splits at the first colon: "host1:50013" gives "host1"; input without a colon is returned
    // whole.
    int idx = hostnameAndPort.indexOf(':');
    if (idx > -1) {
      return hostnameAndPort.substring(0, idx);
    }
    else {
      return hostnameAndPort;
    }
  }

  public static final String getPort(String hostnameAndPort) {
    if (hostnameAndPort == null) {
      return null;
    }
    // "host1:50013" gives "50013" as an unparsed string; no colon gives null, and a trailing colon
    // gives an empty string.
    int idx = hostnameAndPort.indexOf(':');
    if (idx > -1) {
      return hostnameAndPort.substring(idx + 1);
    }
    else {
      return null;
    }
  }

  public static final String getStubProperty(Object stub, StubProperty prop) {
    if (!(stub instanceof BindingProvider)) {
      throw new IllegalArgumentException("Argument stub is not an instance of BindingProvider!");
    }
    Map<String, Object> context = ((BindingProvider) stub).getRequestContext();
    Object val = context.get(prop.getKey());
    // Non-string values, e.g. a URL object, are returned through toString.
    if (val instanceof String) {
      return (String) val;
    }
    else {
      return val == null ? null : val.toString();
    }
  }

  public static final void setStubProperty(Object stub, StubProperty prop, String value) {
    if (!(stub instanceof BindingProvider)) {
      throw new IllegalArgumentException("Argument stub is not an instance of BindingProvider!");
    }
    Map<String, Object> context = ((BindingProvider) stub).getRequestContext();
    // Unlike setStubProperties, a null value is passed to put rather than skipped.
    context.put(prop.getKey(), value);

  }

  public static final void setStubProperties(Object stub, StubProperty[] props, String[] values) {
    if (!(stub instanceof BindingProvider)) {
      throw new IllegalArgumentException("Argument stub is not an instance of BindingProvider!");
    }
    // Checked before any write, so a mismatch leaves the context untouched.
    if (props.length != values.length) {
      throw new IllegalArgumentException("different number of properties and values: " + props.length + "!=" + values.length);
    }
    Map<String, Object> context = ((BindingProvider) stub).getRequestContext();
    for (int i = 0; i < props.length; ++i) {
      // Null values are skipped, so an existing entry such as an earlier password stays in place
      // instead of being cleared.
      if (values[i] != null) {
        context.put(props[i].getKey(), values[i]);
      }
    }
  }

  /*
   * Proxy settings
   */

  public static void configureProxy(Object stub, IHttpProxyData httpProxy) {
    // Null proxy data does nothing. Credentials are only set when a user name is present; a
    // password without a user is ignored.
    if (httpProxy != null) {
      HTTPControlInterface httpControl = HTTPControlFactory.getInterface(stub);
      httpControl.setHTTPProxy(httpProxy.getHost(), httpProxy.getPort());

      if (MiscUtil.notNullAndEmpty(httpProxy.getUser())) {
        httpControl.setHTTPProxyUserPass(httpProxy.getUser(), httpProxy.getPassword());
      }
    }
  }

  /*
   * WS stub setup and configuration utilities
   */

  public enum WebServiceType {

    SAPCONTROL, HOSTCONTROL, CUSTOMOP, SAPOSCOL
  }

  public static String getEndPointAddress(String protocol, String host, int port, WebServiceType wsType) {
    if (!MiscUtil.notNullAndEmpty(protocol)) {
      throw new IllegalArgumentException("Argument protocol is null or empty!");
    }
    if (!(protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https"))) {
      throw new IllegalArgumentException("Protocol has to be either 'http' or 'https' but found '" + protocol + "'");
    }

    if (!MiscUtil.notNullAndEmpty(host)) {
      throw new IllegalArgumentException("Argument host is null or empty!");
    }

    // Hosts starting with "detect@" map to simulation endpoints. HOSTCONTROL and SAPOSCOL share
    // the host-control one, and CUSTOMOP always gets a built address.
    if ((wsType == WebServiceType.SAPCONTROL || wsType == WebServiceType.HOSTCONTROL || wsType == WebServiceType.SAPOSCOL) && host.startsWith("detect@")) {
      if (wsType == WebServiceType.SAPCONTROL) {
        return SimulationHelper.getSapControlSimEndPoint();
      }
      else {
        return SimulationHelper.getHostControlSimEndPoint();
      }
    }
    String endpointAddress = null;

    StringBuilder buf = new StringBuilder();
    buf.append(protocol).append("://").append(host).append(':').append(port);
    endpointAddress = buf.toString();
    return endpointAddress;
  }

  public static void configureStub(Object stub, String url, String user, String password, boolean ignoreServerCertificate,
      X509ClientCertificateUtil.ClientCertificate clientCert, IHttpProxyData httpProxy) throws EngineBaseException {
    StubProperty[] propKeys;
    String[] propVals;
    // With a client certificate only the endpoint is written, so user and password never reach the
    // context. Null entries in the other case are skipped by setStubProperties.
    if (clientCert == null) {
      propKeys = new StubProperty[] { StubProperty.ENDPOINT_ADDRESS_PROPERTY, StubProperty.USERNAME_PROPERTY, StubProperty.PASSWORD_PROPERTY };
      propVals = new String[] { url, user, password };
    }
    else {
      propKeys = new StubProperty[] { StubProperty.ENDPOINT_ADDRESS_PROPERTY };
      propVals = new String[] { url };
    }
    setStubProperties(stub, propKeys, propVals);

    if (MiscUtil.notNullAndEmpty(url) && url.startsWith("https")) {
      configureSLL(stub, ignoreServerCertificate, clientCert);
    }
    if (httpProxy != null) {
      configureProxy(stub, httpProxy);
    }

    configureWSLogging(stub);
  }

  public static void configureStub(Object stub, boolean ignoreServerCertificate) throws EngineBaseException {
    configureStub(stub, ignoreServerCertificate, null);
  }

  public static void configureStub(Object stub, boolean ignoreServerCertificate, IHttpProxyData httpProxy) throws EngineBaseException {
    // Reads the endpoint already on the stub instead of writing one, and never adds a client
    // certificate or credentials.
    String url = getEndPointAddressFromStub(stub);
    if (MiscUtil.notNullAndEmpty(url) && url.startsWith("https")) {
      configureSLL(stub, ignoreServerCertificate, null);
    }

    configureWSLogging(stub);
    if (httpProxy != null) {
      configureProxy(stub, httpProxy);
    }
  }

  public static boolean isProxyServerHeader(String[] headerValues) {
    // Example: ["SAP NetWeaver"] gives false and ["", "Apache"] gives true; null and empty values
    // are skipped, and an empty array gives false.
    for (String header : headerValues) {
      if (MiscUtil.notNullAndEmpty(header)) {
        boolean found = false;
        for (String noProxyServers : WSUtil.knownNonProxyServers) {
          if (header.startsWith(noProxyServers)) {
            found = true;
          }
        }
        if (!found) {
          return true;
        }
      }
    }
    return false;
  }

  public static void setIgnoreSSLServerCertificate(Object stub, boolean ignore) throws EngineBaseException {
    configureSLL(stub, ignore, null);
  }

  /**
   * Steps run in order: attach the client certificate, change the ignore flag only when it differs
   * from the current one, and when verifying, load the server certificates from the store. Any
   * failure, including a stub without a security protocol, is wrapped in EngineBaseException.
   */
  private static void configureSLL(Object stub, boolean ignoreServerCertificate, X509ClientCertificateUtil.ClientCertificate clientCert)
      throws EngineBaseException {
    try {
      ConsumerSecurityProtocolInterface cspi = ConsumerSecurityProtocolFactory.getSecurityProtocol(stub);

      AuthenticationContextInterface aci = cspi.getClientAuthenticationContext();
      if (clientCert != null) {
        aci.addClientCertificate(clientCert.certificates, clientCert.privateKey);
      }
      if (ignoreServerCertificate != aci.isIgnoreSSLServerCertificate()) {
        aci.setIgnoreSSLServerCertificate(ignoreServerCertificate);
      }
      if (!ignoreServerCertificate) {
        aci.setServerCertificateList(X509ClientCertificateUtil.getAllServerCertsInLVMStore());
      }
    }
    catch (Exception e) {
      throw new EngineBaseException("Failed to configure SSL on stub", e);
    }
  }

  public static boolean isUnsupportedWSMethodException(Exception ex) {
    SOAPFaultException fault = null;
    if ((fault = getExceptionCausedByExceptionType(ex, SOAPFaultException.class)) != null) {
      // Matched by substring of the fault message; the first SOAPFaultException in the cause chain
      // decides.
      if (fault.getMessage().contains("not implemented: method name")) {
        return true;
      }
    }
    return false;
  }

  public static final String INVALID_PARAMETER = "Invalid parameter";

  public static boolean isInvalidParameterWSException(Exception ex) {
    SOAPFaultException fault = null;
    if ((fault = getExceptionCausedByExceptionType(ex, SOAPFaultException.class)) != null) {
      // Exact, case-sensitive comparison with the fault string, unlike the substring tests of the
      // neighbouring methods.
      return INVALID_PARAMETER.equals(fault.getFault().getFaultString());
    }
    return false;
  }

  public static boolean isUnauthorizedWSException(Exception ex) {
    SOAPFaultException tbe = null;
    // A SOAP fault decides on its own: if one exists but lacks "invalid credentials", the 403
    // check is never reached.
    if ((tbe = getExceptionCausedByExceptionType(ex, SOAPFaultException.class)) != null) {
      return tbe.getMessage().toLowerCase(Locale.ENGLISH).contains("invalid credentials");
    }
    return isHttpErrorCode(ex, "403");
  }

  public static boolean isInvalidHAException(Exception ex) {
    // Only the top-level message is checked here, not the cause chain; otherwise falls back to
    // HTTP 401.
    if (ex.getMessage() != null && ex.getMessage().toLowerCase(Locale.ENGLISH).contains("invalid credentials")) {
      return true;
    }
    return isHttpErrorCode(ex, "401");
  }

  public static boolean isHttpErrorCode(Exception ex, String errorCode) {
    TransportBindingException tbe = null;
    if ((tbe = getExceptionCausedByExceptionType(ex, TransportBindingException.class)) != null) {
      // Only transport errors with this message pattern carry the HTTP status. Any parameter whose
      // string form equals errorCode counts, e.g. params {"403", "Forbidden"} match "403".
      if ("webservices_3804".equals(tbe.getPattern())) {
        Object[] params = tbe.getParams();
        if (params != null) {
          for (Object object : params) {
            if (object != null && errorCode.equals(object.toString())) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  public static boolean isCausedByUnknownHostException(Exception e) {
    return isExceptionCausedByExceptionOfType(e, UnknownHostException.class);
  }

  public static boolean isExceptionCausedByExceptionOfType(Exception ex, Class<? extends Exception> causeClass) {
    return getExceptionCausedByExceptionType(ex, causeClass) != null;
  }

  @SuppressWarnings("unchecked") // It is safe to cast to T as we check the type beforehand
  public static <T extends Exception> T getExceptionCausedByExceptionType(Exception ex, Class<T> causeClass) {
    // Starts with ex itself, then follows getCause until it returns null or the throwable itself.
    // The first instance of causeClass, subclasses included, is returned.
    Throwable t = ex;
    Throwable ct = t;
    do {
      t = ct;
      if (causeClass.isInstance(t)) {
        return (T) t;
      }
    }
    while ((ct = t.getCause()) != null && ct != t);
    return null;
  }

  /**
   * Configure the logging behavior of webservices_main
   * 
   * @param stub
   *          Service instance
   */
  public static void configureWSLogging(Object stub) {
    // The suppression flag comes from AcSystemPropUtil and is applied again on every call.
    LoggingManagementInterface loggingInt = LoggingManagementFactory.getInterface(stub);
    loggingInt.suppressErrorCauseLogging(AcSystemPropUtil.isAcSuppressWSLogging());
  }

  public static InputStream getCustomOperationWSDL() {
    // Resolved relative to CustomOperation's package; returns null if the resource is absent, and
    // the caller owns and must close the stream.
    return CustomOperation.class.getResourceAsStream("./wsdls/CustomOperation.wsdl");
  }

  public static IHttpProxyData getHttpProxyFromStub(Object stub) {
    IHttpProxyData httpProxy = null;
    String host = getWSProxyConfigProperty(stub, PublicProperties.C_PROXY_HOST);
    // Only a non-empty configured proxy host yields data, and non-JAXWSProxy stubs give null. The
    // port must then parse as an integer or NumberFormatException escapes.
    if (MiscUtil.notNullAndEmpty(host)) {
      int port = Integer.parseInt(getWSProxyConfigProperty(stub, PublicProperties.C_PROXY_PORT));
      String user = getWSProxyConfigProperty(stub, PublicProperties.C_PROXY_USER);
      String password = getWSProxyConfigProperty(stub, PublicProperties.C_PROXY_PASS);
      httpProxy = new HttpProxyDataImpl("", "", host, port, user, password);
    }
    return httpProxy;
  }

  /**
   * 
   * @param stub
   *          JAXWSProxy stub
   * @return http proxy address <code>&lt;host&gt;:&lt;port&gt;</code> or <code>null</code> if no proxy is used
   */
  public static String getProxyAddress(Object stub) {
    // An explicitly configured proxy wins; otherwise the engine's proxy resolver is asked about
    // the endpoint's host.
    String proxyHost = getWSProxyConfigProperty(stub, PublicProperties.C_PROXY_HOST);
    if (MiscUtil.notNullAndEmpty(proxyHost)) {
      return proxyHost + ":" + getWSProxyConfigProperty(stub, PublicProperties.C_PROXY_PORT);
    }
    else {
      // try proxyresolver from engine helper
      String url = getEndPointAddressFromStub(stub);
      // Every failure in this block, such as a missing resolver or a null or unparsable endpoint,
      // ends in the final return null, read as no proxy.
      try {
        ServiceFactoryConfig config = GenericServiceFactory.engineHelper.getServiceFactoryConfig();
        HTTPProxyResolver proxyResolver = (HTTPProxyResolver) config.get("DynamicProxy.HTTPProxyResolver");
        HTTPProxy proxy = proxyResolver.getHTTPProxyForHost(new URI(url).getHost());
        if (proxy == null) {
          return null;
        }
        else {
          return proxy.getProxyHost() + ":" + proxy.getProxyPort();
        }
      }
      catch (Exception e) {
        // can be ignored
      }
    }
    return null;
  }

  private final static String getWSProxyConfigProperty(Object stub, QName propName) {
    // Stubs that are not JAXWSProxy, and stubs without a client context, give null. Properties are
    // looked up in the persistable context by the QName's string form.
    if (stub instanceof JAXWSProxy) {
      ClientConfigurationContext clientCfgCtx = ((JAXWSProxy) stub)._getConfigurationContext();
      if (clientCfgCtx != null) {
        ConfigurationContext cfgCtx = clientCfgCtx.getPersistableContext();
        Object prop = cfgCtx.getProperty(propName.toString());
        return prop == null ? null : prop.toString();
      }
    }
    return null;
  }

}

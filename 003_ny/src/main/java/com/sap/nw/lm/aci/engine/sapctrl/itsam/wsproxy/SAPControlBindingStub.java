package com.sap.nw.lm.aci.engine.sapctrl.itsam.wsproxy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.Stub;
import javax.xml.rpc.soap.SOAPFaultException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAP 1.1 binding of the SAPControl port: each operation posts a request
 * envelope to the endpoint address, with HTTP basic authentication from the
 * user and password properties.
 * <br/>
 * A SOAP fault in the answer is thrown as <code>SOAPFaultException</code>;
 * any other failure (transport, HTTP status) as <code>RemoteException</code>
 * whose cause tells the HTTP status, e.g. "401 Unauthorized".
 */
final class
SAPControlBindingStub
implements SAPControlPortType {
    /** Namespace of the WebService's messages. */
    private static final String NAMESPACE = "urn:SAPControl";

    /** Namespace of SOAP 1.1 envelopes. */
    private static final String SOAP_ENV =
        "http://schemas.xmlsoap.org/soap/envelope/";

    /** Names of the properties this stub knows. */
    private static final List<String> PROPERTY_NAMES = Arrays.asList(
        Stub.USERNAME_PROPERTY
      , Stub.PASSWORD_PROPERTY
      , Stub.ENDPOINT_ADDRESS_PROPERTY
    );


    /** The stub properties set so far. */
    private final Map<String, Object> properties =
        new HashMap<String, Object>();




    /** Starts the instance. */
    public void start() throws RemoteException {
        this.invoke("Start");
    }

    /** Stops the instance. */
    public void stop() throws RemoteException {
        this.invoke("Stop");
    }

    /** Restarts the instance. */
    public void restartInstance() throws RemoteException {
        this.invoke("RestartInstance");
    }




    /** Sets a stub property; unknown names are refused. */
    public synchronized void _setProperty(
        final String name
      , final Object value
    ) {
        if ( !PROPERTY_NAMES.contains(name) ) {
            throw new JAXRPCException(
                "Stub does not support the property '" + name + "'"
            );
        }
        this.properties.put(name, value);
    }

    /** Returns a stub property, or null if it is not set. */
    public synchronized Object _getProperty(final String name) {
        if ( !PROPERTY_NAMES.contains(name) ) {
            throw new JAXRPCException(
                "Stub does not support the property '" + name + "'"
            );
        }
        return this.properties.get(name);
    }

    /** Returns the names of the properties set so far. */
    public synchronized Iterator _getPropertyNames() {
        return new HashMap<String, Object>(this.properties).keySet().iterator();
    }




    // PRIVATE METHODS
    /**
     * Calls one operation of the WebService.
     *
     * @param operation The operation's element name.
     * @throws RemoteException If the call failed.
     */
    private void invoke(final String operation) throws RemoteException {
        final String endpoint;
        final Object user;
        final Object password;
        synchronized ( this ) {
            endpoint = (String) this.properties.get(Stub.ENDPOINT_ADDRESS_PROPERTY);
            user = this.properties.get(Stub.USERNAME_PROPERTY);
            password = this.properties.get(Stub.PASSWORD_PROPERTY);
        }

        final String request =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
          + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_ENV + "\">"
          + "<SOAP-ENV:Body><ns:" + operation + " xmlns:ns=\"" + NAMESPACE
          + "\"/></SOAP-ENV:Body></SOAP-ENV:Envelope>";

        int status;
        String statusText;
        byte[] answer;
        boolean xml;
        try {
            final HttpURLConnection conn =
                (HttpURLConnection) new URL(endpoint).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"\"");
            if ( user != null ) {
                final String credentials =
                    user + ":" + ( password == null ? "" : password );
                conn.setRequestProperty(
                    "Authorization"
                  , "Basic " + Base64.getEncoder().encodeToString(
                        credentials.getBytes(StandardCharsets.UTF_8))
                );
            }
            try ( OutputStream out = conn.getOutputStream() ) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            status = conn.getResponseCode();
            statusText = conn.getResponseMessage();
            final InputStream in =
                status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            try {
                answer = in == null ? new byte[0] : in.readAllBytes();
            } finally {
                if ( in != null ) {
                    in.close();
                }
            }
            xml = conn.getContentType() != null
                && conn.getContentType().contains("xml");
        } catch ( IOException e ) {
            throw new RemoteException("HTTP transport error", e);
        }

        final Element body = xml ? this.parseBody(answer) : null;
        final Element result = body == null ? null : this.firstElement(body);
        if ( result != null
            && SOAP_ENV.equals(result.getNamespaceURI())
            && "Fault".equals(result.getLocalName())
        ) {
            throw this.toFaultException(result);
        }
        if ( status != HttpURLConnection.HTTP_OK ) {
            throw new RemoteException(
                "HTTP transport error"
              , new IOException("HTTP " + status + " " + statusText)
            );
        }
        if ( result == null
            || !( operation + "Response" ).equals(result.getLocalName())
        ) {
            throw new RemoteException(
                "Unexpected answer to operation " + operation
            );
        }
    }




    /** Returns the body of the SOAP envelope, or null if there is none. */
    private Element parseBody(final byte[] answer) {
        final Document doc;
        try {
            final DocumentBuilderFactory factory =
                DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(
                new ByteArrayInputStream(answer));
        } catch ( Exception e ) {
            return null;
        }
        final Element env = doc.getDocumentElement();
        if ( !SOAP_ENV.equals(env.getNamespaceURI()) ) {
            return null;
        }
        final Element body = this.firstElement(env);
        return body != null && "Body".equals(body.getLocalName()) ? body : null;
    }




    /** Returns the first child element, or null. */
    private Element firstElement(final Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ( n instanceof Element ) {
                return (Element) n;
            }
        }
        return null;
    }




    /** Builds the exception for a SOAP fault element. */
    private SOAPFaultException toFaultException(final Element fault) {
        String code = null;
        String text = null;
        String actor = null;
        for (Node n = fault.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ( !( n instanceof Element ) ) {
                continue;
            }
            if ( "faultcode".equals(n.getLocalName()) ) {
                code = n.getTextContent().trim();
            } else if ( "faultstring".equals(n.getLocalName()) ) {
                text = n.getTextContent();
            } else if ( "faultactor".equals(n.getLocalName()) ) {
                actor = n.getTextContent();
            }
        }

        QName faultCode = null;
        if ( code != null ) {
            final int colon = code.indexOf(':');
            final String prefix = colon < 0 ? null : code.substring(0, colon);
            faultCode = new QName(
                fault.lookupNamespaceURI(prefix)
              , code.substring(colon + 1)
            );
        }
        return new SOAPFaultException(faultCode, text, actor, null);
    }
}

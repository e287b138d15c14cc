/*
 * Stand-in helper for the web-service stand-ins of the start service, the custom operation service
 * and the monitoring service: a SOAP 1.1 endpoint (document/literal wrapped) on 127.0.0.1 over the
 * JDK HTTP server. Each request needs the HTTP basic credentials the server was made with; a call
 * without them gets the SOAP fault "Invalid Credentials". The request element's name selects the
 * registered operation, which writes the children of the response element; an unknown operation
 * gets the fault "not implemented: method name X".
 */
package stubs.soap;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SoapServer {

	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** One operation: reads the request element, writes the response element's children. */
	public interface Handler {
		void handle(Element request, StringBuilder response) throws Exception;
	}

	/** A SOAP fault; the detail, when given, is the XML of the fault element (declared fault). */
	public static class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		final String detail;

		public Fault(String message, String detail) {
			super(message);
			this.detail = detail;
		}
	}

	private final HttpServer server;
	private final String namespace;
	private final String authorization;
	private final Object lock;
	private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();

	/**
	 * @param lock the model the operations read and change; calls are serialised on it
	 */
	public SoapServer(int port, String namespace, String user, String password, Object lock) throws IOException {
		this.namespace = namespace;
		this.lock = lock;
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", this::handle);
	}

	public void register(String operation, Handler handler) {
		handlers.put(operation, handler);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				fault(exchange, "Invalid Credentials", null);
				return;
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Element envelope = dbf.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Element request = firstElement(child(envelope, "Body"));
			Handler handler = request == null ? null : handlers.get(request.getLocalName());
			if (handler == null) {
				fault(exchange, "not implemented: method name " + (request == null ? null : request.getLocalName()), null);
				return;
			}
			StringBuilder out = new StringBuilder();
			synchronized (lock) {
				handler.handle(request, out);
			}
			reply(exchange, HttpURLConnection.HTTP_OK, "<ns:" + request.getLocalName() + "Response xmlns:ns=\"" + namespace + "\">" + out + "</ns:"
					+ request.getLocalName() + "Response>");
		} catch (Fault e) {
			fault(exchange, e.getMessage(), e.detail);
		} catch (Exception e) {
			fault(exchange, String.valueOf(e.getMessage()), null);
		}
	}

	/** The start tag of a declared fault element of this service, e.g. for a fault detail. */
	public String faultElement(String name) {
		return "<ns:" + name + " xmlns:ns=\"" + namespace + "\">";
	}

	// ---- XML helpers ----

	public static StringBuilder element(StringBuilder out, String name, Object value) {
		if (value != null) {
			out.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
		}
		return out;
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static Element child(Element parent, String localName) {
		List<Element> list = children(parent, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	public static List<Element> children(Element parent, String localName) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** The text of the named child, null when there is no such child. */
	public static String text(Element parent, String localName) {
		Element e = child(parent, localName);
		return e == null ? null : e.getTextContent();
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void fault(HttpExchange exchange, String message, String detail) throws IOException {
		reply(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "<S:Fault><faultcode>S:Server</faultcode><faultstring>" + escape(message) + "</faultstring>"
				+ (detail == null ? "" : "<detail>" + detail + "</detail>") + "</S:Fault>");
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + SOAP_ENV + "\"><S:Body>" + body
				+ "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}

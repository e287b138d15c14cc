/*
 * Stand-in for an instance's start service (the SOAP web service of the instance agent that
 * starts, stops and restarts an application server instance). It serves SOAP 1.1 on 127.0.0.1:
 * each path is one instance, first stopped; the operations Start, Stop and RestartInstance
 * (body elements of any namespace) change its state, and a request the state does not allow
 * gets a SOAP fault. Every request must carry the HTTP basic credentials the stand-in was started
 * with, else it gets 401. GET on an instance's path answers its state as plain text.
 *
 * Start: java stubs.startsrv.StartServiceStandIn <port> <user> <password>   (port 0: any free port)
 */
package stubs.startsrv;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StartServiceStandIn {

	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The state of one instance. */
	static final class Instance {
		boolean running;
		int starts;
	}

	private final HttpServer server;
	private final String authorization;
	private final Map<String, Instance> instances = new ConcurrentHashMap<String, Instance>();

	public StartServiceStandIn(int port, String user, String password) throws IOException {
		this.authorization = "Basic " + Base64.getEncoder()
				.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: StartServiceStandIn <port> <user> <password>");
			System.exit(2);
		}
		StartServiceStandIn standIn = new StartServiceStandIn(Integer.parseInt(args[0]), args[1], args[2]);
		standIn.start();
		System.out.println("start service stand-in listening on http://127.0.0.1:" + standIn.getPort() + "/<instance>");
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
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"start service\"");
				reply(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "text/plain", "Unauthorized");
				return;
			}
			String path = exchange.getRequestURI().getPath();
			Instance instance = instances.computeIfAbsent(path, p -> new Instance());
			if ("GET".equals(exchange.getRequestMethod())) {
				synchronized (instance) {
					reply(exchange, HttpURLConnection.HTTP_OK, "text/plain", state(instance));
				}
				return;
			}
			Element operation;
			try {
				operation = operation(exchange.getRequestBody().readAllBytes());
			} catch (Exception e) {
				reply(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/xml; charset=utf-8", fault("SOAP-ENV:Client", "Not a SOAP request: " + e.getMessage()));
				return;
			}
			String name = operation.getLocalName();
			String error;
			synchronized (instance) {
				error = apply(instance, name);
				System.out.println("start service stand-in: " + name + " " + path + " -> "
						+ (error == null ? state(instance) : error));
			}
			if (error != null) {
				reply(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/xml; charset=utf-8", fault("SOAP-ENV:Server", error));
			} else {
				String ns = operation.getNamespaceURI();
				reply(exchange, HttpURLConnection.HTTP_OK, "text/xml; charset=utf-8", envelope("<ns:" + name + "Response xmlns:ns=\""
						+ (ns == null ? "" : ns) + "\"/>"));
			}
		} finally {
			exchange.close();
		}
	}

	/** Applies one operation to the instance; returns the fault text, or null when it was done. */
	private static String apply(Instance instance, String operation) {
		switch (operation) {
		case "Start":
			if (instance.running) {
				return "Instance is already running";
			}
			instance.running = true;
			instance.starts++;
			return null;
		case "Stop":
			if (!instance.running) {
				return "Instance is not running";
			}
			instance.running = false;
			return null;
		case "RestartInstance":
			if (!instance.running) {
				return "Instance is not running";
			}
			instance.starts++;
			return null;
		default:
			return "Unknown operation " + operation;
		}
	}

	private static String state(Instance instance) {
		return (instance.running ? "running" : "stopped") + ", started " + instance.starts + " time(s)";
	}

	/** Returns the first element in the body of the SOAP envelope. */
	private static Element operation(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));
		Element envelope = document.getDocumentElement();
		if (!SOAP_ENV.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName())) {
			throw new IOException("no SOAP 1.1 envelope");
		}
		for (Node body = envelope.getFirstChild(); body != null; body = body.getNextSibling()) {
			if (body instanceof Element && "Body".equals(body.getLocalName())) {
				for (Node child = body.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element) {
						return (Element) child;
					}
				}
			}
		}
		throw new IOException("empty SOAP body");
	}

	private static String fault(String code, String text) {
		return envelope("<SOAP-ENV:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text)
				+ "</faultstring></SOAP-ENV:Fault>");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_ENV
				+ "\"><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

/*
 * Stand-in for the process-automation service that runs configuration scenarios on an
 * application server (the REST interface the engine's JPCA connector calls). It serves XML over
 * HTTP on 127.0.0.1, every request with the HTTP basic credentials it was started with (else 401),
 * the operation named by the "action" query parameter:
 *   GetAllScenarios (ScenarioFilter), GetAllVariants (VariantFilter): the scenarios and variants
 *     added to it, selected by the filter's non-empty fields;
 *   ExecuteWithVariants (ExecuteOperation): starts a session that runs the named stored variants
 *     of the scenario, each message document changed by the request's expressions (XPath = value);
 *     the steps are the documents' configuration phases (//ConfigPhase/PhaseName), else one step per
 *     variant. An expression that selects no node makes the session's first step fail.
 *   getStatus&sessionID=: each call moves the session on by one step change and answers its
 *     ExecutionStatus; skip (a failed step), cancel (a waiting or running session) and retry
 *     (a failed or cancelled session) change the session; getProtocol&sessionID= answers its log.
 * Requests the state does not allow get status 500 with an ErrorMessage; unknown actions 400.
 *
 * Start: java stubs.jpca.ProcessAutomationStandIn <port> <user> <password> <scenario> <variantId>=<xml file>...
 *        (port 0: any free port; each file is a variant's message document, named by its root element)
 */
package stubs.jpca;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ProcessAutomationStandIn {

	static final int INITIAL = 0, EXECUTING = 1, FINISHED = 2, FINISHED_SKIPPED = 3, CANCELLED = 4, ERROR = 5;
	static final int STEP_EXECUTING = 20, STEP_SKIPPED = 21, STEP_FINISHED = 22, STEP_CANCELLED = 25;

	static final class Scenario {
		String name, version, description;
	}

	static final class Variant {
		String id, scenario, name, version, messageName, document;
	}

	static final class Step {
		String name;
		Integer status;
		String message;
		String failure;
	}

	static final class Session {
		String id;
		int status = INITIAL;
		final List<Step> steps = new ArrayList<Step>();
		final List<String> log = new ArrayList<String>();
	}

	/** A request the state does not allow. */
	static final class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	private final HttpServer server;
	private final String authorization;
	private final Map<String, Scenario> scenarios = new LinkedHashMap<String, Scenario>();
	private final Map<String, Variant> variants = new LinkedHashMap<String, Variant>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private int sessionCount;

	public ProcessAutomationStandIn(int port, String user, String password) throws IOException {
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 5) {
			System.err.println("usage: ProcessAutomationStandIn <port> <user> <password> <scenario> <variantId>=<xml file>...");
			System.exit(2);
		}
		ProcessAutomationStandIn standIn = new ProcessAutomationStandIn(Integer.parseInt(args[0]), args[1], args[2]);
		standIn.addScenario(args[3], "", args[3]);
		for (int i = 4; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			String xml = new String(Files.readAllBytes(Paths.get(args[i].substring(eq + 1))), StandardCharsets.UTF_8);
			String id = args[i].substring(0, eq);
			standIn.addVariant(id, args[3], id, "", xml);
		}
		standIn.start();
		System.out.println("process-automation stand-in listening on http://127.0.0.1:" + standIn.getPort() + "/");
	}

	public synchronized void addScenario(String name, String version, String description) {
		Scenario s = new Scenario();
		s.name = name;
		s.version = version;
		s.description = description;
		scenarios.put(name, s);
	}

	/** Adds a variant of a scenario; its message is the XML document given, named by its root element. */
	public synchronized void addVariant(String id, String scenario, String name, String version, String document) throws Exception {
		Variant v = new Variant();
		v.id = id;
		v.scenario = scenario;
		v.name = name;
		v.version = version;
		v.document = document;
		v.messageName = parse(document).getDocumentElement().getNodeName();
		variants.put(id, v);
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
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"process automation\"");
				reply(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "text/plain", "Unauthorized");
				return;
			}
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String action = query.get("action");
			byte[] body = exchange.getRequestBody().readAllBytes();
			String answer;
			try {
				synchronized (this) {
					answer = answer(action, query.get("sessionID"), body, exchange.getRequestHeaders().getFirst("Content-Type"));
				}
			} catch (Refused r) {
				System.out.println("process-automation stand-in: " + action + " refused: " + r.getMessage());
				reply(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/xml; charset=UTF-8", "<ErrorMessage><message>" + escape(r.getMessage())
						+ "</message><errorDetails>action " + escape(action) + "</errorDetails></ErrorMessage>");
				return;
			}
			if (answer == null) {
				reply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", "Unknown action " + action);
			} else {
				reply(exchange, HttpURLConnection.HTTP_OK, answer.startsWith("<") ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8", answer);
			}
		} catch (Exception e) {
			reply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", "Bad request: " + e);
		} finally {
			exchange.close();
		}
	}

	/** The answer's body ("" for none), or null for an unknown action. */
	private String answer(String action, String sessionId, byte[] body, String contentType) throws Exception {
		if ("GetAllScenarios".equals(action)) {
			Element filter = request(body, contentType);
			StringBuilder sb = new StringBuilder("<ScenarioDetails>");
			for (Scenario s : scenarios.values()) {
				if (selects(filter, "name", s.name) && selects(filter, "applicableVersion", s.version)) {
					sb.append("<scenarioDetail>").append(scenarioXml(s)).append("</scenarioDetail>");
				}
			}
			return sb.append("</ScenarioDetails>").toString();
		}
		if ("GetAllVariants".equals(action)) {
			Element filter = request(body, contentType);
			StringBuilder sb = new StringBuilder("<Variants>");
			for (Variant v : variants.values()) {
				if (selects(filter, "scenarioName", v.scenario) && selects(filter, "applicableVersion", v.version)
						&& selects(filter, "name", v.name) && selects(filter, "id", v.id)) {
					sb.append("<variant id=\"").append(escape(v.id)).append("\"><metaData><scenarioName>").append(escape(v.scenario))
							.append("</scenarioName><name>").append(escape(v.name)).append("</name><applicableVersion>")
							.append(escape(v.version)).append("</applicableVersion></metaData><content><message name=\"")
							.append(escape(v.messageName)).append("\">").append(escape(v.document)).append("</message></content></variant>");
				}
			}
			return sb.append("</Variants>").toString();
		}
		if ("ExecuteWithVariants".equals(action)) {
			return "<Response><sessionId>" + escape(execute(request(body, contentType))) + "</sessionId></Response>";
		}
		if (action == null) {
			return null;
		}
		Session session = null;
		if (action.equals("getStatus") || action.equals("skip") || action.equals("cancel") || action.equals("retry")
				|| action.equals("getProtocol")) {
			session = sessions.get(sessionId);
			if (session == null) {
				throw new Refused("Session " + sessionId + " not found");
			}
		}
		switch (action) {
		case "getStatus":
			tick(session);
			return statusXml(session);
		case "skip":
			if (session.status != ERROR) {
				throw new Refused("Session " + sessionId + " has no failed step to skip");
			}
			Step failed = running(session);
			failed.status = STEP_SKIPPED;
			session.status = EXECUTING;
			session.log.add("step " + failed.name + " skipped");
			return "";
		case "cancel":
			if (session.status != INITIAL && session.status != EXECUTING) {
				throw new Refused("Session " + sessionId + " is not running");
			}
			Step step = running(session);
			if (step != null) {
				step.status = STEP_CANCELLED;
			}
			session.status = CANCELLED;
			session.log.add("session cancelled");
			return "";
		case "retry":
			if (session.status != ERROR && session.status != CANCELLED) {
				throw new Refused("Session " + sessionId + " has neither failed nor been cancelled");
			}
			for (Step s : session.steps) {
				if (s.status != null && (s.status == STEP_EXECUTING || s.status == STEP_CANCELLED)) {
					s.status = null;
					s.message = null;
				}
			}
			session.status = EXECUTING;
			session.log.add("session retried");
			return "";
		case "getProtocol":
			return String.join("\n", session.log) + "\n";
		default:
			return null;
		}
	}

	/** Starts a session for the request's variants, or refuses an unknown scenario or variant. */
	private String execute(Element request) throws Exception {
		String scenario = text(child(child(request, "scenarioDetail"), "name"));
		if (!scenarios.containsKey(scenario)) {
			throw new Refused("Scenario " + scenario + " not found");
		}
		Session session = new Session();
		session.id = "S" + (++sessionCount);
		XPathFactory xpf = XPathFactory.newInstance();
		for (Element ve : children(child(request, "variants"), "variant")) {
			Variant v = variants.get(ve.getAttribute("id"));
			if (v == null || !v.scenario.equals(scenario)) {
				throw new Refused("Variant " + ve.getAttribute("id") + " not found for scenario " + scenario);
			}
			Document doc = parse(v.document);
			String failure = null;
			for (Element msg : children(child(ve, "content"), "message")) {
				for (Element expr : children(msg, "expression")) {
					String xpath = text(child(expr, "xpath"));
					Node node = (Node) xpf.newXPath().evaluate(xpath, doc, XPathConstants.NODE);
					if (node == null) {
						failure = failure != null ? failure : "XPath " + xpath + " selects no node of " + v.messageName;
					} else {
						node.setTextContent(text(child(expr, "value")));
					}
				}
			}
			NodeList phases = (NodeList) xpf.newXPath().evaluate("//ConfigPhase/PhaseName", doc, XPathConstants.NODESET);
			int first = session.steps.size();
			for (int i = 0; i < phases.getLength(); i++) {
				Step step = new Step();
				step.name = v.id + "/" + phases.item(i).getTextContent().trim();
				session.steps.add(step);
			}
			if (phases.getLength() == 0) {
				Step step = new Step();
				step.name = v.id;
				session.steps.add(step);
			}
			session.steps.get(first).failure = failure;
			session.log.add("variant " + v.id + " of " + scenario + ": " + serialize(doc));
		}
		sessions.put(session.id, session);
		System.out.println("process-automation stand-in: session " + session.id + " of " + scenario + " with " + session.steps.size() + " steps");
		return session.id;
	}

	/** Moves a waiting or running session on by one step change. */
	private static void tick(Session session) {
		if (session.status != INITIAL && session.status != EXECUTING) {
			return;
		}
		session.status = EXECUTING;
		Step step = running(session);
		if (step == null) {
			for (Step s : session.steps) {
				if (s.status == null) {
					s.status = STEP_EXECUTING;
					session.log.add("step " + s.name + " started");
					return;
				}
			}
			boolean skipped = false;
			for (Step s : session.steps) {
				skipped |= s.status == STEP_SKIPPED;
			}
			session.status = skipped ? FINISHED_SKIPPED : FINISHED;
			session.log.add("session finished");
		} else if (step.failure != null) {
			step.message = step.failure;
			session.status = ERROR;
			session.log.add("step " + step.name + " failed: " + step.failure);
		} else {
			step.status = STEP_FINISHED;
			session.log.add("step " + step.name + " finished");
		}
	}

	private static Step running(Session session) {
		for (Step s : session.steps) {
			if (s.status != null && s.status == STEP_EXECUTING) {
				return s;
			}
		}
		return null;
	}

	private static String statusXml(Session session) {
		StringBuilder sb = new StringBuilder("<ExecutionStatus><sessionId>").append(session.id).append("</sessionId><status>")
				.append(session.status).append("</status>");
		for (Step s : session.steps) {
			sb.append("<step><name>").append(escape(s.name)).append("</name>");
			if (s.status != null) {
				sb.append("<status>").append(s.status).append("</status>");
			}
			if (s.message != null) {
				sb.append("<message>").append(escape(s.message)).append("</message>");
			}
			sb.append("</step>");
		}
		return sb.append("</ExecutionStatus>").toString();
	}

	private static String scenarioXml(Scenario s) {
		return "<name>" + escape(s.name) + "</name><applicableVersion>" + escape(s.version) + "</applicableVersion><description>"
				+ escape(s.description) + "</description>";
	}

	/** Whether the filter's field is empty (or absent) or equals the value. */
	private static boolean selects(Element filter, String field, String value) {
		String wanted = text(child(filter, field));
		return wanted.isEmpty() || wanted.equals(value);
	}

	private static Element request(byte[] body, String contentType) throws Exception {
		String charset = "ISO-8859-1";
		if (contentType != null && contentType.toLowerCase().contains("charset=")) {
			charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
		}
		return parse(new String(body, charset)).getDocumentElement();
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static String serialize(Document doc) throws Exception {
		StringWriter sw = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(doc), new StreamResult(sw));
		return sw.toString();
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && name.equals(n.getNodeName())) {
					list.add((Element) n);
				}
			}
		}
		return list;
	}

	private static String text(Element e) {
		return e == null ? "" : e.getTextContent();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}
}

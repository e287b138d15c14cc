/*
 * Stand-in for a custom operation web service (SOAP 1.1, document/literal wrapped, on 127.0.0.1;
 * see SoapServer): it runs the operations and hooks of a CustomOperationModel on resources, virtual
 * resources and services, answers result polls by operation id and takes notifications (their XML
 * must be well-formed, else the NotificationException fault). An operation or hook that is not
 * registered, or an unknown operation id, gets the OperationException fault with an ERROR message.
 * Calls without the credentials the stand-in was started with get the fault "Invalid Credentials".
 *
 * Start: java stubs.custop.CustomOperationStandIn <port> <user> <password> [operation[:polls] | HOOKTYPE:hook ...]
 *        (port 0: any free port)
 */
package stubs.custop;

import static stubs.soap.SoapServer.child;
import static stubs.soap.SoapServer.children;
import static stubs.soap.SoapServer.element;
import static stubs.soap.SoapServer.text;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import stubs.soap.SoapServer;

/**
 * Registers one handler per request element name with a SoapServer. The four Execute handlers
 * differ only in the hook type they pass and in how they build the target text and find the
 * property list; all of them then go through run. run turns each properties entry into a name
 * mapped to its value and secure flag, asks the model for a run, and writes the run's id, messages
 * and current result. GetResults polls the model and writes the same result. A model Refusal from
 * either path becomes an OperationException fault that carries the message twice: once as its
 * message and once as a single ERROR response message.
 */
public class CustomOperationStandIn {

	public static final String NS = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/";

	private final SoapServer server;
	private final CustomOperationModel model;

	public CustomOperationStandIn(int port, String user, String password, CustomOperationModel model) throws IOException {
		this.model = model;
		server = new SoapServer(port, NS, user, password, model);
		server.register("ExecuteCustomOperationResource", (req, out) -> run(req, out, null, text(req, "hostname"),
				child(req, "arguments")));
		server.register("ExecuteCustomOperationService", (req, out) -> run(req, out, null, service(req), serviceProperties(req)));
		server.register("ExecuteCustomHookService", (req, out) -> run(req, out, text(req, "hookType"), service(req),
				serviceProperties(req)));
		server.register("ExecuteCustomHookVirtualResource", (req, out) -> run(req, out, text(req, "hookType"),
				text(req, "virtualResourceId") + " of " + text(req, "virtualResourceProviderId"),
				child(child(req, "options"), "operationParameters")));
		server.register("GetResults", (req, out) -> {
			try {
				result(out, model.poll(text(req, "operationId")));
			} catch (CustomOperationModel.Refusal e) {
				throw operationException(e.getMessage());
			}
		});
		server.register("ReceiveNotification", this::receiveNotification);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: CustomOperationStandIn <port> <user> <password> [operation[:polls] | HOOKTYPE:hook ...]");
			System.exit(2);
		}
		CustomOperationModel model = new CustomOperationModel();
		for (int i = 3; i < args.length; i++) {
			String[] parts = args[i].split(":", 2);
			if (parts.length == 2 && parts[0].matches("PRE|POST|ERROR|CUSTOM|REPLACEMENT")) {
				model.register(parts[1], parts[0]);
			} else {
				model.register(parts[0], null).polls = parts.length == 2 ? Integer.parseInt(parts[1]) : 0;
			}
		}
		CustomOperationStandIn standIn = new CustomOperationStandIn(Integer.parseInt(args[0]), args[1], args[2], model);
		standIn.start();
		System.out.println("custom operation stand-in listening on http://127.0.0.1:" + standIn.getPort() + "/");
	}

	public CustomOperationModel getModel() {
		return model;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop();
	}

	public int getPort() {
		return server.getPort();
	}

	private void run(Element req, StringBuilder out, String hookType, String target, Element properties) throws SoapServer.Fault {
		Map<String, String[]> arguments = new LinkedHashMap<String, String[]>();
		for (Element p : children(properties, "properties")) {
			arguments.put(text(p, "propName"), new String[] { text(p, "propValue"), text(p, "secure") });
		}
		try {
			CustomOperationModel.Run run = model.run(text(req, "operationName"), hookType, target,
					text(child(req, "options"), "accUsername"), arguments);
			result(out, run);
		} catch (CustomOperationModel.Refusal e) {
			throw operationException(e.getMessage());
		}
	}

	private static String service(Element req) {
		Element s = child(req, "service");
		return text(s, "serviceName") + " (" + text(s, "systemSID") + ") on " + text(req, "hostname");
	}

	private static Element serviceProperties(Element req) {
		return child(child(req, "service"), "serviceProperties");
	}

	private void receiveNotification(Element req, StringBuilder out) throws Exception {
		Element notification = child(req, "notification");
		String xml = text(notification, "notificationXML");
		try {
			DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			parser.setErrorHandler(new DefaultHandler());
			parser.parse(new InputSource(new StringReader(xml == null ? "" : xml)));
		} catch (Exception e) {
			throw new SoapServer.Fault("Notification is no XML document: " + e.getMessage(),
					server.faultElement("NotificationException") + "</ns:NotificationException>");
		}
		model.notifications.add(xml);
		element(out.append("<result>"), "confirmNotification", true).append("</result>");
	}

	private static void result(StringBuilder out, CustomOperationModel.Run run) {
		out.append("<result>");
		element(out, "operationID", run.id);
		messages(out, "operationMessages", run);
		element(out, "operationResult", run.result());
		out.append("</result>");
	}

	private static void messages(StringBuilder out, String name, CustomOperationModel.Run run) {
		out.append('<').append(name).append('>');
		for (String[] m : run.messages) {
			out.append("<messages>");
			element(out, "messageKey", m[0]);
			element(out, "messageValue", m[1]);
			out.append("</messages>");
		}
		out.append("</").append(name).append('>');
	}

	private SoapServer.Fault operationException(String message) {
		StringBuilder detail = new StringBuilder(server.faultElement("OperationException"));
		element(detail, "message", message);
		detail.append("<responseMessages><messages>");
		element(detail, "messageKey", "ERROR");
		element(detail, "messageValue", message);
		detail.append("</messages></responseMessages></ns:OperationException>");
		return new SoapServer.Fault(message, detail.toString());
	}
}

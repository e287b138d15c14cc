/*
 * Stand-in for the host agent's host control web service (SOAP 1.1, document/literal wrapped, on
 * 127.0.0.1). It answers from a HostModel of one host: the computer system with host names, IP
 * addresses and file systems, the SAP instances and databases, operations deployed through
 * DeployConfiguration (unsigned deployments are accepted) and operation results kept by id for
 * asynchronous calls (a timeout of 0). Requests without the HTTP basic credentials the stand-in was
 * started with get the fault "Invalid Credentials". A failed operation answers with an
 * OperationException fault; other refusals ("Operation not defined", "Argument X required",
 * "Remote deployment not permitted", "Database not found", "Unable to load ITSAMComputerSystem"
 * while the model's OS collector is stopped) are plain SOAP faults.
 *
 * More host operations are added by putting a handler into the map of operations (see
 * register), keyed by the request element's name. The instance agent's ReadLogFile is answered too
 * (the response carries the namespace of its request). ExecuteInstallationProcedure plays the
 * installer: see executeInstallationProcedure. GetCIMObject answers the agent's own instance with its
 * operations and hooks, its associators (the model's CIM classes) and, for
 * WinRegistry?WinRegistryPath=KEY, the model's Windows registry: GetInstance the key's values,
 * enumInstances its subkeys with their values, a key the host lacks no result.
 *
 * Start: java stubs.hostagent.HostAgentStandIn <port> <user> <password> [instance=SID/NR ...] [database=NAME/TYPE ...]
 *        (port 0: any free port)
 */
package stubs.hostagent;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves every request through handle. It compares the Authorization header with the Basic value
 * built from the start credentials, parses the envelope namespace-aware, takes the first element
 * of the Body and looks up its handler by that element's local name. Handlers run while holding
 * the HostModel's lock, so two requests never run handlers against the model at the same time.
 * Their output is wrapped in an element named after the request plus "Response", in the request's
 * own namespace. An OperationFailure becomes a fault whose detail carries its code and messages,
 * and any other exception becomes a fault with only its message. The XML helpers build output by
 * string concatenation, escaping &, < and >, and leave out any element whose value is null.
 */
public class HostAgentStandIn {

	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NS = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/";
	private static final String WIN_REGISTRY = "WinRegistry?WinRegistryPath=";

	/** One operation of the web service: reads the request element, writes the response's children. */
	public interface Handler {
		void handle(Element request, StringBuilder response) throws Exception;
	}

	private final HttpServer server;
	private final String authorization;
	private final HostModel host;
	private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();

	public HostAgentStandIn(int port, String user, String password, HostModel host) throws IOException {
		this.authorization = "Basic " + Base64.getEncoder()
				.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.host = host;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", this::handle);
		register("ACOSPrepare", this::acosPrepare);
		register("GetComputerSystem", (req, out) -> computerSystem(out));
		register("GetCIMObject", this::getCIMObject);
		register("DeployConfiguration", this::deployConfiguration);
		register("ExecuteOperation", this::executeOperation);
		register("ExecuteInstallationProcedure", this::executeInstallationProcedure);
		register("GetOperationResults", this::getOperationResults);
		register("IsOperationFinished", (req, out) -> out.append("<result>")
				.append(resultsOf(text(req, "aOperationID")) != null).append("</result>"));
		register("ListInstances", this::listInstances);
		register("RegisterInstanceService", this::registerInstanceService);
		register("ListDatabases", this::listDatabases);
		register("GetDatabaseStatus", (req, out) -> out.append("<result/><status>")
				.append(host.findDatabase(properties(child(req, "aArguments"))).status).append("</status>"));
		register("GetDatabaseProperties", (req, out) -> properties(out.append("<result>"),
				host.databaseProperties(host.findDatabase(properties(child(req, "aArguments"))))).append("</result>"));
		register("ReadLogFile", (req, out) -> {
			out.append("<fields>");
			for (String line : host.readLogFile(text(req, "filename"), Integer.parseInt(text(req, "maxentries")))) {
				element(out, "item", line);
			}
			out.append("</fields>");
		});
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: HostAgentStandIn <port> <user> <password> [instance=SID/NR ...] [database=NAME/TYPE ...]");
			System.exit(2);
		}
		HostModel model = localHost();
		for (int i = 3; i < args.length; i++) {
			String[] kv = args[i].split("=", 2);
			String[] parts = kv.length == 2 ? kv[1].split("/") : new String[0];
			if ("instance".equals(kv[0]) && parts.length == 2) {
				model.addInstance(parts[0], parts[1], model.hostname, null);
			} else if ("database".equals(kv[0]) && parts.length == 2) {
				model.addDatabase(parts[0], parts[1], model.hostname, null, null);
			}
		}
		HostAgentStandIn standIn = new HostAgentStandIn(Integer.parseInt(args[0]), args[1], args[2], model);
		standIn.start();
		System.out.println("host agent stand-in listening on http://127.0.0.1:" + standIn.getPort() + "/");
	}

	/**
	 * A model of the machine the stand-in runs on: its host name, the loopback address, its
	 * operating system and its mounted file systems.
	 */
	public static HostModel localHost() throws IOException {
		String name = InetAddress.getLocalHost().getHostName().toLowerCase();
		String shortName = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
		String domain = name.contains(".") ? name.substring(name.indexOf('.') + 1) : "";
		HostModel model = new HostModel(shortName, domain, InetAddress.getLoopbackAddress().getHostAddress());
		for (FileStore store : FileSystems.getDefault().getFileStores()) {
			String text = store.toString();
			int paren = text.lastIndexOf(" (");
			String mountPoint = paren > 0 ? text.substring(0, paren) : text;
			if (new File(mountPoint).isAbsolute()) {
				model.addFileSystem(mountPoint, store.name(), store.type(), store.getTotalSpace() / 1024,
						store.getUsableSpace() / 1024, store.isReadOnly() ? "ro" : "rw");
			}
		}
		return model;
	}

	public void register(String operation, Handler handler) {
		handlers.put(operation, handler);
	}

	public HostModel getHost() {
		return host;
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
				fault(exchange, "Unsupported method " + (request == null ? null : request.getLocalName()), null);
				return;
			}
			StringBuilder out = new StringBuilder();
			synchronized (host) {
				handler.handle(request, out);
			}
			reply(exchange, HttpURLConnection.HTTP_OK, "<ns:" + request.getLocalName() + "Response xmlns:ns=\"" + request.getNamespaceURI() + "\">" + out
					+ "</ns:" + request.getLocalName() + "Response>");
		} catch (HostModel.OperationFailure e) {
			StringBuilder detail = new StringBuilder("<ns:OperationException xmlns:ns=\"" + NS + "\"><mFaultCode>")
					.append(e.code).append("</mFaultCode>");
			element(detail, "mMessage", e.getMessage());
			messages(detail.append("<mResponseMessages>"), e.messages).append("</mResponseMessages></ns:OperationException>");
			fault(exchange, e.getMessage(), detail.toString());
		} catch (Exception e) {
			fault(exchange, String.valueOf(e.getMessage()), null);
		}
	}

	// ---- operations ----

	private void acosPrepare(Element req, StringBuilder out) throws Exception {
		List<HostModel.Message> messages = new ArrayList<HostModel.Message>();
		for (Element op : children(child(req, "aOperations"), "item")) {
			Map<String, String> args = new LinkedHashMap<String, String>();
			for (Element arg : children(child(op, "mOperationArguments"), "item")) {
				args.put(text(arg, "mArgumentsName"), text(arg, "mArgumentsValue"));
			}
			String code = text(op, "mOperationCode");
			String mountPoint = args.containsKey("FS_MNTPOINT") ? args.get("FS_MNTPOINT") : args.get("SRID_NAME");
			if ("AC_OP_MOUNT".equals(code)) {
				if (host.fileSystems.containsKey(mountPoint)) {
					throw new HostModel.OperationFailure(1, "ACOSPrepare failed", errorMessages(mountPoint + " is already mounted"));
				}
				String type = "NETFS".equals(args.get("STORAGE_TYPE")) ? "nfs" : args.get("FS_TYPE");
				host.addFileSystem(mountPoint, args.get("FS_NAME"), type, 0, 0, args.get("FS_OPTIONS"));
				messages.add(new HostModel.Message("LogMsg/Text", "mounted " + args.get("FS_NAME") + " on " + mountPoint));
			} else if ("AC_OP_UMOUNT".equals(code)) {
				if (host.fileSystems.remove(mountPoint) == null) {
					throw new HostModel.OperationFailure(1, "ACOSPrepare failed", errorMessages(mountPoint + " is not mounted"));
				}
				messages.add(new HostModel.Message("LogMsg/Text", "unmounted " + mountPoint));
			} else if ("AC_OP_IFUP".equals(code)) {
				host.ifUp(args.get("HOSTNAME"));
				messages.add(new HostModel.Message("LogMsg/Text", args.get("HOSTNAME") + " up on " + args.get("INTERFACE")));
			} else if ("AC_OP_IFDOWN".equals(code)) {
				host.hostnames.remove(args.get("HOSTNAME"));
				messages.add(new HostModel.Message("LogMsg/Text", args.get("HOSTNAME") + " down"));
			}
		}
		operationResult(out, null, messages);
	}

	private static List<HostModel.Message> errorMessages(String text) {
		List<HostModel.Message> list = new ArrayList<HostModel.Message>();
		list.add(new HostModel.Message("LogMsg/Severity", "Error"));
		list.add(new HostModel.Message("LogMsg/Text", text));
		return list;
	}

	private StringBuilder computerSystem(StringBuilder out) throws HostModel.ServerFault {
		if (!host.collectorRunning) {
			throw new HostModel.ServerFault("Unable to load ITSAMComputerSystem: the OS collector is not running");
		}
		String[] names = host.hostnamesAndAddresses();
		cimObject(out, "result", attrs("CreationClassName", "ITSAMComputerSystem", "Name", host.hostname, "Hostnames", names[0],
				"IPAdresses", names[1]), () -> {
					cimObject(out, "item", attrs("CreationClassName", "ITSAMOperatingSystem", "Name", host.osName, "OSType",
							host.isWindows() ? "Windows" : "UNIX"), null);
					for (Map.Entry<String, HostModel.FileSystem> fs : host.fileSystems.entrySet()) {
						HostModel.FileSystem f = fs.getValue();
						cimObject(out, "item", attrs("CreationClassName", "SAP_ITSAMFileSystem", "Name", fs.getKey(), "Device", f.device,
								"FileSystemType", f.type, "FileSystemSize", Long.toString(f.size), "AvailableSpace",
								Long.toString(f.available), "MountOptions", f.options), null);
					}
					for (String port : host.networkPorts) {
						cimObject(out, "item", attrs("CreationClassName", "ITSAMNetworkPort", "DeviceID", port), null);
					}
				});
		return out;
	}

	private void getCIMObject(Element req, StringBuilder out) throws Exception {
		Map<String, String> args = properties(child(req, "aArguments"));
		String query = args.containsKey("GetInstance") ? args.get("GetInstance") : args.get("enumInstances");
		String key = query != null && query.startsWith(WIN_REGISTRY) ? query.substring(WIN_REGISTRY.length()) : null;
		Collection<String> subkeys = key == null ? null : host.registrySubkeys(key);
		if (key != null && subkeys == null) {
			return; // a registry key the host lacks: no result
		}
		out.append("<result>");
		if ("SAPHostAgent".equals(args.get("instances"))) {
			cimObject(out, "item", attrs("CreationClassName", "SAPHostAgent", "Name", "SAP Host Agent"), () -> {
				for (HostModel.Operation op : host.operations.values()) {
					boolean hook = op.name.startsWith("Pre") || op.name.startsWith("Post") || op.name.startsWith("Error");
					cimObject(out, "item", attrs("CreationClassName", hook ? "Hook" : "Operation", "Name", op.name, "Checksum",
							Long.toString(op.checksum)), null);
				}
			});
		} else if (args.containsKey("Associators")) {
			for (String cls : host.cimClasses) {
				cimObject(out, "item", attrs("ClassName", cls), null);
			}
		} else if (key != null) {
			// GetInstance: the key's values; enumInstances: its subkeys, each with its values
			for (String path : args.containsKey("GetInstance") ? Collections.singleton(key) : subkeys) {
				registryValues(out, host.registry.getOrDefault(path, Collections.<String, Object>emptyMap()));
			}
		} else if (!args.containsKey("GetInstance") && !args.containsKey("enumInstances")) {
			throw new HostModel.ServerFault("Unsupported CIM method " + args.keySet());
		}
		out.append("</result>");
	}

	private void deployConfiguration(Element req, StringBuilder out) throws Exception {
		out.append("<result>");
		for (Element conf : children(child(req, "aConfigurations"), "item")) {
			List<String> lines = new ArrayList<String>();
			for (Element item : children(child(conf, "configuration"), "item")) {
				lines.add(item.getTextContent());
			}
			HostModel.Operation op = host.deploy(text(conf, "target"), text(conf, "name"), lines);
			if (op != null) {
				property(out, op.name, Long.toString(op.checksum));
			}
		}
		out.append("</result>");
	}

	private void executeOperation(Element req, StringBuilder out) throws Exception {
		String name = text(req, "aOperation");
		operationResult(req, out, host.execute(name, properties(child(req, "aArguments"))));
	}

	/** Answers the messages, or with a timeout of 0 (asynchronous) keeps them and answers their id. */
	private void operationResult(Element req, StringBuilder out, List<HostModel.Message> messages) {
		if ("0".equals(text(child(req, "aOptions"), "mTimeout"))) {
			operationResult(out, host.keepResult(messages), new ArrayList<HostModel.Message>());
		} else {
			operationResult(out, null, messages);
		}
	}

	/**
	 * The installer: it needs its source (SOURCE_INSTALLATION_PATH, a file, directory or file system
	 * of the model) and an inifile (the first parameter), which it keeps as DIR_HOME/inifile.xml.
	 * Product NW_Users creates those users of the inifile's fields ("fld" elements) that the host
	 * lacks: &lt;sid&gt;adm in group sapsys (ADM_ID, ADM_GID, ADM_HOME), SAPService&lt;SID&gt; on
	 * Windows, and the database user (DBUSER_NAME, DBUSER_ID); other products are recorded.
	 */
	private void executeInstallationProcedure(Element req, StringBuilder out) throws Exception {
		Map<String, String> args = properties(child(req, "aArguments"));
		String source = String.valueOf(args.get("SOURCE_INSTALLATION_PATH"));
		boolean found = host.exists(source);
		List<Element> parameters = children(child(req, "aParameters"), "item");
		if (!found || parameters.isEmpty() || parameters.get(0).getTextContent().trim().isEmpty()) {
			throw new HostModel.OperationFailure(1, "ExecuteInstallationProcedure failed",
					errorMessages(found ? "no inifile given" : "no installer in " + source));
		}
		String inifile = parameters.get(0).getTextContent();
		host.files.put(args.get("DIR_HOME") + "/inifile.xml", new ArrayList<String>(Arrays.asList(inifile.split("\r?\n"))));
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(inifile))).getDocumentElement();
		NodeList flds = root.getElementsByTagName("fld");
		for (int i = 0; i < flds.getLength(); i++) {
			String value = flds.item(i).getTextContent().trim();
			if (!value.isEmpty() && !value.startsWith("${")) {
				fields.put(((Element) flds.item(i)).getAttribute("name"), value);
			}
		}
		List<HostModel.Message> messages = new ArrayList<HostModel.Message>();
		if ("NW_Users".equals(args.get("PRODID")) && fields.containsKey("SID")) {
			String sid = fields.get("SID");
			createUser(sid.toLowerCase(Locale.ENGLISH) + "adm", fields.get("ADM_ID"), fields.get("ADM_GID"), fields.get("ADM_HOME"), messages);
			if (host.isWindows()) {
				createUser("SAPService" + sid, null, null, null, messages);
			}
			if (fields.containsKey("DBUSER_NAME")) {
				createUser(fields.get("DBUSER_NAME"), fields.get("DBUSER_ID"), null, null, messages);
			}
		} else {
			host.recorded.add("install " + args.get("PRODID"));
		}
		operationResult(req, out, messages);
	}

	/** Adds a user the host lacks; a sapsys gid puts it into (and, if new, creates) group sapsys. */
	private void createUser(String name, String uid, String sapsysGid, String home, List<HostModel.Message> messages) {
		if (host.users.containsKey(name)) {
			return;
		}
		if (sapsysGid != null) {
			host.groups.computeIfAbsent("sapsys", g -> new ArrayList<String>(Arrays.asList(sapsysGid))).add(name);
		}
		host.putUser(name, uid, sapsysGid != null ? "sapsys" : null, new ArrayList<String>(), home);
		messages.add(new HostModel.Message("LogMsg/Text", "created user " + name));
	}

	/** The results kept under the id; operations finish within the call, so known ids are finished. */
	private List<HostModel.Message> resultsOf(String id) throws HostModel.OperationFailure {
		List<HostModel.Message> messages = host.results.get(id);
		if (messages == null) {
			throw new HostModel.OperationFailure(255, "No results for operation id " + id, new ArrayList<HostModel.Message>());
		}
		return messages;
	}

	private void getOperationResults(Element req, StringBuilder out) throws Exception {
		String id = text(req, "aOperationID");
		operationResult(out, id, resultsOf(id));
	}

	private void listInstances(Element req, StringBuilder out) {
		out.append("<result>");
		for (HostModel.Instance i : host.instances) {
			out.append("<item>");
			element(out, "mSid", i.sid);
			element(out, "mSystemNumber", i.number);
			element(out, "mHostname", i.hostname);
			element(out, "mSapVersionInfo", i.versionInfo);
			out.append("</item>");
		}
		out.append("</result>");
	}

	private void registerInstanceService(Element req, StringBuilder out) {
		Element inst = child(req, "aInstance");
		host.addInstance(text(inst, "mSid"), text(inst, "mSystemNumber"), text(inst, "mHostname"), text(inst, "mStartProfilePath"));
		List<HostModel.Message> messages = new ArrayList<HostModel.Message>();
		messages.add(new HostModel.Message("LogMsg/Text", "registered instance " + text(inst, "mSid") + " " + text(inst, "mSystemNumber")));
		operationResult(out, null, messages);
	}

	private void listDatabases(Element req, StringBuilder out) {
		out.append("<result>");
		for (HostModel.Database db : host.databases.values()) {
			properties(out.append("<item><mDatabase>"), host.databaseProperties(db)).append("</mDatabase></item>");
		}
		out.append("</result>");
	}

	// ---- XML helpers ----

	private static String[] attrs(String... nameValues) {
		return nameValues;
	}

	private static void cimObject(StringBuilder out, String tag, String[] nameValues, Runnable members) {
		out.append('<').append(tag).append("><mProperties>");
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			out.append("<item>");
			element(out, "mName", nameValues[i]);
			// an operation's checksum (a CRC32) is typed as a CIM number, every other property as a string
			element(out, "mType", "Checksum".equals(nameValues[i]) ? "uint32" : "string");
			element(out, "mValue", nameValues[i + 1]);
			out.append("</item>");
		}
		out.append("</mProperties><mMembers>");
		if (members != null) {
			members.run();
		}
		out.append("</mMembers></").append(tag).append('>');
	}

	/** A registry key's values as the properties of one object; a multi-string's parts are joined with ';' (type "String[] sep=;"). */
	private static void registryValues(StringBuilder out, Map<String, Object> values) {
		out.append("<item><mProperties>");
		for (Map.Entry<String, Object> value : values.entrySet()) {
			boolean multi = value.getValue() instanceof String[];
			out.append("<item>");
			element(out, "mName", value.getKey());
			element(out, "mType", multi ? "String[] sep=;" : "string");
			element(out, "mValue", multi ? String.join(";", (String[]) value.getValue()) : String.valueOf(value.getValue()));
			out.append("</item>");
		}
		out.append("</mProperties><mMembers></mMembers></item>");
	}

	private static void operationResult(StringBuilder out, String id, List<HostModel.Message> messages) {
		out.append("<result>");
		if (id != null) {
			element(out, "mOperationID", id);
		}
		messages(out.append("<mOperationResults>"), messages).append("</mOperationResults></result>");
	}

	private static StringBuilder messages(StringBuilder out, List<HostModel.Message> messages) {
		for (HostModel.Message m : messages) {
			out.append("<item>");
			element(out, "mMessageKey", m.key);
			element(out, "mMessageValue", m.value);
			out.append("</item>");
		}
		return out;
	}

	private static StringBuilder properties(StringBuilder out, Map<String, String> props) {
		for (Map.Entry<String, String> e : props.entrySet()) {
			property(out, e.getKey(), e.getValue());
		}
		return out;
	}

	private static void property(StringBuilder out, String key, String value) {
		out.append("<item>");
		element(out, "mKey", key);
		element(out, "mValue", value);
		out.append("</item>");
	}

	private static void element(StringBuilder out, String name, String value) {
		if (value == null) {
			return;
		}
		out.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> properties(Element array) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Element item : children(array, "item")) {
			map.put(text(item, "mKey"), text(item, "mValue"));
		}
		return map;
	}

	private static Element child(Element parent, String localName) {
		List<Element> list = children(parent, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String localName) {
		Element e = child(parent, localName);
		return e == null ? null : e.getTextContent();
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

/*
 * Stand-in for an OData (version 2, Atom/XML) service of an application server, for the OData client
 * library: a JDK HTTP server on 127.0.0.1 serving the EntityStore at SERVICE_PATH with a service document,
 * $metadata, feeds, entries, single properties, a navigation property and a function import, and changing
 * the store on POST, PUT and DELETE. Every request needs basic authentication (401 otherwise). Writes need
 * the CSRF token of the caller's session: a GET of TOKEN_PATH with "x-csrf-token: Fetch" opens a session
 * (cookies SAP_SESSIONID and sap-XSRF_DEMO) and answers its token; a write without the valid token and both
 * cookies gets 403 with "x-csrf-token: Required".
 * Start: java stubs.odata.ODataServiceStandIn <port> [user password]   (port 0 picks a free one)
 */
package stubs.odata;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.odata.EntityStore.Entity;
import stubs.odata.EntityStore.ODataException;
import stubs.odata.EntityStore.PropertyDef;
import stubs.odata.EntityStore.SetDef;

public class ODataServiceStandIn {

	public static final String SERVICE_PATH = "/sap/opu/odata/sap/DEMO_SRV/";
	public static final String TOKEN_PATH = "/sap/opu/odata/IWFND/CATALOGSERVICE/";
	static final String SESSION_COOKIE = "SAP_SESSIONID";
	static final String XSRF_COOKIE = "sap-XSRF_DEMO";

	static final String ATOM = "http://www.w3.org/2005/Atom";
	static final String APP = "http://www.w3.org/2007/app";
	static final String M = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
	static final String D = "http://schemas.microsoft.com/ado/2007/08/dataservices";
	static final String SAP = "http://www.sap.com/Protocols/SAPData";
	static final String EDMX = "http://schemas.microsoft.com/ado/2007/06/edmx";
	static final String EDM = "http://schemas.microsoft.com/ado/2008/09/edm";

	private static final Pattern RESOURCE = Pattern.compile("(\\w+)(?:\\((\\d+)\\))?(?:/(\\w+))?");

	/** One request as it arrived (header names compared without case), with the status it got. */
	public static final class Exchange {
		public final String method;
		public final String uri;
		public final Map<String, List<String>> headers;
		public int status;

		Exchange(String method, String uri, Map<String, List<String>> headers) {
			this.method = method;
			this.uri = uri;
			this.headers = headers;
		}

		/** The first value of a request header; null when absent. */
		public String header(String name) {
			List<String> values = headers.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}
	}

	private final HttpServer server;
	private final String user;
	private final String password;
	private final EntityStore store = new EntityStore();
	/** session id -> {CSRF token, value of the XSRF cookie} */
	private final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
	private final List<Exchange> exchanges = Collections.synchronizedList(new ArrayList<Exchange>());
	private final SecureRandom random = new SecureRandom();

	public ODataServiceStandIn(int port, String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		seed();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String user = args.length > 1 ? args[1] : "odata";
		String password = args.length > 2 ? args[2] : "secret";
		ODataServiceStandIn standIn = new ODataServiceStandIn(port, user, password);
		standIn.start();
		System.out.println("OData service stand-in at " + standIn.getServiceUrl() + " (user " + user + ")");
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

	public String getServiceUrl() {
		return "http://127.0.0.1:" + getPort() + SERVICE_PATH;
	}

	/** Ends all sessions, as a server's session timeout does: the tokens handed out become stale. */
	public void expireSessions() {
		sessions.clear();
	}

	/** The requests received so far, oldest first. */
	public List<Exchange> getExchanges() {
		synchronized (exchanges) {
			return new ArrayList<Exchange>(exchanges);
		}
	}

	private void seed() {
		try {
			store.create("Categories", values("Name", "Beverages"));
			store.create("Categories", values("Name", "Condiments"));
			store.create("Products", values("Name", "Chai", "Price", "18.00", "Available", "true",
					"ReleaseDate", "2020-01-15T00:00:00", "CategoryID", "1"));
			store.create("Products", values("Name", "Aniseed Syrup", "Price", "10.00", "Available", "false",
					"ReleaseDate", "2021-06-01T00:00:00", "CategoryID", "2"));
		} catch (ODataException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> values(String... namesAndValues) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			values.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return values;
	}

	private void handle(HttpExchange http) throws IOException {
		Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		headers.putAll(http.getRequestHeaders());
		Exchange exchange = new Exchange(http.getRequestMethod(), http.getRequestURI().toString(), headers);
		exchanges.add(exchange);
		byte[] requestBody = http.getRequestBody().readAllBytes();
		int status;
		String body;
		try {
			if (!authorized(http)) {
				http.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"OData\"");
				throw new ODataException(HttpURLConnection.HTTP_UNAUTHORIZED, "Unauthorized");
			}
			String path = http.getRequestURI().getPath();
			String method = http.getRequestMethod();
			// Only this path hands out a CSRF token. A GET of the service's own URLs with
			// "x-csrf-token: Fetch" gets its answer with no token and no session cookies here. An
			// OData service of the application server also answers the Fetch on its own URLs.
			if (path.equals(TOKEN_PATH)) {
				if ("Fetch".equalsIgnoreCase(http.getRequestHeaders().getFirst("x-csrf-token"))) {
					String session = token();
					String token = token();
					String xsrf = token();
					sessions.put(session, new String[] { token, xsrf });
					http.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; path=/; HttpOnly");
					http.getResponseHeaders().add("Set-Cookie", XSRF_COOKIE + "=" + xsrf + "; path=/sap/opu/odata");
					http.getResponseHeaders().set("x-csrf-token", token);
				}
				status = HttpURLConnection.HTTP_OK;
				body = "";
			} else if (!path.startsWith(SERVICE_PATH)) {
				throw new ODataException(HttpURLConnection.HTTP_NOT_FOUND, "No service at " + path);
			} else {
				if (!method.equals("GET") && !validToken(http)) {
					http.getResponseHeaders().set("x-csrf-token", "Required");
					throw new ODataException(HttpURLConnection.HTTP_FORBIDDEN, "CSRF token validation failed");
				}
				String resource = path.substring(SERVICE_PATH.length());
				String[] result = dispatch(method, resource, http.getRequestURI().getRawQuery(), requestBody, http);
				status = Integer.parseInt(result[0]);
				body = result[1];
			}
		} catch (ODataException e) {
			status = e.status;
			body = error(e.getMessage());
		}
		exchange.status = status;
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// Feeds, entries read by GET, and the service document all go out as application/xml here.
		// An OData V2 service labels feeds and entries application/atom+xml, and the service
		// document application/atomsvc+xml. Only the entry answered to a POST carries the Atom
		// type here.
		if (bytes.length > 0 && !http.getResponseHeaders().containsKey("Content-Type")) {
			http.getResponseHeaders().set("Content-Type", "application/xml;charset=utf-8");
		}
		http.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = http.getResponseBody()) {
				out.write(bytes);
			}
		}
		http.close();
	}

	private boolean authorized(HttpExchange http) {
		String expected = "Basic " + Base64.getEncoder()
				.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		return expected.equals(http.getRequestHeaders().getFirst("Authorization"));
	}

	private boolean validToken(HttpExchange http) {
		String token = http.getRequestHeaders().getFirst("x-csrf-token");
		String session = cookie(http, SESSION_COOKIE);
		String[] issued = session == null ? null : sessions.get(session);
		return issued != null && issued[0].equals(token) && issued[1].equals(cookie(http, XSRF_COOKIE));
	}

	private static String cookie(HttpExchange http, String name) {
		List<String> headers = http.getRequestHeaders().get("Cookie");
		if (headers == null) {
			return null;
		}
		for (String header : headers) {
			for (String pair : header.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
					return pair.substring(eq + 1).trim();
				}
			}
		}
		return null;
	}

	private String token() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/** Answers a request below the service root: {status, body}. */
	private String[] dispatch(String method, String resource, String query, byte[] requestBody, HttpExchange http)
			throws ODataException {
		String base = getServiceUrl();
		if (resource.isEmpty()) {
			requireGet(method);
			return new String[] { "200", serviceDocument(base) };
		}
		if (resource.equals("$metadata")) {
			requireGet(method);
			return new String[] { "200", metadata() };
		}
		if (resource.equals("ProductsByCategory")) {
			requireGet(method);
			String categoryId = parameter(query, "CategoryID");
			if (categoryId == null || !categoryId.matches("\\d+")) {
				throw new ODataException(HttpURLConnection.HTTP_BAD_REQUEST, "Parameter CategoryID (Edm.Int32) is missing or invalid");
			}
			return new String[] { "200", feed(base, "Products", "ProductsByCategory",
					store.navigate("Categories", Integer.parseInt(categoryId))) };
		}
		Matcher m = RESOURCE.matcher(resource);
		// Some paths fail this pattern and get 404 here, although an OData V2 service serves them.
		// These are segments that start with $, such as $batch, Products/$count or
		// Products(1)/Name/$value, and paths with more than one step after the key.
		if (!m.matches()) {
			throw new ODataException(HttpURLConnection.HTTP_NOT_FOUND, "Resource not found for segment '" + resource + "'");
		}
		String setName = m.group(1);
		SetDef set = store.set(setName);
		if (m.group(2) == null) {
			if (m.group(3) != null) {
				throw new ODataException(HttpURLConnection.HTTP_NOT_FOUND, "Resource not found for segment '" + resource + "'");
			}
			// System query options are not read, so a feed always holds the whole set, in Atom.
			// Examples are $top, $skip, $filter, $orderby and $expand. An OData V2 service applies
			// them to the feed.
			if (method.equals("GET")) {
				return new String[] { "200", feed(base, setName, setName, store.list(setName)) };
			}
			if (method.equals("POST")) {
				Entity created = store.create(setName, readProperties(requestBody));
				String location = base + setName + "(" + created.values.get(set.key().name) + ")";
				http.getResponseHeaders().set("Location", location);
				http.getResponseHeaders().set("Content-Type", "application/atom+xml;type=entry;charset=utf-8");
				return new String[] { "201", xml() + entry(base, set, created, true) };
			}
			throw new ODataException(HttpURLConnection.HTTP_BAD_METHOD, "Method " + method + " not allowed on " + setName);
		}
		int key = Integer.parseInt(m.group(2));
		String segment = m.group(3);
		if (segment == null) {
			// No MERGE case is handled, so a partial update sent with MERGE gets 405 here. OData
			// V2 clients use MERGE for partial updates, and an OData V2 service accepts it.
			switch (method) {
			case "GET":
				return new String[] { "200", xml() + entry(base, set, store.get(setName, key), true) };
			case "PUT":
				store.update(setName, key, readProperties(requestBody));
				return new String[] { "204", "" };
			case "DELETE":
				store.delete(setName, key);
				return new String[] { "204", "" };
			default:
				throw new ODataException(HttpURLConnection.HTTP_BAD_METHOD, "Method " + method + " not allowed on " + resource);
			}
		}
		requireGet(method);
		if (segment.equals(set.navigation)) {
			SetDef target = store.set(set.navigationTarget);
			List<Entity> related = store.navigate(setName, key);
			if (set.navigationToOne) {
				if (related.isEmpty()) {
					throw new ODataException(HttpURLConnection.HTTP_NOT_FOUND, "No " + segment + " for " + setName + "(" + key + ")");
				}
				return new String[] { "200", xml() + entry(base, target, related.get(0), true) };
			}
			return new String[] { "200", feed(base, target.name, resource, related) };
		}
		PropertyDef property = set.property(segment);
		if (property == null) {
			throw new ODataException(HttpURLConnection.HTTP_NOT_FOUND, "Property '" + segment + "' is not defined for " + set.typeName);
		}
		Entity entity = store.get(setName, key);
		return new String[] { "200", xml() + "<d:" + property.name + " xmlns:d=\"" + D + "\" xmlns:m=\"" + M + "\""
				+ typeAndValue(property, entity.values.get(property.name)) + "</d:" + property.name + ">" };
	}

	private static void requireGet(String method) throws ODataException {
		if (!method.equals("GET")) {
			throw new ODataException(HttpURLConnection.HTTP_BAD_METHOD, "Method " + method + " not allowed");
		}
	}

	private static String parameter(String query, String name) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** The d: properties of the m:properties of a posted Atom entry, by local name; m:null gives null. */
	private static Map<String, String> readProperties(byte[] body) throws ODataException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		} catch (Exception e) {
			throw new ODataException(HttpURLConnection.HTTP_BAD_REQUEST, "The request body is not well-formed XML: " + e.getMessage());
		}
		Element root = doc.getDocumentElement();
		if (!ATOM.equals(root.getNamespaceURI()) || !"entry".equals(root.getLocalName())) {
			throw new ODataException(HttpURLConnection.HTTP_BAD_REQUEST, "The request body is not an Atom entry");
		}
		Map<String, String> values = new LinkedHashMap<String, String>();
		NodeList propertiesElements = root.getElementsByTagNameNS(M, "properties");
		for (int i = 0; i < propertiesElements.getLength(); i++) {
			for (Node n = propertiesElements.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && D.equals(n.getNamespaceURI())) {
					Element property = (Element) n;
					boolean isNull = "true".equals(property.getAttributeNS(M, "null"));
					values.put(property.getLocalName(), isNull ? null : property.getTextContent());
				}
			}
		}
		return values;
	}

	private static String xml() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String error(String message) {
		return xml() + "<error xmlns=\"" + M + "\"><code>DEMO</code><message xml:lang=\"en\">" + escape(message)
				+ "</message></error>";
	}

	private String serviceDocument(String base) {
		StringBuilder sb = new StringBuilder(xml());
		sb.append("<app:service xml:base=\"").append(base).append("\" xmlns:app=\"").append(APP)
				.append("\" xmlns=\"").append(ATOM).append("\" xmlns:sap=\"").append(SAP).append("\">");
		sb.append("<app:workspace><title>Data</title>");
		for (SetDef set : store.sets.values()) {
			sb.append("<app:collection href=\"").append(set.name)
					.append("\" sap:creatable=\"true\" sap:updatable=\"true\" sap:deletable=\"true\" sap:content-version=\"1\">")
					.append("<title>").append(set.name).append("</title>")
					.append("<sap:member-title>").append(set.typeName).append("</sap:member-title>")
					.append("</app:collection>");
		}
		sb.append("</app:workspace></app:service>");
		return sb.toString();
	}

	private String metadata() {
		String ns = EntityStore.NAMESPACE;
		StringBuilder sb = new StringBuilder(xml());
		sb.append("<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"").append(EDMX).append("\" xmlns:m=\"").append(M)
				.append("\" xmlns:sap=\"").append(SAP).append("\">");
		sb.append("<edmx:DataServices m:DataServiceVersion=\"2.0\">");
		sb.append("<Schema Namespace=\"").append(ns).append("\" xmlns=\"").append(EDM).append("\">");
		for (SetDef set : store.sets.values()) {
			sb.append("<EntityType Name=\"").append(set.typeName).append("\" sap:content-version=\"1\">");
			sb.append("<Key><PropertyRef Name=\"").append(set.key().name).append("\"/></Key>");
			for (PropertyDef p : set.properties) {
				boolean key = p == set.key();
				sb.append("<Property Name=\"").append(p.name).append("\" Type=\"").append(p.type)
						.append("\" Nullable=\"").append(!key).append("\"")
						.append(p.type.equals("Edm.String") ? " MaxLength=\"80\"" : "")
						.append(p.type.equals("Edm.Decimal") ? " Precision=\"16\" Scale=\"2\"" : "")
						.append(" sap:label=\"").append(escape(p.label)).append("\" sap:updatable=\"").append(!key)
						.append("\" sap:filterable=\"true\"><Documentation><LongDescription>")
						.append(escape(p.label)).append(" of the ").append(set.typeName)
						.append("</LongDescription></Documentation></Property>");
			}
			sb.append("<NavigationProperty Name=\"").append(set.navigation).append("\" Relationship=\"").append(ns)
					.append(".Category_Products\" FromRole=\"").append(set.navigationToOne ? "ToRole_Products" : "FromRole_Category")
					.append("\" ToRole=\"").append(set.navigationToOne ? "FromRole_Category" : "ToRole_Products").append("\"/>");
			sb.append("</EntityType>");
		}
		sb.append("<Association Name=\"Category_Products\">")
				.append("<End Type=\"").append(ns).append(".Category\" Multiplicity=\"1\" Role=\"FromRole_Category\"/>")
				.append("<End Type=\"").append(ns).append(".Product\" Multiplicity=\"*\" Role=\"ToRole_Products\"/>")
				.append("<ReferentialConstraint><Principal Role=\"FromRole_Category\"><PropertyRef Name=\"ID\"/></Principal>")
				.append("<Dependent Role=\"ToRole_Products\"><PropertyRef Name=\"CategoryID\"/></Dependent></ReferentialConstraint>")
				.append("</Association>");
		sb.append("<EntityContainer Name=\"").append(ns).append("_Entities\" m:IsDefaultEntityContainer=\"true\">");
		for (SetDef set : store.sets.values()) {
			sb.append("<EntitySet Name=\"").append(set.name).append("\" EntityType=\"").append(ns).append(".")
					.append(set.typeName).append("\" sap:creatable=\"true\" sap:updatable=\"true\" sap:deletable=\"true\" sap:content-version=\"1\"/>");
		}
		sb.append("<AssociationSet Name=\"Category_Products_Set\" Association=\"").append(ns).append(".Category_Products\">")
				.append("<End EntitySet=\"Categories\" Role=\"FromRole_Category\"/>")
				.append("<End EntitySet=\"Products\" Role=\"ToRole_Products\"/></AssociationSet>");
		sb.append("<FunctionImport Name=\"ProductsByCategory\" ReturnType=\"Collection(").append(ns)
				.append(".Product)\" EntitySet=\"Products\" m:HttpMethod=\"GET\">")
				.append("<Parameter Name=\"CategoryID\" Type=\"Edm.Int32\" Mode=\"In\"/></FunctionImport>");
		sb.append("</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>");
		return sb.toString();
	}

	private String feed(String base, String setName, String path, List<Entity> entities) {
		SetDef set = store.sets.get(setName);
		StringBuilder sb = new StringBuilder(xml());
		sb.append("<feed xml:base=\"").append(base).append("\"").append(namespaces()).append(">");
		sb.append("<id>").append(escape(base + path)).append("</id><title type=\"text\">").append(escape(path))
				.append("</title><updated>").append(EntityStore.timestamp(latest(entities)))
				.append("</updated><author><name/></author>");
		sb.append("<link href=\"").append(escape(path)).append("\" rel=\"self\" title=\"").append(escape(path)).append("\"/>");
		for (Entity entity : entities) {
			sb.append(entry(base, set, entity, false));
		}
		sb.append("</feed>");
		return sb.toString();
	}

	private static Instant latest(List<Entity> entities) {
		Instant latest = Instant.EPOCH;
		for (Entity entity : entities) {
			if (entity.updated.isAfter(latest)) {
				latest = entity.updated;
			}
		}
		return latest;
	}

	private static String namespaces() {
		return " xmlns=\"" + ATOM + "\" xmlns:m=\"" + M + "\" xmlns:d=\"" + D + "\"";
	}

	private String entry(String base, SetDef set, Entity entity, boolean root) {
		String self = set.name + "(" + entity.values.get(set.key().name) + ")";
		String title = entity.values.get("Name");
		StringBuilder sb = new StringBuilder("<entry");
		if (root) {
			sb.append(" xml:base=\"").append(base).append("\"").append(namespaces());
		}
		sb.append("><id>").append(escape(base + self)).append("</id>");
		sb.append("<title type=\"text\">").append(escape(title == null ? self : title)).append("</title>");
		sb.append("<updated>").append(EntityStore.timestamp(entity.updated)).append("</updated>");
		sb.append("<category term=\"").append(EntityStore.NAMESPACE).append(".").append(set.typeName)
				.append("\" scheme=\"").append(D).append("/scheme\"/>");
		sb.append("<link href=\"").append(self).append("\" rel=\"edit\" title=\"").append(set.typeName).append("\"/>");
		sb.append("<link href=\"").append(self).append("/").append(set.navigation).append("\" rel=\"").append(D)
				.append("/related/").append(set.navigation).append("\" type=\"application/atom+xml;type=")
				.append(set.navigationToOne ? "entry" : "feed").append("\" title=\"").append(set.navigation).append("\"/>");
		sb.append("<content type=\"application/xml\"><m:properties>");
		for (PropertyDef p : set.properties) {
			sb.append("<d:").append(p.name).append(typeAndValue(p, entity.values.get(p.name))).append("</d:")
					.append(p.name).append(">");
		}
		sb.append("</m:properties></content></entry>");
		return sb.toString();
	}

	/** The rest of a property's start tag (type, null flag) and its text. */
	private static String typeAndValue(PropertyDef p, String value) {
		String type = p.type.equals("Edm.String") ? "" : " m:type=\"" + p.type + "\"";
		return value == null ? type + " m:null=\"true\">" : type + ">" + escape(value);
	}
}

/*
 * Stand-in for a CIM server (such as an HMC's CIM object manager): HTTPS on 127.0.0.1 (a
 * self-signed certificate, see stubs.ibm.PowerVcServer), basic credentials of the users given
 * (401 otherwise), the WBEM client stand-in's line format (CimWire) at any path. It holds per
 * namespace the classes with their superclass and properties, the instances with their
 * properties, and association instances whose reference-valued properties (roles) name the
 * instances they join; it answers getInstance, enumerations (with subclasses when deep),
 * associators and their names, references, getClass, and calls the methods registered for a
 * class on the instance's state. Unknown namespaces, classes, instances and methods get the
 * CIM error codes 3, 5, 6 and 16.
 */
package stubs.cim;

import com.sap.sld.api.wbem.exception.CIMException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import stubs.ibm.PowerVcServer;

public class CimServer implements AutoCloseable {

	/** One instance: its reference (string form), class and properties. */
	public static final class Instance {
		final String ref;
		final String className;
		final Map<String, String> properties = new LinkedHashMap<String, String>();

		Instance(String ref, String className) {
			this.ref = ref;
			this.className = className;
		}

		public Map<String, String> getProperties() {
			return properties;
		}
	}

	private static final class Namespace {
		final Map<String, String> superclasses = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, Map<String, String>> classProperties = new TreeMap<String, Map<String, String>>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, Instance> instances = new LinkedHashMap<String, Instance>();
		final Map<String, BiFunction<Instance, Map<String, String>, String>> methods = new TreeMap<String, BiFunction<Instance, Map<String, String>, String>>(String.CASE_INSENSITIVE_ORDER);
	}

	private final HttpsServer server;
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final Map<String, Namespace> namespaces = new TreeMap<String, Namespace>(String.CASE_INSENSITIVE_ORDER);

	public CimServer() throws Exception {
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(PowerVcServer.selfSigned()));
		server.createContext("/", this::handle);
		server.start();
	}

	public String getHost() {
		return "127.0.0.1";
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void addUser(String name, String password) {
		users.put(name, password);
	}

	private Namespace ns(String namespace) {
		return namespaces.computeIfAbsent(namespace, n -> new Namespace());
	}

	/** Declares a class (superclass may be null) with its properties and their default values. */
	public synchronized void addClass(String namespace, String className, String superclass, Map<String, String> properties) {
		Namespace ns = ns(namespace);
		ns.superclasses.put(className, superclass);
		ns.classProperties.put(className, new LinkedHashMap<String, String>(properties));
	}

	/** Adds an instance of a declared class under the reference given, e.g. Cls.Name="x". */
	public synchronized Instance addInstance(String namespace, String ref, String className, Map<String, String> properties) {
		Instance inst = new Instance(ref, className);
		inst.properties.putAll(properties);
		ns(namespace).instances.put(norm(ref), inst);
		return inst;
	}

	/** Registers a method of a class: it gets the instance and the in parameters, and returns the return value. */
	public synchronized void addMethod(String namespace, String className, String method, BiFunction<Instance, Map<String, String>, String> body) {
		ns(namespace).methods.put(className + "." + method, body);
	}

	private static String norm(String ref) {
		return ref.toLowerCase(Locale.ENGLISH);
	}

	private boolean isA(Namespace ns, String className, String wanted) {
		for (String c = className; c != null; c = ns.superclasses.get(c)) {
			if (c.equalsIgnoreCase(wanted)) {
				return true;
			}
		}
		return false;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.sendResponseHeaders(HttpURLConnection.HTTP_UNAUTHORIZED, -1);
				return;
			}
			String answer;
			try {
				answer = answer(CimWire.records(body));
			} catch (CimError e) {
				answer = CimWire.line("E", Integer.toString(e.code), e.getMessage());
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		} finally {
			ex.close();
		}
	}

	private boolean authorized(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		return colon > 0 && pair.substring(colon + 1).equals(users.get(pair.substring(0, colon)));
	}

	private static final class CimError extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		CimError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private synchronized String answer(List<String[]> request) throws CimError {
		String op = request.get(0)[0];
		Namespace ns = namespaces.get(request.get(0)[1]);
		if (ns == null) {
			throw new CimError(CIMException.CIM_ERR_INVALID_NAMESPACE, "Invalid namespace " + request.get(0)[1]);
		}
		String[] a = request.size() > 1 ? request.get(1) : new String[0];
		StringBuilder out = new StringBuilder();
		switch (op) {
		case "GetInstance":
			write(out, instance(ns, a[0]));
			break;
		case "EnumerateInstances":
		case "EnumerateInstanceNames":
			if (!ns.superclasses.containsKey(a[0])) {
				throw new CimError(CIMException.CIM_ERR_INVALID_CLASS, "Invalid class " + a[0]);
			}
			for (Instance i : ns.instances.values()) {
				// With the deep flag false, only instances of exactly the named class are listed,
				// and the same flag also narrows EnumerateInstanceNames. In the DMTF CIM
				// operations, both enumerations always include instances of subclasses:
				// DeepInheritance only decides which subclass properties EnumerateInstances
				// returns, and EnumerateInstanceNames takes no such flag. Here each instance
				// listed carries all of its properties.
				if (Boolean.parseBoolean(a[1]) ? isA(ns, i.className, a[0]) : i.className.equalsIgnoreCase(a[0])) {
					if (op.equals("EnumerateInstances")) {
						write(out, i);
					} else {
						out.append(CimWire.line("R", i.ref));
					}
				}
			}
			break;
		case "Associators":
		case "AssociatorNames":
			instance(ns, a[0]);
			for (Instance assoc : associations(ns, a[0], a[1], a[3])) {
				for (Map.Entry<String, String> p : assoc.properties.entrySet()) {
					Instance other = p.getValue() == null ? null : ns.instances.get(norm(p.getValue()));
					if (other == null || norm(other.ref).equals(norm(a[0])) || (a[4] != null && !p.getKey().equalsIgnoreCase(a[4]))
						|| (a[2] != null && !isA(ns, other.className, a[2]))) {
						continue;
					}
					if (op.equals("Associators")) {
						write(out, other);
					} else {
						out.append(CimWire.line("R", other.ref));
					}
				}
			}
			break;
		case "References":
			instance(ns, a[0]);
			for (Instance assoc : associations(ns, a[0], a[1], a[2])) {
				write(out, assoc);
			}
			break;
		case "GetClass":
			if (!ns.superclasses.containsKey(a[0])) {
				throw new CimError(CIMException.CIM_ERR_INVALID_CLASS, "Invalid class " + a[0]);
			}
			out.append(CimWire.line("C", a[0], ns.superclasses.get(a[0])));
			for (Map.Entry<String, String> p : ns.classProperties.get(a[0]).entrySet()) {
				out.append(CimWire.line("P", p.getKey(), p.getValue()));
			}
			break;
		case "InvokeMethod":
			Instance target = instance(ns, a[0]);
			BiFunction<Instance, Map<String, String>, String> method = null;
			for (String c = target.className; c != null && method == null; c = ns.superclasses.get(c)) {
				method = ns.methods.get(c + "." + a[1]);
			}
			if (method == null) {
				throw new CimError(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE, "Method " + a[1] + " not available on " + target.className);
			}
			Map<String, String> in = new LinkedHashMap<String, String>();
			for (int i = 2; i + 1 < a.length; i += 2) {
				in.put(a[i], a[i + 1]);
			}
			// Only the method's return value is sent back, and a registered body has no way to
			// give output parameters, whereas CIM InvokeMethod returns the output parameters along
			// with the return value.
			out.append(CimWire.line("V", method.apply(target, in)));
			break;
		default:
			throw new CimError(7, "Operation " + op + " not supported");
		}
		return out.toString();
	}

	private Instance instance(Namespace ns, String ref) throws CimError {
		Instance i = ns.instances.get(norm(ref));
		if (i == null) {
			throw new CimError(CIMException.CIM_ERR_NOT_FOUND, "Instance " + ref + " not found");
		}
		return i;
	}

	/** The association instances (of the class, if given) that name ref, under the role, if given. */
	private List<Instance> associations(Namespace ns, String ref, String assocClass, String role) {
		List<Instance> found = new ArrayList<Instance>();
		for (Instance i : ns.instances.values()) {
			if (assocClass != null && !isA(ns, i.className, assocClass)) {
				continue;
			}
			for (Map.Entry<String, String> p : i.properties.entrySet()) {
				if (p.getValue() != null && norm(p.getValue()).equals(norm(ref)) && (role == null || p.getKey().equalsIgnoreCase(role))) {
					found.add(i);
					break;
				}
			}
		}
		return found;
	}

	private static void write(StringBuilder out, Instance i) {
		out.append(CimWire.line("I", i.ref, i.className));
		for (Map.Entry<String, String> p : i.properties.entrySet()) {
			out.append(CimWire.line("P", p.getKey(), p.getValue()));
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}

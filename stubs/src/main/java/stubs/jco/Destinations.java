/*
 * Part of the JCo stand-in (com.sap.conn.jco): destinations from the destination store, the systems they reach
 * and the stateful contexts of JCoContext.
 */
package stubs.jco;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.security.core.server.destinations.api.Destination;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.DestinationServiceLocator;
import com.sap.security.core.server.destinations.api.RFCDestination;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class Destinations {

	/** The systems reachable by application server host and instance number ("host/00"). */
	private static final Map<String, RfcBackend> BACKENDS = new ConcurrentHashMap<String, RfcBackend>();

	/** Per thread: the open stateful sessions by destination name, with their begin count. */
	private static final ThreadLocal<Map<String, Context>> CONTEXTS = ThreadLocal.withInitial(HashMap::new);

	private static final class Context {
		int depth;
		RfcSession session;
		DestinationImpl destination;
	}

	private Destinations() {
	}

	/** Makes a system reachable under the host and instance number a destination names (jco.client.ashost/sysnr). */
	public static void register(String host, String systemNumber, RfcBackend backend) {
		BACKENDS.put(host.toLowerCase() + "/" + systemNumber, backend);
	}

	public static void unregister(String host, String systemNumber) {
		BACKENDS.remove(host.toLowerCase() + "/" + systemNumber);
	}

	static RfcBackend backend(String host, String systemNumber) {
		return host == null || systemNumber == null ? null : BACKENDS.get(host.toLowerCase() + "/" + systemNumber);
	}

	/** The RFC destination of that name from the destination service. */
	public static JCoDestination get(String name) throws JCoException {
		Properties properties = storedProperties(name);
		if (properties == null) {
			throw new JCoException(JCoException.JCO_ERROR_RESOURCE, "JCO_ERROR_RESOURCE", "Destination " + name + " does not exist");
		}
		return new DestinationImpl(name, properties);
	}

	/** The JCo properties stored under the name, or null when there is no such RFC destination. */
	static Properties storedProperties(String name) throws JCoException {
		DestinationService service;
		try {
			service = DestinationServiceLocator.getInstance();
		} catch (DestinationException e) {
			throw new JCoException(JCoException.JCO_ERROR_RESOURCE, "JCO_ERROR_RESOURCE", e.getMessage());
		}
		Destination destination = service.getDestination(RFCDestination.TYPE, name);
		if (!(destination instanceof RFCDestination)) {
			return null;
		}
		try {
			return ((RFCDestination) destination).getJCoProperties();
		} catch (IllegalStateException e) {
			return null;
		}
	}

	public static void beginContext(JCoDestination destination) {
		Context context = CONTEXTS.get().computeIfAbsent(destination.getDestinationName(), n -> new Context());
		context.depth++;
	}

	public static void endContext(JCoDestination destination) throws JCoException {
		Map<String, Context> contexts = CONTEXTS.get();
		Context context = contexts.get(destination.getDestinationName());
		if (context == null) {
			return;
		}
		if (--context.depth == 0) {
			contexts.remove(destination.getDestinationName());
			if (context.session != null) {
				context.destination.logoff(context.session);
			}
		}
	}

	/** The session of the open context of this thread, opened on its first call; null without a context. */
	static RfcSession contextSession(DestinationImpl destination) throws JCoException {
		Context context = CONTEXTS.get().get(destination.getDestinationName());
		if (context == null) {
			return null;
		}
		if (context.session == null) {
			context.session = destination.logon();
			context.destination = destination;
		}
		return context.session;
	}
}

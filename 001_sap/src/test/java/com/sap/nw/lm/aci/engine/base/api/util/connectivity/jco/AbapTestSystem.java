package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.security.core.server.destinations.api.DestinationService;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import stubs.abap.AbapSystem;

/**
 * A stand-in ABAP system with two instances on localhost (00 and 01), an RFC user in client 100, the destination
 * service bound in naming, the thread running as the engine's component and the JVM set as the server's. close() removes what it set up.
 */
public final class AbapTestSystem implements AutoCloseable {

	public static final String CLIENT = "100";
	public static final String USER = "RFCUSER";
	public static final String PASSWORD = "rfc-Secret1";
	public static final String ENGINE = "sap.com/tc~vcm~engine~app";

	public final AbapSystem system;
	public final AbapSystem.Instance central;
	public final AbapSystem.Instance dialog;
	public final DestinationService destinations;

	public AbapTestSystem(String sid) throws NamingException {
		// The engine's result paths are unions of up to 18 paths; the server's JVM runs without the
		// newer JDKs' limit of 100 XPath operators (read by each new XPathFactory).
		System.setProperty("jdk.xml.xpathExprOpLimit", "0");
		destinations = destinationService();
		system = new AbapSystem(sid);
		central = system.addInstance("localhost", "00");
		dialog = system.addInstance("localhost", "01");
		system.addUser(CLIENT, USER, PASSWORD);
		ProtectionDomainFactory.setCallerComponent(ENGINE);
	}

	/** The one service bound in naming: JCoAdapter keeps the first one it finds. */
	private static synchronized DestinationService destinationService() throws NamingException {
		InitialContext context = new InitialContext();
		try {
			return (DestinationService) context.lookup("tc~sec~destinations~service");
		} catch (NameNotFoundException e) {
			DestinationService service = new DestinationService();
			context.bind("tc~sec~destinations~service", service);
			return service;
		}
	}

	public Properties jcoProperties(String password) {
		return JCoAdapter.getInstance().generateJcoProperties(USER, password, null, central.host, central.systemNumber, system.getSid(),
				"EN", CLIENT, false, null, null);
	}

	/** The system's RFC destination LVM_<SID>, as the engine creates it. */
	public String createSystemDestination() throws EngineBaseException {
		String name = JCoAdapter.getInstance().getRFCDestinationName(system.getSid());
		JCoAdapter.getInstance().createJCoDestination(name, jcoProperties(PASSWORD), false);
		return name;
	}

	@Override
	public void close() throws Exception {
		system.close();
		for (String name : destinations.getDestinationNames("RFC")) {
			if (name.contains(system.getSid())) {
				destinations.removeDestination("RFC", name);
			}
		}
		ProtectionDomainFactory.setCallerComponent(null);
	}
}

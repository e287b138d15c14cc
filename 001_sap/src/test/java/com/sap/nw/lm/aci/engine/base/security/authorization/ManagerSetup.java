package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationCalculator;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationManager;

import org.apache.activemq.broker.BrokerService;

import stubs.server.Environment;

/**
 * Builds the authorization manager as the engine does, with the calculator it hands in. The
 * manager listens on the message bus, which reaches JMS as administrator on first use: the
 * environment binds an embedded broker for it while the tests of a class run.
 */
final class ManagerSetup {

	private static BrokerService broker;

	private ManagerSetup() {
	}

	static void bindMessageBus() throws Exception {
		broker = Environment.bindJms();
		UserStore.administrator();
	}

	static void stopMessageBus() throws Exception {
		AuthorizationManager.destroy();
		broker.stop();
		broker.waitUntilStopped();
	}

	/** A new manager (with an empty permission cache) for the calculator. */
	static IAuthorizationManager start(IAuthorizationCalculator calculator) throws Exception {
		AuthorizationManager.destroy();
		UserStore.logon("admin1");
		try {
			return AuthorizationManager.getInstance(calculator);
		} finally {
			UserStore.logoff();
		}
	}
}

/*
 * Plays the application server's part for the engine: binds into the naming stand-in
 * (stubs.naming) what the engine looks up. One static method per bound object.
 */
package stubs.server;

import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;

import java.util.Arrays;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

public final class Environment {

	/** JNDI names of the message bus's connection factory, queue and topic. */
	public static final String JMS_CONNECTION_FACTORY = "jmsfactory/default/VCMMessageBusConnectionFactory";
	public static final String JMS_QUEUE = "jmsqueues/default/VCMMessageBusQueue";
	public static final String JMS_TOPIC = "jmstopics/default/VCMMessageBusTopic";

	private Environment() {
	}

	/**
	 * Logs the user with that logon id on: after its password is checked in the user-management
	 * stand-in, it is the caller that SecurityThreadContext names for the current thread and the
	 * threads it starts. A null logon id logs the caller off.
	 */
	public static IUser setCurrentUser(String logonId, String password) throws UMException {
		if (logonId == null) {
			SecurityThreadContext.setCallerPrincipal(null);
			return null;
		}
		if (!UMFactory.getUserAccountFactory().getUserAccountByLogonId(logonId).checkPassword(password)) {
			throw new UMException("Wrong password for user " + logonId);
		}
		IUser user = UMFactory.getUserFactory().getUserByUniqueName(logonId);
		SecurityThreadContext.setCallerPrincipal(user);
		return user;
	}

	/**
	 * Starts an embedded ActiveMQ broker (in-JVM transport only, nothing persisted, no network
	 * port) and binds a connection factory to it, a queue and a topic under the three names the
	 * message bus looks up. Object messages may carry classes of the packages com.sap, java.lang
	 * and java.util. The caller stops the returned broker.
	 */
	public static synchronized BrokerService bindJms() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("VCMMessageBus");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setUseShutdownHook(false);
		broker.setAdvisorySupport(false);
		broker.start();
		broker.waitUntilStarted();

		ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory("vm://VCMMessageBus?create=false");
		connectionFactory.setTrustedPackages(Arrays.asList("com.sap", "java.lang", "java.util"));
		InitialContext context = new InitialContext();
		try {
			context.rebind(JMS_CONNECTION_FACTORY, connectionFactory);
			context.rebind(JMS_QUEUE, new ActiveMQQueue("VCMMessageBusQueue"));
			context.rebind(JMS_TOPIC, new ActiveMQTopic("VCMMessageBusTopic"));
		} catch (NamingException e) {
			broker.stop();
			throw e;
		} finally {
			context.close();
		}
		return broker;
	}
}

/*
 * Plays the application server's part for the engine: binds into the naming stand-in what the
 * engine looks up, as a test, an example or a launcher asks. One static method per bound object.
 */
package stubs.server;

import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.engine.services.applocking.LogicalLockingFactory;
import com.sap.engine.services.configuration.appconfiguration.ApplicationConfigHandlerFactory;
import com.sap.esi.esp.interfaces.server.ESPServiceInterface;
import com.sap.scheduler.api.Scheduler;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.sldserv.SldApplicationServiceInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.Supplier;
import javax.mail.Session;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.derby.jdbc.BasicEmbeddedDataSource40;
import stubs.sld.SldApplicationService;

public final class Environment {

	/** JNDI name of the engine's data source. */
	public static final String DATA_SOURCE = "jdbc/SAP/BC_ITSAM_ACI";

	/** Classpath resource with the engine's tables (shipped with 001_sap). */
	public static final String SCHEMA_RESOURCE = "sql/schema.sql";

	/** JNDI name of the archiving connector's data source. */
	public static final String ARCHIVING_DATA_SOURCE = "jdbc/SAP/BC_XMLA";

	/** Classpath resource with the archiving tables (shipped with 001_sap). */
	public static final String ARCHIVING_SCHEMA_RESOURCE = "sql/xmla_schema.sql";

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

	/** The object bound under name; if none is, the one made by create, bound there. */
	private static synchronized <T> T bindOnce(String name, Supplier<T> create) throws NamingException {
		InitialContext ctx = new InitialContext();
		try {
			@SuppressWarnings("unchecked")
			T bound = (T) ctx.lookup(name);
			return bound;
		} catch (NameNotFoundException e) {
			T created = create.get();
			ctx.bind(name, created);
			return created;
		}
	}

	/**
	 * Binds the configuration manager ("ApplicationConfiguration"), once per JVM, and returns its
	 * store (in memory until a storage file is set on it).
	 */
	public static ConfigurationHandlerFactory bindConfiguration() throws NamingException {
		ApplicationConfigHandlerFactory app = bindOnce("ApplicationConfiguration",
				() -> new ApplicationConfigHandlerFactory(new ConfigurationHandlerFactory()));
		try {
			return app.getConfigurationHandlerFactory();
		} catch (ConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Binds the job scheduler ("scheduler"), once per JVM; job definitions are deployed on it. */
	public static Scheduler bindScheduler() throws NamingException {
		return bindOnce("scheduler", Scheduler::new);
	}

	/** Binds the keystore service ("keystore") with its keystore views, once per JVM. */
	public static KeystoreManager bindKeystore() throws NamingException {
		return bindOnce("keystore", KeystoreManager::new);
	}

	/** Binds the logical locking service ("LogicalLockingFactory"), once per JVM. */
	public static LogicalLockingFactory bindLocking() throws NamingException {
		return bindOnce("LogicalLockingFactory", LogicalLockingFactory::new);
	}

	/** Binds the web-service configuration service with its logical ports ("tc~esi~esp~srv"), once per JVM. */
	public static ESPServiceInterface bindLogicalPorts() throws NamingException {
		return bindOnce("tc~esi~esp~srv", ESPServiceInterface::new);
	}

	/**
	 * Binds (or rebinds) the landscape directory's application service "applsld": WBEM clients to
	 * the landscape directory at url with that user and password, in the namespace given.
	 */
	public static SldApplicationServiceInterface bindSldService(String url, String user, String password, String namespace)
			throws NamingException, MalformedURLException {
		SldApplicationService service = new SldApplicationService(url, user, password, namespace);
		new InitialContext().rebind("applsld", service);
		return service;
	}

	/**
	 * Binds (or rebinds) the mail session "java:comp/env/mail/MailSession": SMTP to host:port,
	 * sender address from.
	 */
	public static Session bindMailSession(String host, int port, String from) throws NamingException {
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", host);
		props.setProperty("mail.smtp.port", Integer.toString(port));
		props.setProperty("mail.from", from);
		Session session = Session.getInstance(props);
		new InitialContext().rebind("java:comp/env/mail/MailSession", session);
		return session;
	}

	/**
	 * Binds the data source {@value #DATA_SOURCE}: an embedded in-memory Derby database created
	 * with the statements of {@value #SCHEMA_RESOURCE} from the classpath. The first call creates
	 * it; later calls return the one already bound, since the engine keeps the data source it
	 * looked up for the life of the JVM.
	 */
	public static synchronized DataSource bindDataSource() throws NamingException, SQLException, IOException {
		InitialContext context = new InitialContext();
		try {
			return (DataSource) context.lookup(DATA_SOURCE);
		} catch (NamingException notBound) {
			// created below
		}
		if (System.getProperty("derby.stream.error.file") == null) {
			System.setProperty("derby.stream.error.file", System.getProperty("java.io.tmpdir") + "/derby.log");
		}
		BasicEmbeddedDataSource40 dataSource = new BasicEmbeddedDataSource40();
		dataSource.setDatabaseName("memory:BC_ITSAM_ACI");
		dataSource.setCreateDatabase("create");
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			for (String ddl : readSchema().split(";")) {
				if (!ddl.trim().isEmpty()) {
					statement.execute(ddl);
				}
			}
		}
		context.rebind(DATA_SOURCE, dataSource);
		return dataSource;
	}

	private static String readSchema() throws IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = Environment.class.getClassLoader();
		}
		try (InputStream in = loader.getResourceAsStream(SCHEMA_RESOURCE)) {
			if (in == null) {
				throw new IOException("schema resource " + SCHEMA_RESOURCE + " not on the classpath");
			}
			StringBuilder sql = new StringBuilder();
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				if (!line.trim().startsWith("--")) {
					sql.append(line).append('\n');
				}
			}
			return sql.toString();
		}
	}

	/**
	 * Binds the archiving data source {@value #ARCHIVING_DATA_SOURCE}: an embedded in-memory Derby
	 * database (BC_XMLA) created with the statements of {@value #ARCHIVING_SCHEMA_RESOURCE} from the
	 * classpath. The first call creates it; later calls return the one already bound.
	 */
	public static synchronized DataSource bindArchivingDataSource() throws NamingException, SQLException, IOException {
		InitialContext context = new InitialContext();
		try {
			return (DataSource) context.lookup(ARCHIVING_DATA_SOURCE);
		} catch (NamingException notBound) {
			// created below
		}
		if (System.getProperty("derby.stream.error.file") == null) {
			System.setProperty("derby.stream.error.file", System.getProperty("java.io.tmpdir") + "/derby.log");
		}
		BasicEmbeddedDataSource40 dataSource = new BasicEmbeddedDataSource40();
		dataSource.setDatabaseName("memory:BC_XMLA");
		dataSource.setCreateDatabase("create");
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			for (String ddl : readSchema(ARCHIVING_SCHEMA_RESOURCE).split(";")) {
				if (!ddl.trim().isEmpty()) {
					statement.execute(ddl);
				}
			}
		}
		context.rebind(ARCHIVING_DATA_SOURCE, dataSource);
		return dataSource;
	}

	/** The statements of the classpath resource, comment lines left out. */
	private static String readSchema(String resource) throws IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = Environment.class.getClassLoader();
		}
		try (InputStream in = loader.getResourceAsStream(resource)) {
			if (in == null) {
				throw new IOException("schema resource " + resource + " not on the classpath");
			}
			StringBuilder sql = new StringBuilder();
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				if (!line.trim().startsWith("--")) {
					sql.append(line).append('\n');
				}
			}
			return sql.toString();
		}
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

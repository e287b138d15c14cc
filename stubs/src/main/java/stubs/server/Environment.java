/*
 * Plays the application server's part for the engine: binds into the naming stand-in
 * (stubs.naming) what the engine looks up. One static method per bound object.
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.derby.jdbc.BasicEmbeddedDataSource40;

import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;

public final class Environment {

	/** JNDI name of the engine's data source. */
	public static final String DATA_SOURCE = "jdbc/SAP/BC_ITSAM_ACI";

	/** Classpath resource with the engine's tables (shipped with 001_sap). */
	public static final String SCHEMA_RESOURCE = "sql/schema.sql";

	private Environment() {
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
}

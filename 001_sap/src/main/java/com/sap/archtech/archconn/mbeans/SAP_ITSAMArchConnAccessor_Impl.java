package com.sap.archtech.archconn.mbeans;

import com.sap.archtech.archconn.ArchCommand;
import com.sap.archtech.archconn.ArchResponse;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.exceptions.ArchConnException;
import com.sap.archtech.archconn.util.ArchSetConfigurator;
import com.sap.archtech.archconn.util.JdbcUtils;
import com.sap.archtech.archconn.util.URI;
import com.sap.archtech.archconn.values.ResourceData;
import com.sap.security.api.UMFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Access to the archive store through the archiving session API: the connection check, the home
 * collections of the archiving sets (AHOME in bc_xmla_asets), the resources of a collection and
 * the archive store a collection is assigned to.
 */
public class SAP_ITSAMArchConnAccessor_Impl implements SAP_ITSAMArchConnAccessor {

	private static final String GET_HOME_PATHS = "SELECT asetname FROM bc_xmla_asets WHERE asetprop = 'AHOME' ORDER BY asetname";
	private static final String GET_HOME_PATH = "SELECT propvalue FROM bc_xmla_asets WHERE asetname = ? AND asetprop = 'AHOME'";

	private static final String JDBC_PATH = "jdbc/SAP/BC_XMLA";

	private final DataSource dataSource;

	/**
	 * Looks up the data source once; a failed lookup makes construction fail with a RuntimeException.
	 */
	public SAP_ITSAMArchConnAccessor_Impl() {
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
			dataSource = (DataSource) ctx.lookup(JDBC_PATH);
		} catch (NamingException e) {
			throw new RuntimeException(e);
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (Exception e) {
					// No action
				}
			}
		}
	}

	/**
	 * Asks the archive store for its state as the user; returns its status and message, or the
	 * error that the store or the connection gave.
	 */
	public String checkXMLDASConnection(String userName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		try {
			ArchResponse response = execute(userName, "sapglobal", ArchCommand.AC_INFO, null, null);
			return response.getStatusCode() + " " + response.getProtMessage() + ": " + response.getServiceMessage();
		} catch (IOException e) {
			return "Connection failed: " + e.getMessage();
		}
	}

	/**
	 * Creates the home collection of every archiving set that has a home path.
	 */
	public void createAllHomePaths(String userName) {
		ConnectorAccessPermission.checkPermission("configure", "*");
		List<String> archSets = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = JdbcUtils.getConnection(dataSource);
			stmt = conn.prepareStatement(GET_HOME_PATHS);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				archSets.add(rs.getString("asetname"));
			}
			rs.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			JdbcUtils.closeJdbcResources(conn, stmt);
		}
		try {
			for (String archSet : archSets) {
				ArchSetConfigurator.createSetHome(userName, archSet);
			}
		} catch (ArchConnException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * True if the collection exists in the archive store and an archive store is assigned to it
	 * (or to a collection above it).
	 */
	public boolean isArchiveStoreAssigned(String userName, String collNameAsPath, String archSetName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		String fullPath = getFullCollectionPath(collNameAsPath, archSetName);
		try {
			ArchResponse response = execute(userName, archSetName, ArchCommand.AC_INFO, fullPath, null);
			if (response.getStatusCode() == 404) {
				return false;
			}
			checkStatus(response, ArchCommand.AC_INFO);
			return response.getEntries().get(0).getArchiveStore() != null;
		} catch (IOException e) {
			throw new RuntimeException(new ArchConnException(e.getMessage()));
		} catch (ArchConnException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The collections and resources directly in the collection; resType COL, RES or ALL (null: ALL).
	 */
	public SAP_ITSAMArchResource[] getResourceList(String userName, String fullCollPath, String archSetName, String resType) {
		ConnectorAccessPermission.checkPermission("view", "*");
		try {
			ArchResponse response = execute(userName, archSetName, ArchCommand.AC_LIST, fullCollPath,
					"type:" + (resType == null ? "ALL" : resType.toUpperCase(Locale.ENGLISH)));
			checkStatus(response, ArchCommand.AC_LIST);
			List<SAP_ITSAMArchResource> resources = new ArrayList<SAP_ITSAMArchResource>();
			for (ResourceData data : response.getEntries()) {
				resources.add(new SAP_ITSAMArchResource(data.getType(), null, data.getUri(), data.getCreationTime(),
						data.getUser(), data.getLength(), null, false, false));
			}
			return resources.toArray(new SAP_ITSAMArchResource[resources.size()]);
		} catch (IOException e) {
			throw new RuntimeException(new ArchConnException(e.getMessage()));
		} catch (ArchConnException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The home path of the archiving set (without "/<SYSID>" and trailing slash) followed by the
	 * collection path, lower case.
	 */
	public String getFullCollectionPath(String collNameAsPath, String archSetName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = JdbcUtils.getConnection(dataSource);
			stmt = conn.prepareStatement(GET_HOME_PATH);
			stmt.setString(1, archSetName);
			ResultSet rs = stmt.executeQuery();
			if (!rs.next()) {
				rs.close();
				throw new RuntimeException("There is no Home Path for archiving set " + archSetName);
			}
			String home = rs.getString("propvalue");
			rs.close();
			if (home.startsWith("/<SYSID>")) {
				home = home.substring("/<SYSID>".length());
			}
			if (home.endsWith("/")) {
				home = home.substring(0, home.length() - 1);
			}
			String coll = collNameAsPath.startsWith("/") ? collNameAsPath : "/" + collNameAsPath;
			return (home + coll).toLowerCase(Locale.ENGLISH);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			JdbcUtils.closeJdbcResources(conn, stmt);
		}
	}

	/**
	 * True if the archive store answers as the user logged on.
	 */
	public boolean ping() {
		ConnectorAccessPermission.checkPermission("view", "*");
		try {
			return execute(UMFactory.getAuthenticator().getLoggedInUser().getName(), "sapglobal",
					ArchCommand.AC_INFO, null, null).getStatusCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	private static void checkStatus(ArchResponse response, String command) throws ArchConnException {
		if (response.getStatusCode() != 200) {
			throw new ArchConnException(command + " command failed (status code = " + response.getStatusCode()
					+ ", protocol message = " + response.getProtMessage() + ", service message = "
					+ response.getServiceMessage() + ")");
		}
	}

	/** Runs one command in a session of its own: on the URI (if not null) with the option (if not null). */
	private static ArchResponse execute(String userName, String archSetName, String command, String uri, String option)
			throws IOException {
		ArchSession session = ArchSessionFactory.getSessionFactory().getSession(userName, archSetName);
		try {
			ArchCommand cmd = session.createCommand(command);
			if (uri != null) {
				cmd.addParam(new URI(uri));
			}
			if (option != null) {
				cmd.addParam(option);
			}
			cmd.execute();
			return cmd.getResponse();
		} finally {
			session.close();
		}
	}
}

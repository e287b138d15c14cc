/*
 * Each public method first checks a ConnectorAccessPermission: "view" on all sets for reads, and
 * "archive" on the given set for cancellation and job starts. It then runs one parameterized query
 * through query and toSession, updates one row, or hands the work to a new SchedulerDelegate. Each
 * JDBC call takes its own connection from the data source looked up at construction and releases
 * it in finally. Checked SQL, GUID, IO, class and connector errors surface as RuntimeException.
 * Job parameters, locale and cron entry arrive as serialized bytes and are read by deserialize,
 * which admits only the named classes.
 */
package com.sap.archtech.archconn.mbeans;

import com.sap.archtech.archconn.exceptions.ArchConnException;
import com.sap.archtech.archconn.util.JdbcUtils;
import com.sap.archtech.archconn.util.SchedulerDelegate;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUIDGenerator;
import com.sap.security.api.UMFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Data access class for the archiving sessions of table bc_xmla_asessions and their log in
 * bc_xmla_asessionlog. Session status: OPW write phase open, BRW write phase broken, CWP write
 * phase closed (waiting for deletion), OPD delete phase open, BRD delete phase broken, CLS closed.
 * Jobs are started through the scheduler delegate.
 */
public class SAP_ITSAMArchSessionAccessor_Impl implements SAP_ITSAMArchSessionAccessor {

	/**
	 * SELECT * lets toSession read every column by name. Each query below adds a WHERE with
	 * exactly one placeholder, which query fills, and the list queries sort by coluri.
	 */
	private static final String SESSION_COLUMNS = "SELECT * FROM bc_xmla_asessions ";
	private static final String GET_SESS_FOR_DELETION = SESSION_COLUMNS + "WHERE coluri = ? AND sessionstatus = 'CWP'";
	private static final String GET_SESSIONS_FOR_DELETION = SESSION_COLUMNS + "WHERE archset = ? AND sessionstatus = 'CWP' ORDER BY coluri";
	private static final String GET_MONITORED = SESSION_COLUMNS + "WHERE archset = ? AND ismonitored = 1 ORDER BY coluri";
	private static final String GET_BROKEN_WRITE = SESSION_COLUMNS + "WHERE archset = ? AND sessionstatus = 'BRW' ORDER BY coluri";
	/**
	 * Incomplete means the delete phase is open or broken.
	 */
	private static final String GET_INCOMPLETE = SESSION_COLUMNS + "WHERE archset = ? AND sessionstatus IN ('OPD', 'BRD') ORDER BY coluri";
	/**
	 * logid breaks ties, so log lines with the same logtime keep a stable order.
	 */
	private static final String GET_LOG = "SELECT logtime, severity, message FROM bc_xmla_asessionlog WHERE coluri = ? ORDER BY logtime, logid";
	/**
	 * Matching on both archset and coluri limits the update to the set whose "archive" permission
	 * was checked.
	 */
	private static final String MARK_CANCEL = "UPDATE bc_xmla_asessions SET cancelreq = 1 WHERE archset = ? AND coluri = ?";

	private static final String JDBC_PATH = "jdbc/SAP/BC_XMLA";

	private final DataSource dataSource;

	/**
	 * Created once per instance and used only by toSession to turn the parent bytes into a hex
	 * string.
	 */
	private final IGUIDGenerator guidGen = GUIDGeneratorFactory.getInstance().createGUIDGenerator();

	/**
	 * Looks up the data source once; a failed lookup makes construction fail with a RuntimeException.
	 */
	public SAP_ITSAMArchSessionAccessor_Impl() {
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
			dataSource = (DataSource) ctx.lookup(JDBC_PATH);
		} catch (NamingException e) {
			throw new RuntimeException(e);
		} finally {
			if (ctx != null) {
				try {
					// The DataSource reference outlives the context, so a failed close after a
					// lookup that succeeded is ignored.
					ctx.close();
				} catch (Exception e) {
					// No action
				}
			}
		}
	}

	public SAP_ITSAMArchSession getSessionForDeletion(String collURI) {
		ConnectorAccessPermission.checkPermission("view", "*");
		// The URI is lowercased with the English locale, as in getSessionLog and
		// markForCancellation, so matching does not depend on the caller's case or default locale.
		// No row gives null, and otherwise the first row is returned.
		SAP_ITSAMArchSession[] sessions = query(GET_SESS_FOR_DELETION, collURI.toLowerCase(Locale.ENGLISH));
		return sessions.length == 0 ? null : sessions[0];
	}

	public SAP_ITSAMArchSession[] getSessionsForDeletion(String archSetName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		// Set names are passed unchanged, not lowercased like URIs.
		return query(GET_SESSIONS_FOR_DELETION, archSetName);
	}

	public SAP_ITSAMArchSession[] getMonitoredSessions(String archSetName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		return query(GET_MONITORED, archSetName);
	}

	public SAP_ITSAMArchSession[] getBrokenWriteSessions(String archSetName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		return query(GET_BROKEN_WRITE, archSetName);
	}

	public SAP_ITSAMArchSession[] getIncompleteSessions(String archSetName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		return query(GET_INCOMPLETE, archSetName);
	}

	/**
	 * The log lines of the session, oldest first, one per line: time, severity, message.
	 */
	public String getSessionLog(String colUri) {
		ConnectorAccessPermission.checkPermission("view", "*");
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = JdbcUtils.getConnection(dataSource);
			stmt = conn.prepareStatement(GET_LOG);
			stmt.setString(1, colUri.toLowerCase(Locale.ENGLISH));
			ResultSet rs = stmt.executeQuery();
			StringBuilder log = new StringBuilder();
			while (rs.next()) {
				// Each row becomes "time severity message" followed by a newline, so a session
				// without log rows yields an empty string.
				log.append(JdbcUtils.timestamp2Date(rs.getTimestamp("logtime"))).append(' ')
						.append(rs.getString("severity")).append(' ').append(rs.getString("message")).append('\n');
			}
			rs.close();
			return log.toString();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			JdbcUtils.closeJdbcResources(conn, stmt);
		}
	}

	public void startJobImmediately(byte[] jobParams, String archSetName, boolean isWriteJob, byte[] uiLocale) {
		// A null scheduleTime is what tells startJob to start at once.
		startJob(jobParams, archSetName, null, isWriteJob, uiLocale);
	}

	public void startCronJob(byte[] jobParams, String archSetName, byte[] scheduleTime, boolean isWriteJob, byte[] uiLocale) {
		startJob(jobParams, archSetName, scheduleTime, isWriteJob, uiLocale);
	}

	/**
	 * The session must belong to the archiving set; a session not found fails.
	 */
	public void markForCancellation(String archSetName, String collURI) {
		ConnectorAccessPermission.checkPermission("archive", archSetName);
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = JdbcUtils.getConnection(dataSource);
			stmt = conn.prepareStatement(MARK_CANCEL);
			stmt.setString(1, archSetName);
			stmt.setString(2, collURI.toLowerCase(Locale.ENGLISH));
			// Zero rows updated means no session with that URI exists in that set; the exception
			// skips the commit.
			if (stmt.executeUpdate() == 0) {
				throw new RuntimeException(new ArchConnException("No session " + collURI + " in archiving set " + archSetName));
			}
			conn.commit();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			JdbcUtils.closeJdbcResources(conn, stmt);
		}
	}

	public boolean isJobParamAvailable(String archSetName, String jobParamName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		try {
			// Only names are compared, so the English locale has no effect on the answer. The
			// first exact match returns true.
			for (SAP_ITSAMArchSelParm parm : delegate().getArchsetSpecificJobParameterDefinitions(archSetName, true, Locale.ENGLISH)) {
				if (parm.getparamName().equals(jobParamName)) {
					return true;
				}
			}
			return false;
		} catch (ArchConnException e) {
			throw new RuntimeException(e);
		}
	}

	private SchedulerDelegate delegate() {
		try {
			// A new delegate is built on every call, and a NamingException from its construction
			// is wrapped.
			return new SchedulerDelegate();
		} catch (NamingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Starts the set's write or delete job with the given parameter values, at once (scheduleTime
	 * null) or by the cron entry.
	 */
	@SuppressWarnings("unchecked")
	private void startJob(byte[] jobParams, String archSetName, byte[] scheduleTime, boolean isWriteJob, byte[] uiLocale) {
		// The permission is checked before any bytes are deserialized.
		ConnectorAccessPermission.checkPermission("archive", archSetName);
		try {
			// Only HashMap and String classes are admitted, and any other class named in the
			// stream fails with InvalidClassException before an object is built.
			HashMap<String, String> params = (HashMap<String, String>) deserialize(jobParams, HashMap.class, String.class);
			// The locale must be a valid serialized Locale; the delegate has no translated texts.
			deserialize(uiLocale, Locale.class);
			// The cron entry is read only for a scheduled start; an immediate start passes a null
			// cron to the delegate.
			String cron = scheduleTime == null ? null : (String) deserialize(scheduleTime, String.class);
			// The job is started under the name of the user logged on.
			delegate().startJob(archSetName, isWriteJob, params, cron,
					UMFactory.getAuthenticator().getLoggedInUser().getName());
		} catch (ArchConnException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Reads one object of the given classes (and of no other) from the bytes. */
	private static Object deserialize(byte[] bytes, Class<?>... allowed) throws IOException, ClassNotFoundException {
		final List<String> names = new ArrayList<String>();
		for (Class<?> c : allowed) {
			names.add(c.getName());
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
			// ObjectInputStream calls this for each class descriptor it reads, including those of
			// nested objects, so the allow list applies to the whole object graph.
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!names.contains(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class, expected one of " + Arrays.toString(names.toArray()));
				}
				return super.resolveClass(desc);
			}
		};
		try {
			// Exactly one object is read, and the stream is closed whether or not reading
			// succeeds.
			return in.readObject();
		} finally {
			in.close();
		}
	}

	private SAP_ITSAMArchSession[] query(String sql, String value) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = JdbcUtils.getConnection(dataSource);
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, value);
			ResultSet rs = stmt.executeQuery();
			List<SAP_ITSAMArchSession> sessions = new ArrayList<SAP_ITSAMArchSession>();
			while (rs.next()) {
				sessions.add(toSession(rs));
			}
			rs.close();
			// No matching rows gives an empty array, never null.
			return sessions.toArray(new SAP_ITSAMArchSession[sessions.size()]);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (GUIDFormatException e) {
			throw new RuntimeException(e);
		} finally {
			JdbcUtils.closeJdbcResources(conn, stmt);
		}
	}

	private SAP_ITSAMArchSession toSession(ResultSet rs) throws SQLException, GUIDFormatException {
		SAP_ITSAMArchSession s = new SAP_ITSAMArchSession();
		s.seturi(rs.getString("coluri"));
		s.setname(rs.getString("sessionname"));
		s.setwrittenResources(rs.getLong("wcount"));
		s.setdeletedResources(rs.getLong("dcount"));
		s.setarchSetName(rs.getString("archset"));
		s.settype(rs.getString("sessiontype"));
		s.setstatus(rs.getString("sessionstatus"));
		s.setwritePhaseUser(rs.getString("sessionuser"));
		s.setdeletePhaseUser(rs.getString("deluser"));
		s.setcomment(rs.getString("comment"));
		s.setwritePhaseStart(JdbcUtils.timestamp2Date(rs.getTimestamp("wsessionstart")));
		s.setwritePhaseStop(JdbcUtils.timestamp2Date(rs.getTimestamp("wsessionstop")));
		s.setdeletePhaseStart(JdbcUtils.timestamp2Date(rs.getTimestamp("dsessionstart")));
		s.setdeletePhaseStop(JdbcUtils.timestamp2Date(rs.getTimestamp("dsessionstop")));
		// Only the value 1 counts as true, and any other stored value means false.
		s.setisMonitored(rs.getInt("ismonitored") == 1);
		s.setisCancelRequested(rs.getInt("cancelreq") == 1);
		// A null parent leaves parentNodeID unset. Bytes that are not a valid GUID raise
		// GUIDFormatException, which query wraps.
		byte[] parent = rs.getBytes("parent");
		if (parent != null) {
			s.setparentNodeID(guidGen.createGUID(parent).toHexString());
		}
		return s;
	}
}

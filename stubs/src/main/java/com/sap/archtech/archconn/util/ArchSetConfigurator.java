/*
 * Stand-in for the archiving connector's set configurator: creates the home collection of an
 * archiving set in the archive store. The home path is the set's AHOME property (table
 * bc_xmla_asets on jdbc/SAP/BC_XMLA) without its "/<SYSID>" prefix; missing collections along it
 * are created with MKCOL, then the property is marked initialized (init = 'Y').
 */
package com.sap.archtech.archconn.util;

import com.sap.archtech.archconn.ArchCommand;
import com.sap.archtech.archconn.ArchResponse;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.exceptions.ArchConfigException;
import com.sap.archtech.archconn.exceptions.ArchConnException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public final class ArchSetConfigurator {

	private ArchSetConfigurator() {
	}

	public static void createSetHome(String user, String archSetName) throws ArchConnException {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = JdbcUtils.getConnection((DataSource) new InitialContext().lookup("jdbc/SAP/BC_XMLA"));
			stmt = conn.prepareStatement("SELECT propvalue FROM bc_xmla_asets WHERE asetname = ? AND asetprop = 'AHOME'");
			stmt.setString(1, archSetName);
			ResultSet rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new ArchConfigException("Archiving set " + archSetName + " has no home path");
			}
			String home = rs.getString(1);
			rs.close();
			if (home.startsWith("/<SYSID>")) {
				home = home.substring("/<SYSID>".length());
			}
			ArchSession session = ArchSessionFactory.getSessionFactory().getSession(user, archSetName);
			try {
				StringBuilder path = new StringBuilder();
				for (StringTokenizer tok = new StringTokenizer(home, "/"); tok.hasMoreTokens();) {
					path.append('/').append(tok.nextToken());
					ArchCommand mkcol = session.createCommand(ArchCommand.AC_MKCOL);
					mkcol.addParam(new URI(path + "/"));
					mkcol.execute();
					ArchResponse response = mkcol.getResponse();
					if (response.getStatusCode() != HttpURLConnection.HTTP_OK && response.getStatusCode() != HttpURLConnection.HTTP_BAD_METHOD) {
						throw new ArchConnException("MKCOL " + path + " failed: " + response.getServiceMessage());
					}
				}
			} finally {
				session.close();
			}
			stmt.close();
			stmt = conn.prepareStatement("UPDATE bc_xmla_asets SET init = 'Y' WHERE asetname = ? AND asetprop = 'AHOME'");
			stmt.setString(1, archSetName);
			stmt.executeUpdate();
			conn.commit();
		} catch (NamingException e) {
			throw new ArchConnException(e.getMessage());
		} catch (SQLException e) {
			throw new ArchConnException(e.getMessage());
		} catch (IOException e) {
			throw new ArchConnException(e.getMessage());
		} finally {
			JdbcUtils.closeJdbcResources(conn, stmt);
		}
	}
}

/*
 * Stores archiving variants in the bc_xmla_variants table, one row per archiving set and variant
 * name, holding a description and binary parameter values. The constructor looks up the DataSource
 * once through JNDI. Each method then checks an "archive" permission for the set name, takes a
 * connection from JdbcUtils, runs prepared statements and closes its resources through JdbcUtils
 * in finally. Any SQLException is rethrown as RuntimeException.
 */
package com.sap.archtech.archconn.mbeans;

import com.sap.archtech.archconn.util.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class SAP_ITSAMArchVariantAccessor_Impl implements SAP_ITSAMArchVariantAccessor {
	private final static String INS_PS 			= "INSERT INTO bc_xmla_variants(archset, varname, vardesc, paramvalues) VALUES (?, ?, ?, ?)";
	private final static String UPDATE_PS 			= "UPDATE bc_xmla_variants SET vardesc = ?, paramvalues = ? WHERE archset = ? AND varname = ?";
	private final static String GET_SETS 			= "SELECT varname, vardesc FROM bc_xmla_variants WHERE archset = ?";
	private final static String GET_VAL 			= "SELECT paramvalues FROM bc_xmla_variants WHERE archset = ? AND varname = ?";
	private final static String DELETE_VARIANT 		= "DELETE  FROM bc_xmla_variants WHERE archset = ? AND varname = ?";

	private final static String JDBC_PATH = "jdbc/SAP/BC_XMLA";
	
    private final DataSource dataSource;
    
    /**
     * If the name is not bound, the NamingException is wrapped in a RuntimeException, so
     * construction fails. The context is closed either way, and a failure while closing is
     * ignored.
     */
    public SAP_ITSAMArchVariantAccessor_Impl() {
        InitialContext ctx = null;
        try {
            ctx = new InitialContext();
            dataSource = (DataSource)ctx.lookup(JDBC_PATH);
        } catch (NamingException e) {
            throw new RuntimeException(e);
        } finally {
            if(ctx != null) {
                try { ctx.close(); } catch(Exception _ignore) {}
            }
        }
    }
    
	/**
	 * Saves as an upsert. An UPDATE keyed on set and variant name runs first, and only when it
	 * changes no rows does an INSERT of the same values follow. The commit runs only after the
	 * statement that was used has succeeded.
	 */
	public void saveArchVariant(SAP_ITSAMArchVariant variant, byte[] binary) {
		ConnectorAccessPermission.checkPermission(
    			"archive", variant.getarchSetName());
		Connection conn = null;
		PreparedStatement updateStmt = null;
		PreparedStatement insertStmt = null;
		try {
			conn = JdbcUtils.getConnection(dataSource);
			updateStmt = conn.prepareStatement(UPDATE_PS);
			updateStmt.setString(1, variant.getvariantShortText());
			// The statements are given a copy of the caller's array rather than the array itself.
			byte[] content = new byte[binary.length];
			System.arraycopy(binary, 0, content, 0, binary.length);
			updateStmt.setBytes(2, content);
			updateStmt.setString(3, variant.getarchSetName());
			updateStmt.setString(4, variant.getvariantName());

			int updated = updateStmt.executeUpdate();
			if(updated == 0) {
				insertStmt = conn.prepareStatement(INS_PS);
				insertStmt.setString(1, variant.getarchSetName());
				insertStmt.setString(2, variant.getvariantName());
				insertStmt.setString(3, variant.getvariantShortText());
				insertStmt.setBytes(4, content);
				updated = insertStmt.executeUpdate();
				// The INSERT must report exactly one row; any other count becomes an SQLException,
				// so the commit is skipped.
				if(updated != 1) throw new SQLException(updated + " rows updated");
			}
			conn.commit();

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			JdbcUtils.closeJdbcResources(conn, insertStmt, updateStmt);
		}
	}
	
    /**
     * An unknown set yields an empty array. Each variant gets only its name and short text; the
     * set name is not read back from the row.
     */
    public SAP_ITSAMArchVariant[] getArchVariants(String archSetName) {
    	ConnectorAccessPermission.checkPermission(
    			"archive", archSetName);
    	ArrayList<SAP_ITSAMArchVariant> variants = new ArrayList<SAP_ITSAMArchVariant>();
        Connection conn = null;
        PreparedStatement selectStmt = null;
        try {
            conn = JdbcUtils.getConnection(dataSource);
            selectStmt = conn.prepareStatement(GET_SETS);
            selectStmt.setString(1, archSetName);
            ResultSet resultSet = selectStmt.executeQuery();
            SAP_ITSAMArchVariant variant = null;
            while(resultSet.next()) {
            	variant = new SAP_ITSAMArchVariant();
            	variant.setvariantName(resultSet.getString("varname"));
            	variant.setvariantShortText(resultSet.getString("vardesc"));
            	variants.add(variant);
            }
            resultSet.close();
            
            return variants.toArray(new SAP_ITSAMArchVariant[variants.size()]);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcUtils.closeJdbcResources(conn, selectStmt);
        }
    }

	/**
	 * Returns a copy of the stored parameter bytes for one variant. When no row matches, an
	 * SQLException is raised inside the method, so callers see a RuntimeException.
	 */
	public byte[] getArchVariantBinary(String archSetName, String variantName) {
		ConnectorAccessPermission.checkPermission(
				"archive", archSetName);
		Connection conn = null;
		PreparedStatement valueStmt = null;
		try {
			conn = JdbcUtils.getConnection(dataSource);
			valueStmt = conn.prepareStatement(GET_VAL);
			valueStmt.setString(1, archSetName);
			valueStmt.setString(2, variantName);
			ResultSet resultSet = valueStmt.executeQuery();
			if (resultSet.next()) {
				byte[] settings = resultSet.getBytes("paramvalues");
				resultSet.close();
				byte[] retVal = new byte[settings.length];
				System.arraycopy(settings, 0, retVal, 0, settings.length);
	            return retVal;
			} else {
				throw new SQLException("Parameter Set does not exist");
			}
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcUtils.closeJdbcResources(conn, valueStmt);
        }
	}

	/**
	 * Deleting a variant that does not exist is not an error: zero affected rows are committed the
	 * same way as one.
	 */
	public void deleteArchVariant(String archSetName, String variantName) {
		ConnectorAccessPermission.checkPermission(
				"archive", archSetName);
		Connection conn = null;
		PreparedStatement delStmt = null;
		try {
			conn = JdbcUtils.getConnection(dataSource);
			delStmt = conn.prepareStatement(DELETE_VARIANT);
			delStmt.setString(1, archSetName);
			delStmt.setString(2, variantName);
			delStmt.executeUpdate();
			conn.commit();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcUtils.closeJdbcResources(conn, delStmt);
        }
	}
	
}

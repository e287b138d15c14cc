/*
 * Reads and writes archiving set properties stored as rows of bc_xmla_asets, one row per set name
 * and property name, through a DataSource found by JNDI when the object is built. Reading methods
 * check the view permission on all sets, and writing methods check the configure permission for
 * each archiving set. Each method opens a connection with JdbcUtils, runs the prepared statements
 * below, closes resources in finally and wraps SQL failures in RuntimeException; writes are
 * committed explicitly. Saving keeps RULESDCNAME and RULESETNAME paired and, after committing,
 * creates the set home for each set whose AHOME property was saved. Deleting refuses AHOME and
 * removes both rule-set properties together.
 */
package com.sap.archtech.archconn.mbeans;

import com.sap.archtech.archconn.exceptions.ArchConnException;
import com.sap.archtech.archconn.util.ArchSetConfigurator;
import com.sap.archtech.archconn.util.JdbcUtils;
import com.sap.security.api.UMFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Implementation for management of archiving set properties.
 */
public class SAP_ITSAMArchSetPropAccessor_Impl implements
		SAP_ITSAMArchSetPropAccessor {
    /**
     * Lists each set name once, in sorted order, leaving out the bc_archconn_config entry.
     */
    private static final String GETARCHSETS = 
    	"SELECT DISTINCT(asetname) FROM bc_xmla_asets " +
    	"WHERE asetname <> 'bc_archconn_config' ORDER BY asetname";
    private static final String GETBYSET =
        "SELECT * FROM bc_xmla_asets WHERE asetname = ?";
    /**
     * The parameter order here is value, init flag, text, position, set, property. INSERTPROP uses
     * a different order, so the two setter sequences in saveArchSetProperties are not
     * interchangeable.
     */
    private static final String UPDATEPROPS =
        "UPDATE bc_xmla_asets " +
        "SET propvalue = ?, init = ?, proptext = ?, proppos = ? " +
        "WHERE asetname = ? AND asetprop = ?";
    private static final String INSERTPROP =
        "INSERT INTO bc_xmla_asets (asetname, asetprop, proppos, proptext, init, propvalue) " +
        "VALUES (?, ?, ?, ?, ?, ?)";
    private static final String DELETEPROP =
        "DELETE FROM bc_xmla_asets WHERE asetname = ? and asetprop = ?";
    /**
     * Only tests whether a WSTART row exists; the selected constant is never read.
     */
    private static final String HASWSTARTPROP =
        "SELECT 1 FROM bc_xmla_asets WHERE asetname = ? and asetprop = 'WSTART'";
    private static final String GETHOMEPATHPROPVAL =
        "SELECT propvalue from bc_xmla_asets " +
        "WHERE asetname = ? and asetprop = 'AHOME'";

    private static final String JDBC_PATH = "jdbc/SAP/BC_XMLA";
    
    /**
     * Set once in the constructor and shared by all calls; each method takes its own connection
     * from it.
     */
    private final DataSource dataSource;
    
	/**
	 * Looks up the data source via JNDI.
	 */
	public SAP_ITSAMArchSetPropAccessor_Impl() {
		// A failed lookup is rethrown unchecked, so construction fails instead of leaving
		// dataSource unset. The context is closed either way, and errors while closing are
		// ignored.
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
	        dataSource = (DataSource) ctx.lookup(JDBC_PATH); 
		} catch(NamingException e) {
			throw new RuntimeException(e);
		} finally {
			if(ctx != null) {
				try {
					ctx.close();
				} catch(Exception e) {}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetPropAccessor#loadArchivingSets()
	 */
	public String[] loadArchivingSets() {
	    // The view permission on all sets is checked before any database work.
	    ConnectorAccessPermission.checkPermission("view", "*");
		ArrayList<String> archSets = new ArrayList<String>();
		Connection conn = null;
        PreparedStatement pst2 = null;
        try {
        	conn = JdbcUtils.getConnection(dataSource);
            pst2 = conn.prepareStatement(GETARCHSETS);
            ResultSet rs2 = pst2.executeQuery();
            while (rs2.next()) {
                archSets.add(rs2.getString("asetname"));
            }
            // The result set is closed here, while the statement and connection are released in
            // finally even when the query throws.
            rs2.close();
            return archSets.toArray(new String[archSets.size()]);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			JdbcUtils.closeJdbcResources(conn, pst2);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetPropAccessor#getArchSetProperties(java.lang.String)
	 */
	public SAP_ITSAMArchSetProp[] getArchSetProperties(String archSetName) {
        ConnectorAccessPermission.checkPermission("view", "*");
	    ArrayList<SAP_ITSAMArchSetProp> archSetProps = new ArrayList<SAP_ITSAMArchSetProp>();
		PreparedStatement pst1 = null;
		Connection conn = null;
		try {
        	conn = JdbcUtils.getConnection(dataSource);
			pst1 = conn.prepareStatement(GETBYSET);
			pst1.setString(1, archSetName);
			ResultSet rs1 = pst1.executeQuery();
			SAP_ITSAMArchSetProp archSetProp = null;
			while (rs1.next())
			{
				// One new object is filled per row; an unknown set name yields an empty array, not
				// null.
				archSetProp = new SAP_ITSAMArchSetProp();
				archSetProp.setarchSetName(rs1.getString("ASETNAME"));
				archSetProp.setpropertyName(rs1.getString("ASETPROP"));
				archSetProp.setpropertyShortText(rs1.getString("PROPTEXT"));
				archSetProp.setpropertyValue(rs1.getString("PROPVALUE"));
				archSetProp.setpropertyPosition(rs1.getInt("PROPPOS"));
				archSetProps.add(archSetProp);
			}
			rs1.close();
			return archSetProps.toArray(new SAP_ITSAMArchSetProp[archSetProps.size()]);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
		    JdbcUtils.closeJdbcResources(conn, pst1);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetPropAccessor#saveArchSetProperties(com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetProp[])
	 */
	public void saveArchSetProperties(SAP_ITSAMArchSetProp[] propList) {
		// Check if ILM rule set is given completely
        HashSet<String> propNames = new HashSet<String>(propList.length);
		for (SAP_ITSAMArchSetProp archSetProp : propList) {
		    propNames.add(archSetProp.getpropertyName());
		}
		// Both rule-set properties must be present or both absent. For example, the names {AHOME,
		// RULESDCNAME} give true != false, and the save is refused before any database access.
		if (propNames.contains("RULESDCNAME") != propNames.contains("RULESETNAME")) {
		    throw new RuntimeException(new ArchConnException("Missing one of the properties for the ILM rule set"));
		}
		Connection conn = null;
        PreparedStatement updateStmt = null;
        PreparedStatement insertStmt = null;
        try {
            conn = JdbcUtils.getConnection(dataSource);
            updateStmt = conn.prepareStatement(UPDATEPROPS);
            String archSetName = "";
            String propertyName = null;
            HashSet<String> archSets4Sync = new HashSet<String>();
            String initPropValue = null;
			for (SAP_ITSAMArchSetProp archSetProp : propList) {
                // check if the user has configure permission for archiving sets
			    if (!archSetName.equals(archSetProp.getarchSetName())) {
			        // The permission check runs only when the set name differs from the previous
			        // entry's, so a run of entries for one set is checked once. archSetName then
			        // holds the current set for the update below.
			        ConnectorAccessPermission.checkPermission("configure", archSetProp.getarchSetName());
			        archSetName = archSetProp.getarchSetName();
			    }
			    propertyName = archSetProp.getpropertyName();
			    // AHOME is matched in any case. Its row gets the init flag N and its set is
			    // remembered for home creation after the commit; every other property gets Y.
			    if ("AHOME".equalsIgnoreCase(propertyName)) {
			        archSets4Sync.add(archSetName);
			        initPropValue = "N";
			    } else {
			        initPropValue = "Y";
			    }
                updateStmt.setString(1, archSetProp.getpropertyValue());
                updateStmt.setString(2, initPropValue);
                updateStmt.setString(3, archSetProp.getpropertyShortText());
                updateStmt.setShort(4, (short) archSetProp.getpropertyPosition());
                updateStmt.setString(5, archSetName);
                updateStmt.setString(6, propertyName);
                // The update runs first; zero rows means the set and property pair does not exist
                // yet, so it is inserted instead.
                int updated = updateStmt.executeUpdate();
                if (updated == 0) {
                    // insert new property if it doesn't exists
                    if (insertStmt == null) {
                        // Prepared on the first missing row and reused for any later ones.
                        insertStmt = conn.prepareStatement(INSERTPROP);
                    }
                    insertStmt.setString(1, archSetProp.getarchSetName());
                    insertStmt.setString(2, archSetProp.getpropertyName());
                    insertStmt.setShort(3, (short) archSetProp.getpropertyPosition());
                    insertStmt.setString(4, archSetProp.getpropertyShortText());
                    insertStmt.setString(5, initPropValue);
                    insertStmt.setString(6, archSetProp.getpropertyValue());
					updated = insertStmt.executeUpdate();
					// Anything other than exactly one inserted row aborts the save through the
					// SQLException handler below.
					if (updated != 1) {
						throw new SQLException(updated + " rows updated");
					}
                }
            }
            // Committed once after all entries. Set homes are created only afterwards, so a
            // failure there does not undo the saved properties.
            conn.commit();
            // create a set home if necessary
            for (String archSet : archSets4Sync) {
                // Passes the name of the user currently logged in through UMFactory's
                // authenticator, together with the set name.
                ArchSetConfigurator.createSetHome(UMFactory.getAuthenticator()
                        .getLoggedInUser().getName(), archSet);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (ArchConnException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcUtils.closeJdbcResources(conn, updateStmt, insertStmt);
        }
	}

	/* (non-Javadoc)
	 * @see com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetPropAccessor#deleteArchSetProperty(com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetProp)
	 */
	public void deleteArchSetProperty(SAP_ITSAMArchSetProp toBeDeleted) {
		// A null argument is ignored, without a permission check.
		if (toBeDeleted == null) {
			return;
		}
        String propName = toBeDeleted.getpropertyName();
        // This is an exact, case-sensitive match, checked before the permission check.
        if (propName.equals("AHOME")) {
            throw new IllegalArgumentException("AHOME property must not be deleted");
        }
        // check if the user has configure permission for archiving set
        ConnectorAccessPermission.checkPermission("configure", toBeDeleted
                .getarchSetName());
        Connection conn = null;
        PreparedStatement deleteStmt = null;
        try {
            conn = JdbcUtils.getConnection(dataSource);
			deleteStmt = conn.prepareStatement(DELETEPROP);
			deleteStmt.setString(1, toBeDeleted.getarchSetName());
			deleteStmt.setString(2, propName);
			deleteStmt.executeUpdate();
			// The same statement is reused with only the property parameter changed. Deleting
			// either rule-set property therefore also deletes its partner in the same set, which
			// upholds the pairing rule of saveArchSetProperties.
			if (propName.equals("RULESETNAME")) {
			    deleteStmt.setString(2, "RULESDCNAME");
                deleteStmt.executeUpdate();
			} else if (propName.equals("RULESDCNAME")) {
                deleteStmt.setString(2, "RULESETNAME");
                deleteStmt.executeUpdate();
			}
			conn.commit();
		} catch (SQLException e) {
			throw new RuntimeException(e);
        } finally {
			JdbcUtils.closeJdbcResources(conn, deleteStmt);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetPropAccessor#hasWStartProperty(java.lang.String)
	 */
	public boolean hasWStartProperty(String archSetName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		PreparedStatement selectStmt = null;
		Connection conn = null;
        ResultSet rs = null;
        try {
        	conn = JdbcUtils.getConnection(dataSource);
            selectStmt = conn.prepareStatement(HASWSTARTPROP);
            selectStmt.setString(1, archSetName);
            rs = selectStmt.executeQuery();
            // True when at least one WSTART row exists for the set; no row, as for an unknown set,
            // gives false.
            boolean retVal = rs.next();
            rs.close();
            return retVal;
        } catch (SQLException e) {
    	    throw new RuntimeException(e);
        } finally {
       	    JdbcUtils.closeJdbcResources(conn, selectStmt);
		}
    }

	/* (non-Javadoc)
	 * @see com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetPropAccessor#getHomePathCollectionURI(java.lang.String)
	 */
	public String getHomePathCollectionURI(String archSetName) {
		ConnectorAccessPermission.checkPermission("view", "*");
		PreparedStatement selectStmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = JdbcUtils.getConnection(dataSource);
			selectStmt = conn.prepareStatement(GETHOMEPATHPROPVAL);
			selectStmt.setString(1, archSetName);
			rs = selectStmt.executeQuery();
			// A set without an AHOME row is treated as an error instead of returning null.
			if(!rs.next()) {
				rs.close();
				throw new RuntimeException("There is no Home Path for archiving set " + archSetName);
			}
			String hpCollUri = _getHomePathCollectionUri(rs.getString("PROPVALUE"));
			rs.close();
			return hpCollUri;
		} catch (SQLException e) {
			throw new RuntimeException(e);
        } finally {
       	    JdbcUtils.closeJdbcResources(conn, selectStmt);
		}
	}
	
	/**
	 * Removes a leading "/<SYSID>" and then one trailing slash. For example, "/<SYSID>/arch/set1/"
	 * becomes "/arch/set1" and "/data/" becomes "/data"; other values pass unchanged.
	 */
	private String _getHomePathCollectionUri(String homePathPropValue) {
        String homePathCollUri = homePathPropValue;
		if (homePathCollUri.startsWith("/<SYSID>")) {
			homePathCollUri = homePathCollUri.substring("/<SYSID>".length());
		}
		if(homePathCollUri.endsWith("/")) {
			int length = homePathCollUri.length();
			homePathCollUri = homePathCollUri.substring(0, length-1);
		}
		return homePathCollUri;
	}
}

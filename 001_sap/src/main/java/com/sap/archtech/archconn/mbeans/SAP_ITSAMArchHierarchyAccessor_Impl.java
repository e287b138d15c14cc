package com.sap.archtech.archconn.mbeans;

import com.sap.archtech.archconn.ArchCommand;
import com.sap.archtech.archconn.ArchResponse;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.exceptions.ArchConnException;
import com.sap.archtech.archconn.util.JdbcUtils;
import com.sap.archtech.archconn.util.URI;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Data access class for database operations concerning the data structures (collections and ArchiveLink sessions) 
 * contained in an asset archive set.
 */
public class SAP_ITSAMArchHierarchyAccessor_Impl implements
        SAP_ITSAMArchHierarchyAccessor {
    
    /* Fetch Hierarchy Data for Collection */
    private static final String GET_COLL_ID 
        = "SELECT coluri, colid FROM bc_xmla_hierarchy WHERE coluri = ?";

    /* Fetch Session Data */
    private static final String GET_SESS
        = "SELECT coluri, archset FROM bc_xmla_asessions";    
    
    /* Insert Hierarchy */
    private static final String INS_HIER
        = "INSERT INTO bc_xmla_hierarchy (coluri, colid, parent, archset) VALUES (?, ?, ?, ?)";

    /* Set sessions as unmonitored */
    private static final String SET_SESSION_UNMONITORED
        = "UPDATE bc_xmla_asessions SET parent = ?, ismonitored = 0 WHERE coluri = ?";
    
    /* Get collections in hierarchy from parent */
    private static final String GET_HIERARCHY_CHILDREN
        = "SELECT * FROM bc_xmla_hierarchy WHERE parent = ?";
    
    /* Get sessions from parent */
    private static final String GET_SESSIONS_CHILDREN
        = "SELECT * FROM bc_xmla_asessions WHERE parent = ?";

    /* Delete closed sessions */
    private static final String DEL_CLOSED_SESSION_RECURSIVE
        = "DELETE FROM bc_xmla_asessions WHERE sessionstatus = 'CLS' and (coluri = ? or coluri LIKE ?)";
    
    /* Delete collections from hierarchy table */
    private static final String DEL_COL_IN_HIER_RECURSIVE
        = "DELETE FROM bc_xmla_hierarchy WHERE coluri = ? or coluri LIKE ?";
    
    /**
     * This is the JNDI name of the data source used for every table access.
     */
    private static final String JDBC_PATH = "jdbc/SAP/BC_XMLA";

    
    /* The JDBC data source  */
    private final DataSource dataSource;
    
    /* The Generator for 128-bit IDs (Globally Unique Identifiers) */
    private final IGUIDGenerator guidGen = GUIDGeneratorFactory.getInstance().createGUIDGenerator();

    
    /**
     * The data source is looked up once. A failed lookup makes construction fail with a
     * RuntimeException, and errors while closing the context are ignored.
     */
    public SAP_ITSAMArchHierarchyAccessor_Impl() {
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
     * Builds the hierarchy once from all existing sessions. It creates the root and every parent
     * collection the session URIs need, then attaches each session to its direct parent.
     */
    @Override
    public void indexHierarchy() {

        /* Check permissions */
        ConnectorAccessPermission.checkPermission("view", "*");
        
        Connection conn = null;
        Connection sessionConn = null;
        PreparedStatement getSessionStmt = null;
        PreparedStatement getCollIDStmt = null;
        try {

            /* Acquire connections */
            conn = JdbcUtils.getConnection(this.dataSource);
            // Sessions are read through this second connection, so the commits on conn after each
            // session do not touch the open cursor over all sessions.
            sessionConn = JdbcUtils.getConnection(this.dataSource);
           
            /* Check if hierarchy starts with root node */
            getCollIDStmt = conn.prepareStatement(GET_COLL_ID);
            getCollIDStmt.setString(1, "/");            
            ResultSet rsGetCollID = getCollIDStmt.executeQuery();
            // An existing root entry is the only sign that indexing has already run. In that case
            // nothing at all is done, including for sessions not yet placed in the hierarchy.
            if (rsGetCollID.next()) {
                rsGetCollID.close();
                return;
            }
            rsGetCollID.close();

            /* Create hierarchy root */
            byte[] currentGuid = insertRootCollection(conn);
            // Kept so that the path of every session is resolved again from the root.
            final byte[] rootGuid = currentGuid;
           
            /* Retrieve and process all sessions */
            getSessionStmt = sessionConn.prepareStatement(GET_SESS);
            ResultSet rsGetSessionID = getSessionStmt.executeQuery();
            String currentColl = null;
            String currentArchset = null;
            ArrayList<String> collSplit=null;

            /* Iterate through sessions */
            while (rsGetSessionID.next()) {
                // Lower-cased with a fixed locale, because hierarchy URIs are matched by exact
                // string equality.
                currentColl = rsGetSessionID.getString(1).toLowerCase(Locale.ENGLISH);
                currentArchset = rsGetSessionID.getString(2);

                /* Each session path starts at the hierarchy root */
                currentGuid = rootGuid;
                
                /* If the session is located in a sub-collection (i.e. sessionURI != sessionColl),
                 * the path is split into single collections to create the desired hierarchy.  */
                collSplit = calcCollHierarchy(currentColl);

                // Only the parent collections are walked, never the session URI itself. A session
                // directly under "/" yields an empty list and keeps the root as its parent.
                for (String collSplitPart : collSplit) {

                    /* Check if collection is already indexed */
                    getCollIDStmt.setString(1, collSplitPart);
                    ResultSet rsGetCollID2 = getCollIDStmt.executeQuery();

                    // An existing collection is reused. Otherwise a new one is chained under the
                    // collection reached in the previous step.
                    if (rsGetCollID2.next()) {
                        currentGuid = rsGetCollID2.getBytes("colid");
                    } else {
                        // This is a plain substring test. The archive set name is stored only when
                        // it occurs anywhere in the session URI.
                        if (currentColl.indexOf(currentArchset) == -1) {
                            currentGuid = insertCollection(conn, collSplitPart, currentGuid, null); // do not set archset
                        } else {
                            currentGuid = insertCollection(conn, collSplitPart, currentGuid, currentArchset); // set archset, collection is specific
                        }
                    }
                    rsGetCollID2.close();
                    rsGetCollID2 = null;
                }

                /* Update the session entry with information about its parent collection */
                updateParentInSessionsTable(conn, currentGuid, currentColl);

                /* Commit the changes to the database */
                conn.commit();
            }
            rsGetSessionID.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            // Closes conn and both statements. The reading connection is closed separately, and a
            // failure there is thrown from finally, replacing any earlier exception.
            JdbcUtils.closeJdbcResources(conn, getSessionStmt, getCollIDStmt);
            try {
                if (sessionConn != null) {
                    sessionConn.close();
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
       }
    }
    
    @Override
    public String insertCollection(String userName, String collURI, String archsetName) {
        
        /* Check permissions */
        ConnectorAccessPermission.checkPermission("archive", archsetName);
       
        /**
         * ArchSession used for creating collection in 
         * the underlying archive storage
         */
        ArchSession archSession = null;
        
        // Lower-cased before both the storage call and the hierarchy insert, so both see the same
        // URI.
        collURI = collURI.toLowerCase(Locale.ENGLISH);

        try {
            final ArchSessionFactory asf = ArchSessionFactory.getSessionFactory();
            // The session is opened for the archive set "sapglobal", not for archsetName.
            // archsetName is used only for the permission check and the hierarchy rows.
            archSession = asf.getSession(userName, "sapglobal");
    
            final ArchCommand mkcolCmd = archSession.createCommand(ArchCommand.AC_MKCOL);
            // The MKCOL target must end with a slash.
            mkcolCmd.addParam(new URI(collectionNameAsPath(collURI)));
            mkcolCmd.execute();
            final ArchResponse archResponse = mkcolCmd.getResponse();
            // Any status other than 200 counts as failure, and no hierarchy row is written.
            if (archResponse.getStatusCode() != 200) {
                throw new ArchConnException("MKCOL command failed (protocol message = "
                        + archResponse.getProtMessage() + ")");
            }
            
            
            /*
             * If the collection has been created successfully in the
             * underlying archive storage, the collection must be
             * inserted into the assets archivesets data model.
             */
            final byte[] collID = insertCollInHierarchy(collURI, archsetName);
            
           /* Build the response */
            return guid2String(collID);

        } catch (IOException e) {
            // Only the message of the IOException is carried into the ArchConnException.
            throw new RuntimeException(new ArchConnException(e.getMessage()));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (GUIDFormatException e) {
            throw new RuntimeException(e);
        } catch (ArchConnException e) {
            throw new RuntimeException(e);
        } finally {
            // An exception while closing is thrown from finally and replaces any exception already
            // on its way out.
            if (archSession != null) {
                try {
                    /* Close ArchiveLink session */
                    archSession.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Deletes the collection in archive storage only. The hierarchy and session tables are left as
     * they are; deleteSessionData removes those rows.
     */
    @Override
    public int deleteCollection(String userName, String archSetName, String collURI) {

        /* Check permissions */
        ConnectorAccessPermission.checkPermission("organize", archSetName);

        /* ArchSession used for delete collection in the underlying archive storage */
        ArchSession archSession = null;

        collURI = collURI.toLowerCase(Locale.ENGLISH);

        try {
            final ArchSessionFactory asf = ArchSessionFactory.getSessionFactory();
            archSession = asf.getSession(userName, archSetName);

            final ArchCommand deleteCmd = archSession.createCommand(ArchCommand.AC_DESTROY);
            deleteCmd.addParam(new URI(collURI));
            deleteCmd.addParam("delete_range:COL");
            deleteCmd.execute();
            final ArchResponse archResponse = deleteCmd.getResponse();
            if (archResponse.getStatusCode() != 200) {
                
                final StringBuilder errorMsg = new StringBuilder("DESTROY command failed (");
                errorMsg.append("status code = ").append(archResponse.getStatusCode()).append(", ");
                errorMsg.append("protocol message = ").append(archResponse.getProtMessage()).append(", ");
                errorMsg.append("service message = ").append(archResponse.getServiceMessage()).append(")");
                throw new ArchConnException(errorMsg.toString());
            }
            
            // Success always returns 0. Every failure is thrown as a RuntimeException.
            return 0;

        } catch (IOException e) {
            throw new RuntimeException(new ArchConnException(e.getMessage()));
        } catch (ArchConnException e) {
            throw new RuntimeException(e);
        } finally {
            if (archSession != null) {
                try {
                    /* Close ArchiveLink session */
                    archSession.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public int deleteSessionData(String archSetName, String sessionURI) {

        /* Check permissions */
        ConnectorAccessPermission.checkPermission("organize", archSetName);

        Connection con = null;

        try {
            con = JdbcUtils.getConnection(dataSource);

            sessionURI = sessionURI.toLowerCase(Locale.ENGLISH);

            // Only sessions with status 'CLS' are deleted, but every hierarchy row in the subtree
            // is deleted. Both deletes become visible together at the single commit below.
            final int deletedSessions = deleteClosedSessionRecursively(con, sessionURI);

            deleteCollFromHierarchyRecursively(con, sessionURI);

            // Commit the changes to the database
            con.commit();
            // The count covers deleted sessions only, not the removed hierarchy rows.
            return deletedSessions;

        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcUtils.closeJdbcResources(con);
        }

    }

    @Override
    public String getCollectionID(String collURI) {
        
        /* Check permissions */
        ConnectorAccessPermission.checkPermission("view", "*");
        
        PreparedStatement pst1 = null;
        Connection con = null;
        try {
            con = JdbcUtils.getConnection(dataSource);
            pst1 = con.prepareStatement(GET_COLL_ID);
            // Lookups are case-insensitive only because stored URIs are lower case.
            pst1.setString(1, collURI.toLowerCase(Locale.ENGLISH));
            ResultSet rs1 = pst1.executeQuery();
            
            if (rs1.next()) {
                final byte[] collID = rs1.getBytes("colid");
                rs1.close();
                return guid2String(collID);
            }
            
            /* GUID not set */
            rs1.close();
            rs1 = null;
            // A URI that is not indexed gives null, not an exception.
            return null;

        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (GUIDFormatException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcUtils.closeJdbcResources(con, pst1);
        }
        
    }

    /**
     * Places a session in the hierarchy by creating any missing parent collections and pointing
     * the session at its direct parent. The session is then flagged as not monitored.
     */
    @Override
    public void setArchsessionUnmonitored(String collURI, String archSetName) {

        /* Check permissions */
        ConnectorAccessPermission.checkPermission("view", "*");

        Connection conn = null;

        collURI = collURI.toLowerCase(Locale.ENGLISH);

        try {
            conn = JdbcUtils.getConnection(dataSource);

            /* Set session as unmonitored */
           
            /* Insert all parent collections, that are not yet in the bc_xmla_hierarchy.*/
            final byte[] currentParentFolderID = insertParentCollections(conn, collURI, archSetName);

            /* 
             * In the last step, the session needs to be updated.
             * In case that the session has been recursively added in the prior step,
             * the session will already exist at this point of time.
             * Its ParentID will be overwritten.
             */
            updateParentInSessionsTable(conn, currentParentFolderID, collURI);

            /* Commit the changes to the database */
            conn.commit();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcUtils.closeJdbcResources(conn);
        }
    }


    /**
     * Returns the direct child collections of collID followed by the sessions directly under it.
     * Each child collection is flagged when it has a child collection or a session of its own.
     */
    @Override
    public SAP_ITSAMArchSession[] getChildNodes(byte[] collID) {

        /* Check permissions */
        ConnectorAccessPermission.checkPermission("view", "*");

        /* Method variables */
        final ArrayList<SAP_ITSAMArchSession> childList = new ArrayList<SAP_ITSAMArchSession>();
        PreparedStatement getHier = null;
        PreparedStatement getSess = null;

        Connection con = null;

        try {
            con = JdbcUtils.getConnection(this.dataSource);

            /* Create prepared statements and query */
            getHier = con.prepareStatement(GET_HIERARCHY_CHILDREN);
            getSess = con.prepareStatement(GET_SESSIONS_CHILDREN);

            /* Collections */
            getHier.setBytes(1, collID);
            ResultSet rs1 = getHier.executeQuery();

            SAP_ITSAMArchSession archSession = null;

            /* Iterate through entries to adapt export structure */
            while (rs1.next()) {
                archSession = new SAP_ITSAMArchSession();
                archSession.seturi(rs1.getString("coluri"));
                archSession.setcollID(guid2String(rs1.getBytes("colid")));
                archSession.setarchSetName(rs1.getString("archset"));
                childList.add(archSession);

            }
            rs1.close();

            /* Determine for each child collection whether it has children itself */
            byte[] childColID = null;

            for (SAP_ITSAMArchSession newChild : childList) {
                // child Collection ID

                childColID = guidString2Bytes(newChild.getcollID());

                // The statement is reused with the child's ID. This is possible because the cursor
                // from the first query is already closed.
                getHier.setBytes(1, childColID);
                ResultSet rsChildColl = getHier.executeQuery();
                // Child collections are checked first, and sessions are only queried when there is
                // none. In either case the flag is left at its default when nothing is found.
                if (rsChildColl.next()) {
                    // Set hierarchy child exists flag
                    newChild.sethasHierarchyChildren(true);
                } else {
                    // Fetch child sessions
                    getSess.setBytes(1, childColID);
                    ResultSet rsChildRes = getSess.executeQuery();
                    if (rsChildRes.next()) {
                        newChild.sethasHierarchyChildren(true);
                    }
                    rsChildRes.close();
                    rsChildRes = null;
                }

                rsChildColl.close();
                rsChildColl = null;
            }

            /* Add sessions from ArchHierarchy functionality */
            childList.addAll(_getChildSessions(collID, con));

            // In the result, collections always come before sessions.
            return childList.toArray(new SAP_ITSAMArchSession[childList.size()]);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (GUIDFormatException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcUtils.closeJdbcResources(con, getHier, getSess);
        }

    }

    @Override
    public SAP_ITSAMArchSession[] getChildSessions(byte[] collID) {
        
        /* Check permissions */
        ConnectorAccessPermission.checkPermission("view", "*");

        Connection conn = null;
        try {

            conn = JdbcUtils.getConnection(dataSource);
            
            final ArrayList<SAP_ITSAMArchSession> list = _getChildSessions(collID, conn);
            
            /* Return an array */
            return list.toArray(new SAP_ITSAMArchSession[list.size()]);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcUtils.closeJdbcResources(conn);
        }
        

    }

    /*
     * Private methods (Helper methods)
     */

    /**
     * Adds the root entry ("/") to the bc_xmla_hierarchy table.
     * @param conn JDBC connection
     * @return GUID of the root collection
     * @throws SQLException If an SQL error occurred
     */
    private byte[] insertRootCollection(Connection conn) throws SQLException {

        PreparedStatement insertHierarchyStmt = null;
        
        try {
            insertHierarchyStmt = conn.prepareStatement(INS_HIER);
            final byte[] newCollFolderID = guidGen.createGUID().toBytes();

            insertHierarchyStmt.setString(1, "/");
            insertHierarchyStmt.setBytes(2, newCollFolderID);
            // The root has neither parent nor archive set.
            insertHierarchyStmt.setNull(3, Types.NULL);
            insertHierarchyStmt.setNull(4, Types.NULL);
            insertHierarchyStmt.executeUpdate();
            
            /* Commit the changes to the database */
            conn.commit();
            return newCollFolderID;
        } finally {
            JdbcUtils.closeJdbcResources(null, insertHierarchyStmt);
        }

    }

    /**
     * Utility method to traverse all parent collections
     * up to the respective collUri.
     * The last path segment of collUri itself is not returned.
     * 
     * Example: /pers/itslegal/session will return the collections
     * /pers
     * /pers/itslegal
     * 
     * The resulting ArrayList can be iterated in the opposite order as well
     * 
     * 
     * @param collUri Collection URI to process
     * @return ArrayList of parent collection URIs
     */
    private ArrayList<String> calcCollHierarchy(String collUri) {

        /* All parent collections are put into the ArrayList */
        final ArrayList<String> collList = new ArrayList<String>();        
        // Empty tokens are skipped, so "/a/b/", "//a/b" and "/a/b" yield the same parents. An
        // empty URI or "/" yields an empty list.
        final StringTokenizer tok = new StringTokenizer(collUri, "/");
        final StringBuilder sb = new StringBuilder();
        

        while (tok.hasMoreTokens()) {            
            
            // The path is only added before the next token is appended. The last segment is
            // therefore never added, which is why the collection itself is not in the result.
            if (sb.length() != 0) {
                collList.add(sb.toString());
            }
            sb.append("/" + tok.nextToken());
        }
        return collList;

    }

    /**
     * Inserts the given collection into the bc_xmla_hierarchy table.
     * It is the responsibility of the caller to set the GUID of the parent collection folder.
     * The archset is not required.
     * 
     * @param conn JDBC connection
     * @param collUriLowerCase Collection URI. Have to be lower case.
     * @param parentCollFolderID GUID of the parent collection
     * @param archSetName Archive set name. Can be null. 
     * @return GUID of the new bc_xmla_hierarchy entry.
     * @throws SQLException If an SQL error occurred
     */
    private byte[] insertCollection(Connection conn, String collUriLowerCase, byte[] parentCollFolderID,
            String archSetName) throws SQLException {

        PreparedStatement insertHierarchyStmt = null;
        
        try {
            insertHierarchyStmt = conn.prepareStatement(INS_HIER);
            final byte[] newCollFolderID = guidGen.createGUID().toBytes();

            insertHierarchyStmt.setString(1, collUriLowerCase);
            insertHierarchyStmt.setBytes(2, newCollFolderID);
            insertHierarchyStmt.setBytes(3, parentCollFolderID);

            if (archSetName != null) {
                insertHierarchyStmt.setString(4, archSetName);
            } else {
                insertHierarchyStmt.setNull(4, Types.NULL);
            }
            insertHierarchyStmt.executeUpdate();
            
            /* Commit the changes to the database */
            conn.commit();
            return newCollFolderID;
        } finally {
            JdbcUtils.closeJdbcResources(null, insertHierarchyStmt);
        }

    }

    /**
     * Sets the parent GUID of the given collection (i.e. the session)
     * and marks the session as unmonitored.
     * 
     * @param conn JDBC connection
     * @param parentFolderID GUID to set
     * @param collUriLowerCase Collection URI (lower case) of the session to update
     * @throws SQLException If an SQL error occurs
     */
    private void updateParentInSessionsTable(Connection conn,
            byte[] parentFolderID, String collUriLowerCase)
            throws SQLException {

        PreparedStatement updateSessionsStmt = null;
        
        try {
            updateSessionsStmt = conn.prepareStatement(SET_SESSION_UNMONITORED);
            updateSessionsStmt.setBytes(1, parentFolderID);
            updateSessionsStmt.setString(2, collUriLowerCase);
            updateSessionsStmt.executeUpdate();
        } finally {
            JdbcUtils.closeJdbcResources(null, updateSessionsStmt);
        }

    }

    /**
     * Inserts the given collection in the bc_xmla_hierarchy table.
     * Missing parent collections (i.e. all parents of the parent collection) are inserted automatically.
     * 
     * @param collUriLowerCase
     *            collection to be stored in assets archivesets data model.
     * @param archSetName
     *            name of the archive set the collection must be assigned to.
     * @return the GUID (collection ID) that was assigned to the newly inserted
     *         collection
     * @throws SQLException  If an SQL error occurs
     */
    private byte[] insertCollInHierarchy(String collUriLowerCase, String archSetName) throws SQLException {

        Connection conn = null;
        
        try {
            conn = JdbcUtils.getConnection(dataSource);

            /* Insert missing parent collections */
            final byte[] parentCollFolderID = insertParentCollections(conn, collUriLowerCase, archSetName);

            /* Finally, the actually requested collection must be inserted */
            final byte[] newCollID = insertCollection(conn, collUriLowerCase, parentCollFolderID, archSetName);

            /* Commit the changes to the database */
            conn.commit();

            return newCollID;

        } finally {
            JdbcUtils.closeJdbcResources(conn);
        }

    }
    
    /**
     *  Inserts the parent collections of colUriLowerCase into the bc_xmla_hierarchy table
     *  (if they are not yet contained in the bc_xmla_hierarchy table).
     *  Returns the GUID of the direct parent collection.
     */
    private byte[] insertParentCollections(Connection conn, String collUriLowerCase, String archSetName) throws SQLException {
        
        /* Initialize Parameters */
        ArrayList<String> collFolderURIs = calcCollHierarchy(collUriLowerCase);
        // The tokenizer never yields "/", so the root is put at index 0. The list for "/a/b/c"
        // becomes ["/", "/a", "/a/b"].
        collFolderURIs.add(0, "/");
        String folderUri4Insertion = null;
        String currentParentFolderUri = null;
        byte[] currentParentFolderID = null;
        byte[] newEntryGUID = null;
        // This is the index of the direct parent in the list. It is 0 when the collection sits
        // directly under "/".
        int maxParentIdx = collFolderURIs.size() - 1;

        /* Parse parent collections in reverse order */
        for (int i = maxParentIdx; i >= 0; i--) {
        
            /* Check if parent collection is already in the bc_xmla_hierarchy */
            currentParentFolderUri = collFolderURIs.get(i);
            currentParentFolderID = getCollectionFolderID(conn, currentParentFolderUri);
         
            // Not even "/" exists. The root is created first so the missing chain below it has a
            // parent to attach to.
            if (i == 0  && currentParentFolderID.length == 0) {
                /* Not even the root entry exists in the bc_xmla_hierarchy table.
                 * In this case the root entry "/" has to be inserted and its GUID is used as parent.
                 */
                currentParentFolderID = insertRootCollection(conn);
                // When maxParentIdx is 0 the collection sits directly under "/" and nothing
                // besides the root is inserted.
                if (maxParentIdx > 0) {
                    folderUri4Insertion = collFolderURIs.get(i+1);
                }
            }
             
            // A missing ancestor becomes the new highest missing one, since each step moves one
            // level up.
            if (currentParentFolderID.length == 0) {
                folderUri4Insertion = currentParentFolderUri;
            } else {
                /* Enter first missing collection into bc_xmla_hierarchy */
                if (folderUri4Insertion != null) {
                    // The archive set name is stored on every collection created along the chain,
                    // not only on the requested one.
                    newEntryGUID = insertCollection(conn, folderUri4Insertion, currentParentFolderID, archSetName);
                    currentParentFolderID = newEntryGUID;
                    
                    /*
                     * If more than one collection needs to be entered, all parent folders have to be inserted as well.
                     * In each step of the following loop the newly entered parent should automatically be used as new parent.
                     */
                    for (int k = i+1; k < maxParentIdx; k++) {
                        currentParentFolderUri = collFolderURIs.get(k);
                        folderUri4Insertion = collFolderURIs.get(k+1);
                        currentParentFolderID = insertCollection(conn, folderUri4Insertion, currentParentFolderID, archSetName);
                    }
            
                }
                // Only the first existing ancestor matters. Everything below it has been created
                // by now, so the upward walk ends.
                break;
            }
        }
        // This is the GUID of the direct parent, whether found or inserted. For "/a/b/c" it is the
        // ID of "/a/b".
        return currentParentFolderID;
    }
    
    /**
     * Returns the GUID of the collection represented by the given collUriLowerCase,
     * or an empty array if the collection is not in the bc_xmla_hierarchy table.
     */
    private byte[] getCollectionFolderID(Connection conn, String collUriLowerCase) throws SQLException {
        
        PreparedStatement selectCollIDStmt = null;
        ResultSet rsCollID = null;        
        try {
            selectCollIDStmt = conn.prepareStatement(GET_COLL_ID);

            selectCollIDStmt.setString(1, collUriLowerCase);
            rsCollID = selectCollIDStmt.executeQuery();

            /* Fetch parent GUID for later use */
            byte[] parentFolderID = new byte[0];
            // An empty array, not null, signals "not found". Callers test for length 0.
            if (rsCollID.next()) {
                parentFolderID = rsCollID.getBytes("colid");
            }
            rsCollID.close();
        
            return parentFolderID;
        } finally {
            JdbcUtils.closeJdbcResources(null, selectCollIDStmt);
        } 
    }
    
    /**
     * Fetch child sessions using the given database connection
     * 
     * @param collFolderID
     *            The collection ID
     * @param conn
     *            An open {@link java.sql.Connection}
     * @return A list of child sessions
     * @throws SQLException
     *             If a database access error occurs
     */
    private ArrayList<SAP_ITSAMArchSession> _getChildSessions(byte[] collFolderID, Connection conn) throws SQLException {

        ArrayList<SAP_ITSAMArchSession> childSessions = new ArrayList<SAP_ITSAMArchSession>();
        PreparedStatement getSessionStmt = null;

        try {
            getSessionStmt = conn.prepareStatement(GET_SESSIONS_CHILDREN);

            getSessionStmt.setBytes(1, collFolderID);
            final ResultSet rsGetSessions = getSessionStmt.executeQuery();
            SAP_ITSAMArchSession archSession = null;

            /* Iterate through and add to list */
            while (rsGetSessions.next()) {
                archSession = new SAP_ITSAMArchSession();

                archSession.seturi(rsGetSessions.getString("coluri"));
                archSession.setname(rsGetSessions.getString("sessionname"));
                archSession.setwrittenResources(rsGetSessions.getLong("wcount"));
                archSession.setdeletedResources(rsGetSessions.getLong("dcount"));
                archSession.setarchSetName(rsGetSessions.getString("archset"));
                archSession.settype(rsGetSessions.getString("sessiontype"));
                archSession.setstatus(rsGetSessions.getString("sessionstatus"));
                archSession.setwritePhaseUser(rsGetSessions.getString("sessionuser"));
                archSession.setdeletePhaseUser(rsGetSessions.getString("deluser"));
                archSession.setcomment(rsGetSessions.getString("comment"));
                archSession.setwritePhaseStart(JdbcUtils.timestamp2Date(rsGetSessions.getTimestamp("wsessionstart")));
                archSession.setwritePhaseStop(JdbcUtils.timestamp2Date(rsGetSessions.getTimestamp("wsessionstop")));
                archSession.setdeletePhaseStart(JdbcUtils.timestamp2Date(rsGetSessions.getTimestamp("dsessionstart")));
                archSession.setdeletePhaseStop(JdbcUtils.timestamp2Date(rsGetSessions.getTimestamp("dsessionstop")));
                // The cancel flag is never read from the table. It is always false here.
                archSession.setisCancelRequested(false);

                childSessions.add(archSession);

            }
            rsGetSessions.close();

            return childSessions;
        
        } finally {
            JdbcUtils.closeJdbcResources(null, getSessionStmt);
        }

    }


    /**
     * Converts the specified collection to an ArchiveLink compatible path.
     *
     * The method simply adds a slash at the end if it is missing.
     *
     * @param collectionName
     *            name (or URI) of the collection to be converted in a path.
     * @return the specified collection name ending with a slash.
     */
    private String collectionNameAsPath(String collectionName) {

        // An empty name throws StringIndexOutOfBoundsException on the last-character check.
        final StringBuilder collName = new StringBuilder(collectionName);

        // Check if collection name does not have slash at the end
        if (collName.charAt(collName.length() - 1) != '/') {
            collName.append('/');
        }

        return collName.toString();

    }

    /**
     * Converts GUID bytes to hexadecimal representation
     * 
     * @param guidBytes
     *            The GUID bytes
     * @return The GUID as hex string
     * @throws GUIDFormatException
     *             If the bytes are no valid GUID
     */
    private String guid2String(byte[] guidBytes) throws GUIDFormatException {

        // The bytes must form a valid GUID. Otherwise GUIDFormatException is thrown.
        final IGUID guid = guidGen.createGUID(guidBytes);
        return guid.toHexString();

    }

    /**
     * Converts a GUID string to a byte[]
     * 
     * @param guidString
     *            A hex String representation of a GUID
     * @return The GUIDs byte representation
     * @throws GUIDFormatException
     *             If the string is no valid GUID
     */
    private byte[] guidString2Bytes(String guidString) throws GUIDFormatException {

        return guidGen.parseHexGUID(guidString).toBytes();

    }

    /**
     * Delete all closed sessions whose URI equals the given session URI or lies below it
     */
    private int deleteClosedSessionRecursively(Connection conn, String sessionUriLowerCase)
            throws SQLException {

        PreparedStatement delStmt = null;

        try {
            delStmt = conn.prepareStatement(DEL_CLOSED_SESSION_RECURSIVE);
    
            /* Match the session URI and all sessions below it */
            delStmt.setString(1, sessionUriLowerCase);
            delStmt.setString(2, subtreePattern(sessionUriLowerCase));
    
            // The LIKE pattern ends at a path separator. "/a/b/%" matches "/a/b/c" but not "/a/bc".
            final int deletedEntries = delStmt.executeUpdate();
    
            return deletedEntries;
        } finally {
            if (delStmt != null) {
                delStmt.close();
            }
        }

    }

    /**
     * Delete a collection and all collections below it from the bc_xmla_hierarchy table
     */
    private int deleteCollFromHierarchyRecursively(Connection conn, String collUriLowerCase)
            throws SQLException {

        PreparedStatement delStmt = null;

        try {
            delStmt = conn.prepareStatement(DEL_COL_IN_HIER_RECURSIVE);

            /* Match the collection URI and all collections below it */
            delStmt.setString(1, collUriLowerCase);
            delStmt.setString(2, subtreePattern(collUriLowerCase));

            // Same rule as for sessions: the collection itself and every row below it in the
            // path are removed.
            final int deletedEntries = delStmt.executeUpdate();
            return deletedEntries;
        } finally {
            if (delStmt != null) {
                delStmt.close();
            }
        }

    }

    /**
     * Returns a LIKE pattern matching all URIs below the given URI.
     */
    private static String subtreePattern(String uriLowerCase) {
        return uriLowerCase.endsWith("/") ? uriLowerCase + "%" : uriLowerCase + "/%";
    }




}

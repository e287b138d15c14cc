/*
 * Persists per-entity alerts and notes in one database table, where a row whose severity equals
 * INote.SEVERITY_OPERATION is a note and a row with any other severity is an alert. Callers reach
 * the single shared instance through getInstance. No entries are kept in memory: each method gets
 * a connection from DBConnector and closes it in its finally block. Writes turn off auto-commit,
 * commit on success and roll back on any exception, which then reaches the caller wrapped in an
 * EngineException. Setting a note or an alert first deletes the entity's existing entry of that
 * kind, so the setters replace entries rather than add to them.
 */
package com.sap.nw.lm.aci.engine.base.alerting;

import com.sap.nw.lm.aci.engine.api.base.alerting.IAlert;
import com.sap.nw.lm.aci.engine.api.base.alerting.IAlertRegistry;
import com.sap.nw.lm.aci.engine.api.base.alerting.INote;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;

 /**
  * 
  * <p>Implementation of the alert managing API. It uses DB backend
  * to persist the alerts/notes.</p>
  */
public class AlertRegistry implements IAlertRegistry {

    /**
     * Holds both kinds of entry; the severity column alone tells an alert row from a note row, so
     * every select, count and delete below filters on it.
     */
    public static final String TABLE_ALERT = "BC_VC_ALERT";
    
    public static final String COL_ENTITY_ID = "ENTITY_ID";
    
    public static final String COL_CREATION_TIME = "CREATION_TIME";
    
    public static final String COL_SEVERITY = "SEVERITY";
    
    public static final String COL_ALERT_TEXT = "ALERT_TEXT";
    
    /**
     * This field holds the log header id of the alert or note.
     */
    public static final String COL_LOG_HEADER_ID = "LOG_HEADER_REF";
    
    /**
     * Shared by setNote and setAlert; the bound severity decides whether the inserted row reads
     * back as a note or an alert. Parameter order is entity id, creation timestamp, severity,
     * text, log header id.
     */
    private static final String STATEMENT_ADD_ALERT_ = "INSERT INTO " + TABLE_ALERT + " (ENTITY_ID, "
            + "CREATION_TIME, SEVERITY, ALERT_TEXT, LOG_HEADER_REF) VALUES (?, ?, ?, ?, ?)";

    /**
     * Matches the entity's non-note rows, i.e. its alert. Example: for an entity with one note row
     * and one warning row, only the warning row comes back here.
     */
    private static final String STATEMENT_FIND_ALERT_ = "SELECT * FROM " + TABLE_ALERT
            + " WHERE ENTITY_ID = ? AND SEVERITY <> ? ";

    /**
     * Example: with three alert rows and two note rows in the table, this yields 3 under the alias
     * CALERTS, and STATEMENT_NOTE_COUNT_ yields 2 under CNOTES.
     */
    private static final String STATEMENT_ALERT_COUNT_ = "SELECT COUNT(*) AS CALERTS FROM " + TABLE_ALERT + " WHERE SEVERITY <> ?";

    /**
     * This and the next statement differ only in <> versus = on severity; getAllEntries picks one
     * and binds SEVERITY_OPERATION as the only parameter.
     */
    private static final String STATEMENT_GET_ALL_ALERTS_ = "SELECT * FROM " + TABLE_ALERT + " WHERE SEVERITY <> ? ";

    private static final String STATEMENT_GET_ALL_NOTES_ = "SELECT * FROM " + TABLE_ALERT + " WHERE SEVERITY = ? ";

    /**
     * Deletes every alert row of the entity, whatever its severity, but leaves the note row in
     * place, so setAlert does not disturb a note.
     */
    private static final String STATEMENT_DELETE_ALERT_ = "DELETE FROM " + TABLE_ALERT + " WHERE ENTITY_ID = ? AND SEVERITY <> ? ";

    private static final String STATEMENT_FIND_NOTE_ = "SELECT * FROM " + TABLE_ALERT
            + " WHERE ENTITY_ID = ? AND SEVERITY = ?";

    private static final String STATEMENT_NOTE_COUNT_ = "SELECT COUNT(*) AS CNOTES FROM " + TABLE_ALERT + " WHERE SEVERITY = ?";

    /**
     * Run only through deleteNote, on a connection whose transaction the caller commits.
     */
    private static final String STATEMENT_DELETE_NOTE_ = "DELETE FROM " + TABLE_ALERT + " WHERE ENTITY_ID = ? AND SEVERITY = ?";
    
    /**
     * The logger built from this category and the class location receives every info and error
     * entry written below.
     */
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	
    private static final Location location = Location.getLocation(AlertRegistry.class);
    
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
    
    /**
     * Created eagerly as the sole instance; with the constructor private, the synchronized
     * setAlert always locks on this one object.
     */
    private static final AlertRegistry INSTANCE = new AlertRegistry();
    
    private AlertRegistry() {
        // private explicitly
    }

    /**
     * Returns the shared instance, typed as the interface.
     */
    public static IAlertRegistry getInstance() {
        return INSTANCE;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public INote setNote(final String pEntityId, final String pText, final int pLogHeaderID)
            throws EngineException {
        final String subloc = "AlertRegistry:setNote(String pEntityId, String pText, int pLogHeaderId, int pLogHeaderID)";

        if(pEntityId == null) {
            throw new IllegalArgumentException("Argument entityId is null!");
        }
        if(pText == null) {
            throw new IllegalArgumentException("Argument text is null!");
        }
        
        // Removing first keeps at most one note per entity. The delete runs in the same
        // transaction as the insert below, so a failed insert keeps the old note.
        final long creationTime = System.currentTimeMillis();
        // Built before the database work so its getters supply the bound values and the same
        // object, with this creation time, is returned on success; its constructor repeats the
        // null checks above.
        final INote note = new Note(pEntityId, pText, creationTime, pLogHeaderID);
        
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            // The connection is opened per call and closed in finally; nothing is held between
            // calls.
            conn = DBConnector.getDBConnection();
            // With auto-commit off, the delete and the insert are committed together by
            // conn.commit() or undone together by the rollback in the catch block.
            conn.setAutoCommit(false);
            deleteNote(conn, pEntityId);
            ps = conn.prepareStatement(STATEMENT_ADD_ALERT_);
            ps.setString(1, note.getEntityId());
            ps.setTimestamp(2, new Timestamp(note.getCreationTime()));
            // Binding SEVERITY_OPERATION is what marks this row as a note for every note query;
            // any other value would make it read as an alert.
            ps.setInt(3, INote.SEVERITY_OPERATION);
            ps.setString(4, note.getText());
            ps.setInt(5, note.getLogHeaderId());
            // executeUpdate returns the number of inserted rows; only a count of exactly 1 is
            // logged, but the note is returned either way once the commit succeeds.
            final int result = ps.executeUpdate();
            conn.commit();
                                  
            if(result == 1) {
                j2eeLog.log(IJ2eeLog.SEVERITY_INFO, subloc, "Added note for entity {0} with " +
                		"message {1}.", note.getEntityId(), note.getText());
            }
        } catch (final Exception e) {
            // conn is null only when getDBConnection itself failed, in which case there is nothing
            // to undo.
            if(conn != null) {
                try {
                    conn.rollback();
                } catch (final SQLException e1) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
            // Any failure, SQLException or runtime exception alike, reaches the caller as an
            // EngineException with the original as cause.
            throw new EngineException("Error occured while creating alert. A rollback has been" +
            		" done. No changes persisted.", e);
        } finally {
            if(null != conn) {
                try {
                    conn.close();
                } catch (final SQLException e) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
        }        
        return note;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public INote getNote(final String pEntitiyId) throws EngineException {
        final String subloc = "AlertRegistry:getNotes(String entitiyId)";

        if(pEntitiyId == null) {
            throw new IllegalArgumentException("Argument entityId is null!");
        }
        
        INote result = null;
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DBConnector.getDBConnection();
            ps = conn.prepareStatement(STATEMENT_FIND_NOTE_);
            ps.setString(1, pEntitiyId);
            // Binds the note severity so that only the entity's note row matches, not its alert.
            ps.setInt(2, INote.SEVERITY_OPERATION);
            final ResultSet rs = ps.executeQuery();
            INote aNote = null;
            // The result == null test ends the loop after the first row, so if several note rows
            // exist only the first one returned is used; with no rows the method returns null.
            while(rs.next() && result == null) {
                // A row with a null ALERT_TEXT makes the Note constructor throw
                // IllegalArgumentException, and a null CREATION_TIME makes getTime() throw; both
                // are caught below and wrapped in EngineException.
                aNote = new Note(pEntitiyId, rs.getString(COL_ALERT_TEXT),
                        rs.getTimestamp(COL_CREATION_TIME).getTime(), rs
                                .getInt(COL_LOG_HEADER_ID));
                result = aNote;
            }
        } catch (final Exception e) {
            if(conn != null) {
                try {
                    conn.rollback();
                } catch (final SQLException e1) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
            throw new EngineException("Error occured while selecting alert. A rollback has been" +
            		" done. No changes persisted.", e);
        } finally {
            if(null != conn) {
                try {
                    conn.close();
                } catch (final SQLException e) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeNote(final String entityId) throws EngineException {
        // The null check happens here because removeNotePrivate does not check its argument.
        if(entityId == null) {
            throw new IllegalArgumentException("Argument entityId is null!");
        }
        return removeNotePrivate(entityId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setAlert(final String entityId, final int severity, final String alertText)
            throws EngineException {
        // Passes -1 as the log header id, which is then stored unchanged in LOG_HEADER_REF.
        setAlert(entityId, severity, alertText, -1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setAlert(final String entityId, final int severity, final String alertText,
            final int logHeaderId) throws EngineException {
        final String subloc = "AlertRegistry:createAlert(String entityId, int severity, String alertText)";

        if(entityId == null) {
            throw new IllegalArgumentException("Argument entityId is null!");
        }
        
        // Only WARNING and ERROR are accepted; SEVERITY_OPERATION in particular is refused, since
        // a row with that severity would be read back as a note.
        if(severity != INote.SEVERITY_WARNING && severity != INote.SEVERITY_ERROR ) {
            throw new IllegalArgumentException("Illegal severity specified!");
        }
        // Because setAlert is synchronized on the singleton, two setAlert calls in this process
        // cannot interleave this delete with each other's insert. The delete commits on its own
        // connection before the insert starts, so if the insert then fails, the entity is left
        // with no alert.
        removeAlert(entityId);        
        final long creationTime = System.currentTimeMillis();
        final IAlert alert = new Alert(entityId, severity, alertText, creationTime, logHeaderId);
        
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DBConnector.getDBConnection();
            // Auto-commit is off so the insert becomes visible only at commit and is rolled back
            // if anything fails before that.
            conn.setAutoCommit(false);
            final String stmnt = STATEMENT_ADD_ALERT_;
            ps = conn.prepareStatement(stmnt);
            ps.setString(1, alert.getEntityId());
            ps.setTimestamp(2, new Timestamp(alert.getCreationTime()));
            ps.setInt(3, alert.getSeverity());
            ps.setString(4, alert.getAlertText());
            // Bound from the parameter rather than from the Alert object, so the -1 from the
            // three-argument overload is what lands in the row.
            ps.setInt(5, logHeaderId);
            final int result = ps.executeUpdate();
            conn.commit();
                                  
            if(result == 1) {
                j2eeLog.log(IJ2eeLog.SEVERITY_INFO, subloc, "Added alert for entity {0} with " +
                		"message {1}.", alert.getEntityId(), alert.getText());
            }
        } catch (final Exception e) {
            if(conn != null) {
                try {
                    conn.rollback();
                } catch (final SQLException e1) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
            throw new EngineException("Error occured while creating alert. A rollback has been" +
            		" done. No changes persisted.", e);
        } finally {
            if(null != conn) {
                try {
                    conn.close();
                } catch (final SQLException e) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IAlert getAlert(final String entitiyId) throws EngineException {
        final String subloc = "AlertRegistry:getAlerts(String entitiyId)";

        if(entitiyId == null) {
            throw new IllegalArgumentException("Argument entityId is null!");
        }
        
        IAlert rval = null;
        Connection conn = null;
        PreparedStatement ps = null;
        try {

            conn = DBConnector.getDBConnection();
            ps = conn.prepareStatement(STATEMENT_FIND_ALERT_);
            ps.setString(1, entitiyId);
            // The <> filter excludes the note row, so for an entity that has only a note this
            // method returns null.
            ps.setInt(2, INote.SEVERITY_OPERATION);
            final ResultSet rs = ps.executeQuery();
            IAlert alert = null;
            // Only the first matching row is read; its entity column equals the argument because
            // of the WHERE clause.
            if(rs.next()) {
                alert = new Alert(rs.getString(COL_ENTITY_ID), rs.getInt(COL_SEVERITY),
                        rs.getString(COL_ALERT_TEXT), rs.getTimestamp(COL_CREATION_TIME).getTime(),
                        rs.getInt(COL_LOG_HEADER_ID));
                rval = alert;
            }
            
            // Returning inside try still runs the finally block, which closes the connection.
            return rval;
        
        } catch (final Exception e) {
            if(conn != null) {
                try {
                    conn.rollback();
                } catch (final SQLException e1) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
            throw new EngineException("Error occured while selecting alert. A rollback has been" +
            		" done. No changes persisted.", e);
        } finally {
            if(null != conn) {
                try {
                    conn.close();
                } catch (final SQLException e) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeAlert(final String entityId) throws EngineException {
        if(entityId == null) {
            throw new IllegalArgumentException("Argument entityId is null!");
        }
        return removeAlertPrivate(entityId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<IAlert> getAllAlerts() throws EngineException {
        // The unchecked cast holds because getAllEntries(false) puts only Alert objects into the
        // set.
        return (Collection<IAlert>)getAllEntries(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<INote> getAllNotes() throws EngineException {
        // The unchecked cast holds because getAllEntries(true) puts only Note objects into the
        // set.
        return (Collection<INote>)getAllEntries(true);
    }
    
    /**
     * <p>Generalizes functionality of {@link #getAllNotes()} and {@link #getAllAlerts()}. This
     * functionality differs only in the SQL statement.</p>
     * @param getNotes If true, only the notes are retrieved. Else only the alerts are retrieved.
     * @return The alerts or notes or a Collection without entries in case they don't exist.
     * @throws EngineException If something goes wrong during processing.
     */
    private Collection<? extends INote> getAllEntries(final boolean getNotes) 
            throws EngineException {
        final String subloc = "getAllEntries(boolean,boolean)";
        
        // The HashSet does not keep row order. Note rows that agree in entity, text, creation time
        // and log header id become one element, because Note.equals compares exactly those four
        // fields. An empty table gives an empty set, never null.
        final Collection<INote> alerts = new HashSet<INote>();
        Connection conn = null;
        PreparedStatement ps = null;
        // Both statements take SEVERITY_OPERATION as their single parameter, so the one binding
        // below serves either choice.
        final String sql = getNotes ? STATEMENT_GET_ALL_NOTES_ : STATEMENT_GET_ALL_ALERTS_;
        try {
            conn = DBConnector.getDBConnection();
            ps = conn.prepareStatement(sql);
            ps.setInt(1, INote.SEVERITY_OPERATION);
            final ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                // Notes are built without the severity column, since every note row carries
                // SEVERITY_OPERATION; alerts keep the severity they were stored with.
                if(getNotes) {
                    final Note note = new Note(rs.getString(COL_ENTITY_ID), rs
                            .getString(COL_ALERT_TEXT), rs.getTimestamp(COL_CREATION_TIME)
                            .getTime(), rs.getInt(COL_LOG_HEADER_ID));
                    alerts.add(note);
                } else {
                    final Alert alert = new Alert(rs.getString(COL_ENTITY_ID), rs
                            .getInt(COL_SEVERITY), rs.getString(COL_ALERT_TEXT), rs.getTimestamp(
                            COL_CREATION_TIME).getTime(), rs.getInt(COL_LOG_HEADER_ID));
                    alerts.add(alert);
                }
            }
            return alerts;
        } catch (final Exception e) {
            if(conn != null) {
                try {
                    conn.rollback();
                } catch (final SQLException e1) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
            throw new EngineException("Error occured while selecting alert. A rollback has been" +
            		" done. No changes persisted.", e);
        } finally {
            if(null != conn) {
                try {
                    conn.close();
                } catch (final SQLException e) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getAlertCount() throws EngineException {
        final String subloc = "AlertRegistry:getAlertCount()";

        Connection conn = null;
        PreparedStatement ps = null;
        // Stays 0 if the query returns no row; a COUNT(*) without GROUP BY normally returns
        // exactly one.
        int alertsCount = 0;
        try {
            conn = DBConnector.getDBConnection();
            ps = conn.prepareStatement(STATEMENT_ALERT_COUNT_);
            ps.setInt(1, INote.SEVERITY_OPERATION);
            final ResultSet rs = ps.executeQuery();
            if(rs.next()) {
                alertsCount = rs.getInt("CALERTS");
            }
        } catch (final Exception e) {
            // No rollback is attempted here, since this method only reads.
            throw new EngineException("Error occured while getting number of alerts", e);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (final SQLException se) {
                j2eeLog.logError(subloc, "SQLException: " + se, null);
            }
        }
        return alertsCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNoteCount() throws EngineException {
        final String subloc = "AlertRegistry:getNoteCount()";
        
        Connection conn = null;
        PreparedStatement ps = null;
        int notesCount = 0;
        try {
            conn = DBConnector.getDBConnection();
            ps = conn.prepareStatement(STATEMENT_NOTE_COUNT_);
            ps.setInt(1, INote.SEVERITY_OPERATION);
            final ResultSet rs = ps.executeQuery();
            if(rs.next()) {
                notesCount = rs.getInt("CNOTES");
            }
        } catch (final Exception e) {
            throw new EngineException("Error occured while getting number of notes", e);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (final SQLException se) {
                j2eeLog.logError(subloc, "SQLException: " + se, null);
            }
        }
        return notesCount;
    }
    
    /**
     * <p>Removes the alert.</p>
     * @param entityId The ID of the entity which alert to be removed.
     * @return true if successfully removed, else false
     * @throws EngineException if anything goes wrong.
     */
    private boolean removeAlertPrivate(final String entityId) throws EngineException {
        final String subloc = "AlertRegistry:removeAlertPrivate(String entityId)";
        
        Connection conn = null;
        PreparedStatement ps = null;
        // Stays false when no alert row matched, so removing the alert of an entity that has none
        // returns false rather than failing.
        boolean removed = false;
        try {
            conn = DBConnector.getDBConnection();
            conn.setAutoCommit(false);
            ps = conn.prepareStatement(STATEMENT_DELETE_ALERT_);
            ps.setString(1, entityId);
            ps.setInt(2, INote.SEVERITY_OPERATION);
            final int updatedCols = ps.executeUpdate();
            // executeUpdate returns the number of deleted rows; several rows can match if the
            // entity has more than one alert row, and any positive count yields true.
            removed = updatedCols > 0;
            conn.commit();
                        
            if(removed) {
                j2eeLog.log(IJ2eeLog.SEVERITY_INFO, subloc, "Removed alert for entity {0}.",
                        entityId);
            }
        } catch (final Exception e) {
            if(conn != null) {
                try {
                    conn.rollback();
                } catch (final SQLException e1) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
            throw new EngineException("Error occured while removing alert. A rollback has been" +
            		" done. No changes persisted.", e);
        } finally {
            if(null != conn) {
                try {
                    conn.close();
                } catch (final SQLException e) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
        }
        return removed;
    }
    
    /**
     * <p>Removes the note.</p>
     * @param entityId The ID of the entity which note to be removed.
     * @return true if successfully removed, else false
     * @throws EngineException if anything goes wrong.
     */
    private boolean removeNotePrivate(final String entityId) throws EngineException {
        final String subloc = "AlertRegistry:removeNotePrivate(String entityId)";
        
        Connection conn = null;
        boolean removed = false;
        try {
            conn = DBConnector.getDBConnection();
            conn.setAutoCommit(false);
            // deleteNote does not commit, so the commit below is what makes the delete permanent.
            final int removeCount = deleteNote(conn, entityId);
            // Zero deleted rows means the entity had no note. This returns false rather than
            // throwing.
            removed = removeCount > 0;
            conn.commit();
                 
            if(removed) {
                j2eeLog.log(IJ2eeLog.SEVERITY_INFO, subloc, "Removed note for entity {0}.",
                        entityId);
            }
        } catch (final Exception e) {
            if(conn != null) {
                try {
                    conn.rollback();
                } catch (final SQLException e1) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
            throw new EngineException("Error occured while removing notes. A rollback has been" +
            		" done. No changes persisted.", e);
        } finally {
            if(null != conn) {
                try {
                    conn.close();
                } catch (final SQLException e) {
                    j2eeLog.logError(subloc, "SQLException: " + e, null);
                }
            }
        }
        return removed;    
    }

    /**
     * Deletes the note of the entity on the given connection, inside its transaction.
     * @return the number of deleted rows
     */
    private static int deleteNote(final Connection conn, final String entityId) throws SQLException {
        // Works inside whatever transaction the caller has open and neither commits nor closes the
        // connection; both callers turn auto-commit off first and then commit, or roll back in
        // their catch block. A SQLException goes straight to the caller.
        final PreparedStatement ps = conn.prepareStatement(STATEMENT_DELETE_NOTE_);
        ps.setString(1, entityId);
        // SEVERITY_OPERATION limits the delete to the note, so the entity's alert rows survive.
        ps.setInt(2, INote.SEVERITY_OPERATION);
        return ps.executeUpdate();
    }
}

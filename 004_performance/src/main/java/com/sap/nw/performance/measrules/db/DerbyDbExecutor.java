package com.sap.nw.performance.measrules.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class to execute SQL query/update.
 */
public class DerbyDbExecutor {

    /**
     * Helper to execute select.
     *
     * @param <R>
     *            The result type.
     * @param dscr
     *            Description for logs
     * @param sql
     *            The SQL.
     * @param resultGetter
     *            The result collector which adds retrieved objects of type <R> to the result list.
     * @throws SQLException
     *             Something on the connection went wrong.
     */
    static <R> List<R> executeSqlSelectAll(final Logger logger, final Level level, final String dscr, final Connection conn, final String sql,
            final BiFunction<ResultSet, List<R>, Optional<SQLException>> resultGetter) throws SQLException {
        // The {0}, {1} and {2} placeholders are MessageFormat parameters filled from the array.
        logger.log(level, "About to execute SQL select query for {0}:{1}\t{2}", new Object[] {dscr, System.lineSeparator(), sql});
        // Try-with-resources closes the ResultSet and then the Statement. The connection stays
        // open and belongs to the caller.
        try (final Statement stmt = conn.createStatement()) {
            try (final ResultSet rs = stmt.executeQuery(sql)) {
                final List<R> results = new ArrayList<>();
                while (rs.next()) {
                    // A BiFunction cannot throw checked exceptions, so the collector returns the
                    // exception instead. The first one stops the loop and is logged and rethrown
                    // by the catch below.
                    final Optional<SQLException> optSe2 = resultGetter.apply(rs, results);
                    if (optSe2.isPresent()) {
                        throw optSe2.get();
                    }
                }
                return results;
            }
        } catch (final SQLException e) {
            logger.log(Level.SEVERE, "Error executing SQL select query for {0}:{1}\t{2}", new Object[] {dscr, System.lineSeparator(), sql});
            logger.severe(sql);
            throw e;
        }
    }

    /**
     * Helper to execute a prepared select.
     *
     * @param <R>
     *            The result type.
     * @param dscr
     *            Description for logs
     * @param sql
     *            The SQL.
     * @param psSetter
     *            Sets the parameters of the prepared statement.
     * @param resultGetter
     *            The result collector which adds retrieved objects of type <R> to the result list.
     * @throws SQLException
     *             Something on the connection went wrong.
     */
    static <R> List<R> executePreparedSqlSelectAll(final Logger logger, final Level level, final String dscr, final Connection conn, final String sql,
            final Function<PreparedStatement, Optional<SQLException>> psSetter, final BiFunction<ResultSet, List<R>, Optional<SQLException>> resultGetter)
            throws SQLException {
        logger.log(level, "About to execute SQL select query for {0}:{1}\t{2}", new Object[] {dscr, System.lineSeparator(), sql});
        try (final PreparedStatement stmt = conn.prepareStatement(sql)) {
            // A setter failure stops the method before the query runs. It goes through the same
            // logging catch.
            Optional<SQLException> optSe1 = psSetter.apply(stmt);
            if (optSe1.isPresent()) {
                throw optSe1.get();
            } else {
                try (final ResultSet rs = stmt.executeQuery()) {
                    final List<R> results = new ArrayList<>();
                    while (rs.next()) {
                        Optional<SQLException> optSe2 = resultGetter.apply(rs, results);
                        if (optSe2.isPresent()) {
                            throw optSe2.get();
                        }
                    }
                    return results;
                }
            }
        } catch (final SQLException e) {
            logger.log(Level.SEVERE, "Error executing SQL select query for {0}:{1}\t{2}", new Object[] {dscr, System.lineSeparator(), sql});
            logger.severe(sql);
            throw e;
        }
    }

    /**
     * Helper to execute select query which returns exactly one value.
     *
     * @param <R>
     *            The result type.
     * @param dscr
     *            Description for logs
     * @param sql
     *            The SQL.
     * @param resultGetter
     *            The result collector which stores the result of the query.
     * @throws SQLException
     *             Something on the connection went wrong.
     */
    static <R> R executeSqlSelectSingle(final Logger logger, final Level level, final String dscr, final Connection conn, final String sql,
            final BiFunction<ResultSet, List<R>, Optional<SQLException>> resultGetter) throws SQLException {
        // All rows are read before the count is checked. No rows and more than one row both raise
        // IllegalArgumentException, not SQLException.
        final List<R> results = executeSqlSelectAll(logger, level, dscr, conn, sql, resultGetter);
        if (results.size() == 0) {
            throw new IllegalArgumentException("Cannot read any records for " + sql);
        } else if (results.size() > 1) {
            throw new IllegalArgumentException("Unexpected multiple result records for " + sql);
        }
        return results.get(0);
    }

    /**
     * Helper to execute insert/update/delete/<b>create table</b> etc.
     *
     * @param conn
     *            The db connection.
     * @param dscr
     *            Description for logs
     * @param sql
     *            The SQL.
     * @param expSqlStates
     *            The expected SQL states which are ignored, 0 is returned for them.
     */
    static int executeSqlUpdate(final Logger logger, final Level level, final String dscr, final Connection conn, final String sql,
            final String... expSqlStates) throws SQLException {
        logger.log(level, "About to execute SQL statement for " + dscr + System.lineSeparator() + '\t' + sql);
        try (final Statement stmt = conn.createStatement()) {
            // For DDL such as create table, the JDBC update count is 0.
            return stmt.executeUpdate(sql);
        } catch (final SQLException e) {
            // A matching expected state returns 0 without logging. Callers then cannot tell it
            // from a statement that changed no rows. With no expected states, every SQLException
            // is rethrown.
            for (String state : expSqlStates) {
                if (e.getSQLState().equals(state)) {
                    return 0;
                }
            }
            logger.severe(sql);
            throw e;
        }
    }

}

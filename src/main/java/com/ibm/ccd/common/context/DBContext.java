package com.ibm.ccd.common.context;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.jdbcx.JdbcConnectionPool;

import com.ibm.ccd.common.util.Configuration;

/**
 * The database connection of the request thread (H2, URL from the db_url setting). Auto-commit
 * unless useTransaction() was called; commit() or rollback() ends the transaction; cleanUp() gives
 * the connection back, rolling back what is left open. The schema and, on an empty database, the
 * seed rows are run on first connect.
 */
public class DBContext implements Serializable {

    private static JdbcConnectionPool pool;

    private static final ThreadLocal<Connection> connection = new ThreadLocal<>();

    private static synchronized JdbcConnectionPool pool() throws SQLException {
        if (pool == null) {
            JdbcConnectionPool p = JdbcConnectionPool.create(
                    Configuration.getValue("db_url", "jdbc:h2:./ccd;AUTO_SERVER=TRUE"), "sa", "");
            try (Connection c = p.getConnection(); Statement st = c.createStatement()) {
                st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
                try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM SEC_CMP_COMPANY")) {
                    rs.next();
                    if (rs.getInt(1) == 0) {
                        st.execute("RUNSCRIPT FROM 'classpath:/seed.sql'");
                    }
                }
            }
            pool = p;
        }
        return pool;
    }

    /** The thread's connection, opened on first use. */
    public Connection getConnection() throws SQLException {
        Connection c = connection.get();
        if (c == null) {
            c = pool().getConnection();
            c.setAutoCommit(true);
            connection.set(c);
        }
        return c;
    }

    public void useTransaction() {
        try {
            getConnection().setAutoCommit(false);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void commit() {
        Connection c = connection.get();
        try {
            if (c != null && !c.getAutoCommit()) {
                c.commit();
                c.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void rollback() {
        Connection c = connection.get();
        try {
            if (c != null && !c.getAutoCommit()) {
                c.rollback();
                c.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void cleanUp() {
        Connection c = connection.get();
        if (c != null) {
            connection.remove();
            try {
                if (!c.getAutoCommit()) {
                    c.rollback();
                }
                c.close();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs an INSERT, UPDATE or DELETE; returns the count of rows it changed. */
    public int update(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params, Statement.NO_GENERATED_KEYS)) {
            return ps.executeUpdate();
        }
    }

    /** Runs an INSERT; returns the key the database generated for the new row. */
    public int insert(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params, Statement.RETURN_GENERATED_KEYS)) {
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }

    /** Runs a query; returns its rows, each as the array of its column values. */
    public List<Object[]> query(String sql, Object... params) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, params, Statement.NO_GENERATED_KEYS); ResultSet rs = ps.executeQuery()) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The next value of a sequence. */
    public int nextId(String sequence) throws SQLException {
        return ((Number) query("SELECT NEXT VALUE FOR " + sequence).get(0)[0]).intValue();
    }

    private PreparedStatement prepare(String sql, Object[] params, int keys) throws SQLException {
        PreparedStatement ps = getConnection().prepareStatement(sql, keys);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i] instanceof java.util.Date && !(params[i] instanceof java.sql.Timestamp)
                    ? new java.sql.Timestamp(((java.util.Date) params[i]).getTime()) : params[i]);
        }
        return ps;
    }
}

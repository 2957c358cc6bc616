/*
 * Holds the SQL and its parameters together with the session's context, and runs them against that
 * session's database context only when execute is called.
 */
package com.ibm.ccd.common.db;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

/** A query built by QueryExec, run by execute(table) into an array of the table's row class. */
public class Query {

    private final AustinContext ctx;
    private final String sql;
    private final Object[] params;

    public Query(AustinContext ctx, String sql, Object... params) {
        this.ctx = ctx;
        this.sql = sql;
        this.params = params;
    }

    public Object[] execute(GenTable<?> table) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query(sql, params);
        // The array's element type is the table's row class, so callers may cast the result to an
        // array of that class; no rows give an empty array.
        Object[] result = (Object[]) Array.newInstance(table.getRowClass(), rows.size());
        for (int i = 0; i < result.length; i++) {
            result[i] = table.fromColumns(rows.get(i));
        }
        return result;
    }
}

/*
 * Looks up one SEC_SCU_USER row by user id through the context's database connection and turns it
 * into a GenSecScuUser.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

public class GenSecScuUserTable {

    /** The user of that id; null when there is none. */
    public static GenSecScuUser getById(AustinContext ctx, int userId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT USER_ID, COMPANY_ID, USERNAME FROM SEC_SCU_USER WHERE USER_ID = ?", userId);
        // Only the first row is used, and its columns are cast by their position in the SELECT
        // list.
        return rows.isEmpty() ? null : new GenSecScuUser((Integer) rows.get(0)[0], (Integer) rows.get(0)[1], (String) rows.get(0)[2]);
    }
}

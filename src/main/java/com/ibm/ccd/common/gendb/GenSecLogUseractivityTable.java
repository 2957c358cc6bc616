/*
 * Appends one page-view row to SEC_LOG_USERACTIVITY; nothing here reads or deletes these rows.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

public class GenSecLogUseractivityTable {

    public static int insert(AustinContext ctx, GenSecLogUseractivity row) throws SQLException {
        // Each call adds a new row, and nothing here checks for an earlier identical one.
        return ctx.getDBContext().update("INSERT INTO SEC_LOG_USERACTIVITY (USER_ID, COMPANY_ID, PAGE_ID, LOG_TIME)"
                + " VALUES (?, ?, ?, ?)", row.getUserId(), row.getCompanyId(), row.getPageId(), row.getLogTime());
    }
}

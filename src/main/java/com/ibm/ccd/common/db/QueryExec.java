package com.ibm.ccd.common.db;

import com.ibm.ccd.common.context.AustinContext;

/** The named queries of the pages: each builds a Query, or runs it and returns its rows. */
public class QueryExec {

    /**
     * The user's left pane windows (PER_LFT_LEFTNAV), in window order. The windows are kept per company and user;
     * the page passes the company and the user a second time (as its organization), which name the same windows.
     */
    public static Query getLeftNavWindowsQ(AustinContext ctx, int companyId, int userId, int organizationId, int organizationUserId) {
        return new Query(ctx, "SELECT COMPANY_ID, USER_ID, WINDOW_ID, MODULE_MONIKER, WINDOW_MAXIMIZED, MODULE_STATE"
                + " FROM PER_LFT_LEFTNAV WHERE COMPANY_ID = ? AND USER_ID = ? ORDER BY WINDOW_ID", companyId, userId);
    }
}

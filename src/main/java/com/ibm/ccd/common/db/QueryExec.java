package com.ibm.ccd.common.db;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

/** The named queries of the pages: each builds a Query, or runs it and returns its rows. */
public class QueryExec {

    /** The names of the company's feeds that read from the data source, one row each, by name. */
    public static String[][] getFeedsUsingDataSrc(AustinContext ctx, int companyId, int dataSrcId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT NAME FROM CTG_FEE_FEED WHERE COMPANY_ID = ? AND DATA_SRC_ID = ?"
                + " ORDER BY NAME", companyId, dataSrcId);
        // Each feed becomes a one-element row. For example, feeds A and B give {{"A"}, {"B"}}; no
        // feeds gives an empty array.
        String[][] feeds = new String[rows.size()][];
        for (int i = 0; i < feeds.length; i++) {
            feeds[i] = new String[] {(String) rows.get(i)[0]};
        }
        return feeds;
    }

    /**
     * The user's left pane windows (PER_LFT_LEFTNAV), in window order. The windows are kept per company and user;
     * the page passes the company and the user a second time (as its organization), which name the same windows.
     */
    public static Query getLeftNavWindowsQ(AustinContext ctx, int companyId, int userId, int organizationId, int organizationUserId) {
        // The column order must match what the table's fromColumns expects.
        return new Query(ctx, "SELECT COMPANY_ID, USER_ID, WINDOW_ID, MODULE_MONIKER, WINDOW_MAXIMIZED, MODULE_STATE"
                + " FROM PER_LFT_LEFTNAV WHERE COMPANY_ID = ? AND USER_ID = ? ORDER BY WINDOW_ID", companyId, userId);
    }

    /** The tabs of a catalog view's sub-view of a container, by position: TAB_ID, TAB_NAME, TAB_ATTR_ORDER. */
    public static Query getCtgTabsOfView(AustinContext ctx, int companyId, int ctgViewId, int ctgSubViewId, String containerType,
            int containerId) {
        return new Query(ctx, "SELECT TAB_ID, TAB_NAME, TAB_ATTR_ORDER FROM CTG_ETP_ENTRY_TABBED_PANE WHERE COMPANY_ID = ?"
                + " AND CTG_VIEW_ID = ? AND CTG_SUB_VIEW_ID = ? AND CONTAINER_TYPE = ? AND CONTAINER_ID = ? ORDER BY POSITION",
                companyId, ctgViewId, ctgSubViewId, containerType, containerId);
    }

    /** The attribute groups of a tab, by position: ATTR_GROUP_ID. */
    public static Query getCtgTabAttrs(AustinContext ctx, int companyId, int tabId) {
        return new Query(ctx, "SELECT ATTR_GROUP_ID FROM CTG_TPA_TABBED_PANE_ATTR WHERE COMPANY_ID = ? AND TAB_ID = ? ORDER BY POSITION",
                companyId, tabId);
    }

    /** The object groups the role has rights in: one row per group, [0] its id. */
    public static String[][] getOrmByRoleId(AustinContext ctx, int roleId, int companyId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT DISTINCT OBG_ID FROM SEC_ORM_OBJECT_ROLE_MAP WHERE ROLE_ID = ?"
                + " AND COMPANY_ID = ? ORDER BY OBG_ID", roleId, companyId);
        String[][] ids = new String[rows.size()][];
        for (int i = 0; i < ids.length; i++) {
            // Ids come back as strings. For example, group 7 becomes {"7"}.
            ids[i] = new String[] {String.valueOf(rows.get(i)[0])};
        }
        return ids;
    }

    /** The role's attributes whose names are LIKE the pattern, for GenSecRatRoleAttributesTable. */
    public static Query getAllRoleLocalesQ(AustinContext ctx, int companyId, int roleId, String namePattern) {
        // namePattern goes to LIKE unchanged, so the caller supplies any wildcards, e.g.
        // "LOCALE%".
        return new Query(ctx, "SELECT COMPANY_ID, ROLE_ID, NAME, ATTR_VALUE FROM SEC_RAT_ROLE_ATTRIBUTES WHERE COMPANY_ID = ?"
                + " AND ROLE_ID = ? AND NAME LIKE ? ORDER BY NAME", companyId, roleId, namePattern);
    }
}

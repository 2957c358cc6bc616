package com.ibm.ccd.common.db;

import com.ibm.ccd.common.context.AustinContext;

/** The named queries of the pages: each builds a Query, or runs it and returns its rows. */
public class QueryExec {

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
}

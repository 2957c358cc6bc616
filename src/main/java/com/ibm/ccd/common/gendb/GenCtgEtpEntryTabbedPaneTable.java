/*
 * Manages the tabs of a catalog view's sub-view for one container. Reads go through QueryExec with
 * an instance of this class as the row mapper, which turns each result row into a
 * GenCtgEtpEntryTabbedPane through fromColumns. Writes use plain statements: insert places a tab
 * at a position, and update and delete address a tab by TAB_ID.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.GenTable;
import com.ibm.ccd.common.db.QueryExec;

/** CTG_ETP_ENTRY_TABBED_PANE: the tabs of the catalog views. */
public class GenCtgEtpEntryTabbedPaneTable extends GenTable<GenCtgEtpEntryTabbedPane> {

    public Class<GenCtgEtpEntryTabbedPane> getRowClass() {
        return GenCtgEtpEntryTabbedPane.class;
    }

    /**
     * Expects the columns in the order tab id, tab name, attribute order; the id is unboxed to
     * int.
     */
    public GenCtgEtpEntryTabbedPane fromColumns(Object[] c) {
        return new GenCtgEtpEntryTabbedPane((Integer) c[0], (String) c[1], (String) c[2]);
    }

    /** The tabs of the view's sub-view (CatalogViewEnum num) of the container (ContainerTypeEnum db), by position. */
    public static GenCtgEtpEntryTabbedPane[] getByViewIdContainerTypeId(AustinContext ctx, int companyId, int ctgViewId,
            int ctgSubViewId, String containerType, int containerId) throws SQLException {
        // A new table instance is passed to the query as the mapper, and the cast assumes execute
        // returns an array of this row class.
        return (GenCtgEtpEntryTabbedPane[]) QueryExec.getCtgTabsOfView(ctx, companyId, ctgViewId, ctgSubViewId, containerType,
                containerId).execute(new GenCtgEtpEntryTabbedPaneTable());
    }

    /** Adds a tab; returns its new id. */
    public static int insert(AustinContext ctx, int companyId, int ctgViewId, int ctgSubViewId, String containerType,
            int containerId, String tabName, String tabAttrOrder, int position) throws SQLException {
        return ctx.getDBContext().insert("INSERT INTO CTG_ETP_ENTRY_TABBED_PANE (COMPANY_ID, CTG_VIEW_ID, CTG_SUB_VIEW_ID,"
                + " CONTAINER_TYPE, CONTAINER_ID, TAB_NAME, TAB_ATTR_ORDER, POSITION) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                companyId, ctgViewId, ctgSubViewId, containerType, containerId, tabName, tabAttrOrder, position);
    }

    public static int update(AustinContext ctx, int tabId, String tabName, String tabAttrOrder, int position) throws SQLException {
        // Only the name, the attribute order and the position change; the view, sub-view and
        // container a tab belongs to stay as they were inserted.
        return ctx.getDBContext().update("UPDATE CTG_ETP_ENTRY_TABBED_PANE SET TAB_NAME = ?, TAB_ATTR_ORDER = ?, POSITION = ?"
                + " WHERE TAB_ID = ?", tabName, tabAttrOrder, position, tabId);
    }

    public static int delete(AustinContext ctx, int tabId) throws SQLException {
        // This statement deletes from this table only; the tab's attribute groups are removed by
        // GenCtgTpaTabbedPaneAttrTable.deleteByTabId.
        return ctx.getDBContext().update("DELETE FROM CTG_ETP_ENTRY_TABBED_PANE WHERE TAB_ID = ?", tabId);
    }
}

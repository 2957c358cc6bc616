/*
 * Keeps the ordered attribute groups of each catalog tab. getByTabId reads through QueryExec with
 * this class as the row mapper. insert adds one group at a position and deleteByTabId clears a
 * tab, so a tab's groups can be replaced by clearing the tab and then inserting each group with
 * its position.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.GenTable;
import com.ibm.ccd.common.db.QueryExec;

/** CTG_TPA_TABBED_PANE_ATTR: the ordered attribute groups of each tab. */
public class GenCtgTpaTabbedPaneAttrTable extends GenTable<GenCtgTpaTabbedPaneAttr> {

    public Class<GenCtgTpaTabbedPaneAttr> getRowClass() {
        return GenCtgTpaTabbedPaneAttr.class;
    }

    public GenCtgTpaTabbedPaneAttr fromColumns(Object[] c) {
        // The first column is the attribute group id, unboxed to int.
        return new GenCtgTpaTabbedPaneAttr((Integer) c[0]);
    }

    /** The tab's attribute groups, by position. */
    public static GenCtgTpaTabbedPaneAttr[] getByTabId(AustinContext ctx, int companyId, int tabId) throws SQLException {
        return (GenCtgTpaTabbedPaneAttr[]) QueryExec.getCtgTabAttrs(ctx, companyId, tabId).execute(new GenCtgTpaTabbedPaneAttrTable());
    }

    public static int insert(AustinContext ctx, int tabId, int companyId, int attrGroupId, int position) throws SQLException {
        return ctx.getDBContext().update("INSERT INTO CTG_TPA_TABBED_PANE_ATTR (TAB_ID, COMPANY_ID, ATTR_GROUP_ID, POSITION)"
                + " VALUES (?, ?, ?, ?)", tabId, companyId, attrGroupId, position);
    }

    public static int deleteByTabId(AustinContext ctx, int tabId) throws SQLException {
        // Filters on the tab id alone, so every group row of the tab is removed.
        return ctx.getDBContext().update("DELETE FROM CTG_TPA_TABBED_PANE_ATTR WHERE TAB_ID = ?", tabId);
    }
}

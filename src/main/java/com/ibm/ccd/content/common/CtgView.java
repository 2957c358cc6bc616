/*
 * Holds one catalog view's id, container, attribute group ids and an in-memory list of tabs that
 * callers edit and then save. CtgViewMgr adds the stored tabs when it reads the view; CtgTab marks
 * deletions and swaps positions in the live list returned by getTabs; tabsToDB writes the result
 * back. Lookups by name or id skip tabs marked deleted, so such tabs vanish from lookups before
 * the save.
 */
package com.ibm.ccd.content.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgEtpEntryTabbedPaneTable;
import com.ibm.ccd.common.gendb.GenCtgTpaTabbedPaneAttrTable;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.content.interfaces.ICtgView;

/** A catalog view (CTG_VIW_CTG_VIEW) of a container in one sub-view, with its tabs as the CtgViewMgr read them. */
public class CtgView implements ICtgView {

    private final AustinContext ctx;
    private final int id;
    private final int companyId;
    private final String containerType;
    private final int containerId;
    private final CtgSubView subView;
    /**
     * The view's attribute groups in stored position order; getListofAttrGroupIds returns this
     * array itself, so changes made to it show in the view.
     */
    private final int[] attrGroupIds;
    private final List<CtgTab> tabs = new ArrayList<>();

    CtgView(AustinContext ctx, int id, int companyId, String containerType, int containerId, CtgSubView subView, int[] attrGroupIds) {
        this.ctx = ctx;
        this.id = id;
        this.companyId = companyId;
        this.containerType = containerType;
        this.containerId = containerId;
        this.subView = subView;
        this.attrGroupIds = attrGroupIds;
    }

    public int getId() {
        return id;
    }

    public CtgTab getTabByName(String tabName) {
        for (CtgTab tab : tabs) {
            if (!tab.isDeleted() && tab.getTabName().equals(tabName)) {
                return tab;
            }
        }
        return null;
    }

    public CtgTab getTabById(int tabId) {
        for (CtgTab tab : tabs) {
            if (!tab.isDeleted() && tab.getTabId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    public void addCtgTab(CtgTab tab) {
        tabs.add(tab);
    }

    public List<CtgTab> getTabs() {
        return tabs;
    }

    public void tabsToDB() throws AustinException {
        try {
            int position = 0;
            // An explicit iterator lets deleted tabs be removed from the list inside the loop
            // without a ConcurrentModificationException.
            for (Iterator<CtgTab> it = tabs.iterator(); it.hasNext();) {
                CtgTab tab = it.next();
                // Each tab's group rows are cleared first and rewritten below, so a save replaces
                // a tab's groups rather than merging them.
                GenCtgTpaTabbedPaneAttrTable.deleteByTabId(ctx, tab.getTabId());
                if (tab.isDeleted()) {
                    GenCtgEtpEntryTabbedPaneTable.delete(ctx, tab.getTabId());
                    it.remove();
                    continue;
                }
                // A tab never saved still has the default id; the id the insert returns is stored
                // on the tab, so the next save updates that row.
                if (tab.getTabId() == Checks.TAB_VIEW_ID_DEFAULT_VALUE) {
                    tab.setTabId(GenCtgEtpEntryTabbedPaneTable.insert(ctx, companyId, id, subView.getCatalogViewEnum().num,
                            containerType, containerId, tab.getTabName(), tab.getTabAttrOrder().db, position));
                } else {
                    GenCtgEtpEntryTabbedPaneTable.update(ctx, tab.getTabId(), tab.getTabName(), tab.getTabAttrOrder().db, position);
                }
                List<Integer> groups = tab.getOrderedAttrGroupIds();
                for (int i = 0; i < groups.size(); i++) {
                    // The loop index is each group's position, so groups are stored in list order
                    // starting at 0.
                    GenCtgTpaTabbedPaneAttrTable.insert(ctx, tab.getTabId(), companyId, groups.get(i), i);
                }
                // Position counts only kept tabs, so positions stay consecutive: tabs A, B
                // (deleted), C save as A at 0 and C at 1.
                position++;
            }
        } catch (SQLException e) {
            throw new AustinException(e.getMessage(), e);
        }
    }

    public HashMap getHmHolderToValue() throws AustinException {
        HashMap<ViewNodeHolder, Integer> holders = new HashMap<>();
        try {
            // Joins the view's attribute groups to their nodes, mapping each node holder to the id
            // of the group that holds the node.
            for (Object[] r : ctx.getDBContext().query("SELECT n.NODE_ID, n.ATTR_GROUP_ID FROM CTG_VAG_VIEW_ATTR_GROUP v"
                    + " JOIN CTG_AGN_ATTR_GROUP_NODE n ON n.ATTR_GROUP_ID = v.ATTR_GROUP_ID WHERE v.CTG_VIEW_ID = ?", id)) {
                holders.put(new ViewNodeHolder((Integer) r[0]), (Integer) r[1]);
            }
        } catch (SQLException e) {
            throw new AustinException(e.getMessage(), e);
        }
        return holders;
    }

    public int[] getListofAttrGroupIds() {
        return attrGroupIds;
    }
}

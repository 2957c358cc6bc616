package com.ibm.ccd.content.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.TabAttrOrderEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.content.interfaces.ICtgView;
import com.ibm.ccd.element.common.AttrGroupDataGatherer;

/** A tab of a catalog view: its name, how it orders its attributes and its ordered attribute groups. */
public class CtgTab {

    private final AustinContext ctx;
    private final ICtgView view;
    /**
     * This default id marks a tab not yet stored. tabsToDB inserts such a tab and sets its id.
     */
    private int tabId = Checks.TAB_VIEW_ID_DEFAULT_VALUE;
    private String tabName;
    private TabAttrOrderEnum tabAttrOrder = TabAttrOrderEnum.SPEC_ORDER_ENUM;
    private List<Integer> attrGroupIds = new ArrayList<>();
    private boolean deleted;

    /** A new tab of the view, stored by the view's tabsToDB. */
    public CtgTab(AustinContext ctx, String tabName, ICtgView view) {
        this.ctx = ctx;
        this.tabName = tabName;
        this.view = view;
    }

    /** A stored tab. */
    CtgTab(AustinContext ctx, ICtgView view, int tabId, String tabName, TabAttrOrderEnum tabAttrOrder, List<Integer> attrGroupIds) {
        this(ctx, tabName, view);
        this.tabId = tabId;
        this.tabAttrOrder = tabAttrOrder;
        // The list is kept as given, so it stays shared with the caller.
        this.attrGroupIds = attrGroupIds;
    }

    public int getTabId() {
        return tabId;
    }

    void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public TabAttrOrderEnum getTabAttrOrder() {
        return tabAttrOrder;
    }

    public void setTabAttrOrder(TabAttrOrderEnum tabAttrOrder) {
        this.tabAttrOrder = tabAttrOrder;
    }

    /** Replaces the attribute groups by those ids (as strings), in that order. */
    public void setOrderedAttrGroupList(ArrayList attrGroupIdList) {
        // A new list replaces the old one, so a list handed out earlier keeps the old groups.
        attrGroupIds = new ArrayList<>();
        for (Object id : attrGroupIdList) {
            // Each id is trimmed before parsing, e.g. " 12 " becomes 12. A non-number throws
            // NumberFormatException and leaves only the ids parsed so far.
            attrGroupIds.add(Integer.valueOf(id.toString().trim()));
        }
    }

    List<Integer> getOrderedAttrGroupIds() {
        return attrGroupIds;
    }

    /** The attribute groups in order, as AttrGroupCtrl lists them. */
    public List getSelectedAttrGroupsSet() throws AustinException {
        // Unboxed in the same order, since getNamesByIds takes an int[].
        int[] ids = new int[attrGroupIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = attrGroupIds.get(i);
        }
        return new AttrGroupDataGatherer(ctx).getNamesByIds(ids);
    }

    /** Marks the tab deleted: the view's tabsToDB removes it. */
    public void deleteTab() {
        // The tab stays in the view's list until tabsToDB runs, but the view's lookups by name and
        // by id skip it.
        deleted = true;
    }

    boolean isDeleted() {
        return deleted;
    }

    /** Swaps the tab with the one before it (tabs marked deleted passed over); the first tab stays. */
    public void moveTabUp() {
        move(-1);
    }

    /** Swaps the tab with the one after it (tabs marked deleted passed over); the last tab stays. */
    public void moveTabDown() {
        move(1);
    }

    private void move(int step) {
        List<CtgTab> tabs = view.getTabs();
        // The tab must be in the view's list, or i is -1.
        int i = tabs.indexOf(this);
        int j = i + step;
        // Deleted tabs are passed over. E.g. in [A, B(deleted), C], moving C up swaps it with A,
        // giving [C, B, A].
        while (j >= 0 && j < tabs.size() && tabs.get(j).isDeleted()) {
            j += step;
        }
        // When no tab lies in that direction, the order stays as it is.
        if (j >= 0 && j < tabs.size()) {
            Collections.swap(tabs, i, j);
        }
    }
}

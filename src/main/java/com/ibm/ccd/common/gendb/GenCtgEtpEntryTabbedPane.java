package com.ibm.ccd.common.gendb;

/** A row of CTG_ETP_ENTRY_TABBED_PANE: a tab of a catalog view's sub-view. */
public class GenCtgEtpEntryTabbedPane {

    /**
     * A shared empty result. A zero-length array holds nothing to change, so one instance serves
     * every caller.
     */
    public static final GenCtgEtpEntryTabbedPane[] EMPTY_ARRAY = new GenCtgEtpEntryTabbedPane[0];

    private final int tabId;
    private final String tabName;
    private final String tabAttrOrder;

    public GenCtgEtpEntryTabbedPane(int tabId, String tabName, String tabAttrOrder) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.tabAttrOrder = tabAttrOrder;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    /** The TabAttrOrderEnum db name. */
    public String getTabAttrOrder() {
        return tabAttrOrder;
    }
}

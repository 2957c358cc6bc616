package com.ibm.ccd.common.gendb;

/** A row of CTG_TPA_TABBED_PANE_ATTR: an attribute group shown on a tab. */
public class GenCtgTpaTabbedPaneAttr {

    private final int attrGroupId;

    /**
     * Holds only the group id. The order of a tab's groups comes from the query, not from a field.
     */
    public GenCtgTpaTabbedPaneAttr(int attrGroupId) {
        this.attrGroupId = attrGroupId;
    }

    public int getAttrGroupId() {
        return attrGroupId;
    }
}

package com.ibm.ccd.content.interfaces;

import java.util.HashMap;
import java.util.List;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.content.common.CtgTab;

/** A catalog view in one of its sub-views, with the tabs it defines there. */
public interface ICtgView {

    /**
     * Tabs are found by name or id. getTabs() is the live list, so a tab is reordered in place and
     * then stored with tabsToDB().
     */
    int getId();

    /** The tab of that name; null when there is none. */
    CtgTab getTabByName(String tabName);

    /** The tab of that id; null when there is none. */
    CtgTab getTabById(int tabId);

    /** Adds the tab after the others. */
    void addCtgTab(CtgTab tab);

    /** The tabs in order (the list itself: moving a tab reorders it). */
    List<CtgTab> getTabs();

    /** Stores the tabs: adds the new ones, updates the others and their attribute groups, removes the deleted ones. */
    void tabsToDB() throws AustinException;

    /** The attribute nodes the view shows (a ViewNodeHolder each) with the attribute group id that brings them in. */
    HashMap getHmHolderToValue() throws AustinException;

    /** The attribute groups the view offers. */
    int[] getListofAttrGroupIds();
}

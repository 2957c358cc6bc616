/*
 * Names the twelve module types the left pane can hold, each identified by the moniker string
 * stored for it. The constructor is private, so these constants are the only instances. getEnums
 * hands out the ENUMS array, which lists every constant in declaration order.
 */
package com.ibm.ccd.common.enums.gen;

/** The kinds of module a user can open in the left pane; db is the module's moniker (before "::" and the instance name). */
public class LeftPaneModuleTypeEnum {

    public static final LeftPaneModuleTypeEnum CATALOG_EXPLORER_ENUM = new LeftPaneModuleTypeEnum("CatalogExplorer");
    public static final LeftPaneModuleTypeEnum CATEGORY_TREE_EXPLORER_ENUM = new LeftPaneModuleTypeEnum("CategoryTreeExplorer");
    public static final LeftPaneModuleTypeEnum ORGANIZATION_EXPLORER_ENUM = new LeftPaneModuleTypeEnum("OrganizationExplorer");
    public static final LeftPaneModuleTypeEnum SPEC_EXPLORER_ENUM = new LeftPaneModuleTypeEnum("SpecExplorer");
    public static final LeftPaneModuleTypeEnum COL_AREA_EXPLORER_ENUM = new LeftPaneModuleTypeEnum("ColAreaExplorer");
    public static final LeftPaneModuleTypeEnum DOC_STORE_EXPLORER_ENUM = new LeftPaneModuleTypeEnum("DocStoreExplorer");
    public static final LeftPaneModuleTypeEnum SELECTIONS_ENUM = new LeftPaneModuleTypeEnum("Selections");
    public static final LeftPaneModuleTypeEnum BOOKMARKS_ENUM = new LeftPaneModuleTypeEnum("Bookmarks");
    public static final LeftPaneModuleTypeEnum LAST_VISITED_ENUM = new LeftPaneModuleTypeEnum("LastVisited");
    public static final LeftPaneModuleTypeEnum ALERTS_ENUM = new LeftPaneModuleTypeEnum("Alerts");
    public static final LeftPaneModuleTypeEnum CUSTOM_PAGES_ENUM = new LeftPaneModuleTypeEnum("CustomPages");
    public static final LeftPaneModuleTypeEnum SEARCH_ENUM = new LeftPaneModuleTypeEnum("Search");

    /**
     * This is the order in which getEnums returns the types; a new constant must be added here
     * too, or getEnums will not list it.
     */
    private static final LeftPaneModuleTypeEnum[] ENUMS = {CATALOG_EXPLORER_ENUM, CATEGORY_TREE_EXPLORER_ENUM,
            ORGANIZATION_EXPLORER_ENUM, SPEC_EXPLORER_ENUM, COL_AREA_EXPLORER_ENUM, DOC_STORE_EXPLORER_ENUM, SELECTIONS_ENUM,
            BOOKMARKS_ENUM, LAST_VISITED_ENUM, ALERTS_ENUM, CUSTOM_PAGES_ENUM, SEARCH_ENUM};

    public final String db;

    private LeftPaneModuleTypeEnum(String db) {
        this.db = db;
    }

    /** Every module type. */
    public static LeftPaneModuleTypeEnum[] getEnums() {
        // The same array object is returned on every call, so a change a caller writes into it is
        // seen by every later caller.
        return ENUMS;
    }
}

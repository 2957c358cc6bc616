package com.ibm.ccd.common.gendb;

/** A row of PER_LFT_LEFTNAV: a module window the user keeps open in the left pane. */
public class GenPerLftLeftnav {

    /**
     * One row is one window of one user in one company.
     */
    private final int companyId;
    private final int userId;
    private final int windowId;
    private final String moduleMoniker;
    private final String windowMaximized;
    private final String moduleState;

    /**
     * Values are stored as read. windowMaximized is the string "Y" or "N", not a boolean, and
     * moduleState is not interpreted here.
     */
    public GenPerLftLeftnav(int companyId, int userId, int windowId, String moduleMoniker, String windowMaximized,
            String moduleState) {
        this.companyId = companyId;
        this.userId = userId;
        this.windowId = windowId;
        this.moduleMoniker = moduleMoniker;
        this.windowMaximized = windowMaximized;
        this.moduleState = moduleState;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getUserId() {
        return userId;
    }

    public int getWindowId() {
        return windowId;
    }

    /** The module type and instance, e.g. "CatalogExplorer::Shoes". */
    public String getModuleMoniker() {
        return moduleMoniker;
    }

    /** "Y" when the window is maximized, else "N". */
    public String getWindowMaximized() {
        return windowMaximized;
    }

    /** The module's own state, kept for it by the client. */
    public String getModuleState() {
        return moduleState;
    }
}

package com.ibm.ccd.common.gendb;

/** A row of CTG_SEL_SELECTION: an item selection of a catalog (for a dynamic one, its query). */
public class GenCtgSelSelection {

    private final int selectionId;
    private final int companyId;
    private final String name;
    /**
     * The SelectionTypeEnum db string. It tells whether the selection is dynamic, and so whether
     * queryString is set.
     */
    private final String selectionType;
    private final int catalogId;
    private final int versionId;
    private final String queryString;

    /**
     * insert writes selectionId as it is. A row still holding SELECTION_ID_DEFAULT_VALUE (-1)
     * would be stored with that id.
     */
    public GenCtgSelSelection(int selectionId, int companyId, String name, String selectionType, int catalogId, int versionId,
            String queryString) {
        this.selectionId = selectionId;
        this.companyId = companyId;
        this.name = name;
        this.selectionType = selectionType;
        this.catalogId = catalogId;
        this.versionId = versionId;
        this.queryString = queryString;
    }

    public int getSelectionId() {
        return selectionId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    /** SelectionTypeEnum.db */
    public String getSelectionType() {
        return selectionType;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public int getVersionId() {
        return versionId;
    }

    /** The condition over CTG_ITM_ITEM's columns (dynamic selections); null for a static one. */
    public String getQueryString() {
        return queryString;
    }
}

/*
 * Immutable holder of one catalog item row: its numeric id, the catalog it belongs to, its primary
 * key string and its display name, as GenCtgItmItemTable reads and updates them.
 */
package com.ibm.ccd.common.gendb;

/** A row of CTG_ITM_ITEM: an item of a catalog. */
public class GenCtgItmItem {

    private final int itemId;
    private final int catalogId;
    private final String primaryKey;
    private final String displayName;

    public GenCtgItmItem(int itemId, int catalogId, String primaryKey, String displayName) {
        this.itemId = itemId;
        this.catalogId = catalogId;
        this.primaryKey = primaryKey;
        this.displayName = displayName;
    }

    public int getItemId() {
        return itemId;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getDisplayName() {
        return displayName;
    }
}

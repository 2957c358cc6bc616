package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

/**
 * CTG_ITM_ITEM: the items of the catalogs.
 */
public class GenCtgItmItemTable {

    /** The item of that id in the catalog; null when there is none. */
    public static GenCtgItmItem get(AustinContext ctx, int catalogId, int itemId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT ITEM_ID, CATALOG_ID, PRIMARY_KEY, DISPLAY_NAME FROM CTG_ITM_ITEM"
                + " WHERE CATALOG_ID = ? AND ITEM_ID = ?", catalogId, itemId);
        // An item id that belongs to another catalog also gives null.
        if (rows.isEmpty()) {
            return null;
        }
        Object[] r = rows.get(0);
        return new GenCtgItmItem((Integer) r[0], (Integer) r[1], (String) r[2], (String) r[3]);
    }

    /** Stores the item's primary key and display name. */
    public static int update(AustinContext ctx, GenCtgItmItem row) throws SQLException {
        // Matches on ITEM_ID only, so catalogId is neither written nor checked. Returns the count
        // of rows changed.
        return ctx.getDBContext().update("UPDATE CTG_ITM_ITEM SET PRIMARY_KEY = ?, DISPLAY_NAME = ? WHERE ITEM_ID = ?",
                row.getPrimaryKey(), row.getDisplayName(), row.getItemId());
    }
}

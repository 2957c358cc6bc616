package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

/**
 * CTG_CTY_CATEGORY: categories, each addressed by hierarchy id and category id together.
 */
public class GenCtgCtyCategoryTable {

    /** The category of that id in the hierarchy; null when there is none. */
    public static GenCtgCtyCategory get(AustinContext ctx, int categoryTreeId, int categoryId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT CATEGORY_ID, CATEGORY_TREE_ID, NAME FROM CTG_CTY_CATEGORY"
                + " WHERE CATEGORY_TREE_ID = ? AND CATEGORY_ID = ?", categoryTreeId, categoryId);
        if (rows.isEmpty()) {
            return null;
        }
        // Only the first row is read, since the two ids together name at most one category.
        Object[] r = rows.get(0);
        return new GenCtgCtyCategory((Integer) r[0], (Integer) r[1], (String) r[2]);
    }

    /** Stores the category's name (the category of that id in its hierarchy). */
    public static int update(AustinContext ctx, GenCtgCtyCategory row) throws SQLException {
        // Returns the count of rows changed, which is 0 when no such category exists.
        return ctx.getDBContext().update("UPDATE CTG_CTY_CATEGORY SET NAME = ? WHERE CATEGORY_TREE_ID = ? AND CATEGORY_ID = ?", row.getName(),
                row.getCategoryTreeId(), row.getCategoryId());
    }
}

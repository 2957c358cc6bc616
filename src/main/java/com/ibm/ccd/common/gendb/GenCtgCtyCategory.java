/*
 * Immutable holder of one category row: its id, the id of the hierarchy it belongs to, and its
 * name, as GenCtgCtyCategoryTable reads and updates them.
 */
package com.ibm.ccd.common.gendb;

/** A row of CTG_CTY_CATEGORY: a category of a hierarchy. */
public class GenCtgCtyCategory {

    private final int categoryId;
    private final int categoryTreeId;
    private final String name;

    public GenCtgCtyCategory(int categoryId, int categoryTreeId, String name) {
        this.categoryId = categoryId;
        this.categoryTreeId = categoryTreeId;
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCategoryTreeId() {
        return categoryTreeId;
    }

    public String getName() {
        return name;
    }
}

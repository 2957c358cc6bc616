package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;

/** The kinds of container: a catalog (of items) or a hierarchy (of categories). */
public class ContainerTypeEnum {

    public static final ContainerTypeEnum CATALOG_ENUM = new ContainerTypeEnum(0, "CATALOG", "Catalog");
    public static final ContainerTypeEnum CATEGORY_TREE_ENUM = new ContainerTypeEnum(1, "CATEGORY_TREE", "Hierarchy");

    public final int num;
    public final String db;
    private final String name;

    private ContainerTypeEnum(int num, String db, String name) {
        this.num = num;
        this.db = db;
        this.name = name;
    }

    /** The type stored under that name; null for an unknown one. */
    public static ContainerTypeEnum getEnumFromDbName(String db) {
        // The comparison starts from the constant, so a null name gives null rather than an
        // exception. Matching is case-sensitive.
        return CATALOG_ENUM.db.equals(db) ? CATALOG_ENUM : CATEGORY_TREE_ENUM.db.equals(db) ? CATEGORY_TREE_ENUM : null;
    }

    public String toString(AustinContext ctx) {
        // The context is not used; the name is the same in every language.
        return name;
    }
}

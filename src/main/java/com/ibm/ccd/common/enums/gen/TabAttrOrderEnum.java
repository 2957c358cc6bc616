package com.ibm.ccd.common.enums.gen;

/** How a tab orders its attributes: as the specification does, or by its attribute groups. */
public class TabAttrOrderEnum {

    public static final TabAttrOrderEnum SPEC_ORDER_ENUM = new TabAttrOrderEnum("SPEC_ORDER");
    public static final TabAttrOrderEnum ATTR_GROUP_ORDER_ENUM = new TabAttrOrderEnum("ATTR_GROUP_ORDER");

    public final String db;

    private TabAttrOrderEnum(String db) {
        this.db = db;
    }

    /** The ordering stored under that name; null for an unknown one. */
    public static TabAttrOrderEnum getEnumFromDbName(String db) {
        // Only the exact names match; anything else, including null, gives null.
        return SPEC_ORDER_ENUM.db.equals(db) ? SPEC_ORDER_ENUM : ATTR_GROUP_ORDER_ENUM.db.equals(db) ? ATTR_GROUP_ORDER_ENUM : null;
    }
}

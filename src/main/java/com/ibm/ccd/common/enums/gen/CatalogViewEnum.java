package com.ibm.ccd.common.enums.gen;

/** The sub-views of a catalog view: the screens whose tabs a view defines. */
public class CatalogViewEnum {

    public static final CatalogViewEnum ITEM_EDIT_ENUM = new CatalogViewEnum(0, "ITEM_EDIT");
    public static final CatalogViewEnum BULK_EDIT_ENUM = new CatalogViewEnum(1, "BULK_EDIT");
    public static final CatalogViewEnum ITEM_LOCATION_ENUM = new CatalogViewEnum(2, "ITEM_LOCATION");
    public static final CatalogViewEnum CATEGORY_EDIT_ENUM = new CatalogViewEnum(3, "CATEGORY_EDIT");
    public static final CatalogViewEnum CATEGORY_BULK_EDIT_ENUM = new CatalogViewEnum(4, "CATEGORY_BULK_EDIT");

    /**
     * Each constant must sit at the index equal to its num, because getEnumFromIntValue indexes by
     * number.
     */
    private static final CatalogViewEnum[] ALL = {ITEM_EDIT_ENUM, BULK_EDIT_ENUM, ITEM_LOCATION_ENUM, CATEGORY_EDIT_ENUM,
        CATEGORY_BULK_EDIT_ENUM};

    public final int num;
    public final String db;

    private CatalogViewEnum(int num, String db) {
        this.num = num;
        this.db = db;
    }

    /** The sub-view of that number; null for an unknown one. */
    public static CatalogViewEnum getEnumFromIntValue(int num) {
        // For example, 3 gives CATEGORY_EDIT, while -1 or 5 gives null.
        return num >= 0 && num < ALL.length ? ALL[num] : null;
    }
}

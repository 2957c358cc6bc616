package com.ibm.ccd.common.gendb;

/** A row of CTG_ATV_ATTRIBUTE_VALUE: the value of an attribute of an item or a category. */
public class GenCtgAtvAttributeValue {

    /**
     * The owner types. OWNER_TYPE holds one of these, and it decides whether ownerId is an item id
     * or a category id.
     */
    public static final String OWNER_ITEM = "ITEM";
    public static final String OWNER_CATEGORY = "CATEGORY";

    private final String ownerType;
    private final int ownerId;
    private final String attributeName;
    private final String attributeValue;

    /**
     * Values are kept as given. Nothing here checks that ownerType is one of the two constants.
     */
    public GenCtgAtvAttributeValue(String ownerType, int ownerId, String attributeName, String attributeValue) {
        this.ownerType = ownerType;
        this.ownerId = ownerId;
        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
    }

    /** OWNER_ITEM or OWNER_CATEGORY. */
    public String getOwnerType() {
        return ownerType;
    }

    /** The ITEM_ID or CATEGORY_ID. */
    public int getOwnerId() {
        return ownerId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }
}

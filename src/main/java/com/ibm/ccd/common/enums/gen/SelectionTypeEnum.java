package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;

/** The kinds of item selection: static (basic, a list of items) or dynamic (a query over the items). */
public class SelectionTypeEnum {

    public static final SelectionTypeEnum STATICSELECTION_ENUM = new SelectionTypeEnum("S", "Basic");
    public static final SelectionTypeEnum DYNAMICSELECTION_ENUM = new SelectionTypeEnum("D", "Dynamic");

    public final String db;
    private final String name;

    private SelectionTypeEnum(String db, String name) {
        this.db = db;
        this.name = name;
    }

    /** The type stored under that code; null for an unknown one. */
    public static SelectionTypeEnum getEnumFromDbName(String db) {
        // Only "S" and "D" match, case-sensitively; anything else, including null, gives null.
        return STATICSELECTION_ENUM.db.equals(db) ? STATICSELECTION_ENUM : DYNAMICSELECTION_ENUM.db.equals(db) ? DYNAMICSELECTION_ENUM : null;
    }

    public String toString(AustinContext ctx) {
        // Returns the fixed English name; the context is not used.
        return name;
    }
}

package com.ibm.ccd.common.security;

/** The types of the objects rights are given on (SEC_OAC_OBJECT_ACTION.OBJECT_TYPE_ID; 0: the system itself). */
public class ObjectTypeInfo {

    public static final int Catalog = 1;
    public static final int Hierarchy = 2;
    public static final int Selection = 3;
    public static final int Import = 4;
    public static final int CollaborationArea = 5;
    public static final int Workflow = 6;
    public static final int DocStore = 7;

    /**
     * The index is the type id, e.g. NAMES[3] is "Selection", so a new type needs its constant and
     * its name at that same index.
     */
    private static final String[] NAMES = {"System", "Catalog", "Hierarchy", "Selection", "Import", "CollaborationArea", "Workflow",
        "DocStore"};

    /** The name of the object type, e.g. "Selection"; "" for an unknown one. */
    public static String getObjectType(int type) {
        return type >= 0 && type < NAMES.length ? NAMES[type] : "";
    }
}

package com.ibm.ccd.common.gendb;

/** A row of SEC_OBG_OBJECT_GROUP: a group of objects rights are given on. */
public class GenSecObgObjectGroup {

    private final int id;

    /**
     * Holds only the id. The objects of the group are in SEC_OGM_OBJECT_GROUP_MAP.
     */
    public GenSecObgObjectGroup(int id) {
        this.id = id;
    }

    /** The OBG_ID. */
    public int getId() {
        return id;
    }
}

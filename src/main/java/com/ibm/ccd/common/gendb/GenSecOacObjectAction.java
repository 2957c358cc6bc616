package com.ibm.ccd.common.gendb;

/** A row of SEC_OAC_OBJECT_ACTION: an action on objects of a type (ObjectTypeInfo; 0: the system). */
public class GenSecOacObjectAction {

    private final int oacId;
    private final String name;
    private final int objectTypeId;

    /**
     * objectTypeId 0 marks an action on the system itself rather than on a type of object.
     */
    public GenSecOacObjectAction(int oacId, String name, int objectTypeId) {
        this.oacId = oacId;
        this.name = name;
        this.objectTypeId = objectTypeId;
    }

    public int getOacId() {
        return oacId;
    }

    public String getName() {
        return name;
    }

    public int getObjectTypeId() {
        return objectTypeId;
    }
}

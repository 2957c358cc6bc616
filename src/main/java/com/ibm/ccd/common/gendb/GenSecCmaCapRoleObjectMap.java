package com.ibm.ccd.common.gendb;

/** A row of SEC_CMA_CAP_ROLE_OBJECT_MAP: an access privilege mapping of a role to an object. */
public class GenSecCmaCapRoleObjectMap {

    private final int roleId;
    private final int objectTypeId;
    private final int objectId;

    /**
     * objectTypeId says what kind of object objectId names. The two together identify the object.
     */
    public GenSecCmaCapRoleObjectMap(int roleId, int objectTypeId, int objectId) {
        this.roleId = roleId;
        this.objectTypeId = objectTypeId;
        this.objectId = objectId;
    }

    public int getRoleId() {
        return roleId;
    }

    public int getObjectTypeId() {
        return objectTypeId;
    }

    public int getObjectId() {
        return objectId;
    }
}

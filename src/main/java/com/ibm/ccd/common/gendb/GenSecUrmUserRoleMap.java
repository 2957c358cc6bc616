package com.ibm.ccd.common.gendb;

/** A row of SEC_URM_USER_ROLE_MAP: a user holds a role. */
public class GenSecUrmUserRoleMap {

    /**
     * Both ids are fixed when the map is made.
     */
    private final int userId;
    private final int roleId;

    public GenSecUrmUserRoleMap(int userId, int roleId) {
        this.userId = userId;
        this.roleId = roleId;
    }

    public int getUserId() {
        return userId;
    }

    public int getRoleId() {
        return roleId;
    }
}

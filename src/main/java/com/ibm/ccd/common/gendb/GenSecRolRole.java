/*
 * Mutable bean for one role row, holding id, name, description and owning company. Its fields are
 * filled one by one through the setters, by GenSecRolRoleTable.fromColumns or by a caller building
 * a new role.
 */
package com.ibm.ccd.common.gendb;

/** A row of SEC_ROL_ROLE: a role of a company. */
public class GenSecRolRole {

    /**
     * The two ints stay 0 and the two strings stay null until their setters run.
     */
    private int roleId;
    private String roleName;
    private String roleDesc;
    private int companyId;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}

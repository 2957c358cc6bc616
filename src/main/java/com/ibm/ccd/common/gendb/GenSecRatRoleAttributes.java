package com.ibm.ccd.common.gendb;

/** A row of SEC_RAT_ROLE_ATTRIBUTES: a named setting of a role (e.g. ROLE_LOCALES, a CSV of locale codes). */
public class GenSecRatRoleAttributes {

    private final int companyId;
    private final int roleId;
    private final String name;
    private final String attrValue;

    /**
     * attrValue may hold several values in one string, as the ROLE_LOCALES CSV does. Splitting it
     * is up to callers.
     */
    public GenSecRatRoleAttributes(int companyId, int roleId, String name, String attrValue) {
        this.companyId = companyId;
        this.roleId = roleId;
        this.name = name;
        this.attrValue = attrValue;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getName() {
        return name;
    }

    public String getAttrValue() {
        return attrValue;
    }
}

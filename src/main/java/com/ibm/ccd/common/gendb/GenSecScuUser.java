/*
 * Holds one SEC_SCU_USER row as built by GenSecScuUserTable.getById: user id, company id and
 * username; the no-argument constructor leaves both ids at zero and the username empty.
 */
package com.ibm.ccd.common.gendb;

/** A row of SEC_SCU_USER: a user of a company. */
public class GenSecScuUser {

    private int userId;
    private int companyId;
    private String username = "";

    public GenSecScuUser() {
    }

    public GenSecScuUser(int userId, int companyId, String username) {
        this.userId = userId;
        this.companyId = companyId;
        this.username = username;
    }

    public int getUserId() {
        return userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getUsername() {
        return username;
    }
}

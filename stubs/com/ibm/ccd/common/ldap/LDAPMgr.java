/*
 * Stand-in for the LDAP directory service that the users of LDAP_FLAG 'Y' sign in through: it answers
 * a user's directory entry from the user's own SEC_SCU_USER row.
 */
package com.ibm.ccd.common.ldap;

import java.io.Serializable;
import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

public class LDAPMgr implements Serializable {

    private final AustinContext ctx;

    public LDAPMgr(AustinContext ctx) {
        this.ctx = ctx;
    }

    /** The user's directory entry. */
    public LDAPUserData populateLDAPUserData(int userId) throws SQLException {
        Object[] row = ctx.getDBContext().query("SELECT FIRST_NAME, LAST_NAME FROM SEC_SCU_USER WHERE USER_ID = ?", userId).get(0);
        return new LDAPUserData((String) row[0], (String) row[1]);
    }
}

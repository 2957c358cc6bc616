/*
 * Looks up roles by name within a company, hands out new role ids from the SEC_ROL_ROLE_SEQ
 * sequence and inserts roles. To add a role, take an id from getSequence, set it on the row, then
 * call insertAll, which writes the id as given.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

public class GenSecRolRoleTable {

    /** The company's role of that name; null when there is none. */
    public static GenSecRolRole getByRoleName(AustinContext ctx, String roleName, int companyId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT ROLE_ID, ROLE_NAME, ROLE_DESC, COMPANY_ID FROM SEC_ROL_ROLE"
                + " WHERE ROLE_NAME = ? AND COMPANY_ID = ?", roleName, companyId);
        // If several rows match, the first one returned is used.
        return rows.isEmpty() ? null : fromColumns(rows.get(0));
    }

    /** The role of a row of ROLE_ID, ROLE_NAME, ROLE_DESC, COMPANY_ID. */
    public static GenSecRolRole fromColumns(Object[] r) {
        GenSecRolRole role = new GenSecRolRole();
        // Columns follow ROLE_ID, ROLE_NAME, ROLE_DESC, COMPANY_ID, and the two ids are unboxed to
        // int.
        role.setRoleId((Integer) r[0]);
        role.setRoleName((String) r[1]);
        role.setRoleDesc((String) r[2]);
        role.setCompanyId((Integer) r[3]);
        return role;
    }

    /** The next role id. */
    public static int getSequence(AustinContext ctx) throws SQLException {
        return ctx.getDBContext().nextId("SEC_ROL_ROLE_SEQ");
    }

    public static void insertAll(AustinContext ctx, GenSecRolRole row) throws SQLException {
        // Writes all four columns as the row holds them.
        ctx.getDBContext().update("INSERT INTO SEC_ROL_ROLE (ROLE_ID, ROLE_NAME, ROLE_DESC, COMPANY_ID) VALUES (?, ?, ?, ?)",
                row.getRoleId(), row.getRoleName(), row.getRoleDesc(), row.getCompanyId());
    }
}

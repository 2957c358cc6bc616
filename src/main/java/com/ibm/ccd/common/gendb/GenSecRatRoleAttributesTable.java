/*
 * Maps and writes the named role settings in SEC_RAT_ROLE_ATTRIBUTES. One shared instance maps
 * result rows from queries run elsewhere to GenSecRatRoleAttributes. set writes one setting, and
 * delete removes one.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.GenTable;

/** SEC_RAT_ROLE_ATTRIBUTES as queries read it: rows of COMPANY_ID, ROLE_ID, NAME, ATTR_VALUE. */
public class GenSecRatRoleAttributesTable extends GenTable<GenSecRatRoleAttributes> {

    private static final GenSecRatRoleAttributesTable INSTANCE = new GenSecRatRoleAttributesTable();

    public static GenSecRatRoleAttributesTable inst() {
        return INSTANCE;
    }

    public Class<GenSecRatRoleAttributes> getRowClass() {
        return GenSecRatRoleAttributes.class;
    }

    public GenSecRatRoleAttributes fromColumns(Object[] c) {
        // The column order must be company id, role id, name, value, as listed on the class.
        return new GenSecRatRoleAttributes((Integer) c[0], (Integer) c[1], (String) c[2], (String) c[3]);
    }

    /** Sets the attribute, replacing its old value. */
    public static void set(AustinContext ctx, GenSecRatRoleAttributes row) throws SQLException {
        // MERGE matches on ROLE_ID and NAME only. An existing row for that role and name is
        // overwritten, company id included; otherwise a new row is inserted.
        ctx.getDBContext().update("MERGE INTO SEC_RAT_ROLE_ATTRIBUTES (COMPANY_ID, ROLE_ID, NAME, ATTR_VALUE) KEY (ROLE_ID, NAME)"
                + " VALUES (?, ?, ?, ?)", row.getCompanyId(), row.getRoleId(), row.getName(), row.getAttrValue());
    }

    public static void delete(AustinContext ctx, int companyId, int roleId, String name) throws SQLException {
        // Unlike set, delete also requires the company id to match.
        ctx.getDBContext().update("DELETE FROM SEC_RAT_ROLE_ATTRIBUTES WHERE COMPANY_ID = ? AND ROLE_ID = ? AND NAME = ?",
                companyId, roleId, name);
    }
}

package com.ibm.ccd.common.db;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

/** The named queries of the pages: each builds a Query, or runs it and returns its rows. */
public class QueryExec {

    /** The object groups the role has rights in: one row per group, [0] its id. */
    public static String[][] getOrmByRoleId(AustinContext ctx, int roleId, int companyId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT DISTINCT OBG_ID FROM SEC_ORM_OBJECT_ROLE_MAP WHERE ROLE_ID = ?"
                + " AND COMPANY_ID = ? ORDER BY OBG_ID", roleId, companyId);
        String[][] ids = new String[rows.size()][];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new String[] {String.valueOf(rows.get(i)[0])};
        }
        return ids;
    }

    /** The role's attributes whose names are LIKE the pattern, for GenSecRatRoleAttributesTable. */
    public static Query getAllRoleLocalesQ(AustinContext ctx, int companyId, int roleId, String namePattern) {
        return new Query(ctx, "SELECT COMPANY_ID, ROLE_ID, NAME, ATTR_VALUE FROM SEC_RAT_ROLE_ATTRIBUTES WHERE COMPANY_ID = ?"
                + " AND ROLE_ID = ? AND NAME LIKE ? ORDER BY NAME", companyId, roleId, namePattern);
    }
}

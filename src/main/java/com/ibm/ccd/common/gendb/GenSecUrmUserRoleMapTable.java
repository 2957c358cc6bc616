/*
 * Lists the SEC_URM_USER_ROLE_MAP rows of one role as GenSecUrmUserRoleMap objects, in ascending
 * user id order.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

public class GenSecUrmUserRoleMapTable {

    /** The users holding the role. */
    public static GenSecUrmUserRoleMap[] getByRole(AustinContext ctx, int roleId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT USER_ID, ROLE_ID FROM SEC_URM_USER_ROLE_MAP WHERE ROLE_ID = ?"
                + " ORDER BY USER_ID", roleId);
        // The array has one slot per row, so a role that no user holds gives an empty array rather
        // than null.
        GenSecUrmUserRoleMap[] maps = new GenSecUrmUserRoleMap[rows.size()];
        for (int i = 0; i < maps.length; i++) {
            maps[i] = new GenSecUrmUserRoleMap((Integer) rows.get(i)[0], (Integer) rows.get(i)[1]);
        }
        return maps;
    }
}

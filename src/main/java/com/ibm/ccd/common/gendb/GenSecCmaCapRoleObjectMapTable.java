/*
 * Reads the role-to-object access mappings of one role from SEC_CMA_CAP_ROLE_OBJECT_MAP as an
 * array of GenSecCmaCapRoleObjectMap.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

public class GenSecCmaCapRoleObjectMapTable {

    /** The access privilege mappings of the role. */
    public static GenSecCmaCapRoleObjectMap[] getByRole(AustinContext ctx, int roleId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT ROLE_ID, OBJECT_TYPE_ID, OBJECT_ID FROM SEC_CMA_CAP_ROLE_OBJECT_MAP"
                + " WHERE ROLE_ID = ?", roleId);
        // Sized to the row count, so a role with no mappings yields an empty array; with no ORDER
        // BY, the order is whatever the database returns.
        GenSecCmaCapRoleObjectMap[] maps = new GenSecCmaCapRoleObjectMap[rows.size()];
        for (int i = 0; i < maps.length; i++) {
            Object[] r = rows.get(i);
            maps[i] = new GenSecCmaCapRoleObjectMap((Integer) r[0], (Integer) r[1], (Integer) r[2]);
        }
        return maps;
    }
}

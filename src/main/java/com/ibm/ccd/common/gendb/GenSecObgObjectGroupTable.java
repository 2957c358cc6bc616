/*
 * Lists the ids of a company's object groups, in ascending id order, as GenSecObgObjectGroup rows.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

public class GenSecObgObjectGroupTable {

    /** The company's object groups. */
    public static GenSecObgObjectGroup[] getAll(AustinContext ctx, int companyId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT OBG_ID FROM SEC_OBG_OBJECT_GROUP WHERE COMPANY_ID = ? ORDER BY OBG_ID", companyId);
        // A company without groups yields an empty array.
        GenSecObgObjectGroup[] groups = new GenSecObgObjectGroup[rows.size()];
        for (int i = 0; i < groups.length; i++) {
            // Each row has the single OBG_ID column, unboxed to int.
            groups[i] = new GenSecObgObjectGroup((Integer) rows.get(i)[0]);
        }
        return groups;
    }
}

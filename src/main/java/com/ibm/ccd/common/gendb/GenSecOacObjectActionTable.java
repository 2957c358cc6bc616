/*
 * Turns rows of SEC_OAC_OBJECT_ACTION into GenSecOacObjectAction arrays. getAll loads every action
 * sorted by object type and then name. fromRows does the mapping for getAll and for any caller
 * holding rows of the same three columns.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

public class GenSecOacObjectActionTable {

    /** Every object action, by type and name. */
    public static GenSecOacObjectAction[] getAll(AustinContext ctx) throws SQLException {
        return fromRows(ctx.getDBContext().query("SELECT OAC_ID, NAME, OBJECT_TYPE_ID FROM SEC_OAC_OBJECT_ACTION"
                + " ORDER BY OBJECT_TYPE_ID, NAME"));
    }

    /** The object actions of rows of OAC_ID, NAME, OBJECT_TYPE_ID. */
    public static GenSecOacObjectAction[] fromRows(List<Object[]> rows) {
        // An empty list gives an empty array.
        GenSecOacObjectAction[] actions = new GenSecOacObjectAction[rows.size()];
        for (int i = 0; i < actions.length; i++) {
            Object[] r = rows.get(i);
            actions[i] = new GenSecOacObjectAction((Integer) r[0], (String) r[1], (Integer) r[2]);
        }
        return actions;
    }
}

/*
 * Turns request parameters into ids. Each check method parses with StringUtils.checkInt and falls
 * back to a default, which is -1 here for all ids except selections, whose default comes from
 * GenCtgSelSelectionTable. The isValid methods then judge an id; role and object group ids pass
 * only when positive, so the -1 default always fails.
 */
package com.ibm.ccd.common.util;

import java.sql.SQLException;

import com.ibm.ccd.common.context.DBContext;

/** Reads ids from request parameters: a missing or malformed id gives the id's default value. */
public class Checks {

    public static final int ROLE_ID_DEFAULT_VALUE = -1;
    public static final int OBJECT_GROUP_ID_DEFAULT_VALUE = -1;
    public static final int CATALOG_ID_DEFAULT_VALUE = -1;
    public static final int CTG_VIEW_ID_DEFAULT_VALUE = -1;
    public static final int TAB_VIEW_ID_DEFAULT_VALUE = -1;
    public static final int DATA_SOURCE_ID_DEFAULT_VALUE = -1;

    public static int checkRoleId(String s) {
        return StringUtils.checkInt(s, ROLE_ID_DEFAULT_VALUE);
    }

    public static boolean isRoleIdValid(int id) {
        // For example, a missing parameter gives -1 from checkRoleId, which fails here.
        return id > 0;
    }

    public static int checkObjectGroupId(String s) {
        return StringUtils.checkInt(s, OBJECT_GROUP_ID_DEFAULT_VALUE);
    }

    public static boolean isObjectGroupIdValid(int id) {
        return id > 0;
    }

    public static int checkCatalogId(String s) {
        return StringUtils.checkInt(s, CATALOG_ID_DEFAULT_VALUE);
    }

    /** Whether a catalog view of that id exists. */
    public static boolean isCtgViewIdValid(int id) {
        try {
            // Each call runs one query; an SQLException is rethrown unchecked, so callers need not
            // declare it.
            return !new DBContext().query("SELECT 1 FROM CTG_VIW_CTG_VIEW WHERE CTG_VIEW_ID = ?", id).isEmpty();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int checkDataSourceId(String s) {
        return StringUtils.checkInt(s, DATA_SOURCE_ID_DEFAULT_VALUE);
    }

    public static int checkSelectionId(String s) {
        return StringUtils.checkInt(s, com.ibm.ccd.common.gendb.GenCtgSelSelectionTable.SELECTION_ID_DEFAULT_VALUE);
    }
}

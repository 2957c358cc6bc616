package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** SEC_ORM_OBJECT_ROLE_MAP: the rights, a role may perform an object action on the objects of an object group. */
public class GenSecOrmObjectRoleMapTable {

    /** Gives or takes the role's right to the object action in the object group. */
    public static void set(AustinContext ctx, int roleId, int obgId, int oacId, boolean granted) throws SQLException {
        // Deleting first means that granting twice leaves one row, and revoking an absent right
        // does nothing.
        ctx.getDBContext().update("DELETE FROM SEC_ORM_OBJECT_ROLE_MAP WHERE ROLE_ID = ? AND OBG_ID = ? AND OAC_ID = ?", roleId, obgId, oacId);
        if (granted) {
            // The company id comes from the context, not from a parameter.
            ctx.getDBContext().update("INSERT INTO SEC_ORM_OBJECT_ROLE_MAP (COMPANY_ID, ROLE_ID, OBG_ID, OAC_ID) VALUES (?, ?, ?, ?)",
                    ctx.getCompanyId(), roleId, obgId, oacId);
        }
    }
}

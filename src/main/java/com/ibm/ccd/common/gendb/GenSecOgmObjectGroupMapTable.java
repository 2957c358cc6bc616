package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** SEC_OGM_OBJECT_GROUP_MAP: which objects (of which type) belong to which object group. */
public class GenSecOgmObjectGroupMapTable {

    /** Removes the objects of that type from the object group. */
    public static void delByObtIdAndObgId(AustinContext ctx, int objectTypeId, int obgId) throws SQLException {
        // The count of rows deleted is not returned, so callers cannot tell whether any were
        // removed.
        ctx.getDBContext().update("DELETE FROM SEC_OGM_OBJECT_GROUP_MAP WHERE OBJECT_TYPE_ID = ? AND OBG_ID = ?", objectTypeId, obgId);
    }
}

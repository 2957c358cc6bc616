/*
 * Reads and writes the attribute values in CTG_ATV_ATTRIBUTE_VALUE for one owner, which is an item
 * or a category named by owner type and id. Both methods go through the context's db context and
 * map rows to GenCtgAtvAttributeValue.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

public class GenCtgAtvAttributeValueTable {

    /** The attribute values of the item or category, by attribute name. */
    public static List<GenCtgAtvAttributeValue> getByOwner(AustinContext ctx, String ownerType, int ownerId) throws SQLException {
        List<GenCtgAtvAttributeValue> values = new ArrayList<>();
        for (Object[] r : ctx.getDBContext().query("SELECT OWNER_TYPE, OWNER_ID, ATTRIBUTE_NAME, ATTRIBUTE_VALUE FROM CTG_ATV_ATTRIBUTE_VALUE"
                + " WHERE OWNER_TYPE = ? AND OWNER_ID = ? ORDER BY ATTRIBUTE_NAME", ownerType, ownerId)) {
            // Columns follow the SELECT list, and the Integer cast of OWNER_ID unboxes to int.
            values.add(new GenCtgAtvAttributeValue((String) r[0], (Integer) r[1], (String) r[2], (String) r[3]));
        }
        return values;
    }

    /** Stores the value, adding the attribute when the owner has none of that name. */
    public static int save(AustinContext ctx, GenCtgAtvAttributeValue row) throws SQLException {
        // MERGE with KEY matches on owner type, owner id and attribute name: a matching row has
        // its value replaced, otherwise a new row is inserted.
        return ctx.getDBContext().update("MERGE INTO CTG_ATV_ATTRIBUTE_VALUE (OWNER_TYPE, OWNER_ID, ATTRIBUTE_NAME, ATTRIBUTE_VALUE)"
                + " KEY (OWNER_TYPE, OWNER_ID, ATTRIBUTE_NAME) VALUES (?, ?, ?, ?)",
                row.getOwnerType(), row.getOwnerId(), row.getAttributeName(), row.getAttributeValue());
    }
}

package com.ibm.ccd.connectivity.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.gendb.GenCtgFeeFeedTable;

/** A feed: an import that reads files from a data source. */
public class Feed {

    /** Deletes the feed; it owns nothing else that is kept here. */
    public static int deleteById(AustinContext ctx, int feedId) throws SQLException {
        // delById's result is passed back unchanged, and no other table is called from here.
        return GenCtgFeeFeedTable.delById(ctx, feedId);
    }
}

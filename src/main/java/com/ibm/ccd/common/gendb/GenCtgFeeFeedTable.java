/*
 * Finds the feeds of a company that read from a given data source, and deletes a feed by id,
 * mapping rows to GenCtgFeeFeed.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

public class GenCtgFeeFeedTable {

    /** The company's feeds that read from the data source. */
    public static GenCtgFeeFeed[] getByDataSrcId(AustinContext ctx, int companyId, int dataSrcId) throws SQLException {
        // There is no ORDER BY, so the array follows the order the database returns, and no
        // matching feeds gives an empty array.
        List<Object[]> rows = ctx.getDBContext().query("SELECT FEED_ID, COMPANY_ID, DATA_SRC_ID, NAME FROM CTG_FEE_FEED"
                + " WHERE COMPANY_ID = ? AND DATA_SRC_ID = ?", companyId, dataSrcId);
        GenCtgFeeFeed[] feeds = new GenCtgFeeFeed[rows.size()];
        for (int i = 0; i < feeds.length; i++) {
            Object[] r = rows.get(i);
            feeds[i] = new GenCtgFeeFeed((Integer) r[0], (Integer) r[1], (Integer) r[2], (String) r[3]);
        }
        return feeds;
    }

    public static int delById(AustinContext ctx, int feedId) throws SQLException {
        // Matches on the feed id alone.
        return ctx.getDBContext().update("DELETE FROM CTG_FEE_FEED WHERE FEED_ID = ?", feedId);
    }
}

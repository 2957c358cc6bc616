package com.ibm.ccd.common.db;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

/** The named queries of the pages: each builds a Query, or runs it and returns its rows. */
public class QueryExec {

    /** The names of the company's feeds that read from the data source, one row each, by name. */
    public static String[][] getFeedsUsingDataSrc(AustinContext ctx, int companyId, int dataSrcId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT NAME FROM CTG_FEE_FEED WHERE COMPANY_ID = ? AND DATA_SRC_ID = ?"
                + " ORDER BY NAME", companyId, dataSrcId);
        String[][] feeds = new String[rows.size()][];
        for (int i = 0; i < feeds.length; i++) {
            feeds[i] = new String[] {(String) rows.get(i)[0]};
        }
        return feeds;
    }
}

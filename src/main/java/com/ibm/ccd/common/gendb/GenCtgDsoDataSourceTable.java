/*
 * Lists a company's data sources, sorted by name, as GenCtgDsoDataSource rows, and deletes one
 * data source by id.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

public class GenCtgDsoDataSourceTable {

    /** The company's data sources, by name. */
    public static GenCtgDsoDataSource[] getDataSourcesList(AustinContext ctx, int companyId) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT ID, COMPANY_ID, NAME, PROTOCOL_ID FROM CTG_DSO_DATA_SOURCE"
                + " WHERE COMPANY_ID = ? ORDER BY NAME", companyId);
        // The array is sized to the row count, so a company without data sources gets an empty
        // array, not null.
        GenCtgDsoDataSource[] sources = new GenCtgDsoDataSource[rows.size()];
        for (int i = 0; i < sources.length; i++) {
            Object[] r = rows.get(i);
            sources[i] = new GenCtgDsoDataSource((Integer) r[0], (Integer) r[1], (String) r[2], (String) r[3]);
        }
        return sources;
    }

    public static int delById(AustinContext ctx, int id) throws SQLException {
        // The company bound here comes from the context, not from a parameter, so only a data
        // source of the current company is deleted.
        return ctx.getDBContext().update("DELETE FROM CTG_DSO_DATA_SOURCE WHERE ID = ? AND COMPANY_ID = ?", id,
                ctx.getCompanyId());
    }
}

/*
 * Reads and writes the company-scoped rows of CTG_SEL_SELECTION. The shared SELECT already ends in
 * the company filter, so each read binds companyId first and then appends more conditions or an
 * ordering. The row helper maps each result to a GenCtgSelSelection.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

/** CTG_SEL_SELECTION: the item selections of the company's catalogs. */
public class GenCtgSelSelectionTable {

    /** The id of a selection not saved yet. */
    public static final int SELECTION_ID_DEFAULT_VALUE = -1;

    /**
     * Ends with WHERE COMPANY_ID = ?, so any text appended must start with AND or ORDER BY, and
     * companyId must be the first parameter bound.
     */
    private static final String SELECT = "SELECT SELECTION_ID, COMPANY_ID, NAME, SELECTION_TYPE, CATALOG_ID, VERSION_ID, QUERY_STRING"
            + " FROM CTG_SEL_SELECTION WHERE COMPANY_ID = ?";

    /**
     * Columns follow the SELECT list; the id, catalog and version columns are unboxed to int.
     */
    private static GenCtgSelSelection row(Object[] r) {
        return new GenCtgSelSelection((Integer) r[0], (Integer) r[1], (String) r[2], (String) r[3], (Integer) r[4], (Integer) r[5],
                (String) r[6]);
    }

    /** The company's selections, by name. */
    public static List<GenCtgSelSelection> getByCompany(AustinContext ctx, int companyId) throws SQLException {
        List<GenCtgSelSelection> rows = new ArrayList<>();
        for (Object[] r : ctx.getDBContext().query(SELECT + " ORDER BY NAME", companyId)) {
            rows.add(row(r));
        }
        return rows;
    }

    /** The company's selection of that id; null when there is none. */
    public static GenCtgSelSelection getById(AustinContext ctx, int companyId, int selectionId) throws SQLException {
        // companyId binds the placeholder inside SELECT and selectionId binds the appended one. If
        // more than one row came back, the first is taken.
        List<Object[]> rows = ctx.getDBContext().query(SELECT + " AND SELECTION_ID = ?", companyId, selectionId);
        return rows.isEmpty() ? null : row(rows.get(0));
    }

    public static int insert(AustinContext ctx, GenCtgSelSelection row) throws SQLException {
        // The selection id is written as the row holds it; no id is generated here.
        return ctx.getDBContext().update("INSERT INTO CTG_SEL_SELECTION (SELECTION_ID, COMPANY_ID, NAME, SELECTION_TYPE, CATALOG_ID,"
                + " VERSION_ID, QUERY_STRING) VALUES (?, ?, ?, ?, ?, ?, ?)", row.getSelectionId(), row.getCompanyId(), row.getName(),
                row.getSelectionType(), row.getCatalogId(), row.getVersionId(), row.getQueryString());
    }

    public static int update(AustinContext ctx, GenCtgSelSelection row) throws SQLException {
        // The row changes only when both the id and the company match; the company itself is not
        // updated.
        return ctx.getDBContext().update("UPDATE CTG_SEL_SELECTION SET NAME = ?, SELECTION_TYPE = ?, CATALOG_ID = ?, VERSION_ID = ?,"
                + " QUERY_STRING = ? WHERE SELECTION_ID = ? AND COMPANY_ID = ?", row.getName(), row.getSelectionType(),
                row.getCatalogId(), row.getVersionId(), row.getQueryString(), row.getSelectionId(), row.getCompanyId());
    }

    /** Deletes the company's selection of that id; returns the count of rows deleted. */
    public static int delete(AustinContext ctx, int companyId, int selectionId) throws SQLException {
        return ctx.getDBContext().update("DELETE FROM CTG_SEL_SELECTION WHERE SELECTION_ID = ? AND COMPANY_ID = ?", selectionId, companyId);
    }
}

/*
 * Collects rows of HTML cells, each with optional attributes per cell, and renders them as one
 * HTML table in displayTable. When a column is marked sortable, the rows are ordered by that
 * column's text with tags removed. The sort column and direction come from the request's
 * tb_sort_col and tb_sort_dir, or else from the default column. Headers of sortable columns call
 * tableSort, which the page must supply by also writing displayForm.
 */
package com.ibm.ccd.common.jspTools;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.StringUtils;

/**
 * A titled table of rows of HTML cells. A table made with the request sorts its rows by the column
 * and direction the sort form (displayForm) posted: tb_sort_col, tb_sort_dir (asc or desc).
 */
public class TableBean {

    /**
     * Any other type value renders the framed, full-width table with its title row.
     */
    public static final int TYPE_NESTED = 1;

    private final HttpServletRequest request;
    private final String title;
    private final int nCols;
    private final String[] headers;
    private final List<String[]> rows = new ArrayList<>();
    /**
     * Parallel to rows: entry i holds the attributes of row i, or null.
     */
    private final List<String[]> cellAttributes = new ArrayList<>();
    private String msgIfEmpty = "";
    private int type;
    /**
     * Empty by default, so no column is sortable until setSortColumns is called.
     */
    private boolean[] sortColumns = new boolean[0];
    private boolean configurable;
    /**
     * -1 means no sort unless the request names a column.
     */
    private int defaultSortColumn = -1;

    public TableBean(HttpServletRequest request, AustinContext ctx, int subMenu, String title, int nCols,
            String[] headers, Object options, String tableName) {
        this.request = request;
        this.title = title;
        this.nCols = nCols;
        // Copied so that later changes to the caller's array do not alter the headers.
        this.headers = headers == null ? null : headers.clone();
    }

    public TableBean(HttpServletRequest request, AustinContext ctx, int subMenu, String title, int nCols,
            String[] headers, Object options) {
        this(request, ctx, subMenu, title, nCols, headers, options, null);
    }

    /** Adds a row; the cells are copied. */
    public void addRow(String[] cells) {
        addRow(cells, null);
    }

    /** Adds a row with an attribute string per cell (e.g. "colspan=2 align=center"). */
    public void addRow(String[] cells, String[] attributes) {
        rows.add(cells.clone());
        cellAttributes.add(attributes == null ? null : attributes.clone());
    }

    public void setMsgIfEmpty(String msg) {
        msgIfEmpty = msg;
    }

    /** TYPE_NESTED: a plain table inside another one, without title and frame. */
    public void setType(int type) {
        this.type = type;
    }

    /** Which columns the user may sort on; columns past the array's end are not sortable. */
    public void setSortColumns(boolean[] sortable) {
        sortColumns = sortable.clone();
    }

    public void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }

    public void setDefaultSortColumn(int column) {
        defaultSortColumn = column;
    }

    private boolean sortable(int column) {
        // Guards the array index, so a posted column that is negative or past the array's end
        // leaves the rows unsorted.
        return column >= 0 && column < sortColumns.length && sortColumns[column];
    }

    public String displayTable() {
        int sortCol = defaultSortColumn;
        boolean descending = false;
        // Without a request the default column is sorted ascending.
        if (request != null) {
            // The default column is passed as the fallback for the posted value.
            sortCol = StringUtils.checkInt(request.getParameter("tb_sort_col"), defaultSortColumn);
            descending = "desc".equals(request.getParameter("tb_sort_dir"));
        }
        // Indices are sorted instead of the rows themselves, so rows and cellAttributes stay
        // aligned by index.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            order.add(i);
        }
        if (sortable(sortCol)) {
            final int c = sortCol;
            // The key drops tags, trims and lowercases, so "<a href=x>Beta</a>" sorts as "beta",
            // after "alpha"; because the key is text, "10" sorts before "9". A null cell sorts as
            // "".
            Comparator<Integer> byText = Comparator.comparing(i -> rows.get(i)[c] == null ? ""
                    : rows.get(i)[c].replaceAll("<[^>]*>", "").trim().toLowerCase());
            order.sort(descending ? byText.reversed() : byText);
        }
        StringBuilder sb = new StringBuilder();
        boolean nested = type == TYPE_NESTED;
        sb.append(nested ? "<table class=\"nested\" border=0 cellspacing=0 cellpadding=2>"
                : "<table class=\"table\" border=1 cellspacing=0 cellpadding=3 width=\"100%\">");
        if (!nested && title != null) {
            sb.append("<tr><th class=\"table-title\" align=left colspan=").append(nCols).append(">").append(title).append("</th></tr>");
        }
        if (headers != null) {
            sb.append("<tr>");
            for (int i = 0; i < headers.length; i++) {
                sb.append("<th class=\"table-header\" align=left>");
                if (sortable(i)) {
                    sb.append("<a href=\"#\" onclick=\"return tableSort(").append(i).append(", '")
                      .append(i == sortCol && !descending ? "desc" : "asc").append("')\">").append(headers[i]).append("</a>");
                } else {
                    sb.append(headers[i]);
                }
                sb.append("</th>");
            }
            sb.append("</tr>");
        }
        if (rows.isEmpty()) {
            // The message spans all nCols columns, and the row loop below then adds nothing.
            sb.append("<tr><td colspan=").append(nCols).append(">").append(msgIfEmpty).append("</td></tr>");
        }
        for (int r : order) {
            String[] cells = rows.get(r);
            String[] attributes = cellAttributes.get(r);
            sb.append("<tr>");
            // Each row is rendered with its own number of cells, not with nCols.
            for (int i = 0; i < cells.length; i++) {
                sb.append("<td").append(attributes == null || attributes[i] == null ? "" : " " + attributes[i]).append(">")
                  .append(cells[i] == null ? "" : cells[i]).append("</td>");
            }
            sb.append("</tr>");
        }
        return sb.append("</table>").toString();
    }

    /** The form the sortable headers post back to the page with the column and direction to sort by. */
    public static String displayForm(AustinContext ctx, HttpServletRequest request, int subMenu) {
        // tableSort fills the hidden fields and submits the form; it returns false so that the
        // header's "#" link does not navigate.
        return "<form name=\"table_sort_form\" method=\"post\" action=\"" + Tools.getURL(ctx, subMenu) + "\">"
                + "<input type=hidden name=tb_sort_col><input type=hidden name=tb_sort_dir></form>"
                + "<script type=\"text/javascript\">function tableSort(col, dir) { var f = document.table_sort_form;"
                + " f.tb_sort_col.value = col; f.tb_sort_dir.value = dir; f.submit(); return false; }</script>";
    }
}

/*
 * Shows the company's selections as a sortable table inside a posted form, and handles a delete
 * request before drawing it. A page calls startTableForm, which runs any delete and opens the
 * form, then display for the table, then endTableForm to close the form; displayReloadForm and
 * getBackLinkParameters carry the sort column and direction across reloads. Every read and delete
 * is scoped to the context's company id.
 */
package com.ibm.ccd.console.item;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgSelSelection;
import com.ibm.ccd.common.gendb.GenCtgSelSelectionTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.console.interfaces.IConsole;

/**
 * The selections console: the company's selections, static and dynamic, each with its edit, delete and preview
 * actions (the page's submitSelectionsForm, submitSelectionDelete and catPreviewForm); doit=del_sel deletes selection_id.
 * The table sorts by the column the reload form posts (tb_sort_col, tb_sort_dir).
 */
public class ItemSelectionConsole implements IConsole {

    private final AustinContext ctx;
    private final HttpServletRequest request;
    private final JspWriter out;
    /**
     * Passed to Tools.getURL for the form's action and to TableBean for the table and its reload
     * form.
     */
    private final int subMenu;

    public ItemSelectionConsole(AustinContext ctx, HttpServletRequest request, JspWriter out, int subMenu) {
        this.ctx = ctx;
        this.request = request;
        this.out = out;
        this.subMenu = subMenu;
    }

    public void startTableForm() throws IOException {
        // The delete runs before the form opens, so its result message prints above the table, and
        // the table drawn afterwards no longer holds the deleted row.
        if ("del_sel".equals(request.getParameter("doit"))) {
            int id = Checks.checkSelectionId(request.getParameter("selection_id"));
            try {
                // A count above zero means a row of this company was removed; zero means no
                // selection of that id belongs to the company, reported as not found.
                if (GenCtgSelSelectionTable.delete(ctx, ctx.getCompanyId(), id) > 0) {
                    out.println(UtilBean.showResult(ctx, "Selection " + id + " deleted."));
                } else {
                    out.println(UtilBean.showError(ctx, "Selection " + id + " not found."));
                }
            } catch (SQLException e) {
                // Database errors are shown on the page rather than thrown, and the form still
                // opens.
                out.println(UtilBean.showError(ctx, StringUtils.escapeForHTML(e.getMessage())));
            }
        }
        out.println("<form name=\"selections_console_form\" method=\"post\" action=\"" + Tools.getURL(ctx, subMenu) + "\">");
    }

    public void display() throws IOException {
        // Four columns: name, type, catalog and the action buttons.
        TableBean tb = new TableBean(request, ctx, subMenu, ctx.getMessage(ResourceList.ITEM_INFO_SELECTION_CONSOLE), 4,
                new String[] {ctx.getMessage(ResourceList.CONSOLE_INFO_NAME), ctx.getMessage(ResourceList.GENERAL_INFO_TYPE),
                    ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG), ctx.getMessage(ResourceList.CATALOG_INFO_ACTION)}, null);
        // Three flags, for the name, type and catalog columns; the action column gets none. Rows
        // start sorted by name.
        tb.setSortColumns(new boolean[] {true, true, true});
        tb.setDefaultSortColumn(0);
        try {
            for (GenCtgSelSelection s : GenCtgSelSelectionTable.getByCompany(ctx, ctx.getCompanyId())) {
                int id = s.getSelectionId();
                // A type name the enum does not know gives null, shown below as an empty type
                // cell.
                SelectionTypeEnum type = SelectionTypeEnum.getEnumFromDbName(s.getSelectionType());
                String actions = UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_EDIT_BUTTON),
                        "onclick=\"submitSelectionsForm('edit', '" + s.getSelectionType() + "', '" + id + "', '" + s.getCatalogId() + "', '"
                        + s.getVersionId() + "'); return false\"", true)
                        + UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON),
                        "onclick=\"submitSelectionDelete('" + id + "'); return false\"", true)
                        + UtilBean.getSubmitButtonJS(ctx, ctx.getMap(ResourceList.CATALOG_MAP_PREVIEW_CURRENT_SELECTION),
                        "onclick=\"catPreviewForm('" + id + "'); return false\"", true);
                // The catalog cell is empty when the selection's catalog no longer exists, since
                // getCatalogNameById returns "" then.
                tb.addRow(new String[] {StringUtils.escapeForHTML(s.getName()), type == null ? "" : type.toString(ctx),
                    StringUtils.escapeForHTML(ctx.getCatalogMgr().getCatalogNameById(s.getCatalogId())), actions});
            }
        } catch (SQLException | AustinException e) {
            // A failure stops adding rows but is not thrown: the error prints, then the table with
            // the rows added so far.
            out.println(UtilBean.showError(ctx, StringUtils.escapeForHTML(e.getMessage())));
        }
        out.println(tb.displayTable());
    }

    public void endTableForm() throws IOException {
        out.println("</form>");
    }

    public void displayReloadForm() throws IOException {
        out.println(TableBean.displayForm(ctx, request, subMenu));
    }

    public String getBackLinkParameters() {
        // Echoes the request's current sort column and direction, escaped, so a back link reopens
        // the table in the same order.
        return "<input type=hidden name=tb_sort_col value=\"" + StringUtils.escapeForHTMLNoPreserve(StringUtils.checkString(request.getParameter("tb_sort_col")))
                + "\"><input type=hidden name=tb_sort_dir value=\""
                + StringUtils.escapeForHTMLNoPreserve(StringUtils.checkString(request.getParameter("tb_sort_dir"))) + "\">";
    }
}

/*
 * Renders and handles the edit script page for the current company. display reads the request and
 * may save the posted script through a MERGE keyed on company and path. It then writes either the
 * list of stored paths with an empty form, or the form for one path. Each list row links back to
 * this page with its path in script_path. Every post of the form carries doit=save, so each submit
 * is a save request.
 */
package com.ibm.ccd.common.jspTools;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.DBContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The body of the edit script page: the company's scripts in the document store (DOC_DOC_DOCUMENT, by path),
 * and a form posting script_path and script_text back with doit=save.
 */
public class EditScriptHelper {

    /**
     * Shared by the form tag and its submit button, which finds the form by this name.
     */
    private static final String FORM = "edit_script_form";

    private final AustinContext ctx;
    private final HttpServletRequest request;
    private final JspWriter out;
    private final int subMenu;

    public EditScriptHelper(AustinContext ctx, HttpServletRequest request, JspWriter out, int subMenu) {
        this.ctx = ctx;
        this.request = request;
        this.out = out;
        this.subMenu = subMenu;
    }

    /**
     * Saves when doit=save; then the form of script_path (after a save with the posted text, so that a failed save keeps
     * it), or without one the list of scripts and an empty form.
     */
    public void display() throws IOException, SQLException {
        String path = StringUtils.checkString(request.getParameter("script_path"));
        String text = StringUtils.checkString(request.getParameter("script_text"), "");
        // An empty path gets only an error box; the list and the empty form below still show the
        // posted text.
        if ("save".equals(request.getParameter("doit"))) {
            if (path.length() == 0) {
                out.println(UtilBean.showError(ctx, "Please enter the path of the script."));
            } else {
                save(path, text);
            }
        }
        if (path.length() == 0) {
            displayList();
            displayForm(path, text);
        } else {
            // After a save the posted text is shown whether or not it was stored; otherwise, as
            // when a list link is followed, the text comes from the database.
            displayForm(path, "save".equals(request.getParameter("doit")) ? text : load(path));
        }
    }

    private void save(String path, String text) throws IOException {
        DBContext db = ctx.getDBContext();
        // The write runs in a transaction so that a failure can be rolled back before the error
        // box is shown.
        db.useTransaction();
        try {
            // The MERGE inserts a new row or overwrites the text of the row with the same company
            // and path, so saving under a path already in use replaces that script.
            db.update("MERGE INTO DOC_DOC_DOCUMENT (COMPANY_ID, PATH, TEXT) KEY (COMPANY_ID, PATH) VALUES (?, ?, ?)",
                    ctx.getCompanyId(), path, text);
            db.commit();
            out.println(UtilBean.showResult(ctx, "The script " + StringUtils.escapeForHTMLNoPreserve(path) + " was saved."));
        } catch (SQLException e) {
            db.rollback();
            out.println(UtilBean.showError(ctx, "The script " + StringUtils.escapeForHTMLNoPreserve(path)
                    + " could not be saved: " + StringUtils.escapeForHTMLNoPreserve(e.getMessage())));
        }
    }

    /** The stored text of the path; "" for a new path. */
    private String load(String path) throws SQLException {
        List<Object[]> rows = ctx.getDBContext().query("SELECT TEXT FROM DOC_DOC_DOCUMENT WHERE COMPANY_ID = ? AND PATH = ?",
                ctx.getCompanyId(), path);
        return rows.isEmpty() ? "" : (String) rows.get(0)[0];
    }

    private void displayList() throws IOException, SQLException {
        // No sort columns are set, so the rows keep the ORDER BY PATH order even when the request
        // posts tb_sort_col.
        TableBean table = new TableBean(request, ctx, subMenu, null, 1, new String[] {"Script path"}, null);
        table.setMsgIfEmpty("No scripts are stored.");
        for (Object[] row : ctx.getDBContext().query("SELECT PATH FROM DOC_DOC_DOCUMENT WHERE COMPANY_ID = ? ORDER BY PATH",
                ctx.getCompanyId())) {
            String path = (String) row[0];
            // The path is URL-encoded in the link so that spaces, & or = come back intact in
            // script_path, and HTML-escaped for the link text.
            table.addRow(new String[] {"<a href=\"" + Tools.getURL(ctx, subMenu) + "?script_path="
                    + URLEncoder.encode(path, StandardCharsets.UTF_8) + "\">" + StringUtils.escapeForHTMLNoPreserve(path) + "</a>"});
        }
        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, "Scripts", -1));
        out.println(table.displayTable());
        out.println(ctx.getGUIContext().getLook().endParagraph());
    }

    private void displayForm(String path, String text) throws IOException {
        // Two columns with no title or headers; the nested type below also drops the frame.
        TableBean table = new TableBean(request, ctx, subMenu, null, 2, null, null);
        table.setType(TableBean.TYPE_NESTED);
        table.addRow(new String[] {"Path", "<input type=text name=script_path size=80 value=\""
                + StringUtils.escapeForHTMLNoPreserve(path) + "\">"});
        // the line break after the tag keeps a leading empty line of the text
        table.addRow(new String[] {"Text", "<textarea name=script_text rows=24 cols=100>\n"
                + StringUtils.escapeForHTMLNoPreserve(text) + "</textarea>"});
        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, path.length() == 0 ? "New script" : "Script", -1));
        out.println("<form name=\"" + FORM + "\" method=\"post\" action=\"" + Tools.getURL(ctx, subMenu) + "\">");
        // This hidden field is what makes display treat the next post as a save.
        out.println("<input type=hidden name=doit value=\"save\">");
        out.println(table.displayTable());
        out.println(UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), FORM, true, null));
        out.println("</form>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
    }
}

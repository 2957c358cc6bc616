/*
 * Shows and saves the edit form for one hierarchy category. plug() reads the tree and category ids
 * from the request and keeps them for later calls. It looks the category up, and when doit=save is
 * posted it saves the fields and reloads the category. It then writes the header, any result line,
 * and a form with the name field and one field per attribute value, posting back through the
 * renderer page.
 */
package com.ibm.ccd.rendering.content;

import java.io.Writer;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ContainerTypeEnum;
import com.ibm.ccd.common.gendb.GenCtgAtvAttributeValue;
import com.ibm.ccd.common.gendb.GenCtgCtyCategory;
import com.ibm.ccd.common.gendb.GenCtgCtyCategoryTable;
import com.ibm.ccd.common.jspTools.Look;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.element.interfaces.IContainer;
import com.ibm.ccd.rendering.common.StandAloneWidget;

/**
 * Edits one category of a hierarchy (ctg_tree_id, category_id): its name and attribute values. A hierarchy
 * is no catalog, so the session's current catalog stays as it is.
 */
public class CategoryDataEntryScreen extends StandAloneWidget {

    public static final String TYPE = "content/CategoryDataEntryScreen";

    /**
     * These stay -1 until a request supplies them; they persist across calls, so a later post
     * without the ids reuses the earlier ones.
     */
    private int categoryTreeId = -1;
    private int categoryId = -1;

    public CategoryDataEntryScreen(AustinContext ctx, String path, int pageId) {
        super(ctx, TYPE, path, pageId);
    }

    public void plug(HttpServletRequest request, Writer out) throws Exception {
        categoryTreeId = StringUtils.checkInt(request.getParameter("ctg_tree_id"), categoryTreeId);
        categoryId = StringUtils.checkInt(request.getParameter("category_id"), categoryId);
        IContainer tree = ctx.getCatalogMgr().getContainerByIdType(categoryTreeId, ContainerTypeEnum.CATEGORY_TREE_ENUM);
        // The category is fetched only when the hierarchy is found; if either is missing, only an
        // error is written and no form appears.
        GenCtgCtyCategory category = tree == null ? null : GenCtgCtyCategoryTable.get(ctx, categoryTreeId, categoryId);
        if (category == null) {
            out.write(UtilBean.showError(ctx, "There is no category " + categoryId + " in hierarchy " + categoryTreeId + "."));
            return;
        }
        String result = "";
        if ("save".equals(request.getParameter("doit"))) {
            result = save(request, category);
            // The category is reloaded after a save so the header and name field show what is now
            // stored, not the object from before the save.
            category = GenCtgCtyCategoryTable.get(ctx, categoryTreeId, categoryId);
        }
        Look look = ctx.getGUIContext().getLook();
        out.write(look.startParagraph(pageId, "Category " + escape(category.getName()) + " of hierarchy " + escape(tree.getName()), -1));
        out.write(result);
        out.write(startForm());
        out.write(getRenderer().field("Name", "category_name", category.getName()));
        out.write(attributeFields(GenCtgAtvAttributeValue.OWNER_CATEGORY, categoryId));
        out.write(getRenderer().endForm());
        out.write(look.endParagraph());
    }

    /** Stores the posted fields; returns the result or error line. */
    private String save(HttpServletRequest request, GenCtgCtyCategory category) {
        String name = request.getParameter("category_name");
        // A missing name parameter keeps the current name, while a blank one is rejected before
        // any database work starts.
        if (name != null && name.trim().length() == 0) {
            return UtilBean.showError(ctx, "The category name must not be empty.");
        }
        // The name update and the attribute writes share one transaction, so an SQLException rolls
        // both back together.
        ctx.getDBContext().useTransaction();
        try {
            GenCtgCtyCategoryTable.update(ctx, new GenCtgCtyCategory(categoryId, categoryTreeId, name == null ? category.getName() : name.trim()));
            saveAttributes(request, GenCtgAtvAttributeValue.OWNER_CATEGORY, categoryId);
            ctx.getDBContext().commit();
            return UtilBean.showResult(ctx, "The category has been saved.");
        } catch (SQLException e) {
            // After the rollback, plug() still renders the form with the stored values below this
            // error line.
            ctx.getDBContext().rollback();
            return UtilBean.showError(ctx, "The category has not been saved: " + escape(e.getMessage()));
        }
    }
}

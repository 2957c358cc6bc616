/*
 * Renders and saves an edit form for one catalog item inside a stand-alone widget. plug reads the
 * catalog and item ids from the request, using the values already held in the fields as the
 * fallback, so a later request to the same widget can leave the ids out. When doit is "save", save
 * writes the primary key, the display name and the attribute fields in one transaction. The item
 * is then read again, so the form shows the stored values, and the result or error line is printed
 * above the form.
 */
package com.ibm.ccd.rendering.content;

import java.io.Writer;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ContainerTypeEnum;
import com.ibm.ccd.common.gendb.GenCtgAtvAttributeValue;
import com.ibm.ccd.common.gendb.GenCtgItmItem;
import com.ibm.ccd.common.gendb.GenCtgItmItemTable;
import com.ibm.ccd.common.jspTools.Look;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.element.interfaces.IContainer;
import com.ibm.ccd.rendering.common.StandAloneWidget;

/** Edits one item of a catalog (ctg_id, item_id): its primary key, display name and attribute values. */
public class ItemDataEntryScreen extends StandAloneWidget {

    public static final String TYPE = "content/ItemDataEntryScreen";

    /**
     * -1 is the fallback until a request names a catalog and an item; after that, these fields
     * keep the last ids for this widget instance.
     */
    private int catalogId = -1;
    private int itemId = -1;

    public ItemDataEntryScreen(AustinContext ctx, String path, int pageId) {
        super(ctx, TYPE, path, pageId);
    }

    public void plug(HttpServletRequest request, Writer out) throws Exception {
        catalogId = StringUtils.checkInt(request.getParameter("ctg_id"), catalogId);
        itemId = StringUtils.checkInt(request.getParameter("item_id"), itemId);
        IContainer catalog = ctx.getCatalogMgr().getContainerByIdType(catalogId, ContainerTypeEnum.CATALOG_ENUM);
        // The item is looked up only when the catalog exists, so an unknown catalog and an unknown
        // item both end in the same error line and no form.
        GenCtgItmItem item = catalog == null ? null : GenCtgItmItemTable.get(ctx, catalogId, itemId);
        if (item == null) {
            out.write(UtilBean.showError(ctx, "There is no item " + itemId + " in catalog " + catalogId + "."));
            return;
        }
        // The catalog is put in the session's catalog bean before rendering; the cast relies on a
        // container found with the catalog type being an ICatalog.
        SessionBeanBasket.getCtg(ctx).setBean((ICatalog) catalog);
        String result = "";
        if ("save".equals(request.getParameter("doit"))) {
            result = save(request, item);
            // The item is read again after the save so the form shows what the database now holds;
            // after a rollback this is simply the unchanged row.
            item = GenCtgItmItemTable.get(ctx, catalogId, itemId);
        }
        Look look = ctx.getGUIContext().getLook();
        // The primary key and the catalog name pass through escape before they go into the HTML
        // heading.
        out.write(look.startParagraph(pageId, "Item " + escape(item.getPrimaryKey()) + " of catalog " + escape(catalog.getName()), -1));
        out.write(result);
        out.write(startForm());
        out.write(getRenderer().field("Primary key", "primary_key", item.getPrimaryKey()));
        out.write(getRenderer().field("Display name", "display_name", item.getDisplayName()));
        out.write(attributeFields(GenCtgAtvAttributeValue.OWNER_ITEM, itemId));
        out.write(getRenderer().endForm());
        out.write(look.endParagraph());
    }

    /** Stores the posted fields; returns the result or error line. */
    private String save(HttpServletRequest request, GenCtgItmItem item) {
        String primaryKey = request.getParameter("primary_key");
        String displayName = request.getParameter("display_name");
        // A key posted as blank, such as "  ", is rejected before any write, while a key not
        // posted at all keeps the stored one.
        if (primaryKey != null && primaryKey.trim().length() == 0) {
            return UtilBean.showError(ctx, "The primary key must not be empty.");
        }
        // The item update and the attribute writes share one transaction, so an SQLException from
        // either rolls both back and the message goes into the error line.
        ctx.getDBContext().useTransaction();
        try {
            // The key is trimmed but the display name is stored as posted; a field missing from
            // the request keeps the item's current value.
            GenCtgItmItemTable.update(ctx, new GenCtgItmItem(itemId, catalogId, primaryKey == null ? item.getPrimaryKey() : primaryKey.trim(),
                    displayName == null ? item.getDisplayName() : displayName));
            saveAttributes(request, GenCtgAtvAttributeValue.OWNER_ITEM, itemId);
            ctx.getDBContext().commit();
            return UtilBean.showResult(ctx, "The item has been saved.");
        } catch (SQLException e) {
            ctx.getDBContext().rollback();
            return UtilBean.showError(ctx, "The item has not been saved: " + escape(e.getMessage()));
        }
    }
}

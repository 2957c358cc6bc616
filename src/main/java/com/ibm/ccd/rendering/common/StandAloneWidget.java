package com.ibm.ccd.rendering.common;

import java.io.Serializable;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.gendb.GenCtgAtvAttributeValue;
import com.ibm.ccd.common.gendb.GenCtgAtvAttributeValueTable;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;

/** What the data entry widgets share: their type, path, owning page and renderer, and the attribute value rows. */
public abstract class StandAloneWidget implements IStandAloneWidget, Serializable {

    /** Starts the name of each attribute's field, so that no attribute meets the widget's own parameters. */
    private static final String ATTRIBUTE_FIELD_PREFIX = "attr_";

    protected final AustinContext ctx;
    private final String type;
    private final String path;
    protected final int pageId;
    /**
     * Each widget has its own renderer, so debug markup is switched per widget.
     */
    private final WidgetRenderer renderer = new WidgetRenderer(this);

    protected StandAloneWidget(AustinContext ctx, String type, String path, int pageId) {
        this.ctx = ctx;
        this.type = type;
        this.path = path;
        this.pageId = pageId;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public WidgetRenderer getRenderer() {
        return renderer;
    }

    /** Opens the form that posts back through the renderer page. */
    protected String startForm() {
        // The form posts to the renderer page, which finds the widget again by its hidden type and
        // name.
        return renderer.startForm(ctx.getPageURL(ResourceList.PAGE_OBJ_RENDERER));
    }

    /** A field for each attribute value of the owner, named after the attribute behind the prefix. */
    protected String attributeFields(String ownerType, int ownerId) throws SQLException {
        StringBuilder sb = new StringBuilder();
        for (GenCtgAtvAttributeValue v : GenCtgAtvAttributeValueTable.getByOwner(ctx, ownerType, ownerId)) {
            // The label is the bare name; the field name carries the prefix, so attribute colour
            // posts as attr_colour.
            sb.append(renderer.field(v.getAttributeName(), ATTRIBUTE_FIELD_PREFIX + v.getAttributeName(), v.getAttributeValue()));
        }
        return sb.toString();
    }

    /** Stores the posted values of the owner's attributes. */
    protected void saveAttributes(HttpServletRequest request, String ownerType, int ownerId) throws SQLException {
        // Only attributes the owner already has are saved; posted fields for any other attribute
        // are ignored.
        for (GenCtgAtvAttributeValue v : GenCtgAtvAttributeValueTable.getByOwner(ctx, ownerType, ownerId)) {
            String value = request.getParameter(ATTRIBUTE_FIELD_PREFIX + v.getAttributeName());
            // An absent field keeps the stored value; a posted empty string is stored as empty.
            if (value != null) {
                GenCtgAtvAttributeValueTable.save(ctx, new GenCtgAtvAttributeValue(ownerType, ownerId, v.getAttributeName(), value));
            }
        }
    }

    protected static String escape(String s) {
        return StringUtils.escapeForHTMLNoPreserve(s);
    }
}

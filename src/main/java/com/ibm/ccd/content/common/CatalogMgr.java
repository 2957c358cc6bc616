/*
 * Loads catalogs, hierarchies and selections of the context's company from the database on each
 * call, without caching. Catalog and hierarchy lookups go through load, which picks the table by
 * container type, appends a one-column condition and builds a Container from the first row; the
 * name lookups wrap it and turn a missing container into "". Selections come back as
 * DynamicSelection objects holding their catalog, either read by id or built new and unsaved for
 * the session's current catalog. SQL failures are rethrown as AustinException carrying the
 * driver's message.
 */
package com.ibm.ccd.content.common;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ContainerTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.element.interfaces.IContainer;
import com.ibm.ccd.common.gendb.GenCtgSelSelection;
import com.ibm.ccd.common.gendb.GenCtgSelSelectionTable;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.interfaces.ICatalog;

/** Finds the company's catalogs and hierarchies. */
public class CatalogMgr implements Serializable {

    private static final String CATALOG_SELECT = "SELECT CATALOG_ID, NAME, VERSION_ID, OBJECT_GROUP_ID FROM CTG_CAT_CATALOG WHERE COMPANY_ID = ? AND ";
    /**
     * The hierarchy table has no version column, so the constant 1 fills that slot and both
     * selects return the same four columns.
     */
    private static final String TREE_SELECT = "SELECT CATEGORY_TREE_ID, NAME, 1, OBJECT_GROUP_ID FROM CTG_CTR_CATEGORY_TREE WHERE COMPANY_ID = ? AND ";

    private final AustinContext ctx;

    public CatalogMgr(AustinContext ctx) {
        this.ctx = ctx;
    }

    private Container load(ContainerTypeEnum type, String where, Object key) throws AustinException {
        try {
            // Any type other than CATALOG_ENUM reads the hierarchy table; the company id binds the
            // first placeholder and the key binds the one in the where text.
            List<Object[]> rows = ctx.getDBContext().query((type == ContainerTypeEnum.CATALOG_ENUM ? CATALOG_SELECT : TREE_SELECT) + where,
                    ctx.getCompanyId(), key);
            if (rows.isEmpty()) {
                return null;
            }
            // Only the first row is used; the casts need the driver to return these columns as
            // Integer and String, else a ClassCastException escapes.
            Object[] r = rows.get(0);
            return new Container(type, (Integer) r[0], (String) r[1], (Integer) r[2], (Integer) r[3]);
        } catch (SQLException e) {
            throw new AustinException(e.getMessage(), e);
        }
    }

    /** The catalog of that name; null when there is none. */
    public Container getCatalogByName(String name) throws AustinException {
        return load(ContainerTypeEnum.CATALOG_ENUM, "NAME = ?", name);
    }

    /** The catalog or hierarchy of that id; null when there is none. */
    public IContainer getContainerByIdType(int id, ContainerTypeEnum type) throws AustinException {
        return load(type, type == ContainerTypeEnum.CATALOG_ENUM ? "CATALOG_ID = ?" : "CATEGORY_TREE_ID = ?", id);
    }

    /** The catalog's name; "" when there is none. */
    public String getCatalogNameById(int id) throws AustinException {
        IContainer c = getContainerByIdType(id, ContainerTypeEnum.CATALOG_ENUM);
        return c == null ? "" : c.getName();
    }

    /** The hierarchy's name; "" when there is none. */
    public String getCategoryTreeNameById(int id) throws AustinException {
        IContainer c = getContainerByIdType(id, ContainerTypeEnum.CATEGORY_TREE_ENUM);
        return c == null ? "" : c.getName();
    }

    /** The company's selection of that id, with its catalog; null when there is none. */
    public DynamicSelection getSelectionById(int selectionId) throws AustinException {
        try {
            GenCtgSelSelection row = GenCtgSelSelectionTable.getById(ctx, ctx.getCompanyId(), selectionId);
            if (row == null) {
                return null;
            }
            // The catalog is looked up separately and is null when it no longer exists; the
            // selection is still returned.
            return new DynamicSelection(ctx, row.getSelectionId(), row.getName(), row.getQueryString(),
                    (ICatalog) getContainerByIdType(row.getCatalogId(), ContainerTypeEnum.CATALOG_ENUM));
        } catch (SQLException e) {
            throw new AustinException(e.getMessage(), e);
        }
    }

    /** A new, unsaved dynamic selection of the session's current catalog; the name and the query are required. */
    public DynamicSelection buildDynamicSelection(String name, String query) throws AustinException {
        String required = ": " + ctx.getMessage(ResourceList.GENERAL_INFO_REQUIRED);
        // The name is checked first, so with both empty the name error is the one thrown.
        if (StringUtils.isEmpty(name)) {
            throw new AustinException(ctx.getMessage(ResourceList.LOOKUP_INFO_QUERY_NAME) + required);
        }
        if (StringUtils.isEmpty(query)) {
            throw new AustinException(ctx.getMessage(ResourceList.CATALOG_INFO_CURRENT_QUERY) + required);
        }
        // The default id marks the selection unsaved, so DynamicSelection.toDB inserts it under a
        // new id.
        return new DynamicSelection(ctx, GenCtgSelSelectionTable.SELECTION_ID_DEFAULT_VALUE, name, query,
                (ICatalog) SessionBeanBasket.getCtg(ctx).getBean());
    }
}

package com.ibm.ccd.content.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgSelSelection;
import com.ibm.ccd.common.gendb.GenCtgSelSelectionTable;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.element.interfaces.IContainer;

/** A dynamic selection: a named query (a condition over CTG_ITM_ITEM's columns) over the items of a catalog. */
public class DynamicSelection {

    private final AustinContext ctx;
    /**
     * Not final, because toDB sets the id when the selection is first inserted.
     */
    private int id;
    private final String name;
    private final String queryString;
    private final ICatalog catalog;

    DynamicSelection(AustinContext ctx, int id, String name, String queryString, ICatalog catalog) {
        this.ctx = ctx;
        this.id = id;
        this.name = name;
        this.queryString = queryString;
        this.catalog = catalog;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getQueryString() {
        return queryString;
    }

    /** The catalog the selection selects from; null when it is gone. */
    public IContainer getContainer() {
        return catalog;
    }

    /**
     * Runs the query: the count of the catalog's items it selects (none when the catalog is gone). Throws when the
     * database rejects it, or when it holds a ';', which would end the one SELECT the condition belongs to.
     */
    public int getSize() throws SQLException {
        // This check runs before any database call.
        if (queryString.indexOf(';') >= 0) {
            throw new SQLException(ctx.getMessage(ResourceList.CATALOG_ERROR_INVALID_QUERY));
        }
        // The parentheses keep an OR inside the condition within this catalog. With no catalog,
        // CATALOG_ID = NULL matches no row, so the count is 0.
        return ((Number) ctx.getDBContext().query("SELECT COUNT(*) FROM CTG_ITM_ITEM WHERE CATALOG_ID = ? AND (" + queryString + ")",
                catalog == null ? null : catalog.getId()).get(0)[0]).intValue();
    }

    /** Saves the selection: inserts it with a new id when it has none yet, else updates it; its catalog must still exist. */
    public void toDB() throws AustinException {
        if (catalog == null) {
            throw new AustinException(ctx.getMessage(ResourceList.CATALOG_ERROR_ERROR_SAVING_SELECTION));
        }
        try {
            if (id == GenCtgSelSelectionTable.SELECTION_ID_DEFAULT_VALUE) {
                // The new id is set on the selection only after the insert succeeds, so after a
                // failed insert a retry inserts again.
                int newId = ctx.getDBContext().nextId("CTG_SEL_SELECTION_SEQ");
                GenCtgSelSelectionTable.insert(ctx, row(newId));
                id = newId;
            } else {
                GenCtgSelSelectionTable.update(ctx, row(id));
            }
        } catch (SQLException e) {
            throw new AustinException(e.getMessage(), e);
        }
    }

    private GenCtgSelSelection row(int selectionId) {
        // The catalog's current version is stored with the selection.
        return new GenCtgSelSelection(selectionId, ctx.getCompanyId(), name, SelectionTypeEnum.DYNAMICSELECTION_ENUM.db,
                catalog.getId(), catalog.getVersionId(), queryString);
    }
}

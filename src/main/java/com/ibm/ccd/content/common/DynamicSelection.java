package com.ibm.ccd.content.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgSelSelection;
import com.ibm.ccd.common.gendb.GenCtgSelSelectionTable;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.element.interfaces.IContainer;

/** A dynamic selection: a named query (a condition over CTG_ITM_ITEM's columns) over the items of a catalog. */
public class DynamicSelection {

    private final AustinContext ctx;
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

    /** Runs the query: the count of the catalog's items it selects. Throws when the database rejects it. */
    public int getSize() throws SQLException {
        return ((Number) ctx.getDBContext().query("SELECT COUNT(*) FROM CTG_ITM_ITEM WHERE CATALOG_ID = ? AND (" + queryString + ")",
                catalog.getId()).get(0)[0]).intValue();
    }

    /** Saves the selection: inserts it with a new id when it has none yet, else updates it. */
    public void toDB() throws AustinException {
        try {
            if (id == GenCtgSelSelectionTable.SELECTION_ID_DEFAULT_VALUE) {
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
        return new GenCtgSelSelection(selectionId, ctx.getCompanyId(), name, SelectionTypeEnum.DYNAMICSELECTION_ENUM.db,
                catalog.getId(), catalog.getVersionId(), queryString);
    }
}

package com.ibm.ccd.element.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;

/** Reads the company's attribute groups (CTG_ATG_ATTR_GROUP). */
public class AttrGroupDataGatherer {

    private final AustinContext ctx;

    public AttrGroupDataGatherer(AustinContext ctx) {
        this.ctx = ctx;
    }

    /** The attribute groups of those ids in that order; unknown ids are left out. */
    public ArrayList<AttrGroupEntry> getNamesByIds(int[] attrGroupIds) throws AustinException {
        ArrayList<AttrGroupEntry> groups = new ArrayList<>();
        // One query per id. The result keeps the given order, and a repeated id appears twice.
        for (int id : attrGroupIds) {
            String name = getNameById(id);
            if (name != null) {
                groups.add(new AttrGroupEntry(id, name));
            }
        }
        return groups;
    }

    /** The attribute group's name; null when there is none. */
    public String getNameById(int attrGroupId) throws AustinException {
        try {
            // Limited to the context's company, so another company's group ids count as unknown.
            // Only the first row's name is used.
            List<Object[]> rows = ctx.getDBContext().query("SELECT NAME FROM CTG_ATG_ATTR_GROUP WHERE COMPANY_ID = ? AND ATTR_GROUP_ID = ?",
                    ctx.getCompanyId(), attrGroupId);
            return rows.isEmpty() ? null : (String) rows.get(0)[0];
        } catch (SQLException e) {
            // The message is kept, and the SQLException is kept as the cause.
            throw new AustinException(e.getMessage(), e);
        }
    }
}

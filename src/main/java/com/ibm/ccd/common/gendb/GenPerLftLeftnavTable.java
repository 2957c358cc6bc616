/*
 * Maps PER_LFT_LEFTNAV result rows to GenPerLftLeftnav for queries run elsewhere, through one
 * shared instance.
 */
package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.GenTable;

/** PER_LFT_LEFTNAV as the queries read it: COMPANY_ID, USER_ID, WINDOW_ID, MODULE_MONIKER, WINDOW_MAXIMIZED, MODULE_STATE. */
public class GenPerLftLeftnavTable extends GenTable<GenPerLftLeftnav> {

    /**
     * One instance is enough because the mapper keeps no fields.
     */
    private static final GenPerLftLeftnavTable INSTANCE = new GenPerLftLeftnavTable();

    public static GenPerLftLeftnavTable inst() {
        return INSTANCE;
    }

    public Class<GenPerLftLeftnav> getRowClass() {
        return GenPerLftLeftnav.class;
    }

    public GenPerLftLeftnav fromColumns(Object[] c) {
        // The columns must come in the order listed on the class.
        return new GenPerLftLeftnav((Integer) c[0], (Integer) c[1], (Integer) c[2], (String) c[3], (String) c[4], (String) c[5]);
    }
}

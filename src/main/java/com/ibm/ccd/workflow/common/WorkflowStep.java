/*
 * Loads the catalog views linked to one workflow step. Each row of WFL_WSV_STEP_VIEW gives a
 * sub-view type code, a sub-view value and a view id. Every call to getViews queries the table and
 * the view manager again and returns a new map.
 */
package com.ibm.ccd.workflow.common;

import java.sql.SQLException;
import java.util.HashMap;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.CatalogViewEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.content.common.CtgSubView;
import com.ibm.ccd.content.interfaces.ICtgView;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;

/** A step of a workflow, with the catalog views it uses (WFL_WSV_STEP_VIEW). */
public class WorkflowStep implements IWorkflowStep {

    private final AustinContext ctx;
    private final int workflowId;
    private final String stepName;

    WorkflowStep(AustinContext ctx, int workflowId, String stepName) {
        this.ctx = ctx;
        this.workflowId = workflowId;
        this.stepName = stepName;
    }

    /** The views, read afresh with their tabs. */
    public HashMap getViews() throws AustinException {
        HashMap<String, ICtgView> views = new HashMap<>();
        try {
            for (Object[] r : ctx.getDBContext().query("SELECT CTG_SUB_VIEW_ID, SUB_VIEW_ID_VALUE, CTG_VIEW_ID FROM WFL_WSV_STEP_VIEW"
                    + " WHERE WORKFLOW_ID = ? AND STEP_NAME = ?", workflowId, stepName)) {
                // r[0] becomes the enum, and r[1] is paired with it as the sub-view. Rows whose
                // view is not found are skipped. A row with sub-view value 0 is keyed by the
                // enum's db text followed by ":0", and a later row with the same key replaces an
                // earlier one.
                CatalogViewEnum cve = CatalogViewEnum.getEnumFromIntValue((Integer) r[0]);
                ICtgView view = ctx.getCtgViewMgr().getById(null, (Integer) r[2], new CtgSubView(cve, (Integer) r[1]), false);
                if (view != null) {
                    views.put(cve.db + ":" + r[1], view);
                }
            }
        } catch (SQLException e) {
            throw new AustinException(e.getMessage(), e);
        }
        return views;
    }
}

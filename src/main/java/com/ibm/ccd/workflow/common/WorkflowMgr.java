/*
 * Looks up workflows by id, limited to the company of the context, and wraps the name it finds in
 * a Workflow that shares the same context.
 */
package com.ibm.ccd.workflow.common;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.workflow.interfaces.IWorkflow;

/** Finds the company's workflows (WFL_WFL_WORKFLOW). */
public class WorkflowMgr implements Serializable {

    private final AustinContext ctx;

    public WorkflowMgr(AustinContext ctx) {
        this.ctx = ctx;
    }

    /** The workflow of that id; null when there is none. */
    public IWorkflow getWorkflowById(int workflowId) throws AustinException {
        try {
            // The COMPANY_ID condition makes another company's workflow id return null, just like
            // an unknown id. The name is the first column of the first row.
            List<Object[]> rows = ctx.getDBContext().query("SELECT NAME FROM WFL_WFL_WORKFLOW WHERE COMPANY_ID = ? AND WORKFLOW_ID = ?",
                    ctx.getCompanyId(), workflowId);
            return rows.isEmpty() ? null : new Workflow(ctx, workflowId, (String) rows.get(0)[0]);
        } catch (SQLException e) {
            throw new AustinException(e.getMessage(), e);
        }
    }
}

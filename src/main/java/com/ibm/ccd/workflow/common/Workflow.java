/*
 * Holds a workflow's id and name and hands out its steps. getStep first checks
 * WFL_WST_WORKFLOW_STEP for a row with this workflow id and step name, so a WorkflowStep is built
 * only for a step found there. An unknown step and an SQLException both surface as
 * AustinException.
 */
package com.ibm.ccd.workflow.common;

import java.io.Serializable;
import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.workflow.interfaces.IWorkflow;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;

/** A workflow with its steps (WFL_WST_WORKFLOW_STEP). */
public class Workflow implements IWorkflow, Serializable {

    private final AustinContext ctx;
    private final int id;
    private final String name;

    Workflow(AustinContext ctx, int id, String name) {
        this.ctx = ctx;
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public IWorkflowStep getStep(String stepName) throws AustinException {
        try {
            // Only the presence of a row matters here: the query selects a constant, and the
            // result is tested only for emptiness.
            if (ctx.getDBContext().query("SELECT 1 FROM WFL_WST_WORKFLOW_STEP WHERE WORKFLOW_ID = ? AND STEP_NAME = ?", id, stepName)
                    .isEmpty()) {
                throw new AustinException("The workflow " + name + " has no step " + stepName);
            }
        } catch (SQLException e) {
            throw new AustinException(e.getMessage(), e);
        }
        return new WorkflowStep(ctx, id, stepName);
    }
}

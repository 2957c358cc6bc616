package com.ibm.ccd.workflow.interfaces;

import com.ibm.ccd.common.error.AustinException;

/** A workflow: named steps that items go through. */
public interface IWorkflow {

    /**
     * The id the workflow was looked up by.
     */
    int getId();

    String getName();

    /** The step of that name; an AustinException when there is none. */
    IWorkflowStep getStep(String stepName) throws AustinException;
}

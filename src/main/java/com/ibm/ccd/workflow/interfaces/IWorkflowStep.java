package com.ibm.ccd.workflow.interfaces;

import java.util.HashMap;

import com.ibm.ccd.common.error.AustinException;

/** A step of a workflow. */
public interface IWorkflowStep {

    /** The catalog views the step uses (ICtgView), keyed "CatalogViewEnum db:sub-view id value". */
    HashMap getViews() throws AustinException;
}

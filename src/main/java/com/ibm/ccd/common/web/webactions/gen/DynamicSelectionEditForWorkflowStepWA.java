package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/**
 * Opens the dynamic selection of a workflow step in the dynamic selection screen:
 * DynamicSelectionEditForWorkflowStepWA(doit, selection_id), doit 'edit'.
 */
public class DynamicSelectionEditForWorkflowStepWA {

    /**
     * The same name binds the form to the function it is emitted with.
     */
    private static final String NAME = "DynamicSelectionEditForWorkflowStepWA";

    public static String getFormAndJS(AustinContext ctx, BackLink backLink) {
        // A null target posts in this frame, and the function sets doit and selection_id in that
        // order.
        return WebAction.getForm(NAME, Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_ITEM_SEL_DYNAMIC), null, backLink, "doit", "selection_id")
                + WebAction.getJSAction(NAME, "doit", "selection_id");
    }
}

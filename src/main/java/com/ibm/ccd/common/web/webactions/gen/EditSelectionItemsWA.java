package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Edits the items of a basic selection: EditSelectionItemsWA(selection_id, ctg_id, ctg_version) posts them to the basic selection page. */
public class EditSelectionItemsWA {

    /**
     * The same name binds the form to the function emitted with it.
     */
    private static final String NAME = "EditSelectionItemsWA";

    public static String getFormAndJS(AustinContext ctx, BackLink backLink) {
        // The form fields and the function's arguments must list the same names; a null target
        // posts in this frame.
        return WebAction.getForm(NAME, Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT), null, backLink, "selection_id", "ctg_id",
                "ctg_version") + WebAction.getJSAction(NAME, "selection_id", "ctg_id", "ctg_version");
    }
}

package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Opens an item of a catalog in the item data entry screen. */
public class ModifyItemInDataEntryScreenWA {

    /**
     * getForm and getJSAction both use this name, so a page that includes one needs the other.
     */
    private static final String NAME = "ModifyItemInDataEntryScreenWA";

    /** The hidden form posting to the page in the target frame. */
    public static String getForm(AustinContext ctx, BackLink backLink, String target) {
        // These field names must match getJSAction's, which fills the fields by name.
        return WebAction.getForm(NAME, Tools.getURL(ctx, ResourceList.PAGE_OBJ_ITEM_DATA_ENTRY), target, backLink, "ctg_id", "item_id");
    }

    /** The JavaScript function ModifyItemInDataEntryScreenWA(ctg_id, item_id) that fills the form and submits it. */
    public static String getJSAction() {
        return WebAction.getJSAction(NAME, "ctg_id", "item_id");
    }
}

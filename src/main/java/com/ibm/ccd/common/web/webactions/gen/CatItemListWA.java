package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Lists the items of a catalog in a category of a hierarchy (a page outside this program). */
public class CatItemListWA {

    /**
     * getForm and getJSAction both use this name, so a page that includes one needs the other.
     */
    private static final String NAME = "CatItemListWA";

    /** The hidden form posting to the page in the target frame. */
    public static String getForm(AustinContext ctx, BackLink backLink, String target) {
        // These field names must match getJSAction's, which fills the fields by name.
        return WebAction.getForm(NAME, "/cynetra/cat_item_list.jsp", target, backLink, "ctg_id", "ctg_tree_id", "category_id");
    }

    /** The JavaScript function CatItemListWA(ctg_id, ctg_tree_id, category_id) that fills the form and submits it. */
    public static String getJSAction() {
        return WebAction.getJSAction(NAME, "ctg_id", "ctg_tree_id", "category_id");
    }
}

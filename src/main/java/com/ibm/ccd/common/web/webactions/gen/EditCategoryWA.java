package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Opens a category of a hierarchy in the category edit screen (a page outside this program). */
public class EditCategoryWA {

    /**
     * getForm and getJSAction both use this name, so a page that includes one needs the other.
     */
    private static final String NAME = "EditCategoryWA";

    /** The hidden form posting to the page in the target frame. */
    public static String getForm(AustinContext ctx, BackLink backLink, String target) {
        // These field names must match getJSAction's.
        return WebAction.getForm(NAME, "/cynetra/category_edit.jsp", target, backLink, "ctg_tree_id", "category_id");
    }

    /** The JavaScript function EditCategoryWA(ctg_tree_id, category_id) that fills the form and submits it. */
    public static String getJSAction() {
        return WebAction.getJSAction(NAME, "ctg_tree_id", "category_id");
    }
}

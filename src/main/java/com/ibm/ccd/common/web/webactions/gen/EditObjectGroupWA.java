package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Edits the object group an object belongs to: EditObjectGroupWA(object_type, object_id) posts them to the object group editor. */
public class EditObjectGroupWA {

    private static final String NAME = "EditObjectGroupWA";

    /** The object group editor: a page outside this program (it has no page id). */
    private static final String URL = "/administration/edit_object_group.jsp";

    /**
     * The form and the function are built from one field list and posted in this frame.
     */
    public static String getFormAndJS(AustinContext ctx, BackLink backLink) {
        return WebAction.getForm(NAME, URL, null, backLink, "object_type", "object_id") + WebAction.getJSAction(NAME, "object_type", "object_id");
    }
}

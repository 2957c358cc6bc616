package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Opens a user in the user data entry screen (a page outside this program). */
public class ModifyUserInDataEntryScreenWA {

    /**
     * Both the form and the JavaScript function carry this name, so getForm and getJSAction must
     * keep using the same one.
     */
    private static final String NAME = "ModifyUserInDataEntryScreenWA";

    /** The hidden form posting to the page in the target frame. */
    public static String getForm(AustinContext ctx, BackLink backLink, String target) {
        // user_id is the form's one field, and it must match the argument getJSAction declares.
        return WebAction.getForm(NAME, "/administration/user_data_entry.jsp", target, backLink, "user_id");
    }

    /** The JavaScript function ModifyUserInDataEntryScreenWA(user_id) that fills the form and submits it. */
    public static String getJSAction() {
        return WebAction.getJSAction(NAME, "user_id");
    }
}

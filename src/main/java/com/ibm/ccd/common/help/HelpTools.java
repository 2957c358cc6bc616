package com.ibm.ccd.common.help;

import com.ibm.ccd.common.context.AustinContext;

public class HelpTools {

    /** The URL of a help page. */
    public static String getURL(AustinContext ctx, int helpPageId) {
        // Help pages are ordinary page ids, resolved as Tools.getURL resolves them.
        return ctx.getPageURL(helpPageId);
    }
}

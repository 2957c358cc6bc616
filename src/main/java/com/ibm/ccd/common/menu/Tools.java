package com.ibm.ccd.common.menu;

import com.ibm.ccd.common.context.AustinContext;

public class Tools {

    /** The URL of a page, without query. */
    public static String getURL(AustinContext ctx, int pageId) {
        // Page ids are resolved by the context, as HelpTools.getURL does.
        return ctx.getPageURL(pageId);
    }

    /** The text of a page's title. */
    public static String displayTitle(AustinContext ctx, int pageId) {
        return ctx.getPageTitle(pageId);
    }
}

package com.ibm.ccd.modules.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.LeftPaneModuleTypeEnum;

/** The modules of the left pane. */
public class LeftPane {

    /** The scripts a module type needs in the left pane: its texts in the user's locale, then its code. */
    public static List<String> getScriptIncludesFor(AustinContext ctx, LeftPaneModuleTypeEnum type)
            throws UnsupportedEncodingException {
        // The locale is URL-encoded for the query string. Java always supports UTF-8, so the
        // exception does not occur here.
        String locale = URLEncoder.encode(ctx.getLocaleContext().getLocale().toString(), "UTF-8");
        // The texts come first so that they exist when the module's code runs; both paths are
        // named by type.db.
        return List.of("/js/includefiles/js/leftpane/modules/" + type.db + "_js_include.jsp?locale=" + locale,
                "/js/leftpane/modules/" + type.db + ".js");
    }
}

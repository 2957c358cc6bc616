package com.ibm.ccd.connectivity.common;

import javax.servlet.http.HttpServletResponse;

import com.ibm.ccd.common.util.Const;

public class HTTPUtils {

    /** The headers of a generated HTML page: its character set, and not to be cached. */
    public static void setHttpServletResponseHeadersForHTML(HttpServletResponse response) {
        response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
        response.setHeader("Cache-Control", "no-cache, no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);
    }
}

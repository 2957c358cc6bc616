package com.ibm.ccd.common.jspTools;

import com.ibm.ccd.common.context.AustinContext;

/** HTML snippets the pages share: fonts, buttons and the result and error boxes. */
public class UtilBean {

    public static String getHeadFont() {
        return "<style type=\"text/css\">th, .paragraph-title {font-weight: bold;}</style>";
    }

    public static String getAppFont(AustinContext ctx) {
        return "<style type=\"text/css\">body, td, th, input, select, textarea {font-family: Arial, Helvetica, sans-serif; font-size: 9pt;}</style>";
    }

    public static String getToolbarPos(AustinContext ctx) {
        return "<script type=\"text/javascript\">var toolbarPos = 'top';</script>";
    }

    /** A button showing the label (HTML) that runs the script attribute, e.g. onclick='...'. */
    public static String getSubmitButtonJS(AustinContext ctx, String labelHtml, String jsAttribute, boolean enabled, String title) {
        return "<a href=\"#\" class=\"button\"" + (title == null ? "" : " title=\"" + title + "\"") + " " + jsAttribute + ">" + labelHtml + "</a>";
    }

    /** A box with a message telling that something went well. */
    public static String showResult(AustinContext ctx, String message) {
        return "<table class=\"result\" border=0><tr><td class=\"result-text\">" + message + "</td></tr></table>";
    }

    /** A box with an error message. */
    public static String showError(AustinContext ctx, String message) {
        return "<table class=\"error\" border=0><tr><td class=\"error-text\"><font color=\"red\">" + message + "</font></td></tr></table>";
    }
}

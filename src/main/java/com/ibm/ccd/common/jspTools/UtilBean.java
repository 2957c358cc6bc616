package com.ibm.ccd.common.jspTools;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.Image;
import com.ibm.ccd.common.menu.Tools;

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

    /**
     * The inner HTML and the title go in unescaped. The script must return false to keep the "#"
     * link from moving the page.
     */
    private static String button(String inner, String title, String jsAttribute) {
        return "<a href=\"#\" class=\"button\"" + (title == null ? "" : " title=\"" + title + "\"") + " " + jsAttribute + ">" + inner + "</a>";
    }

    private static String label(Image image, String label) {
        // The Image's toString gives its img tag; the label is appended as HTML.
        return image + (label == null ? "" : label);
    }

    /** The script attribute that submits the named form, running its onsubmit handler first. */
    private static String submitForm(String formName) {
        // The form name sits in single quotes inside a double-quoted attribute, so it may hold
        // neither quote. The onsubmit handler runs first, because f.submit() alone skips it; false
        // from it cancels the post.
        return "onclick=\"var f = document.forms['" + formName + "']; if (f.onsubmit == null || f.onsubmit() != false) f.submit(); return false;\"";
    }

    /** A button showing the label (HTML) that runs the script attribute, e.g. onclick='...'. */
    public static String getSubmitButtonJS(AustinContext ctx, String labelHtml, String jsAttribute, boolean enabled, String title) {
        return button(labelHtml, title, jsAttribute);
    }

    /** A button showing the image and the label (may be null) that runs the script attribute. */
    public static String getSubmitButtonJS(AustinContext ctx, Image image, String jsAttribute, boolean enabled, String label) {
        // The image's alternative text is also the button's tool tip.
        return button(label(image, label), image.getAlt(), jsAttribute);
    }

    public static String getSubmitButtonJS(AustinContext ctx, Image image, String jsAttribute, boolean enabled) {
        return getSubmitButtonJS(ctx, image, jsAttribute, enabled, null);
    }

    /** As above, with the tool tip. */
    public static String getSubmitButtonJS(AustinContext ctx, Image image, String title, String jsAttribute, boolean enabled, String label) {
        return button(label(image, label), title, jsAttribute);
    }

    /** A button that submits the named form. */
    public static String getSubmitButton(AustinContext ctx, Image image, String formName, boolean enabled, String label) {
        return getSubmitButtonJS(ctx, image, submitForm(formName), enabled, label);
    }

    public static String getSubmitButton(AustinContext ctx, Image image, String formName, boolean enabled) {
        return getSubmitButton(ctx, image, formName, enabled, null);
    }

    public static String getSubmitButton(AustinContext ctx, Image image, String title, String formName, boolean enabled, String label) {
        return getSubmitButtonJS(ctx, image, title, submitForm(formName), enabled, label);
    }

    /** A box with a message telling that something went well. */
    public static String showResult(AustinContext ctx, String message) {
        // The message is HTML and goes in unescaped, so callers escape user input first.
        return "<table class=\"result\" border=0><tr><td class=\"result-text\">" + message + "</td></tr></table>";
    }

    /** A result box with a link to a page. */
    public static String showResultWithLink(AustinContext ctx, String message, int pageId, int linkTextId) {
        // The link text is the context's message of linkTextId.
        return showResult(ctx, message + " <a href=\"" + Tools.getURL(ctx, pageId) + "\">" + ctx.getMessage(linkTextId) + "</a>");
    }

    /** A box with an error message. */
    public static String showError(AustinContext ctx, String message) {
        return "<table class=\"error\" border=0><tr><td class=\"error-text\"><font color=\"red\">" + message + "</font></td></tr></table>";
    }

    /** An error box with the message and what the exception says. */
    public static String showError(AustinContext ctx, String message, Exception e) {
        // The exception's message goes in unescaped after a line break; a null exception gives the
        // plain box.
        return showError(ctx, message + (e == null ? "" : "<br>" + e.getMessage()));
    }
}

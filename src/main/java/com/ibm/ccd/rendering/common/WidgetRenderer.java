package com.ibm.ccd.rendering.common;

import java.io.Serializable;

import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;

/** Writes a widget's markup: a form posting back to the renderer page with the widget's type and name. */
public class WidgetRenderer implements Serializable {

    private final IStandAloneWidget widget;
    private boolean debug;

    public WidgetRenderer(IStandAloneWidget widget) {
        this.widget = widget;
    }

    /** With debug on, the markup is marked with the widget's type and path. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Opens the widget's form posting to the URL; doit=save comes with it. */
    public String startForm(String action) {
        // type and name let the renderer page find the widget, and doit=save makes it store the
        // post. The table stays open for field() rows until endForm().
        return (debug ? "<!-- widget " + widget.getType() + " " + widget.getPath() + " -->" : "")
                + "<form method=\"post\" action=\"" + action + "\">"
                + hidden("type", widget.getType()) + hidden("name", widget.getPath()) + hidden("doit", "save")
                + "<table class=\"nested\" border=0 cellspacing=0 cellpadding=2>";
    }

    /** A row with a label and a text field holding the value. */
    public String field(String label, String name, String value) {
        // Label, name and value are all escaped, so a quote in the value stays inside the
        // attribute.
        return "<tr><td>" + StringUtils.escapeForHTMLNoPreserve(label) + "</td><td><input type=text size=40 name=\""
                + StringUtils.escapeForHTMLNoPreserve(name) + "\" value=\"" + StringUtils.escapeForHTMLNoPreserve(value) + "\"></td></tr>";
    }

    /** Closes the form with its save button. */
    public String endForm() {
        return "<tr><td></td><td><input type=submit value=\"Save\"></td></tr></table></form>"
                + (debug ? "<!-- end widget " + widget.getPath() + " -->" : "");
    }

    private static String hidden(String name, String value) {
        // Only the value is escaped; the names passed here are fixed literals.
        return "<input type=hidden name=\"" + name + "\" value=\"" + StringUtils.escapeForHTMLNoPreserve(value) + "\">";
    }
}

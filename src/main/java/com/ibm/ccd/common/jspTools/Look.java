package com.ibm.ccd.common.jspTools;

import java.io.Serializable;

import com.ibm.ccd.common.util.ButtonList;

/** The look of the screens: its style sheet and the boxes the pages put their content in. */
public class Look implements Serializable {

    private final String name;

    public Look(String name) {
        // Only letters, digits and underscores are kept, so the name stays one file name in the
        // style sheet path: "../x y" becomes "xy".
        this.name = name.replaceAll("[^A-Za-z0-9_]", "");
    }

    public String getStyleSheet() {
        return "<link rel=\"stylesheet\" type=\"text/css\" href=\"/css/looks/" + name + ".css\">";
    }

    /** Opens a titled box; width -1 fills the page. */
    public String startParagraph(int pageId, String title, int width) {
        // The title goes in as HTML, unescaped. A width of 0 or more is used as a plain number.
        return "<table class=\"paragraph\" cellspacing=0 cellpadding=3 border=0 width=\"" + (width < 0 ? "100%" : String.valueOf(width))
                + "\"><tr><th class=\"paragraph-title\" align=left>" + title + "</th></tr><tr><td class=\"paragraph-body\">";
    }

    /**
     * Closes the table, row and cell opened by startParagraph.
     */
    public String endParagraph() {
        return "</td></tr></table>";
    }

    /** What goes before the screen's button bar. */
    public String getScroller(int pageId, ButtonList buttons) {
        return "<div class=\"scroller\"></div>";
    }

    public String displayBottomRow(int pageId) {
        return "<div class=\"bottom-row\"></div>";
    }
}

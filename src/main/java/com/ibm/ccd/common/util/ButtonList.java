package com.ibm.ccd.common.util;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.selectBeans.BackLink;

/** The row of buttons at the bottom of a screen. */
public class ButtonList {

    /**
     * Each entry is HTML that gets its own cell, in the order it was added.
     */
    private final List<String> buttons = new ArrayList<>();

    public void addButton(String html) {
        buttons.add(html);
    }

    /** Adds the Back button of the back-link chain. */
    public void addButton(AustinContext ctx, BackLink backLink) {
        // An empty chain gives "", which still takes an empty cell.
        addButton(backLink.displayBackButton(ctx));
    }

    public String display() {
        StringBuilder sb = new StringBuilder("<table class=\"buttons\" border=0><tr>");
        for (String b : buttons) {
            sb.append("<td>").append(b).append("</td>");
        }
        return sb.append("</tr></table>").toString();
    }

    /**
     * Gives the same HTML as display(), so the list can be concatenated straight into a page.
     */
    public String toString() {
        return display();
    }
}

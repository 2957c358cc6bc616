/*
 * Holds one user's screen state between requests: the look, the current sub-menu number and a
 * pending forward URL with its parameters. Setting the URL to null also empties the parameters, so
 * a forward and its parameters are dropped together.
 */
package com.ibm.ccd.common.context;

import java.io.Serializable;
import java.util.HashMap;

import com.ibm.ccd.common.jspTools.Look;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;

/** The user's screen state: the look, the current sub-menu and the page to forward to after this one. */
public class GUIContext implements Serializable {

    private String jspForwardURL;
    private final HashMap jspForwardParams = new HashMap();
    private int currentSubMenu;
    private Look look = new Look("default");

    public void setJSPForwardURL(String url) {
        jspForwardURL = url;
        if (url == null) {
            jspForwardParams.clear();
        }
    }

    public String getJSPForwardURL() {
        return jspForwardURL;
    }

    public boolean isJSPForwardSet() {
        return jspForwardURL != null;
    }

    public HashMap getJSPForwardParams() {
        return jspForwardParams;
    }

    public void setCurrentSubMenu(int subMenu) {
        currentSubMenu = subMenu;
    }

    public int getCurrentSubMenu() {
        return currentSubMenu;
    }

    public void buildLook(String name) {
        look = new Look(name);
    }

    public Look getLook() {
        return look;
    }

    public IColorScheme getColorScheme(String name) {
        // Each call returns a new scheme that ignores its argument and yields the separator arrow
        // image tag, with the given name as its CSS class.
        return ctx -> "<img src='/images/newlook/prof_separator_arrow.gif' alt='&gt;' border=0 class='" + name + "'>";
    }
}

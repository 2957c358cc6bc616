/*
 * Pairs an image URL with its alternative text and renders both as an img tag, so an Image can be
 * concatenated straight into page HTML.
 */
package com.ibm.ccd.common.locale;

import java.io.Serializable;

/** An image resource: its URL and its localized alternative text. */
public class Image implements Serializable {

    private final String src;
    private final String alt;

    public Image(String src, String alt) {
        this.src = src;
        this.alt = alt;
    }

    public String getSrc() {
        return src;
    }

    public String getAlt() {
        return alt;
    }

    public String toString() {
        // The alt text fills both the alt and title attributes, so the tooltip shows the same
        // text.
        return "<img src='" + src + "' alt='" + alt + "' title='" + alt + "' border=0>";
    }
}

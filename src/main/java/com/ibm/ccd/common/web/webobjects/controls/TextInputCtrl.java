/*
 * Renders one HTML text input from the name, value and size fixed at construction; the context
 * argument is not kept.
 */
package com.ibm.ccd.common.web.webobjects.controls;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/** A one-line text input. */
public class TextInputCtrl {

    private final String name;
    private final String value;
    private final int size;

    public TextInputCtrl(AustinContext ctx, String name, String value, int size) {
        this.name = name;
        this.value = value;
        this.size = size;
    }

    public String toString() {
        // The value is escaped for an HTML attribute; size is written unquoted as the box's
        // visible width in characters.
        return "<input type=text name='" + name + "' value='" + StringUtils.escapeForHTMLNoPreserve(value) + "' size=" + size + ">";
    }
}

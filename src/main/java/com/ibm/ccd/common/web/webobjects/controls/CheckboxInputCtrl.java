/*
 * Renders one HTML checkbox from the name, value and checked flag given at construction; the
 * context argument is not kept.
 */
package com.ibm.ccd.common.web.webobjects.controls;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/** A checkbox that posts its value when ticked. */
public class CheckboxInputCtrl {

    private final String name;
    private final String value;
    private final boolean checked;

    public CheckboxInputCtrl(AustinContext ctx, String name, String value, boolean checked) {
        this.name = name;
        this.value = value;
        this.checked = checked;
    }

    public String toString() {
        // The checked attribute appears only when the flag is true, and an unticked box posts
        // nothing under its name.
        return "<input type=checkbox name='" + name + "' value='" + StringUtils.escapeForHTMLNoPreserve(value) + "'"
                + (checked ? " checked" : "") + ">";
    }
}

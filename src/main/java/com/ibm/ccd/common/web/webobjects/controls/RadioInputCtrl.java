package com.ibm.ccd.common.web.webobjects.controls;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/** A radio button of a group: the group posts the value of the chosen one. */
public class RadioInputCtrl {

    private final String name;
    private final String value;
    private final boolean checked;

    public RadioInputCtrl(AustinContext ctx, String name, String value, boolean checked) {
        this.name = name;
        this.value = value;
        this.checked = checked;
    }

    public String toString() {
        // Buttons that share a name form one group, and that group posts nothing when no button is
        // checked.
        return "<input type=radio name='" + name + "' value='" + StringUtils.escapeForHTMLNoPreserve(value) + "'"
                + (checked ? " checked" : "") + ">";
    }
}

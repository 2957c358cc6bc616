package com.ibm.ccd.common.web.webobjects.controls;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/** A drop-down list: a select element whose options show (and post) the given values, under an optional prompt. */
public class SelectInputCtrl {

    private final String name;
    private final String[] values;
    private final String cssClass;
    private String selectStr;
    private boolean displayNoOptionsMessage = true;

    public SelectInputCtrl(AustinContext ctx, String name, String[] values, String cssClass) {
        this.name = name;
        this.values = values;
        this.cssClass = cssClass;
    }

    /** The prompt shown as the first option (value ""); null: none. */
    public void setSelectStr(String selectStr) {
        this.selectStr = selectStr;
    }

    /** Whether a control without options shows its prompt as plain text instead of an empty list (default true). */
    public void setDisplayNoOptionsMessage(boolean displayNoOptionsMessage) {
        this.displayNoOptionsMessage = displayNoOptionsMessage;
    }

    /** The control's HTML. */
    public String toString() {
        // With no values and the message on, only the prompt text is written. No field of this
        // name is posted then.
        if (values.length == 0 && displayNoOptionsMessage) {
            return StringUtils.escapeForHTML(selectStr);
        }
        // The name also serves as the element id, so two controls with one name on a page share an
        // id.
        StringBuilder sb = new StringBuilder("<select name=\"").append(name).append("\" id=\"").append(name)
                .append("\" class=\"").append(cssClass).append("\">");
        if (selectStr != null) {
            // The prompt's empty value lets the receiving page tell "nothing chosen" from a real
            // choice.
            sb.append("<option value=\"\">").append(StringUtils.escapeForHTML(selectStr)).append("</option>");
        }
        for (String value : values) {
            // Each value is escaped once and used both as the posted value and as the shown label.
            String v = StringUtils.escapeForHTMLNoPreserve(value);
            sb.append("<option value=\"").append(v).append("\">").append(v).append("</option>");
        }
        return sb.append("</select>").toString();
    }
}

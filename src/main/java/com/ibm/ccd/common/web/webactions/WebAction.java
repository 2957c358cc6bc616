package com.ibm.ccd.common.web.webactions;

import com.ibm.ccd.common.selectBeans.BackLink;

/**
 * A web action: a hidden form that posts its fields to a page, and the JavaScript function of the same
 * name that fills the fields from its arguments, in order, and submits the form.
 */
public class WebAction {

    /** The hidden form posting the fields to the url in the target frame (null: this frame), with the back-link chain (may be null). */
    public static String getForm(String name, String url, String target, BackLink backLink, String... fields) {
        // name is both the form name and the function name in getJSAction, so both calls must use
        // the same name and field list.
        StringBuilder sb = new StringBuilder("<form name=\"").append(name).append("\" method=\"post\" action=\"").append(url).append('"');
        if (target != null) {
            sb.append(" target=\"").append(target).append('"');
        }
        sb.append('>');
        for (String field : fields) {
            // Fields are posted empty unless the function fills them before submitting.
            sb.append("<input type=hidden name=\"").append(field).append("\">");
        }
        if (backLink != null) {
            // The chain goes into the form so the target page can show a Back button.
            sb.append(backLink.getIntoForm());
        }
        return sb.append("</form>\n").toString();
    }

    /** function name(field1, field2, ...): fills the form's fields and submits it. */
    public static String getJSAction(String name, String... fields) {
        // Field names become parameter names, so each must be a JavaScript identifier. Arguments
        // fill the fields in the order given.
        StringBuilder sb = new StringBuilder("<script type=\"text/javascript\">\nfunction ").append(name).append('(')
                .append(String.join(", ", fields)).append(")\n{\n    var f = document.forms['").append(name).append("'];\n");
        for (String field : fields) {
            sb.append("    f.elements['").append(field).append("'].value = ").append(field).append(";\n");
        }
        return sb.append("    f.submit();\n}\n</script>\n").toString();
    }
}

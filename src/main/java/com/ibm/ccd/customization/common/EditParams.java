package com.ibm.ccd.customization.common;

import java.sql.SQLException;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.util.StringUtils;

/** The parameters of a customization instance: name/value pairs per company and instance (CUS_PAR_PARAM). */
public class EditParams {

    /**
     * The edit params screen of the instance: one labelled text input per stored parameter, named after it and
     * holding its value, and the setupForSubmit() script the page's form runs; an AustinException when it has none.
     */
    public static String getScreenHTML(AustinContext ctx, int instanceId, int pageId, int companyId, int userId)
            throws AustinException, SQLException {
        // Each row is [NAME, PARAM_VALUE]; ORDER BY NAME sets the order of the inputs on the
        // screen.
        List<Object[]> rows = ctx.getDBContext().query(
                "SELECT NAME, PARAM_VALUE FROM CUS_PAR_PARAM WHERE COMPANY_ID = ? AND INSTANCE_ID = ? ORDER BY NAME",
                companyId, instanceId);
        // An instance with no parameters gets an error instead of an empty form.
        if (rows.isEmpty()) {
            throw new AustinException("No parameters are stored for instance " + instanceId + ".");
        }
        TableBean table = new TableBean(null, ctx, pageId, null, 2, null, null);
        table.setType(TableBean.TYPE_NESTED);
        for (Object[] row : rows) {
            // The escaped name serves as label, id and input name. The browser decodes it, so
            // posted names match the stored ones.
            String name = StringUtils.escapeForHTMLNoPreserve((String) row[0]);
            table.addRow(new String[] {"<label for=\"" + name + "\">" + name + "</label>", "<input type=text id=\"" + name
                    + "\" name=\"" + name + "\" size=40 value=\"" + StringUtils.escapeForHTMLNoPreserve((String) row[1]) + "\">"});
        }
        // setupForSubmit() always returns true, so the form submits with no client-side check.
        return table.displayTable() + "\n<script type=\"text/javascript\">function setupForSubmit() { return true; }</script>";
    }
}

/*
 * Saves a role's rights from a posted form: for every object action it rebuilds the checkbox name
 * SecurityAccessInfoView gives it, checks whether the box was posted, and sets or clears the
 * role's right. Both classes must build names the same way, or rights are saved under names the
 * form never posts.
 */
package com.ibm.ccd.common.security.gui.common;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.gendb.GenSecOacObjectAction;
import com.ibm.ccd.common.gendb.GenSecOacObjectActionTable;
import com.ibm.ccd.common.gendb.GenSecOrmObjectRoleMapTable;

/** Stores the rights the SecurityAccessInfoView's checkboxes were posted with. */
public class SecurityAccessInfoViewHandler {

    private static final SecurityAccessInfoViewHandler INSTANCE = new SecurityAccessInfoViewHandler();

    public static SecurityAccessInfoViewHandler getInstance() {
        return INSTANCE;
    }

    /** args: the request, doit, role id, object group id; gives the role each ticked right and takes the others. */
    public String handleSecurityAccessInfo(AustinContext ctx, Object[] args) throws SQLException {
        HttpServletRequest request = (HttpServletRequest) args[0];
        int roleId = (Integer) args[2];
        int obgId = (Integer) args[3];
        int dfltObgId = ctx.getSecurityContext().getDefaultObjectGroupId();
        int count = 0;
        for (GenSecOacObjectAction action : GenSecOacObjectActionTable.getAll(ctx)) {
            // System-wide actions (object type 0) go to the default group, so one post saves
            // rights in two groups.
            int target = SecurityAccessInfoView.targetGroup(action, obgId, dfltObgId);
            // Browsers do not post unticked boxes, so a null parameter means the right is taken.
            boolean granted = "on".equals(request.getParameter(SecurityAccessInfoView.checkBoxName(action, target)));
            GenSecOrmObjectRoleMapTable.set(ctx, roleId, target, action.getOacId(), granted);
            count += granted ? 1 : 0;
        }
        return "The role's access rights were saved: " + count + " granted.";
    }
}

package com.ibm.ccd.common.security.gui.common;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.gendb.GenSecOacObjectAction;
import com.ibm.ccd.common.gendb.GenSecOacObjectActionTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The rights of a role as checkboxes, one per object action: the actions on objects (catalogs, ...) in the
 * object group, and the system-wide actions (object type 0), which are kept in the company's default group.
 */
public class SecurityAccessInfoView {

    /**
     * The class keeps no state, so one shared instance serves every request.
     */
    private static final SecurityAccessInfoView INSTANCE = new SecurityAccessInfoView();

    public static SecurityAccessInfoView getInstance() {
        return INSTANCE;
    }

    /** The object group the right to the action is kept in. */
    static int targetGroup(GenSecOacObjectAction action, int obgId, int dfltObgId) {
        // The handler calls this too, so a right is shown from and saved to the same group.
        return action.getObjectTypeId() == 0 ? dfltObgId : obgId;
    }

    /** The name of the action's checkbox: obg_cb_<object group>_<action name>. */
    static String checkBoxName(GenSecOacObjectAction action, int target) {
        // The handler reads the posted box by this name, e.g. group 12 and action "view" give
        // obg_cb_12_view.
        return "obg_cb_" + target + "_" + action.getName();
    }

    /** args: doit, role id, object group id, the group-specific table, the system-wide table (filled here). */
    public void getView(AustinContext ctx, Object[] args) throws SQLException {
        String doit = (String) args[0];
        int roleId = (Integer) args[1];
        int obgId = (Integer) args[2];
        // Boxes are disabled when a role is only viewed or about to be deleted.
        boolean readOnly = doit.equals("view_role") || doit.equals("delete_role");
        int dfltObgId = ctx.getSecurityContext().getDefaultObjectGroupId();
        Set<String> granted = new HashSet<>();
        // Rights are read from both groups under the names the boxes get, so a system-wide right
        // is found whichever group is shown. When both ids are equal, the set absorbs the
        // duplicates.
        for (int target : new int[] {obgId, dfltObgId}) {
            for (GenSecOacObjectAction a : ctx.getSecurityContext().getObjectTypeActionsForRole(roleId, target)) {
                granted.add(checkBoxName(a, target));
            }
        }
        for (GenSecOacObjectAction action : GenSecOacObjectActionTable.getAll(ctx)) {
            String name = checkBoxName(action, targetGroup(action, obgId, dfltObgId));
            String checkBox = "<input type=checkbox name=" + name + " value=on" + (granted.contains(name) ? " checked" : "")
                    + (readOnly ? " disabled" : "") + ">";
            // The system-wide rows go to args[4] and the group-specific rows to args[3].
            TableBean table = (TableBean) args[action.getObjectTypeId() == 0 ? 4 : 3];
            table.addRow(new String[] {checkBox, StringUtils.escapeForHTML(action.getName())});
        }
    }
}

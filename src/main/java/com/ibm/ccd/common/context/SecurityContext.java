package com.ibm.ccd.common.context;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

import com.ibm.ccd.common.gendb.GenSecOacObjectAction;
import com.ibm.ccd.common.gendb.GenSecOacObjectActionTable;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecRolRoleTable;

/** Who is logged in: the user, the user's company and roles, and the rights those roles give. */
public class SecurityContext implements Serializable {

    private final DBContext db;

    private boolean valid;
    private int userId;
    private int companyId;
    private String companyName;
    private String username;
    private String firstName;
    private String lastName;
    private int logFlag;
    private String ldapFlag;

    SecurityContext(DBContext db) {
        this.db = db;
    }

    /** Logs the user in when the user name, password and company code match a user; returns whether they did. */
    boolean login(String username, String password, String companyCode) {
        // The stored password is the hex SHA-256 of the given one. The arguments follow the order
        // of the placeholders: username, company code, password.
        List<Object[]> rows = rows("SELECT U.USER_ID, U.COMPANY_ID, C.COMPANY_NAME, U.USERNAME,"
                + " U.FIRST_NAME, U.LAST_NAME, U.LOG_FLAG, U.LDAP_FLAG FROM SEC_SCU_USER U JOIN SEC_CMP_COMPANY C"
                + " ON C.COMPANY_ID = U.COMPANY_ID WHERE U.USERNAME = ? AND C.COMPANY_CODE = ?"
                + " AND U.PASSWORD = RAWTOHEX(HASH('SHA-256', ?))", username, companyCode, password);
        // Exactly one row is required. No match, or several matching rows, counts as not logged
        // in.
        valid = rows.size() == 1;
        if (valid) {
            Object[] r = rows.get(0);
            // The casts expect the driver to return Integer for these numeric columns; any other
            // type throws ClassCastException.
            userId = (Integer) r[0];
            companyId = (Integer) r[1];
            companyName = (String) r[2];
            this.username = (String) r[3];
            firstName = (String) r[4];
            lastName = (String) r[5];
            logFlag = (Integer) r[6];
            ldapFlag = (String) r[7];
        }
        return valid;
    }

    private List<Object[]> rows(String sql, Object... params) {
        try {
            return db.query(sql, params);
        } catch (SQLException e) {
            // SQLException is rethrown unchecked, so the query methods here need not declare it.
            throw new IllegalStateException(e);
        }
    }

    public boolean isValid() {
        return valid;
    }

    public int getUserId() {
        return userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getLogFlag() {
        return logFlag;
    }

    /** The user's setting of that name and instance, or null when it is not set. */
    public String getUserSettingValue(String name, String instance) {
        List<Object[]> rows = rows("SELECT SETTING_VALUE FROM SEC_UST_USER_SETTING WHERE USER_ID = ? AND NAME = ?"
                + " AND INSTANCE = ?", userId, name, instance);
        // If several rows match, only the first is used.
        return rows.isEmpty() ? null : (String) rows.get(0)[0];
    }

    /** Whether one of the user's roles may perform the object action (in any object group). */
    public boolean hasAccess(int objectActionId) {
        // Before login userId is 0, which these checks look up like any other id.
        return !rows("SELECT 1 FROM SEC_ORM_OBJECT_ROLE_MAP M JOIN SEC_URM_USER_ROLE_MAP U ON U.ROLE_ID = M.ROLE_ID"
                + " WHERE U.USER_ID = ? AND M.OAC_ID = ?", userId, objectActionId).isEmpty();
    }

    /** Whether one of the user's roles may perform the object action on the objects of the object group. */
    public boolean hasAccess(int objectActionId, int objectGroupId) {
        return !rows("SELECT 1 FROM SEC_ORM_OBJECT_ROLE_MAP M JOIN SEC_URM_USER_ROLE_MAP U ON U.ROLE_ID = M.ROLE_ID"
                + " WHERE U.USER_ID = ? AND M.OAC_ID = ? AND M.OBG_ID = ?", userId, objectActionId, objectGroupId).isEmpty();
    }

    /** "Y" when the user signs in through the LDAP directory. */
    public String getLdapFlag() {
        return ldapFlag;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    /** The name of the company the user works in (an Austin user's effective company: the own one here). */
    public String getEffCmpName() {
        return companyName;
    }

    /** The role of that id in the user's company; null when there is none. */
    public GenSecRolRole getRoleInfo(int roleId) {
        List<Object[]> r = rows("SELECT ROLE_ID, ROLE_NAME, ROLE_DESC, COMPANY_ID FROM SEC_ROL_ROLE WHERE ROLE_ID = ?"
                + " AND COMPANY_ID = ?", roleId, companyId);
        return r.isEmpty() ? null : GenSecRolRoleTable.fromColumns(r.get(0));
    }

    /** The company's default object group; -1 when it has none. */
    public int getDefaultObjectGroupId() {
        List<Object[]> r = rows("SELECT OBG_ID FROM SEC_OBG_OBJECT_GROUP WHERE COMPANY_ID = ? AND IS_DEFAULT = 'Y'", companyId);
        // If several groups are marked default, the first row wins.
        return r.isEmpty() ? -1 : (Integer) r.get(0)[0];
    }

    /** The locales the company works in (SEC_CLO_COMPANY_LOCALE). */
    public Locale[] getCompanyLocales() {
        List<Object[]> r = rows("SELECT LOCALE_CODE FROM SEC_CLO_COMPANY_LOCALE WHERE COMPANY_ID = ? ORDER BY LOCALE_CODE", companyId);
        Locale[] locales = new Locale[r.size()];
        for (int i = 0; i < locales.length; i++) {
            // The limit of 3 keeps any extra "_" in the variant. For example, "en_US_POSIX" gives
            // en, US, POSIX, and "fr" gives fr with empty country and variant.
            String[] parts = ((String) r.get(i)[0]).split("_", 3);
            locales[i] = new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
        }
        return locales;
    }

    /** Stores the role's name and description (the role of that id and company). */
    public void updateRole(GenSecRolRole role) throws SQLException {
        // If no row matches the id and company, nothing is changed and no error is raised.
        db.update("UPDATE SEC_ROL_ROLE SET ROLE_NAME = ?, ROLE_DESC = ? WHERE ROLE_ID = ? AND COMPANY_ID = ?",
                role.getRoleName(), role.getRoleDesc(), role.getRoleId(), role.getCompanyId());
    }

    /** Deletes the role of the criteria's id and company, with its attributes. */
    public void deleteRole(GenSecRolRole criteria) throws SQLException {
        // The attribute rows go first, then the role itself.
        db.update("DELETE FROM SEC_RAT_ROLE_ATTRIBUTES WHERE ROLE_ID = ? AND COMPANY_ID = ?", criteria.getRoleId(), criteria.getCompanyId());
        db.update("DELETE FROM SEC_ROL_ROLE WHERE ROLE_ID = ? AND COMPANY_ID = ?", criteria.getRoleId(), criteria.getCompanyId());
    }

    /** Takes all the role's rights. */
    public void removeObjectActionsForRole(int companyId, int roleId) throws SQLException {
        // Uses the given company, not the session's.
        db.update("DELETE FROM SEC_ORM_OBJECT_ROLE_MAP WHERE COMPANY_ID = ? AND ROLE_ID = ?", companyId, roleId);
    }

    /** The object actions the role may perform on the objects of the object group. */
    public GenSecOacObjectAction[] getObjectTypeActionsForRole(int roleId, int obgId) {
        return GenSecOacObjectActionTable.fromRows(rows("SELECT A.OAC_ID, A.NAME, A.OBJECT_TYPE_ID FROM SEC_OAC_OBJECT_ACTION A"
                + " JOIN SEC_ORM_OBJECT_ROLE_MAP M ON M.OAC_ID = A.OAC_ID WHERE M.ROLE_ID = ? AND M.OBG_ID = ?", roleId, obgId));
    }

    /** Whether the role may perform the object action (in any object group). */
    public boolean hasAccessToObjectActionForRole(int roleId, int objectActionId) {
        return !rows("SELECT 1 FROM SEC_ORM_OBJECT_ROLE_MAP WHERE ROLE_ID = ? AND OAC_ID = ?", roleId, objectActionId).isEmpty();
    }

    /** The object groups in which one of the user's roles may perform the object action (what a select bean may list). */
    public List<Integer> getSelectBeanSecurityObject(int objectActionId) {
        List<Integer> groups = new java.util.ArrayList<>();
        // Each group appears once, in ascending id order; the list is empty when the user has no
        // such right.
        for (Object[] r : rows("SELECT DISTINCT M.OBG_ID FROM SEC_ORM_OBJECT_ROLE_MAP M JOIN SEC_URM_USER_ROLE_MAP U"
                + " ON U.ROLE_ID = M.ROLE_ID WHERE U.USER_ID = ? AND M.OAC_ID = ? ORDER BY M.OBG_ID", userId, objectActionId)) {
            groups.add((Integer) r[0]);
        }
        return groups;
    }
}

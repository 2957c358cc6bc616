/*
 * Drives the role security access page through its doit actions, as admin and as lesser users,
 * then checks both the rendered page and the rows left in the security tables. Roles are seeded in
 * company 1, and each right is a row linking the role to object group 1 and an action id. Checkbox
 * names of the form obg_cb_1_Catalog__action carry those rights through the form. Edits go
 * edit_role then ok_edit_role; deletes go delete_role or delete_roles, then ok_delete_role. The
 * failure paths check that the role and its rights stay in place.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.ccd.common.security.ObjectActionInfo;

/** The role security access editor: add, edit, view and delete a role, its rights and its locale access. */
class RoleSecurityAccessTest extends PageTest {

    static final String PAGE = "/administration/role_security_access.jsp";

    /** A role 14xx of company 1 with the given rights (object action ids) in the default object group. */
    static void role(int id, String name, int... oacIds) throws Exception {
        // The id and name are spliced into the SQL, so names must not contain quotes. Every seeded
        // role starts with the description Old.
        sql("INSERT INTO SEC_ROL_ROLE (ROLE_ID, COMPANY_ID, ROLE_NAME, ROLE_DESC) VALUES (" + id + ", 1, '" + name + "', 'Old')");
        for (int oac : oacIds) {
            // The positional values are company 1, the role, object group 1 and the action id, in
            // the table's column order.
            sql("INSERT INTO SEC_ORM_OBJECT_ROLE_MAP VALUES (1, " + id + ", 1, " + oac + ")");
        }
    }

    @Test
    void addRoleThenDuplicateAndEmptyName() throws Exception {
        loginAsAdmin();
        // A new-role form offers the catalog list right unchecked.
        assertTrue(get(PAGE + "?doit=new_role").body().contains("name=obg_cb_1_Catalog__list value=on>"));
        // A role id of -1 marks the role as new.
        String page = post(PAGE, "doit", "add_new_role", "roleIDField", "-1", "mRoleName", "Buyer", "mRoleDesc", "Buys",
                "obg_cb_1_Catalog__list", "on", "obg_cb_1_Catalog__view_items", "on").body();
        assertTrue(page.contains("The new role Buyer was added.") && page.contains("name=mRoleName value = \"Buyer\""), page);
        assertTrue(page.contains("obg_cb_1_Catalog__list value=on checked>") && page.contains("obg_cb_1_Catalog__view_items value=on checked>"));
        // A role with no locale rows shows the default of all locales.
        assertTrue(page.contains("<td>Default for catalogs and hierarchies</td><td>All available locales</td>"), page);
        page = post(PAGE, "doit", "add_new_role", "roleIDField", "-1", "mRoleName", "Buyer", "mRoleDesc", "Again").body();
        // A duplicate name is rejected without redrawing the form. The count below proves only one
        // Buyer was stored.
        assertTrue(page.contains("A role named Buyer already exists.") && !page.contains("mRoleDesc rows"), page);
        page = post(PAGE, "doit", "add_new_role", "roleIDField", "-1", "mRoleName", "", "mRoleDesc", "Nameless").body();
        assertTrue(page.contains("Please enter a role name.") && !page.contains("mRoleDesc rows"), page);
        assertEquals(List.of(1L), sql("SELECT COUNT(*) FROM SEC_ROL_ROLE WHERE ROLE_NAME = 'Buyer'"));
    }

    @Test
    void editChangesDescriptionAndRights() throws Exception {
        role(1401, "Editor", ObjectActionInfo.Catalog__list, ObjectActionInfo.Catalog__view_items);
        loginAsAdmin();
        String page = get(PAGE + "?doit=edit_role&roleIDField=1401&obg_id=1").body();
        // The edit page wires its OK handler with the role id, the name and the object group.
        assertTrue(page.contains("ok_edit_role_privileges_form(\"1401\", \"Editor\", \"1\")"), page);
        page = post(PAGE, "doit", "ok_edit_role", "roleIDField", "1401", "roleNameField", "Editor", "obg_id", "1",
                "mRoleName", "Editor", "mRoleDesc", "New", "obg_cb_1_Catalog__list", "on").body();
        // Only list is posted, so view_items is dropped. The saved rights are exactly what the
        // form carries, 1 granted, as the reload below confirms.
        assertTrue(page.contains("Updated the role Editor: New.<br>The role's access rights were saved: 1 granted."), page);
        page = get(PAGE + "?doit=edit_role&roleIDField=1401&obg_id=1").body();
        assertTrue(page.contains(">New</textarea>") && page.contains("obg_cb_1_Catalog__list value=on checked>"), page);
        assertTrue(page.contains("obg_cb_1_Catalog__view_items value=on>"), page);
    }

    @Test
    void viewIsReadOnlyAndTheRoleAloneGivesNoAccessToThePage() throws Exception {
        role(1402, "Viewer", ObjectActionInfo.Catalog__list);
        loginAsAdmin();
        String page = get(PAGE + "?doit=view_role&roleIDField=1402&obg_id=1").body();
        // View shows checked boxes as disabled, with no editable name and no OK handler.
        assertTrue(page.contains("<td>Viewer</td>") && page.contains("obg_cb_1_Catalog__list value=on checked disabled>"), page);
        assertFalse(page.contains("name=mRoleName") || page.contains("ok_edit_role_privileges_form(\""), page);
        // A user holding only this role is refused the page, and the role's name does not appear.
        sql("INSERT INTO SEC_SCU_USER (USER_ID, COMPANY_ID, USERNAME, PASSWORD) VALUES (1402, 1, 'viewer', RAWTOHEX(HASH('SHA-256', 'pw')))",
                "INSERT INTO SEC_URM_USER_ROLE_MAP VALUES (1402, 1402)");
        login("viewer", "pw");
        page = get(PAGE + "?doit=view_role&roleIDField=1402&obg_id=1").body();
        assertTrue(page.contains("You do not have the privilege to access this page.") && !page.contains("Viewer"), page);
    }

    @Test
    void deleteRoleWithoutUsers() throws Exception {
        role(1403, "Obsolete", ObjectActionInfo.Catalog__list);
        loginAsAdmin();
        // %23 is an encoded #, so role_chkbox carries id#name. delete_role only shows a confirm
        // step.
        String page = get(PAGE + "?doit=delete_role&role_chkbox=1403%23Obsolete&obg_id=1").body();
        assertTrue(page.contains("ok_delete_role_privileges_form(\"1403\", \"Obsolete\")") && !page.contains("name=mRoleName"), page);
        page = post(PAGE, "doit", "ok_delete_role", "roleIDField", "1403", "roleNameField", "Obsolete").body();
        // The rights go first, then the role; both tables are checked empty for 1403.
        assertTrue(page.contains("Removed all access rights of the role Obsolete.<br>Deleted the role Obsolete."), page);
        assertEquals(List.of(0L), sql("SELECT COUNT(*) FROM SEC_ROL_ROLE WHERE ROLE_ID = 1403"));
        assertEquals(List.of(0L), sql("SELECT COUNT(*) FROM SEC_ORM_OBJECT_ROLE_MAP WHERE ROLE_ID = 1403"));
    }

    @Test
    void deleteRefusedWhileAUserHoldsTheRole() throws Exception {
        role(1404, "Held", ObjectActionInfo.Catalog__list);
        sql("INSERT INTO SEC_SCU_USER (USER_ID, COMPANY_ID, USERNAME, PASSWORD) VALUES (1404, 1, 'holder', 'x')",
                "INSERT INTO SEC_URM_USER_ROLE_MAP VALUES (1404, 1404)");
        loginAsAdmin();
        String page = post(PAGE, "doit", "ok_delete_role", "roleIDField", "1404", "roleNameField", "Held").body();
        // The refusal links to the holders with a count of 1.
        assertTrue(page.contains("The role Held cannot be deleted while users hold it:") && page.contains(">1 assigned user</a>"), page);
        assertEquals(List.of(1L), sql("SELECT COUNT(*) FROM SEC_ROL_ROLE WHERE ROLE_ID = 1404"));
        role(1410, "Free");
        // delete_roles takes id#name pairs joined by |. It skips the held role and still deletes
        // the free one, so one of the two remains.
        page = post(PAGE, "doit", "delete_roles", "role_chkbox", "1404#Held|1410#Free").body();
        assertTrue(page.contains("The role Held cannot be deleted") && page.contains("Deleted the role Free."), page);
        assertEquals(List.of(1L), sql("SELECT COUNT(*) FROM SEC_ROL_ROLE WHERE ROLE_ID IN (1404, 1410)"));
    }

    @Test
    void deleteCatalogLocaleAccess() throws Exception {
        role(1405, "Locales");
        sql("INSERT INTO CTG_CAT_CATALOG (CATALOG_ID, COMPANY_ID, NAME) VALUES (1405, 1, 'Locale shoes')",
                "INSERT INTO SEC_RAT_ROLE_ATTRIBUTES VALUES (1, 1405, 'ROLE_LOCALES', 'en_US,de_DE'),"
                + " (1, 1405, 'ROLE_LOCALES_CATALOG_1405', 'en_US')");
        loginAsAdmin();
        String page = get(PAGE + "?doit=edit_role&roleIDField=1405&obg_id=1").body();
        assertTrue(page.contains("<td>Catalog Locale shoes</td><td>en_US</td>") && page.contains("<td>en_US, de_DE</td>"), page);
        page = post(PAGE, "doit", "delete_role_locale", "roleIDField", "1405", "roleNameField", "Locales", "obg_id", "1",
                "type_name", "Catalog", "obj_id", "1405").body();
        // Only the catalog override is removed; the role-wide list stays.
        assertTrue(page.contains("The locale access was deleted.") && !page.contains("Locale shoes") && page.contains("en_US, de_DE"), page);
    }

    @Test
    void viewOnlyUserCannotAddOrDeleteRoles() throws Exception {
        role(1406, "Kept", ObjectActionInfo.Catalog__list);
        // The reader holds only right 124; both posts below must be refused and change nothing.
        role(1407, "Reader", 124);
        sql("INSERT INTO SEC_SCU_USER (USER_ID, COMPANY_ID, USERNAME, PASSWORD) VALUES (1407, 1, 'reader', RAWTOHEX(HASH('SHA-256', 'pw')))",
                "INSERT INTO SEC_URM_USER_ROLE_MAP VALUES (1407, 1407)");
        login("reader", "pw");
        String page = post(PAGE, "doit", "add_new_role", "roleIDField", "-1", "mRoleName", "Sneaked", "mRoleDesc", "No").body();
        assertTrue(page.contains("You do not have the privilege to access this page.") && !page.contains("Sneaked was added"), page);
        page = post(PAGE, "doit", "ok_delete_role", "roleIDField", "1406", "roleNameField", "Kept").body();
        assertTrue(page.contains("You do not have the privilege to access this page.") && !page.contains("Deleted the role"), page);
        assertEquals(List.of(0L), sql("SELECT COUNT(*) FROM SEC_ROL_ROLE WHERE ROLE_NAME = 'Sneaked'"));
        assertEquals(List.of(1L), sql("SELECT COUNT(*) FROM SEC_ORM_OBJECT_ROLE_MAP WHERE ROLE_ID = 1406"));
    }

    @Test
    void markupInTheDescriptionShowsAsText() throws Exception {
        role(1408, "Marked");
        loginAsAdmin();
        String page = post(PAGE, "doit", "ok_edit_role", "roleIDField", "1408", "roleNameField", "Marked", "obg_id", "1",
                "mRoleName", "Marked", "mRoleDesc", "Sells <b>shoes</b>").body();
        // Markup in the description is escaped in the message and again in the hidden role_desc
        // field on reload.
        assertTrue(page.contains("Updated the role Marked: Sells &lt;b&gt;shoes&lt;/b&gt;."), page);
        page = get(PAGE + "?doit=edit_role&roleIDField=1408&obg_id=1").body();
        assertTrue(page.contains("name=role_desc value='Sells &lt;b&gt;shoes&lt;/b&gt;'"), page);
    }

    @Test
    void databaseFailuresAreReportedAndTheRoleStays() throws Exception {
        role(1409, "Stuck", ObjectActionInfo.Catalog__list);
        loginAsAdmin();
        String page;
        // Hiding this table makes the delete fail partway. The rename back sits in finally so
        // later tests still find the table.
        sql("ALTER TABLE SEC_CMA_CAP_ROLE_OBJECT_MAP RENAME TO CMA_HIDDEN");
        try {
            page = post(PAGE, "doit", "ok_delete_role", "roleIDField", "1409", "roleNameField", "Stuck").body();
        } finally {
            sql("ALTER TABLE CMA_HIDDEN RENAME TO SEC_CMA_CAP_ROLE_OBJECT_MAP");
        }
        assertTrue(page.contains("Problem deleting the role Stuck.") && !page.contains("Deleted the role"), page);
        // The rights row is still there after the failed delete.
        assertEquals(List.of(1L), sql("SELECT COUNT(*) FROM SEC_ORM_OBJECT_ROLE_MAP WHERE ROLE_ID = 1409"));

        // A new table referencing the role makes the delete of the role row fail on the foreign
        // key.
        sql("CREATE TABLE ROLE_HOLD (ROLE_ID INT REFERENCES SEC_ROL_ROLE (ROLE_ID))", "INSERT INTO ROLE_HOLD VALUES (1409)");
        try {
            page = post(PAGE, "doit", "ok_delete_role", "roleIDField", "1409", "roleNameField", "Stuck").body();
        } finally {
            sql("DROP TABLE ROLE_HOLD");
        }
        assertTrue(page.contains("Problem deleting the role Stuck.") && !page.contains("Deleted the role"), page);
        assertEquals(List.of(1L), sql("SELECT COUNT(*) FROM SEC_ROL_ROLE WHERE ROLE_ID = 1409"));

        // The check constraint blocks any rights row for 1409, so saving the rights in
        // ok_edit_role fails. The page reports this in red with the description in brackets.
        sql("ALTER TABLE SEC_ORM_OBJECT_ROLE_MAP ADD CONSTRAINT NO_RIGHTS_1409 CHECK (ROLE_ID <> 1409)");
        try {
            page = post(PAGE, "doit", "ok_edit_role", "roleIDField", "1409", "roleNameField", "Stuck", "obg_id", "1",
                    "mRoleName", "Stuck", "mRoleDesc", "Old", "obg_cb_1_Catalog__list", "on").body();
        } finally {
            sql("ALTER TABLE SEC_ORM_OBJECT_ROLE_MAP DROP CONSTRAINT NO_RIGHTS_1409");
        }
        assertTrue(page.contains("<font color=\"red\">Problem updating the role Stuck (Old)."), page);
    }
}

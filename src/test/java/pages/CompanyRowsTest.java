/*
 * Checks that rows of one company stay out of reach of another company. The setup adds company
 * 2020 with a user, a role holding one object grant, and a data source 2021 that belongs to
 * company 1. The admin of company 1 then tries to view and edit role 2020 and gets "This is not a
 * valid role." each time, and the grant count stays at one. Finally the user of company 2020 posts
 * a delete for data source 2021, and the row is still there.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A company's rows stay its own: another company's role and data source are out of reach. */
class CompanyRowsTest extends PageTest {

    @Test
    void anotherCompanysRoleAndDataSourceAreOutOfReach() throws Exception {
        // Role 2020 belongs to company 2020, while data source 2021 carries company id 1, so each
        // half of the test crosses the company boundary in the opposite direction.
        sql("INSERT INTO SEC_CMP_COMPANY VALUES (2020, 'otherco', 'Other')",
            "INSERT INTO SEC_SCU_USER (USER_ID, COMPANY_ID, USERNAME, PASSWORD) VALUES (2020, 2020, 'otheruser', RAWTOHEX(HASH('SHA-256', 'pw')))",
            "INSERT INTO SEC_ROL_ROLE (ROLE_ID, COMPANY_ID, ROLE_NAME) VALUES (2020, 2020, 'Sources')",
            "INSERT INTO SEC_URM_USER_ROLE_MAP VALUES (2020, 2020)",
            "INSERT INTO SEC_ORM_OBJECT_ROLE_MAP VALUES (2020, 2020, 1, 113)",
            "INSERT INTO CTG_DSO_DATA_SOURCE VALUES (2021, 1, 'acme-ftp', 'FTP')");
        loginAsAdmin();
        String roles = "/administration/role_security_access.jsp";
        String page = get(roles + "?doit=view_role&roleIDField=2020&obg_id=1").body();
        assertTrue(page.contains("This is not a valid role.") && !page.contains("<td>Sources</td>"), page);
        page = post(roles, "doit", "ok_edit_role", "roleIDField", "2020", "roleNameField", "Sources", "obg_id", "1",
                "mRoleName", "Sources", "mRoleDesc", "Taken", "obg_cb_1_Admin__access", "on").body();
        assertTrue(page.contains("This is not a valid role."), page);
        // One row is the grant inserted in the setup, so the refused edit added or changed no
        // grant for role 2020.
        assertEquals(List.of(1L), sql("SELECT COUNT(*) FROM SEC_ORM_OBJECT_ROLE_MAP WHERE ROLE_ID = 2020"));

        String sources = "/dalvetix/data_src_console.jsp";
        // The post with trigo_login logs the session in as otheruser of company otherco before the
        // delete is tried.
        post(sources, "trigo_login", "1", "username", "otheruser", "password", "pw", "company_code", "otherco");
        post(sources, "doit", "delete_data_src", "data_src_id", "2021", "data_src_name", "acme-ftp");
        assertEquals(List.of(1L), sql("SELECT COUNT(*) FROM CTG_DSO_DATA_SOURCE WHERE ID = 2021"));
    }
}

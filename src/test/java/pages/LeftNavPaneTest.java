/*
 * Drives the catalog left navigation pane over HTTP as users of a company seeded once for the
 * class, then checks the markup that comes back. Each test logs in by posting the credentials
 * straight to the pane, so the login and the first page come from one request. The client keeps
 * the session cookie for later gets. The seeded role has a right on one object group only, so only
 * windows whose catalog lies in that group are expected to be restored.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.ccd.common.enums.gen.LeftPaneModuleTypeEnum;

/** The catalog left navigation pane: the user banner, the saved module windows, the scripts and the web action forms. */
class LeftNavPaneTest extends PageTest {

    static final String PANE = "/cynetra/ctg_left_nav_pane.jsp";

    /**
     * Runs once before any test. The 1800 id range keeps these rows apart from other test classes,
     * which share the one in-memory database held by the static server.
     */
    @BeforeAll
    static void data() throws Exception {
        // The second user has null names and an LDAP flag of Y, which the banner test relies on.
        // Three windows are saved for the first user: Shoes at position 1 with flag Y and a state
        // string, Hats with flag N, and Gone, which names no catalog row. In SQL the doubled
        // quotes in open=''x'' stand for single quotes.
        sql("INSERT INTO SEC_CMP_COMPANY (COMPANY_ID, COMPANY_CODE, COMPANY_NAME) VALUES (1800, 'leftnav', 'Globex')",
                "INSERT INTO SEC_SCU_USER (USER_ID, COMPANY_ID, USERNAME, PASSWORD, FIRST_NAME, LAST_NAME, LDAP_FLAG) VALUES"
                        + " (1800, 1800, 'jane', RAWTOHEX(HASH('SHA-256', 'pw')), 'Jane', 'Doe', 'N'),"
                        + " (1801, 1800, 'ldapuser', RAWTOHEX(HASH('SHA-256', 'pw')), NULL, NULL, 'Y')",
                "INSERT INTO SEC_ROL_ROLE (ROLE_ID, COMPANY_ID, ROLE_NAME) VALUES (1800, 1800, 'Shoes lister')",
                "INSERT INTO SEC_URM_USER_ROLE_MAP (USER_ID, ROLE_ID) VALUES (1800, 1800)",
                "INSERT INTO SEC_ORM_OBJECT_ROLE_MAP (COMPANY_ID, ROLE_ID, OBG_ID, OAC_ID) VALUES (1800, 1800, 1800, 3)",
                "INSERT INTO CTG_CAT_CATALOG (CATALOG_ID, COMPANY_ID, NAME, OBJECT_GROUP_ID) VALUES"
                        + " (1800, 1800, 'Shoes', 1800), (1801, 1800, 'Hats', 1801)",
                "INSERT INTO PER_LFT_LEFTNAV VALUES (1800, 1800, 1, 'CatalogExplorer::Shoes', 'Y', 'open=''x'''),"
                        + " (1800, 1800, 2, 'CatalogExplorer::Hats', 'N', ''), (1800, 1800, 3, 'CatalogExplorer::Gone', 'N', '')");
    }

    /**
     * Logs in and fetches the pane in a single post under company code leftnav. Every seeded user
     * here has the password pw.
     */
    String paneAs(String username) throws Exception {
        return post(PANE, "trigo_login", "1", "username", username, "password", "pw", "company_code", "leftnav").body();
    }

    @Test
    void bannerShowsNamesAndCompany() throws Exception {
        // A user with names shows them in bold.
        assertTrue(paneAs("jane").contains("<b>Jane Doe&nbsp;@&nbsp;Globex "));
        // The user with null names falls back to the username.
        assertTrue(paneAs("ldapuser").contains("<b>ldapuser&nbsp;@&nbsp;Globex "));
        // The built-in admin of the other seeded company shows a role title and a link to the
        // company editor in place of plain text.
        String page = post(PANE, "trigo_login", "1", "username", "admin", "password", "admin", "company_code", "acme").body();
        assertTrue(page.contains("System Administrator&nbsp;@&nbsp;<a target=rightframe href=/administration/eff_company.jsp>Acme</a>"), page);
    }

    @Test
    void onlyWindowsOfListableCatalogsAreRestored() throws Exception {
        String page = paneAs("jane");
        // Only Shoes comes back. Hats lies in object group 1801, which the role has no right on,
        // and Gone has no catalog. The flag Y shows as true, and the saved state's quotes come out
        // backslash-escaped inside the JavaScript string.
        assertTrue(page.contains("leftPaneInst.createModuleWindows([\nnew ModuleInfo('CatalogExplorer::Shoes', 1, true, 'open=\\'x\\'')]);"), page);
    }

    @Test
    void scriptsFollowTheLanguageAndTheFormsAreThere() throws Exception {
        // This call only logs in; the get below reuses the session and asks for German.
        paneAs("jane");
        String page = get(PANE + "?language=de_DE").body();
        assertTrue(page.contains("CATALOGEXPLORER.LOCALE ='de_DE';"), page);
        // One include script is expected per module type, and each carries the locale.
        for (LeftPaneModuleTypeEnum type : LeftPaneModuleTypeEnum.getEnums()) {
            assertTrue(page.contains("/js/includefiles/js/leftpane/modules/" + type.db + "_js_include.jsp?locale=de_DE\""), type.db);
        }
        // These four forms are checked only by form name and matching function; the next three are
        // matched whole, hidden fields and target frame included.
        for (String wa : new String[] {"ModifyUserInDataEntryScreenWA", "ModifyItemWA", "EditCategoryWA", "CatItemListWA"}) {
            assertTrue(page.contains("<form name=\"" + wa + "\"") && page.contains("function " + wa + "("), wa);
        }
        assertTrue(page.contains("<form name=\"ModifyItemInDataEntryScreenWA\" method=\"post\" action=\"/cynetra/item_data_entry.jsp\""
                + " target=\"rightframe\"><input type=hidden name=\"ctg_id\"><input type=hidden name=\"item_id\"></form>"), page);
        for (String wa : new String[] {"CategoryDataEntryWA", "EditCategoryInDataEntryScreenWA"}) {
            assertTrue(page.contains("<form name=\"" + wa + "\" method=\"post\" action=\"/cynetra/category_data_entry.jsp\" target=\"rightframe\">"
                    + "<input type=hidden name=\"ctg_tree_id\"><input type=hidden name=\"category_id\"></form>"), wa);
        }
        assertTrue(page.contains("function ModifyItemInDataEntryScreenWA(ctg_id, item_id)"), page);
    }
}

/*
 * Checks the frame shared by pages, using the no-privilege page as the target: the login form and
 * its failure message, the access check, locale switching and the activity log. JUnit builds a
 * fresh instance per test, so each test gets its own client and its own session. Logins go through
 * the helper's form post with company code acme.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The standard page frame: login, the access check, the locale, the activity log. */
class PageFrameTest extends PageTest {

    @Test
    void loginFormUntilTheRightPassword() throws Exception {
        // With no session, the page shows only the login form, with no failure message.
        String page = get("/utils/noPrivilege.jsp").body();
        assertTrue(page.contains("name=\"trigo_login\"") && !page.contains("Login failed"), page);
        page = login("admin", "wrong");
        assertTrue(page.contains("Login failed"), page);
        page = loginAsAdmin();
        // After a good login, the same post yields the page itself.
        assertTrue(page.contains("<title>No Privilege</title>") && page.contains("path_of_active_page"), page);
        assertTrue(page.contains("You do not have privilege to access this page."), page);
    }

    @Test
    void helpPageAndPrivilegeExemptions() throws Exception {
        // User 50 holds no role, yet both pages below still render for it.
        sql("INSERT INTO SEC_SCU_USER (USER_ID, COMPANY_ID, USERNAME, PASSWORD) VALUES (50, 1, 'norights', RAWTOHEX(HASH('SHA-256', 'pw')))");
        login("norights", "pw");
        String page = get("/utils/noPrivilege.jsp").body();
        assertTrue(page.contains("SMARTRENDERER") && !page.contains("You do not have the privilege"), page);
        page = get("/help/aggregation/category_tree_aggregation_help.jsp").body();
        assertTrue(page.contains("Why do I have to choose a category tree during an aggregation?"), page);
    }

    @Test
    void localeParameterSetsDirectionAndCalendar() throws Exception {
        loginAsAdmin();
        // An Arabic locale turns the html element right-to-left.
        assertTrue(get("/utils/noPrivilege.jsp?locale=ar_EG").body().contains("<html  dir=\"RTL\" >\n<head>"));
        get("/utils/noPrivilege.jsp?locale=en_MV");
        String calendar = get("/editors/calendar_include.jsp").body();
        // The slice from the style-2 branch to the first else holds the day names. The regex keeps
        // each quoted word followed by a space, which gives the week starting on Friday.
        String days = calendar.substring(calendar.indexOf("iDayStyle == 2"), calendar.indexOf("else"));
        assertEquals("Friday Saturday Sunday Monday Tuesday Wednesday Thursday",
                days.replaceAll("(?s)[^\"]*\"([A-Za-z]+)\"[^\"]*", "$1 ").trim());
    }

    @Test
    void loggedUserLeavesAnActivityRow() throws Exception {
        sql("INSERT INTO SEC_SCU_USER (USER_ID, COMPANY_ID, USERNAME, PASSWORD, LOG_FLAG) VALUES (51, 1, 'logged', RAWTOHEX(HASH('SHA-256', 'pw')), 1)");
        login("logged", "pw");
        get("/utils/noPrivilege.jsp");
        // Two rows are expected for this page id: one from the login post and one from the get,
        // since both requests hit the no-privilege page.
        assertEquals(2L, sql("SELECT COUNT(*) FROM SEC_LOG_USERACTIVITY WHERE USER_ID = 51 AND COMPANY_ID = 1 AND PAGE_ID = "
                + com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_NO_PRIVILEGE).get(0));
    }
}

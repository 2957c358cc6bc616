/*
 * Tests the script editor of company 1: saving by path, the list of paths with URL-encoded links,
 * reopening and overwriting a script, a failed save, an empty path, and a user without the view
 * right.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The edit script page: scripts stored by path in the document store, listed, opened and saved. */
class EditScriptTest extends PageTest {

    static final String PAGE = "/administration/edit_script.jsp";

    @Test
    void saveListReopenAndUpdate() throws Exception {
        loginAsAdmin();
        String page = post(PAGE, "doit", "save", "script_path", "/scripts/a", "script_text", "line one\nline <two>").body();
        // The text is HTML-escaped inside the textarea and follows a newline there.
        assertTrue(page.contains("The script /scripts/a was saved.") && page.contains(">\nline one\nline &lt;two&gt;</textarea>"), page);
        post(PAGE, "doit", "save", "script_path", "/scripts/b", "script_text", "b");
        page = get(PAGE).body();
        assertTrue(page.contains("<a href=\"/administration/edit_script.jsp?script_path=%2Fscripts%2Fa\">/scripts/a</a>")
                && page.contains(">/scripts/b</a>"), page);
        page = get(PAGE + "?script_path=%2Fscripts%2Fa").body();
        assertTrue(page.contains("value=\"/scripts/a\"") && page.contains(">\nline one\nline &lt;two&gt;</textarea>"), page);
        page = post(PAGE, "doit", "save", "script_path", "/scripts/a", "script_text", "new text").body();
        assertTrue(page.contains(">\nnew text</textarea>"), page);
        // Saving the same path again updates its single row instead of adding a second one.
        assertEquals(1L, sql("SELECT COUNT(*) FROM DOC_DOC_DOCUMENT WHERE COMPANY_ID = 1 AND PATH = '/scripts/a'").get(0));
    }

    @Test
    void failedSaveKeepsThePostedText() throws Exception {
        loginAsAdmin();
        post(PAGE, "doit", "save", "script_path", "/scripts/kept", "script_text", "old text");
        // The check constraint rejects any other text for this path, so the next save fails in the
        // database.
        sql("ALTER TABLE DOC_DOC_DOCUMENT ADD CONSTRAINT KEPT_TEXT CHECK (PATH <> '/scripts/kept' OR TEXT = 'old text')");
        String page = post(PAGE, "doit", "save", "script_path", "/scripts/kept", "script_text", "my new text").body();
        // After the failed save, the posted text stays in the form while the stored text remains
        // the old one.
        assertTrue(page.contains("The script /scripts/kept could not be saved") && page.contains(">\nmy new text</textarea>"), page);
        assertEquals("old text", sql("SELECT TEXT FROM DOC_DOC_DOCUMENT WHERE PATH = '/scripts/kept'").get(0));
    }

    @Test
    void emptyPathStoresNothing() throws Exception {
        loginAsAdmin();
        // A path made of a single space is treated as empty, and nothing is stored.
        String page = post(PAGE, "doit", "save", "script_path", " ", "script_text", "no path").body();
        assertTrue(page.contains("<font color=\"red\">Please enter the path of the script.</font>") && !page.contains("was saved"), page);
        assertEquals(0L, sql("SELECT COUNT(*) FROM DOC_DOC_DOCUMENT WHERE TEXT = 'no path'").get(0));
    }

    @Test
    void userWithoutTheViewRightGetsTheWarning() throws Exception {
        // User plain is inserted with no role, so the page refuses access and the script form is
        // not rendered.
        sql("INSERT INTO SEC_SCU_USER (USER_ID, COMPANY_ID, USERNAME, PASSWORD) VALUES (1500, 1, 'plain', RAWTOHEX(HASH('SHA-256', 'pw')))");
        login("plain", "pw");
        String page = get(PAGE).body();
        assertTrue(page.contains("You do not have the privilege to access this page.") && !page.contains("edit_script_form"), page);
    }
}

/*
 * Tests the selections console and the dynamic selection editor against catalog 1700 at version 3,
 * seeded once with items S1, S2 and B1. A dynamic selection is a row of type D whose query string
 * is run against that catalog's items, so PRIMARY_KEY LIKE 'S%' counts 2. The editor takes its
 * catalog from the last edit get in the session. Tests therefore do an edit get before validating
 * or saving, and a save with no edit before it is refused.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The selections console and the dynamic item selection screen. */
class SelectionsTest extends PageTest {

    static final String CONSOLE = "/cynetra/selections_console.jsp";
    static final String DYNAMIC = "/cynetra/cat_item_sel_dynamic.jsp";

    @BeforeAll
    static void catalogWithItems() throws Exception {
        // Version 3 matches the version every seeded selection stores.
        sql("INSERT INTO CTG_CAT_CATALOG (CATALOG_ID, COMPANY_ID, NAME, VERSION_ID) VALUES (1700, 1, 'Selection shoes', 3)",
            "INSERT INTO CTG_ITM_ITEM (ITEM_ID, CATALOG_ID, PRIMARY_KEY, DISPLAY_NAME) VALUES (1700, 1700, 'S1', 'Sandal'),"
                + " (1701, 1700, 'S2', 'Sneaker'), (1702, 1700, 'B1', 'Boot')");
    }

    /**
     * Each seeded selection is dynamic, on catalog 1700, with a query that matches S1 and S2. Its
     * name goes straight into the SQL.
     */
    static void selection(int id, String name) throws Exception {
        sql("INSERT INTO CTG_SEL_SELECTION (SELECTION_ID, COMPANY_ID, NAME, SELECTION_TYPE, CATALOG_ID, VERSION_ID, QUERY_STRING)"
            + " VALUES (" + id + ", 1, '" + name + "', 'D', 1700, 3, 'PRIMARY_KEY LIKE ''S%''')");
    }

    String form(String doit, String id, String name, String query) throws Exception {
        // Posts the editor form, where doit picks validate or save. An id of -1 asks for a new
        // selection.
        return post(DYNAMIC, "sequence", "3", "doit", doit, "selection_id", id, "query_name", name, "d_query", query).body();
    }

    @Test
    void consoleListsSelectionsAndDeletesOne() throws Exception {
        selection(1701, "s-items");
        selection(1702, "doomed");
        loginAsAdmin();
        String page = get(CONSOLE).body();
        // The edit link carries the type, the selection id, the catalog id and the version.
        assertTrue(page.contains("<td>s-items</td><td>Dynamic</td><td>Selection shoes</td>")
            && page.contains("submitSelectionsForm('edit', 'D', '1701', '1700', '3')")
            && page.contains("submitSelectionDelete('1701')") && page.contains("catPreviewForm('1701')"), page);
        page = post(CONSOLE, "doit", "del_sel", "selection_id", "1702").body();
        assertTrue(page.contains("Selection 1702 deleted.") && !page.contains("doomed") && page.contains("<td>s-items</td>"), page);
        assertEquals(0L, sql("SELECT COUNT(*) FROM CTG_SEL_SELECTION WHERE SELECTION_ID = 1702").get(0));
    }

    @Test
    void editPrefillsAndValidateCounts() throws Exception {
        selection(1703, "count");
        loginAsAdmin();
        String page = get(DYNAMIC + "?doit=edit&selection_id=1703").body();
        assertTrue(page.contains("name=\"query_name\" size=30 value=\"count\"")
            && page.contains(">PRIMARY_KEY LIKE &#39;S%&#39;</textarea>") && page.contains("name=selection_id value='1703'"), page);
        page = form("query_edit_form_validate", "1703", "count", "PRIMARY_KEY LIKE 'S%'");
        // S1 and S2 match, giving 2.
        assertTrue(page.contains("the query returns 2 items."), page);
    }

    @Test
    void saveUpdatesAndSavesNew() throws Exception {
        selection(1704, "upd");
        loginAsAdmin();
        get(DYNAMIC + "?doit=edit&selection_id=1704");
        String page = form("query_edit_form_save", "1704", "b-items", "PRIMARY_KEY = 'B1'");
        assertTrue(page.contains("Valid query returning 1 items: saved the selection b-items.")
            && page.contains("<a href=\"" + CONSOLE + "\">"), page);
        // The save replaces both the name and the query of 1704; B1 alone matches, giving 1.
        assertEquals("PRIMARY_KEY = 'B1'", sql("SELECT QUERY_STRING FROM CTG_SEL_SELECTION WHERE SELECTION_ID = 1704").get(0));
        page = form("query_edit_form_save", "-1", "new", "DISPLAY_NAME LIKE '%a%'");
        // The new id is read back from the database, then expected in the form's hidden field.
        // DISPLAY_NAME LIKE '%a%' matches Sandal and Sneaker but not Boot, giving 2.
        Object id = sql("SELECT SELECTION_ID FROM CTG_SEL_SELECTION WHERE NAME = 'new' AND CATALOG_ID = 1700").get(0);
        assertTrue(page.contains("returning 2 items") && page.contains("name=selection_id value='" + id + "'"), page);
        page = get(CONSOLE).body();
        assertTrue(page.contains("<td>b-items</td>") && page.contains("submitSelectionDelete('" + id + "')"), page);

        sql("INSERT INTO CTG_CAT_CATALOG (CATALOG_ID, COMPANY_ID, NAME, VERSION_ID) VALUES (1710, 1, 'Selection hats', 1)",
            "INSERT INTO CTG_SEL_SELECTION (SELECTION_ID, COMPANY_ID, NAME, SELECTION_TYPE, CATALOG_ID, VERSION_ID, QUERY_STRING)"
            + " VALUES (1710, 1, 'hats', 'D', 1710, 1, 'PRIMARY_KEY = ''H1''')");
        // Selection 1710 belongs to another catalog, but the session still holds 1700. The save
        // therefore leaves row 1710 alone and stores not-hats under 1700.
        form("query_edit_form_save", "1710", "not-hats", "PRIMARY_KEY = 'S1'");
        assertEquals(List.of("hats 1710"), sql("SELECT NAME || ' ' || CATALOG_ID FROM CTG_SEL_SELECTION WHERE SELECTION_ID = 1710"));
        assertEquals(List.of(1700), sql("SELECT CATALOG_ID FROM CTG_SEL_SELECTION WHERE NAME = 'not-hats'"));
    }

    @Test
    void invalidQueryAndEmptyNameShowErrors() throws Exception {
        selection(1705, "bad");
        loginAsAdmin();
        String page = form("query_edit_form_save", "-1", "first", "PRIMARY_KEY = 'B1'");
        // No edit get has run in this session, so the catalog name in the message is empty and
        // nothing is saved.
        assertTrue(page.contains("You do not have the privilege to create or edit a dynamic selection of this catalog()."), page);
        get(DYNAMIC + "?doit=edit&selection_id=1705");
        page = form("query_edit_form_validate", "1705", "bad", "NO_SUCH_COLUMN = 1");
        // An unknown column fails validation.
        assertTrue(page.contains("<font color=\"red\">Invalid query."), page);
        page = form("query_edit_form_save", "1705", "", "PRIMARY_KEY = 'B1'");
        assertTrue(page.contains("<font color=\"red\"><br>Query name: required</font>"), page);
        // An empty name is rejected, and the stored name stays as it was.
        assertEquals("bad", sql("SELECT NAME FROM CTG_SEL_SELECTION WHERE SELECTION_ID = 1705").get(0));
    }

    @Test
    void queryStaysOneSelectAndBackButtonCarriesOnlyHiddenInputs() throws Exception {
        selection(1706, "one");
        loginAsAdmin();
        get(DYNAMIC + "?doit=edit&selection_id=1706");
        // A query that closes the condition and starts a second statement is reported invalid and
        // never counted.
        String page = form("query_edit_form_validate", "1706", "one", "PRIMARY_KEY = 'B1'); SELECT (1");
        assertTrue(page.contains("<font color=\"red\">Invalid query.") && !page.contains("the query returns"), page);
        page = post(DYNAMIC, "doit", "new", "back_link_url", CONSOLE, "back_link_title", "Selections", "back_link_params",
            "<input type=hidden name=tb_sort_col value=\"1\">").body();
        // Hidden inputs passed in back_link_params are copied into the back form as they are.
        assertTrue(page.contains("action=\"" + CONSOLE + "\"><input type=hidden name=tb_sort_col value=\"1\"></form>"), page);
        page = post(DYNAMIC, "doit", "new", "back_link_url", CONSOLE, "back_link_title", "Selections", "back_link_params",
            "<input type=hidden name=tb_sort_col value=\"1\"><b>bold</b>").body();
        // Any other markup is escaped, so only hidden inputs survive in the back form.
        assertTrue(page.contains("&lt;b&gt;bold&lt;/b&gt;</form>") && !page.contains("<b>bold</b>"), page);
    }
}

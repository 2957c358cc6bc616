/*
 * Exercises the tab page of catalog views through form posts. The setup builds catalog 1600 with
 * three attribute groups and five views, each view linked to all three groups, plus workflow 1660
 * whose step Review uses view 1650. Each test works on a different view id, so tabs saved by one
 * test never show in another test's list. page prefixes each post with the container and view, and
 * tabs reduces the returned HTML to the words of the tab list.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tabs of a catalog view: list, save, edit, reorder, delete; each test works on a view of its own. */
class CtgTabViewTest extends PageTest {

    @BeforeAll
    static void catalogWithViews() throws Exception {
        // The cross join links each of views 1610 to 1650 to groups 1601 to 1603, reusing the
        // group id as the third value.
        sql("INSERT INTO CTG_CAT_CATALOG (CATALOG_ID, COMPANY_ID, NAME) VALUES (1600, 1, 'Tab shoes')",
                "INSERT INTO CTG_ATG_ATTR_GROUP VALUES (1601, 1, 'Basics'), (1602, 1, 'Sizes'), (1603, 1, 'Prices')",
                "INSERT INTO CTG_VIW_CTG_VIEW VALUES (1610, 1, 'CATALOG', 1600, 'V1'), (1620, 1, 'CATALOG', 1600, 'V2'),"
                        + " (1630, 1, 'CATALOG', 1600, 'V3'), (1640, 1, 'CATALOG', 1600, 'V4'), (1650, 1, 'CATALOG', 1600, 'V5')",
                "INSERT INTO CTG_VAG_VIEW_ATTR_GROUP SELECT v.CTG_VIEW_ID, g.ATTR_GROUP_ID, g.ATTR_GROUP_ID FROM CTG_VIW_CTG_VIEW v,"
                        + " CTG_ATG_ATTR_GROUP g WHERE v.CTG_VIEW_ID BETWEEN 1610 AND 1650 AND g.ATTR_GROUP_ID BETWEEN 1601 AND 1603",
                "INSERT INTO CTG_NOD_NODE VALUES (1670, 'CATALOG', 1600, NULL, 'dims', 'Y', 0), (1671, 'CATALOG', 1600, 1670, 'width', 'Y', 0)",
                "INSERT INTO CTG_AGN_ATTR_GROUP_NODE VALUES (1601, 1670)",
                "INSERT INTO WFL_WFL_WORKFLOW VALUES (1660, 1, 'Approve')",
                "INSERT INTO WFL_WST_WORKFLOW_STEP VALUES (1660, 'Review')",
                "INSERT INTO WFL_WSV_STEP_VIEW VALUES (1660, 'Review', 0, 0, 1650)");
    }

    /** Posts to the page for the item edit sub-view of the view of catalog 1600, with the other pairs. */
    private String page(int view, String... pairs) throws Exception {
        // The six fixed strings go first and the caller's pairs follow, so page(1610, "doit",
        // "save") posts eight strings.
        String[] all = new String[pairs.length + 6];
        System.arraycopy(new String[] {"container_type", "CATALOG", "container_id", "1600", "ctg_view_id", "" + view}, 0, all, 0, 6);
        System.arraycopy(pairs, 0, all, 6, pairs.length);
        return post("/administration/ctg_tab_view.jsp", all).body();
    }

    private String save(int view, String name, String groups) throws Exception {
        return page(view, "doit", "save", "tab_name", name, "selected_attribs", groups);
    }

    /** The list's tab names and group names in order. */
    private static String tabs(String body) {
        // Cuts from the list title to the last form end, turns each tag into a space, collapses
        // whitespace and drops the heading, so a tab Main with Basics and Sizes reads "Main Basics
        // Sizes". A missing title gives index -1, and substring then throws.
        String list = body.substring(body.indexOf("Tabs for single edit of catalog Tab shoes"), body.lastIndexOf("</form>"));
        return list.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ")
                .replace("Tabs for single edit of catalog Tab shoes Tab name Attribute collections", "").trim();
    }

    private static int tabId(int view, String name) throws Exception {
        // Returns the first value of the first row, cast to Integer; the name is put into the SQL
        // text as written.
        return (Integer) sql("SELECT TAB_ID FROM CTG_ETP_ENTRY_TABBED_PANE WHERE CTG_VIEW_ID = " + view + " AND TAB_NAME = '" + name + "'").get(0);
    }

    @Test
    void saveListAndDuplicateName() throws Exception {
        loginAsAdmin();
        // A view with no tabs lists only "No tabs defined.".
        assertEquals("No tabs defined.", tabs(page(1610)));
        String body = save(1610, "Main", "1601,1602");
        assertTrue(body.contains("The tab has been saved."), body);
        assertEquals("Main Basics Sizes", tabs(body));
        // A new tab is listed after the existing ones.
        assertEquals("Main Basics Sizes Extra Prices", tabs(save(1610, "Extra", "1603")));
        body = save(1610, "Main", "1603");
        // A second tab named Main is refused, the form stays in save mode, and the list is
        // unchanged.
        assertTrue(body.contains("A tab already exists by this name.") && body.contains("<input type=hidden name=doit value='save'>"), body);
        assertEquals("Main Basics Sizes Extra Prices", tabs(body));
    }

    @Test
    void editShowsTheTabAndSavesItsGroups() throws Exception {
        loginAsAdmin();
        save(1620, "Main", "1601,1602");
        int main = tabId(1620, "Main");
        String body = page(1620, "doit", "edit", "tab_id", "" + main);
        assertTrue(body.contains("name='tab_name' value='Main'") && body.contains("<input type=hidden name=doit value='editsave'>"), body);
        // The edit form preloads the tab's groups in the selected list, in group order.
        assertTrue(body.contains("name='selectedList'><option value='1601'>Basics</option><option value='1602'>Sizes</option></select>"), body);
        // editsave replaces the tab's groups, so only 1602 (Sizes) is left.
        body = page(1620, "doit", "editsave", "tab_id", "" + main, "tab_name", "Main", "selected_attribs", "1602");
        assertTrue(body.contains("The tab has been saved."), body);
        assertEquals("Main Sizes", tabs(body));
    }

    @Test
    void moveDown() throws Exception {
        loginAsAdmin();
        save(1630, "Main", "1601");
        save(1630, "Extra", "1603");
        // Moving the first tab down swaps it with the next one.
        String body = page(1630, "doit", "down", "tab_id", "" + tabId(1630, "Main"));
        assertTrue(body.contains("The tabs have been reordered."), body);
        assertEquals("Extra Prices Main Basics", tabs(body));
    }

    @Test
    void deleteWithItsGroupsAndNotFound() throws Exception {
        loginAsAdmin();
        save(1640, "Main", "1601");
        save(1640, "Extra", "1602,1603");
        int extra = tabId(1640, "Extra");
        String body = page(1640, "doit", "delete", "tab_id", "" + extra);
        assertTrue(body.contains("The tab has been deleted."), body);
        assertEquals("Main Basics", tabs(body));
        // Deleting a tab also removes its group rows in CTG_TPA_TABBED_PANE_ATTR.
        assertEquals(0L, sql("SELECT COUNT(*) FROM CTG_TPA_TABBED_PANE_ATTR WHERE TAB_ID = " + extra).get(0));
        // Tab id 999 does not exist and gives the not-found message.
        assertTrue(page(1640, "doit", "delete", "tab_id", "999").contains("Could not delete the tab: tab not found."));
    }

    @Test
    void invalidViewAndContainer() throws Exception {
        loginAsAdmin();
        // Neither view 1699 nor container 1699 exists, and container_type is left out of these
        // posts.
        assertTrue(post("/administration/ctg_tab_view.jsp", "container_id", "1600", "ctg_view_id", "1699").body()
                .contains("Invalid view specified."));
        assertTrue(post("/administration/ctg_tab_view.jsp", "container_id", "1699", "ctg_view_id", "1610").body()
                .contains("Invalid container specified."));
    }

    @Test
    void workflowStepView() throws Exception {
        loginAsAdmin();
        // With the workflow id and step name posted, the page also shows the workflow's name in
        // the wfl_name field.
        String body = page(1650, "wfl_id", "1660", "wfl_step_name", "Review", "doit", "save", "tab_name", "Step", "selected_attribs", "1601");
        assertTrue(body.contains("The tab has been saved.") && body.contains("name=wfl_name value='Approve'"), body);
        assertEquals("Step Basics", tabs(body));
        assertEquals("Step Basics", tabs(page(1650, "wfl_id", "1660", "wfl_step_name", "Review")));
        // A second workflow with its own view checks that the name shown follows the posted
        // workflow: Publish for 1661.
        sql("INSERT INTO CTG_VIW_CTG_VIEW VALUES (1680, 1, 'CATALOG', 1600, 'V6')", "INSERT INTO WFL_WFL_WORKFLOW VALUES (1661, 1, 'Publish')",
                "INSERT INTO WFL_WST_WORKFLOW_STEP VALUES (1661, 'Check')", "INSERT INTO WFL_WSV_STEP_VIEW VALUES (1661, 'Check', 0, 0, 1680)");
        assertTrue(page(1680, "wfl_id", "1661", "wfl_step_name", "Check").contains("name=wfl_name value='Publish'"));
    }
}

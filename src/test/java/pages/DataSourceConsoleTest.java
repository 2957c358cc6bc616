/*
 * Checks the data source console for company 1 and for a company with no sources. makeSources
 * merges three sources, one of them the staging area, and gives both feeds to source 2001. The
 * tests cover the headings, escaping of feed names, a staging row without buttons, reversing the
 * name sort, deleting a source with its feeds, a delete that fails, and the empty table.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The data source console: the company's data sources with their feeds, sorting, deleting one with its feeds. */
class DataSourceConsoleTest extends PageTest {

    static final String URL = "/dalvetix/data_src_console.jsp";

    private static void makeSources() throws Exception {
        // Source 2001 gets both feeds, and the name of the second one contains angle brackets for
        // the escaping check.
        sql("MERGE INTO CTG_DSO_DATA_SOURCE KEY (ID) VALUES (2001, 1, 'ftp-in', 'FTP'), (2002, 1, 'web-in', 'HTTP'),"
                + " (2003, 1, 'staging', 'STAGING_AREA')",
            "MERGE INTO CTG_FEE_FEED KEY (FEED_ID) VALUES (2001, 1, 2001, 'nightly items'), (2002, 1, 2001, 'prices <weekly>')");
    }

    @Test
    void listShowsTypesFeedsAndNoButtonsForTheStagingArea() throws Exception {
        makeSources();
        loginAsAdmin();
        String page = get(URL).body();
        assertTrue(page.contains(">Name</a></th>") && page.contains(">Type</a></th>") && page.contains(">Used by</th>"), page);
        // Feed names are listed in one cell, each followed by <br>, with the brackets escaped.
        assertTrue(page.contains("<a href=\"javascript:edit_data_src(2001)\">ftp-in</a></td><td>FTP</td>"
                + "<td>nightly items<br>prices &lt;weekly&gt;<br></td>"), page);
        assertTrue(page.contains("delete_data_src(2002, \"web-in\")"), page);
        // The staging row shows the label Staging area, no feeds, and an empty button table.
        assertTrue(page.contains("<td>staging</td><td>Staging area</td><td></td><td><table><tr></tr></table></td>"), page);
    }

    @Test
    void sortFormReversesTheNameOrder() throws Exception {
        makeSources();
        loginAsAdmin();
        String page = get(URL).body();
        assertTrue(page.indexOf(">ftp-in<") < page.indexOf(">web-in<"), page);
        // Sort column 0 in descending order puts web-in before ftp-in.
        page = post(URL, "tb_sort_col", "0", "tb_sort_dir", "desc").body();
        assertTrue(page.indexOf(">ftp-in<") > page.indexOf(">web-in<"), page);
    }

    @Test
    void deleteRemovesTheSourceAndItsFeeds() throws Exception {
        sql("INSERT INTO CTG_DSO_DATA_SOURCE VALUES (2004, 1, 'old-ftp', 'FTP')",
            "INSERT INTO CTG_FEE_FEED VALUES (2003, 1, 2004, 'old feed a'), (2004, 1, 2004, 'old feed b')");
        loginAsAdmin();
        assertTrue(get(URL).body().contains(">old-ftp<"));
        String page = post(URL, "doit", "delete_data_src", "data_src_id", "2004", "data_src_name", "old-ftp").body();
        assertTrue(page.contains("data source old-ftp deleted"), page);
        assertFalse(page.contains(">old-ftp<") || page.contains("old feed"), page);
        // The feeds of source 2004 are removed together with the source.
        assertEquals(List.of(0L), sql("SELECT COUNT(*) FROM CTG_FEE_FEED WHERE DATA_SRC_ID = 2004"));

        // A table that references source 2005 makes its delete fail on the foreign key. The table
        // is dropped in finally, so later tests are not blocked by it.
        sql("INSERT INTO CTG_DSO_DATA_SOURCE VALUES (2005, 1, 'held-ftp', 'FTP')", "INSERT INTO CTG_FEE_FEED VALUES (2005, 1, 2005, 'held feed')",
            "CREATE TABLE SOURCE_HOLD (DSO_ID INT REFERENCES CTG_DSO_DATA_SOURCE (ID))", "INSERT INTO SOURCE_HOLD VALUES (2005)");
        try {
            page = post(URL, "doit", "delete_data_src", "data_src_id", "2005", "data_src_name", "held-ftp").body();
        } finally {
            sql("DROP TABLE SOURCE_HOLD");
        }
        // The failed delete gives the red problem line, and both the source and its feed are still
        // listed, so the feed was not removed on its own.
        assertTrue(page.contains("<font color=\"red\">Problem deleting the data source held-ftp.") && !page.contains("held-ftp deleted"), page);
        assertTrue(page.contains(">held-ftp<") && page.contains("held feed"), page);
    }

    @Test
    void companyWithoutDataSourcesGetsTheEmptyTable() throws Exception {
        sql("INSERT INTO SEC_CMP_COMPANY VALUES (2010, 'emptyco', 'No sources')",
            "INSERT INTO SEC_SCU_USER (USER_ID, COMPANY_ID, USERNAME, PASSWORD) VALUES (2010, 2010, 'emptyuser', RAWTOHEX(HASH('SHA-256', 'pw')))",
            "INSERT INTO SEC_ROL_ROLE (ROLE_ID, COMPANY_ID, ROLE_NAME) VALUES (2010, 2010, 'Sources')",
            "INSERT INTO SEC_URM_USER_ROLE_MAP VALUES (2010, 2010)",
            "INSERT INTO SEC_ORM_OBJECT_ROLE_MAP VALUES (2010, 2010, 1, 113)");
        // The post logs in as emptyuser, whose company has no sources, and the console shows the
        // "no data sources" row.
        String page = post(URL, "trigo_login", "1", "username", "emptyuser", "password", "pw", "company_code", "emptyco").body();
        assertTrue(page.contains("Data Sources Console</th></tr><tr><td colspan=1>no data sources</td>"), page);
    }
}

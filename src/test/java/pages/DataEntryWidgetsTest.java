/*
 * Runs the item and category widgets end to end. The setup merges catalog 1900 with items 1901 and
 * 1902 and their attribute values, plus category tree 1910 with category 1911; MERGE with KEY lets
 * the setup run over rows that are already there. A widget is opened by name on its jsp page, and
 * later posts go to renderer.jsp with that name and type but without the ids, which the widget
 * keeps from the first request.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The item and category data entry widgets, the widget test page and the renderer pages. */
class DataEntryWidgetsTest extends PageTest {

    /**
     * The query prefix for the item widget; each test appends its own widget name.
     */
    static final String ITEM = "type=content/ItemDataEntryScreen&name=";

    @BeforeAll
    static void data() throws Exception {
        sql("MERGE INTO CTG_CAT_CATALOG (CATALOG_ID, COMPANY_ID, NAME) KEY (CATALOG_ID) VALUES (1900, 1, 'Shoes-1900')",
            "MERGE INTO CTG_ITM_ITEM (ITEM_ID, CATALOG_ID, PRIMARY_KEY, DISPLAY_NAME) KEY (ITEM_ID) VALUES (1901, 1900, 'S1', 'Shoe one'), (1902, 1900, 'S2', 'Shoe two')",
            "MERGE INTO CTG_ATV_ATTRIBUTE_VALUE KEY (OWNER_TYPE, OWNER_ID, ATTRIBUTE_NAME) VALUES ('ITEM', 1901, 'color', 'red'), ('ITEM', 1901, 'size', '42'), ('ITEM', 1902, 'type', 'sneaker')",
            "MERGE INTO CTG_CTR_CATEGORY_TREE (CATEGORY_TREE_ID, COMPANY_ID, NAME) KEY (CATEGORY_TREE_ID) VALUES (1910, 1, 'Types-1910')",
            "MERGE INTO CTG_CTY_CATEGORY (CATEGORY_ID, CATEGORY_TREE_ID, NAME) KEY (CATEGORY_ID) VALUES (1911, 1910, 'Boots')");
    }

    @Test
    void itemOpensAndSavesThroughTheRenderer() throws Exception {
        loginAsAdmin();
        String page = get("/cynetra/item_data_entry.jsp?name=E1&ctg_id=1900&item_id=1901").body();
        assertTrue(page.contains("Item S1 of catalog Shoes-1900") && page.contains("name=\"display_name\" value=\"Shoe one\"")
                && page.contains("name=\"attr_size\" value=\"42\"") && page.contains("action=\"/dalvania/renderer.jsp\""), page);
        // The post has no ctg_id or item_id. It reaches the widget opened above as E1 through the
        // name /E1 and saves only the key and one attribute.
        page = post("/dalvania/renderer.jsp", "type", "content/ItemDataEntryScreen", "name", "/E1", "doit", "save",
                "primary_key", "S1", "attr_color", "blue").body();
        assertTrue(page.contains("The item has been saved.") && page.contains("name=\"attr_color\" value=\"blue\""), page);
        // The stored value is checked in the table and then again through a fresh get of the page.
        assertEquals("blue", sql("SELECT ATTRIBUTE_VALUE FROM CTG_ATV_ATTRIBUTE_VALUE WHERE OWNER_TYPE = 'ITEM' AND OWNER_ID = 1901 AND ATTRIBUTE_NAME = 'color'").get(0));
        assertTrue(get("/cynetra/item_data_entry.jsp?name=E1&ctg_id=1900&item_id=1901").body().contains("name=\"attr_color\" value=\"blue\""));
    }

    @Test
    void attributeNamedLikeAWidgetParameterKeepsItsValueThroughASave() throws Exception {
        loginAsAdmin();
        get("/cynetra/item_data_entry.jsp?name=E2&ctg_id=1900&item_id=1902");
        // The attribute is named type, like the widget type parameter, and must still be saved and
        // shown as sneaker.
        String page = post("/dalvania/renderer.jsp", "type", "content/ItemDataEntryScreen", "name", "/E2", "doit", "save",
                "primary_key", "S2", "attr_type", "sneaker").body();
        assertTrue(page.contains("The item has been saved.") && page.contains("name=\"attr_type\" value=\"sneaker\""), page);
        assertEquals("sneaker", sql("SELECT ATTRIBUTE_VALUE FROM CTG_ATV_ATTRIBUTE_VALUE WHERE OWNER_ID = 1902 AND ATTRIBUTE_NAME = 'type'").get(0));
    }

    @Test
    void categoryRenamedThroughTheRenderer() throws Exception {
        loginAsAdmin();
        assertTrue(get("/cynetra/category_data_entry.jsp?name=C1&ctg_tree_id=1910&category_id=1911").body().contains("Category Boots of hierarchy Types-1910"));
        // This post addresses the category widget by the name C1, with no leading slash.
        String page = post("/dalvania/renderer.jsp", "type", "content/CategoryDataEntryScreen", "name", "C1", "doit", "save",
                "category_name", "Tall Boots").body();
        assertTrue(page.contains("The category has been saved.") && page.contains("Category Tall Boots of hierarchy"), page);
        assertEquals("Tall Boots", sql("SELECT NAME FROM CTG_CTY_CATEGORY WHERE CATEGORY_ID = 1911").get(0));
    }

    @Test
    void testWidgetsShowsTheWidgetOrTheInvalidType() throws Exception {
        loginAsAdmin();
        String page = get("/dalvania/test_widgets.jsp?" + ITEM + "T&ctg_id=1900&item_id=1901").body();
        assertTrue(page.contains("<title>Test Widgets</title>") && page.contains("Item S1 of catalog Shoes-1900"), page);
        // An unknown type gives the invalid-type line instead of a widget.
        assertTrue(get("/dalvania/test_widgets.jsp?type=bogus&name=T").body().contains("Invalid widget type: bogus"));
    }

    @Test
    void freedWidgetIsGone() throws Exception {
        loginAsAdmin();
        get("/dalvania/test_widgets.jsp?" + ITEM + "F&ctg_id=1900&item_id=1901");
        assertTrue(get("/dalvania/iframe_renderer.jsp?" + ITEM + "F").body().contains("Item S1 of catalog"));
        // freetopwidget=true removes the widget, so neither that request nor the next one with the
        // same name renders a form.
        assertFalse(get("/dalvania/renderer.jsp?" + ITEM + "F&freetopwidget=true").body().contains("<form"));
        assertFalse(get("/dalvania/renderer.jsp?" + ITEM + "F").body().contains("<form"));
    }

    @Test
    void languageParameterIsLanguageThenCountry() throws Exception {
        loginAsAdmin();
        get("/dalvania/renderer.jsp?language=de_AT");
        String calendar = get("/editors/calendar_include.jsp").body();
        assertTrue(calendar.contains("\"Sonntag\"") && calendar.contains("\"Jänner\""), calendar);
    }

    @Test
    void unknownItemShowsTheErrorLine() throws Exception {
        loginAsAdmin();
        String page = get("/cynetra/item_data_entry.jsp?name=E9&ctg_id=1900&item_id=1999").body();
        // Item 1999 does not exist, so only the error line is written and no form follows.
        assertTrue(page.contains("There is no item 1999 in catalog 1900.") && !page.contains("<form method"), page);
    }
}

/*
 * Fetches the generated JavaScript pages without logging in and checks the text and headers each
 * emits. Two of the pages read a system property on every request. For those, a test sets the
 * property, fetches again and clears it in finally, so later tests see the defaults.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The six generated JavaScript pages, served to a fresh, logged-out session. */
class ScriptPagesTest extends PageTest {

    @Test
    void shortcutModifiersFollowTheSettings() throws Exception {
        String body = get("/js/ShortcutModifiers.jsp").body();
        // By default the shortcut needs ctrl and alt, and it is skipped when shift is held.
        assertTrue(body.contains("if(!event.ctrlKey)") && body.contains("if(!event.altKey)") && body.contains("if(event.shiftKey)"), body);
        System.setProperty("use_shift_in_shortcuts", "true");
        try {
            assertTrue(get("/js/ShortcutModifiers.jsp").body().contains("if(!event.shiftKey)"));
        } finally {
            System.clearProperty("use_shift_in_shortcuts");
        }
    }

    @Test
    void ignoreLengthCheckAndCacheHeader() throws Exception {
        HttpResponse<String> r = get("/js/ignore_length_check.jsp");
        assertTrue(r.body().contains("var ignoreLengthCheck = false;"), r.body());
        // Without max_js_timeout, no max-age is sent.
        assertFalse(r.headers().firstValue("Cache-Control").orElse("").contains("max-age"));
        System.setProperty("max_js_timeout", "60");
        try {
            // With 60 set, the header value must match exactly.
            assertEquals("max-age=60, must-revalidate", get("/js/ignore_length_check.jsp").headers().firstValue("Cache-Control").orElse(""));
        } finally {
            System.clearProperty("max_js_timeout");
        }
    }

    @Test
    void catalogExplorerScriptsCarryTheirMessages() throws Exception {
        String node = get("/js/catalogExplorerNode.jsp").body();
        assertTrue(node.contains("CatNode.prototype.itemType = 'item'") && node.contains("view {0} items"), node);
        String server = get("/js/includefiles/js/catalogExplorerServer_jsp_include.jsp").body();
        assertTrue(server.contains("this.BACK_BUTTON_DISABLED_JS = \"The back button is disabled"), server);
        assertTrue(get("/js/categoryPickerExplorer.jsp").body().contains("CategoryPickerExplorer"));
    }

    @Test
    void calendarIsEnglishByDefault() throws Exception {
        String body = get("/editors/calendar_include.jsp").body();
        // Day and month names, the weekend test on days 0 and 6, and the arrow image must all
        // appear.
        assertTrue(body.contains("Sunday") && body.contains("January") && body.contains("\"59\""), body);
        assertTrue(body.contains("return week=='0'||week=='6'"), body);
        assertTrue(body.contains("/images/common_image_up_arrow.gif"), body);
        // The text null must not appear anywhere, so no message may come out as null.
        assertFalse(body.contains("null"), body);
    }
}

/*
 * Loads the page registry once, when the class initializes, from pages.properties on the class
 * path. It fills an ordered map keyed by the int value of the ResourceList constant that each line
 * names; get and all read that map.
 */
package com.ibm.ccd.common.menu;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.locale.ResourceList;

/** One entry of the page registry (pages.properties): a page id's URL, title, menu and flags. */
public class PageInfo {

    /** The pages in the registry's order. */
    private static final Map<Integer, PageInfo> pages = new LinkedHashMap<>();

    static {
        try (InputStream in = PageInfo.class.getResourceAsStream("/pages.properties")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (!line.startsWith("#") && line.contains("=")) {
                    // Values have the form url|title|menu|flags. The appended space keeps split
                    // from dropping an empty flags field, and trim then removes it, along with a
                    // trailing carriage return.
                    String[] f = (line.substring(line.indexOf('=') + 1) + " ").split("\\|");
                    // The key before '=' must name a public static field of ResourceList; any
                    // other name makes class initialization fail.
                    pages.put(ResourceList.class.getField(line.substring(0, line.indexOf('='))).getInt(null),
                            new PageInfo(f[0], f[1], f[2], f[3].trim()));
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final String url;
    public final String title;
    public final String menu;
    public final String flags;

    private PageInfo(String url, String title, String menu, String flags) {
        this.url = url;
        this.title = title;
        this.menu = menu;
        this.flags = flags;
    }

    /** The page's entry; an unknown page id has none. */
    public static PageInfo get(int pageId) {
        PageInfo page = pages.get(pageId);
        if (page == null) {
            // Unlike a plain map lookup, an unknown id throws here instead of yielding null.
            throw new IllegalArgumentException("page " + pageId + " is not in the page registry");
        }
        return page;
    }

    public static Map<Integer, PageInfo> all() {
        return pages;
    }
}

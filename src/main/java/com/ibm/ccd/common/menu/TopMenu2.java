package com.ibm.ccd.common.menu;

import java.util.Map;

import com.ibm.ccd.common.context.AustinContext;

/** A node of the menu tree: a page under the menu of its module, the module's menu at the root. */
public class TopMenu2 {

    private final String name;
    private final int mainPageId;
    private final TopMenu2 parent;

    private TopMenu2(String name, int mainPageId, TopMenu2 parent) {
        this.name = name;
        this.mainPageId = mainPageId;
        this.parent = parent;
    }

    /** The menu node of a page: its parent is its module's menu, whose main page is the module's first page. */
    public static TopMenu2 forPage(int pageId) {
        // An unknown page id throws here.
        PageInfo page = PageInfo.get(pageId);
        // The first page in registry order with the same menu text is the module's main page.
        for (Map.Entry<Integer, PageInfo> e : PageInfo.all().entrySet()) {
            if (e.getValue().menu.equals(page.menu)) {
                // The root node is named by the menu text and has no parent.
                return new TopMenu2(page.title, pageId, new TopMenu2(page.menu, e.getKey(), null));
            }
        }
        // Not reached: the page's own entry has its menu, so the loop finds at least that one.
        throw new IllegalStateException();
    }

    public String getName() {
        return name;
    }

    public int getMainPageId() {
        return mainPageId;
    }

    public String getMainPageName(AustinContext ctx) {
        return ctx.getPageTitle(mainPageId);
    }

    public TopMenu2 getParentMenu() {
        return parent;
    }

    public String getColorSchemeName() {
        // The name comes from the root: a menu "Product Manager" gives "product_manager". Only
        // spaces are replaced.
        return (parent == null ? name : parent.getColorSchemeName()).toLowerCase().replace(' ', '_');
    }
}

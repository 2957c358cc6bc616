package com.ibm.ccd.common.context;

import java.io.Serializable;

/** What the request thread is doing: the page it renders. */
public class LocalContext implements Serializable {

    /**
     * Static and per thread, not per session, so every instance on one thread shares the page.
     * getPage gives -1 until it is set on that thread.
     */
    private static final ThreadLocal<Integer> page = new ThreadLocal<>();

    public void setPage(int pageId) {
        page.set(pageId);
    }

    public int getPage() {
        Integer p = page.get();
        return p == null ? -1 : p;
    }
}

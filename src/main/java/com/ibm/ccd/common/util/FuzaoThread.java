package com.ibm.ccd.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The threads serving a page now, with the page each serves. */
public class FuzaoThread {

    /**
     * Concurrent because every request thread adds and removes itself. A thread that is never
     * unregistered keeps its entry.
     */
    private static final Map<Thread, String> pages = new ConcurrentHashMap<>();

    public static void registerJSP(String url) {
        pages.put(Thread.currentThread(), url);
    }

    public static void unregisterThread() {
        pages.remove(Thread.currentThread());
    }
}

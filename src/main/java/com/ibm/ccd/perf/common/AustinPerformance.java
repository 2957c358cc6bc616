package com.ibm.ccd.perf.common;

import java.util.concurrent.ConcurrentHashMap;

/** Response-time statistics per page: the count of views and their total milliseconds. */
public class AustinPerformance {

    private static final ConcurrentHashMap<Integer, long[]> stats = new ConcurrentHashMap<>();

    public static void update(int pageId, long ms) {
        long[] s = stats.computeIfAbsent(pageId, k -> new long[2]);
        // One array per page from computeIfAbsent; the lock keeps count and total in step across
        // threads.
        synchronized (s) {
            s[0]++;
            s[1] += ms;
        }
    }
}

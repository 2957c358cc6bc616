/*
 * Records timing spans for the current thread and stores them as one text row. reset() starts a
 * request's clock, begin() and end() pairs each add a line per label, and dump() inserts the
 * lines. The span data lives in static thread-locals, so every PerfLog used on one thread shares
 * it; only the database handle is per instance.
 */
package com.ibm.ccd.perf.common;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.ccd.common.context.DBContext;

/** The timings of the page the request thread renders: nested labelled spans, stored by dump(). */
public class PerfLog implements Serializable {

    /**
     * Each line is the label, the ms from reset() to begin(), and the ms from begin() to end(),
     * separated by tabs.
     */
    private static final ThreadLocal<List<String>> lines = ThreadLocal.withInitial(ArrayList::new);
    private static final ThreadLocal<Map<String, Long>> open = ThreadLocal.withInitial(HashMap::new);
    private static final ThreadLocal<Long> start = new ThreadLocal<>();

    private final DBContext db;

    public PerfLog(DBContext db) {
        this.db = db;
    }

    public void reset() {
        lines.get().clear();
        open.get().clear();
        start.set(System.currentTimeMillis());
    }

    public void begin(String label) {
        open.get().put(label, System.currentTimeMillis());
    }

    public void end(String label) {
        // An end() without a matching begin() adds nothing; beginning the same label twice keeps
        // only the later time.
        Long began = open.get().remove(label);
        if (began != null) {
            Long t0 = start.get();
            // For example, reset at 1000, begin at 1200 and end at 1250 give "label\t200\t50";
            // with no reset() on this thread, the offset is 0.
            lines.get().add(label + "\t" + (began - (t0 == null ? began : t0)) + "\t" + (System.currentTimeMillis() - began));
        }
    }

    /** Stores the timings taken since reset(); returns the id they are stored under. */
    public int dump() throws SQLException {
        // The lines are not cleared here, so a second dump() without reset() stores them again.
        return db.insert("INSERT INTO PRF_PFL_PROFILE (PROFILE_TIME, PROFILE_DATA) VALUES (?, ?)", new Date(),
                String.join("\n", lines.get()));
    }
}

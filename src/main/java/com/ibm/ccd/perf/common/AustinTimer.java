package com.ibm.ccd.perf.common;

/** Times a piece of work: from construction to stop(). */
public class AustinTimer {

    private final long start = System.currentTimeMillis();
    /**
     * -1 means not stopped; getDiff() then runs to now. A second stop() moves the end.
     */
    private long stop = -1;

    public void stop() {
        stop = System.currentTimeMillis();
    }

    /** Milliseconds from construction to stop() (or to now, before stop()). */
    public long getDiff() {
        return (stop < 0 ? System.currentTimeMillis() : stop) - start;
    }
}

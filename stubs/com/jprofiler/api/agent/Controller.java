/*
 * Stand-in for JProfiler's agent controller API (com.jprofiler.api.agent.Controller), which drives the JProfiler
 * agent of a profiled JVM. The profiled JVM is this one, and the JDK's Flight Recorder (jdk.jfr) does the recording:
 * CPU samples and allocation samples; a snapshot is the recorded data written to a file, a heap snapshot a heap dump.
 * Data recorded earlier is kept, and goes into later snapshots, until a start with reset.
 */
package com.jprofiler.api.agent;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.management.HotSpotDiagnosticMXBean;

import jdk.jfr.FlightRecorder;
import jdk.jfr.Recording;

public class Controller {

    private static boolean cpu;
    private static boolean alloc;
    private static boolean saveOnExit;
    private static File exitFile;
    private static Recording running;
    private static final List<Recording> recorded = new ArrayList<>();

    public static synchronized boolean isCPURecording() {
        return cpu;
    }

    public static synchronized boolean isAllocRecording() {
        return alloc;
    }

    /** Starts recording CPU samples; reset drops the data recorded so far. */
    public static synchronized void startCPURecording(boolean reset) throws IOException {
        cpu = true;
        record(reset);
    }

    public static synchronized void stopCPURecording() throws IOException {
        cpu = false;
        record(false);
    }

    /** Starts recording allocation samples; reset drops the data recorded so far. */
    public static synchronized void startAllocRecording(boolean reset) throws IOException {
        alloc = true;
        record(reset);
    }

    public static synchronized void stopAllocRecording() throws IOException {
        alloc = false;
        record(false);
    }

    /** Whether a recording still running when the JVM exits is written, to the file (null: the recorder's default file). */
    public static synchronized void saveSnapshotOnExit(boolean save, File file) throws IOException {
        saveOnExit = save;
        exitFile = file;
        if (running != null) {
            running.setDumpOnExit(saveOnExit);
            running.setDestination(exitFile == null ? null : exitFile.toPath());
        }
    }

    /** Writes all the data this JVM has recorded and kept to the file. */
    public static synchronized void saveSnapshot(File file) throws IOException {
        try (Recording snapshot = FlightRecorder.getFlightRecorder().takeSnapshot()) {
            snapshot.dump(file.toPath());
        }
    }

    /** Writes a heap dump (a .hprof file) of the live objects. */
    public static void saveHeapSnapshot(File file) throws IOException {
        Files.deleteIfExists(file.toPath());
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getPath(), true);
    }

    /** Brings the running recording in line with what is switched on; a stopped one is kept for the snapshots. */
    private static void record(boolean reset) throws IOException {
        if (reset) {
            if (running != null) {
                running.setDestination(null);
            }
            recorded.forEach(Recording::close);
            recorded.clear();
            running = null;
        }
        if (!cpu && !alloc) {
            if (running != null) {
                running.setDestination(null);
                running.stop();
                running = null;
            }
            return;
        }
        Map<String, String> settings = new HashMap<>();
        if (cpu) {
            settings.put("jdk.ExecutionSample#enabled", "true");
            settings.put("jdk.ExecutionSample#period", "10 ms");
        }
        if (alloc) {
            settings.put("jdk.ObjectAllocationSample#enabled", "true");
            settings.put("jdk.ObjectAllocationSample#throttle", "150/s");
        }
        if (running == null) {
            running = new Recording(settings);
            running.setName("JProfiler");
            running.setDumpOnExit(saveOnExit);
            running.setDestination(exitFile == null ? null : exitFile.toPath());
            recorded.add(running);
            running.start();
        } else {
            running.setSettings(settings);
        }
    }
}

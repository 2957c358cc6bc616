/*
 * Stand-in for YourKit's profiler controller API (com.yourkit.api.Controller), which drives the YourKit agent
 * of a profiled JVM. The profiled JVM is this one, and the JDK's Flight Recorder (jdk.jfr) does the recording:
 * CPU samples and allocation samples; a snapshot is the recording written to a file, a memory snapshot a heap dump.
 */
package com.yourkit.api;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.sun.management.HotSpotDiagnosticMXBean;

import jdk.jfr.Recording;

public class Controller {

    public static final long CPU_SAMPLING = 1;
    public static final long CPU_TRACING = 2;
    public static final long CPU_J2EE = 4;
    public static final long ALLOCATION_ADAPTIVE = 8;
    public static final long ALLOCATION_ALL = 16;

    private static long cpuMode;
    private static long allocationMode;
    private static Recording recording;

    /** What is being recorded: one CPU mode and one allocation mode flag, or 0. */
    public synchronized long getStatus() {
        return cpuMode | allocationMode;
    }

    /** Starts CPU profiling in a mode: CPU_SAMPLING, CPU_TRACING (fine-grained samples) or CPU_J2EE (samples and socket calls). */
    public synchronized void startCPUProfiling(long mode) {
        cpuMode = mode;
        record();
    }

    public synchronized void stopCPUProfiling() {
        cpuMode = 0;
        record();
    }

    /** Starts recording allocations: ALLOCATION_ADAPTIVE (throttled samples) or ALLOCATION_ALL (every TLAB and outside-TLAB allocation). */
    public synchronized void startAllocationRecording(long mode) {
        allocationMode = mode;
        record();
    }

    public synchronized void stopAllocationRecording() {
        allocationMode = 0;
        record();
    }

    /** Writes what has been recorded so far to the file; returns its path. */
    public synchronized String captureSnapshot(String file) throws IOException {
        if (recording == null) {
            throw new IllegalStateException("Nothing is being profiled");
        }
        recording.dump(Path.of(file));
        return file;
    }

    /** Writes a heap dump (a .hprof file) of the live objects; returns its path. */
    public String captureMemorySnapshot(String file) throws IOException {
        Files.deleteIfExists(Path.of(file));
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file, true);
        return file;
    }

    /** Brings the recording in line with the modes: started, re-set or ended. */
    private static void record() {
        if (cpuMode == 0 && allocationMode == 0) {
            recording.close();
            recording = null;
            return;
        }
        Map<String, String> settings = new HashMap<>();
        if (cpuMode != 0) {
            settings.put("jdk.ExecutionSample#enabled", "true");
            settings.put("jdk.ExecutionSample#period", cpuMode == CPU_TRACING ? "1 ms" : "20 ms");
        }
        if (cpuMode == CPU_J2EE) {
            settings.put("jdk.SocketRead#enabled", "true");
            settings.put("jdk.SocketRead#threshold", "0 ms");
            settings.put("jdk.SocketWrite#enabled", "true");
            settings.put("jdk.SocketWrite#threshold", "0 ms");
        }
        if (allocationMode == ALLOCATION_ADAPTIVE) {
            settings.put("jdk.ObjectAllocationSample#enabled", "true");
            settings.put("jdk.ObjectAllocationSample#throttle", "150/s");
        } else if (allocationMode == ALLOCATION_ALL) {
            settings.put("jdk.ObjectAllocationInNewTLAB#enabled", "true");
            settings.put("jdk.ObjectAllocationOutsideTLAB#enabled", "true");
        }
        if (recording == null) {
            recording = new Recording(settings);
            recording.setName("YourKit");
            recording.start();
        } else {
            recording.setSettings(settings);
        }
    }
}

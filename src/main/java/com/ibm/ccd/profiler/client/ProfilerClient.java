package com.ibm.ccd.profiler.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.profiler.ProfilerUtils;
import com.yourkit.api.Controller;

/**
 * A client to the profiler agent of a profiler-enabled service (this JVM): YourKit's or JProfiler's controller API.
 * The options come in the page's Hashtable (FILE_NAME, LEVEL_OF_DETAIL, CAPTURE_HEAP, ALLOC_MODE, SAVE_ON_EXIT,
 * RESET_CAPTURED_DATA); a snapshot goes to FILE_NAME, or to a new temporary file when that is empty.
 */
public class ProfilerClient {

    private final Hashtable<String, String> parameters = new Hashtable<>();
    private final boolean yourkit;
    private Controller yourkitController;

    /** Connects to the profiler of the service; throws when profiling is not enabled on it. */
    public ProfilerClient(String serviceType, String serviceName) throws AustinException {
        String[] enabled = ProfilerUtils.findProfilerEnabledSvcNamesByType(serviceType);
        // The service must be listed as profiler-enabled under its type; otherwise no profiler is
        // touched.
        if (enabled == null || !Arrays.asList(enabled).contains(serviceName)) {
            throw new AustinException("Profiling is not enabled on the " + serviceType + " service " + serviceName);
        }
        String profilerName = ProfilerUtils.getProfilerName(serviceName);
        parameters.put("PROFILER_NAME", profilerName);
        // Any name other than yourkit, in any case, is driven through the JProfiler API.
        yourkit = "yourkit".equalsIgnoreCase(profilerName);
        if (yourkit) {
            // The YourKit controller exists only in this case; every YourKit call is behind the
            // yourkit flag.
            yourkitController = new Controller();
        }
    }

    /** PROFILER_NAME, or file: the last snapshot written. */
    public String getParameter(String key) {
        // Holds PROFILER_NAME from the constructor, and "file" after a snapshot or heap dump;
        // other keys give null.
        return parameters.get(key);
    }

    public String getCpuStatus() {
        // CPU counts as started in any of the three YourKit modes.
        boolean on = yourkit ? (yourkitController.getStatus() & (Controller.CPU_SAMPLING | Controller.CPU_TRACING | Controller.CPU_J2EE)) != 0
                : com.jprofiler.api.agent.Controller.isCPURecording();
        return on ? "started" : "stopped";
    }

    public String getObjStatus() {
        // Allocations count as started in either YourKit mode.
        boolean on = yourkit ? (yourkitController.getStatus() & (Controller.ALLOCATION_ADAPTIVE | Controller.ALLOCATION_ALL)) != 0
                : com.jprofiler.api.agent.Controller.isAllocRecording();
        return on ? "started" : "stopped";
    }

    /** Starts CPU profiling; false when it is already started. */
    public boolean startCPUProfiling(Hashtable options) throws IOException {
        // When recording is already on, nothing changes and the caller gets false.
        if ("started".equals(getCpuStatus())) {
            return false;
        }
        if (yourkit) {
            Object detail = options.get("LEVEL_OF_DETAIL");
            // LEVEL_OF_DETAIL "tracing" or "j2ee" picks that mode; any other value, or none,
            // samples.
            yourkitController.startCPUProfiling("tracing".equals(detail) ? Controller.CPU_TRACING
                    : "j2ee".equals(detail) ? Controller.CPU_J2EE : Controller.CPU_SAMPLING);
        } else {
            // RESET_CAPTURED_DATA "true" drops data recorded before.
            com.jprofiler.api.agent.Controller.startCPURecording("true".equals(options.get("RESET_CAPTURED_DATA")));
            // Save-on-exit is set only for JProfiler, again at each start.
            saveOnExit(options);
        }
        return true;
    }

    /** Stops CPU profiling and writes the snapshot; false when it is already stopped. */
    public boolean stopCPUProfiling(Hashtable options) throws IOException {
        if ("stopped".equals(getCpuStatus())) {
            return false;
        }
        // YourKit is snapshotted while still profiling, then stopped; JProfiler is stopped first,
        // then saved.
        if (yourkit) {
            saveSnapshot(options);
            yourkitController.stopCPUProfiling();
        } else {
            com.jprofiler.api.agent.Controller.stopCPURecording();
            saveSnapshot(options);
        }
        return true;
    }

    /** Starts recording allocations; false when it is already started. */
    public boolean startObjectAllocationTracking(Hashtable options) throws IOException {
        if ("started".equals(getObjStatus())) {
            return false;
        }
        if (yourkit) {
            // ALLOC_MODE "all" records every allocation; any other value is adaptive.
            yourkitController.startAllocationRecording("all".equals(options.get("ALLOC_MODE")) ? Controller.ALLOCATION_ALL
                    : Controller.ALLOCATION_ADAPTIVE);
        } else {
            com.jprofiler.api.agent.Controller.startAllocRecording("true".equals(options.get("RESET_CAPTURED_DATA")));
            saveOnExit(options);
        }
        return true;
    }

    /** Stops recording allocations and writes the snapshot; false when it is already stopped. */
    public boolean stopObjectAllocationTracking(Hashtable options) throws IOException {
        if ("stopped".equals(getObjStatus())) {
            return false;
        }
        if (yourkit) {
            // Same order as for CPU: YourKit is snapshotted first, JProfiler is stopped first.
            saveSnapshot(options);
            yourkitController.stopAllocationRecording();
        } else {
            com.jprofiler.api.agent.Controller.stopAllocRecording();
            saveSnapshot(options);
        }
        return true;
    }

    /** Writes what has been recorded to a snapshot file, with a heap dump beside it (file.hprof) when CAPTURE_HEAP is true. */
    public void saveSnapshot(Hashtable options) throws IOException {
        // Without FILE_NAME the snapshot goes to a new temporary .jfr file, whichever profiler
        // writes it.
        String file = fileName(options, ".jfr");
        if (yourkit) {
            yourkitController.captureSnapshot(file);
        } else {
            com.jprofiler.api.agent.Controller.saveSnapshot(new File(file));
        }
        // Set only after the snapshot is written, so a failed write leaves the previous name.
        parameters.put("file", file);
        if ("true".equals(options.get("CAPTURE_HEAP"))) {
            // The dump's name is the snapshot's plus .hprof: snap.jfr gives snap.jfr.hprof.
            captureHeap(file + ".hprof");
        }
    }

    /** Writes a heap dump (FILE_NAME must end with .hprof). */
    public void captureMemorySnapshot(Hashtable options) throws IOException {
        // Only a temporary file gets .hprof; a given FILE_NAME is used as it stands.
        String file = fileName(options, ".hprof");
        captureHeap(file);
        // Recorded only after the dump is written.
        parameters.put("file", file);
    }

    private void captureHeap(String file) throws IOException {
        if (yourkit) {
            yourkitController.captureMemorySnapshot(file);
        } else {
            com.jprofiler.api.agent.Controller.saveHeapSnapshot(new File(file));
        }
    }

    /** JProfiler: whether the recording is written when the service exits, to FILE_NAME (or the recorder's default file). */
    private void saveOnExit(Hashtable options) throws IOException {
        Object file = options.get("FILE_NAME");
        // A missing or empty FILE_NAME passes null.
        com.jprofiler.api.agent.Controller.saveSnapshotOnExit("true".equals(options.get("SAVE_ON_EXIT")),
                file == null || file.toString().isEmpty() ? null : new File(file.toString()));
    }

    private String fileName(Hashtable options, String suffix) throws IOException {
        Object file = options.get("FILE_NAME");
        if (file == null || file.toString().isEmpty()) {
            // Prefix is SERVICE_NAME and "-", e.g. "svc1-"; a missing SERVICE_NAME gives "null-".
            // The file is created empty.
            return Files.createTempFile(options.get("SERVICE_NAME") + "-", suffix).toString();
        }
        return file.toString();
    }
}

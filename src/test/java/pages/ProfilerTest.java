/*
 * Exercises the profiler admin screen against two services enabled through a system property:
 * appsvr_local with the yourkit setting and appsvr_jp with the jprofiler setting. Each test logs
 * in as admin, then sends commands as query strings. Start, stop, save and capture are judged both
 * by the page's message and by the snapshot files left under target/profiler. A repeated start or
 * stop gets its own message, so several tests send the same command twice.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The profiler screen: YourKit on appsvr_local (the shipped setting), JProfiler on appsvr_jp. */
class ProfilerTest extends PageTest {

    /**
     * Made absolute so each path put into a query is the same string the page is expected to echo
     * back.
     */
    static final Path DIR = Path.of("target/profiler").toAbsolutePath();

    @BeforeAll
    static void enableBoth() throws Exception {
        // The scheduler type is left out on purpose; the first test relies on it being disabled.
        System.setProperty("profiler_enabled_services", "appsvr_local:yourkit,appsvr_jp:jprofiler");
        Files.createDirectories(DIR);
    }

    @AfterAll
    static void restore() {
        // Cleared so the setting does not leak into test classes that run later in the same JVM.
        System.clearProperty("profiler_enabled_services");
    }

    String page(String query) throws Exception {
        // The query goes into the URL unencoded, so values such as file paths must not need
        // escaping.
        return get("/torvedex/wpc_profiler_main.jsp?" + query).body();
    }

    /** A fresh file name under target/profiler. */
    static Path file(String name) throws Exception {
        // Deleting the file first means a later exists check proves this run wrote it.
        Path file = DIR.resolve(name);
        Files.deleteIfExists(file);
        return file;
    }

    @Test
    void noTabAndNotEnabledService() throws Exception {
        loginAsAdmin();
        // With no service type, the page only prompts for one.
        assertTrue(page("").contains("Select a service type from above."));
        String body = page("service_type=scheduler");
        assertTrue(body.contains("Profiling is not enabled on this service.") && body.contains("then restart the service."), body);
        // The disabled page shows the enable command for the requested service type.
        assertTrue(body.contains("wpcprof.sh --enable --serviceType=scheduler --profilerName="), body);
    }

    @Test
    void yourkitCpuProfiling() throws Exception {
        loginAsAdmin();
        String body = page("service_type=appsvr");
        // appsvr_local is preselected for the appsvr type, and its state starts as stopped.
        assertTrue(body.contains("<option value=\"appsvr_local\" selected>") && body.contains(":</b> YOURKIT"), body);
        assertTrue(body.contains("<img src=\"/images/profiler/stopped.gif\" alt=\"Stopped\"/></td>\n  \t</tr>"), body);
        String start = "service_type=appsvr&service_name=appsvr_local&command=Start&rb_prof_type=cpu&rb_cpu_capture=sampling";
        body = page(start);
        assertTrue(body.contains("CPU profiling started on appsvr_local."), body);
        assertTrue(body.contains("CPU profiling</td>\n  \t\t<td class=\"tablebean_even\" align=\"center\"><img src=\"/images/profiler/started.gif\""), body);
        // A second start is refused with a message and does not restart profiling.
        assertTrue(page(start).contains("CPU profiling is already started."));
        Path snapshot = file("yk-cpu.jfr");
        // The heap capture is written beside the snapshot with .hprof appended, so that file is
        // cleared too.
        Files.deleteIfExists(Path.of(snapshot + ".hprof"));
        String stop = "service_type=appsvr&service_name=appsvr_local&command=Stop&rb_prof_type=cpu&cb_capture_heap=true&file=" + snapshot;
        body = page(stop);
        assertTrue(body.contains("CPU profiling stopped on appsvr_local; the snapshot was saved to " + snapshot), body);
        assertTrue(Files.exists(snapshot) && Files.exists(Path.of(snapshot + ".hprof")));
        Files.delete(Path.of(snapshot + ".hprof"));
        // After the stop, stopping again reports the idle state.
        assertTrue(page(stop).contains("CPU profiling is already stopped."));
    }

    @Test
    void yourkitAllocationsAndMemorySnapshot() throws Exception {
        loginAsAdmin();
        String query = "service_type=appsvr&service_name=appsvr_local&rb_prof_type=obj&rb_alloc_mode=adaptive&command=";
        assertTrue(page(query + "Start").contains("Object allocation recording started on appsvr_local."));
        Path intermediate = file("yk-save.jfr");
        // Save writes an intermediate snapshot while recording goes on.
        assertTrue(page(query + "Save&save_file=" + intermediate).contains("The snapshot was saved."));
        assertTrue(Files.exists(intermediate));
        Path snapshot = file("yk-obj.jfr");
        String body = page(query + "Stop&file=" + snapshot);
        assertTrue(body.contains("Object allocation recording stopped on appsvr_local; the snapshot was saved to " + snapshot), body);
        assertTrue(Files.exists(snapshot));
        // Once recording has stopped, a save fails and the error is shown in red.
        body = page(query + "Save&save_file=" + file("yk-idle.jfr"));
        assertTrue(body.contains("<font color='red'>Error saving a snapshot of the appsvr service : Nothing is being profiled</font>"), body);

        body = page(query + "CaptureMem&file=" + file("yk-heap.bin"));
        // The memory capture checks the extension: .bin is refused here and .hprof is accepted
        // below.
        assertTrue(body.contains("Error capturing a memory snapshot of the appsvr service : heapdump file must have .hprof"), body);
        Path heap = file("yk-heap.hprof");
        assertTrue(page(query + "CaptureMem&file=" + heap).contains("The memory snapshot was captured."));
        assertTrue(Files.exists(heap));
        Files.delete(heap);
    }

    @Test
    void jprofilerCpuProfilingAndMemorySnapshot() throws Exception {
        loginAsAdmin();
        String query = "service_type=appsvr&service_name=appsvr_jp&command=";
        String body = page(query + "SelectServiceName");
        assertTrue(body.contains("<option value=\"appsvr_jp\" selected>") && body.contains(":</b> JPROFILER"), body);
        // For this service, save-on-exit is checked and no CPU capture choice is offered.
        assertTrue(body.contains("name=\"cb_save_on_exit\" value=\"true\" checked/>") && !body.contains("rb_cpu_capture\" value"), body);
        // cb_reset is passed only on this first start; the later start without it is still refused
        // as already started.
        assertTrue(page(query + "Start&rb_prof_type=cpu&cb_reset=true").contains("CPU profiling started on appsvr_jp."));
        assertTrue(page(query + "Start&rb_prof_type=cpu").contains("CPU profiling is already started."));
        Path cpu = file("jp-cpu.jfr");
        assertTrue(page(query + "Stop&rb_prof_type=cpu&file=" + cpu).contains("CPU profiling stopped on appsvr_jp; the snapshot was saved to " + cpu));
        assertTrue(Files.exists(cpu));
        Path heap = file("jp-heap.hprof");
        assertTrue(page(query + "CaptureMem&file=" + heap).contains("The memory snapshot was captured."));
        assertTrue(Files.exists(heap));
        Files.delete(heap);
    }
}

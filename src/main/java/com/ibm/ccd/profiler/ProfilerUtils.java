package com.ibm.ccd.profiler;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.util.Configuration;

/**
 * The services on which profiling is enabled, from the setting "profiler_enabled_services":
 * comma-separated "serviceName:profilerName" pairs, a service's name starting with its type and "_".
 */
public class ProfilerUtils {

    /** The names of the profiler-enabled services of a type; null when there are none. */
    public static String[] findProfilerEnabledSvcNamesByType(String serviceType) {
        List<String> names = new ArrayList<>();
        for (String[] service : enabledServices()) {
            // The type plus "_" must prefix the name: type "app" matches "app_1" but not
            // "appserver".
            if (service[0].startsWith(serviceType + "_")) {
                names.add(service[0]);
            }
        }
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    /** The profiler (yourkit or jprofiler) enabled on a service; null when profiling is not enabled on it. */
    public static String getProfilerName(String serviceName) {
        for (String[] service : enabledServices()) {
            // Exact match; the first pair naming the service wins.
            if (service[0].equals(serviceName)) {
                return service[1];
            }
        }
        return null;
    }

    private static List<String[]> enabledServices() {
        List<String[]> services = new ArrayList<>();
        // An empty setting yields no services. A pair without exactly one colon is skipped, and
        // spaces around both names are trimmed.
        for (String pair : Configuration.getValue("profiler_enabled_services", "").split(",")) {
            String[] service = pair.trim().split(":");
            if (service.length == 2) {
                services.add(new String[] {service[0].trim(), service[1].trim()});
            }
        }
        return services;
    }
}

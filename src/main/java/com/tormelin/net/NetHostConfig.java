package com.tormelin.net;

import java.util.ArrayList;
import java.util.List;

/**
 * The retry hosts of the backend, from the retry_host_config resource: host URLs separated by
 * commas, semicolons or white space.
 */
public class NetHostConfig {
    private static final List<String> retryHosts = new ArrayList<>();

    public static synchronized void setRetryHost(String config) {
        retryHosts.clear();
        if (config == null) {
            return;
        }
        for (String host : config.split("[,;\\s]+")) {
            if (!host.isEmpty() && !retryHosts.contains(host)) {
                retryHosts.add(host);
            }
        }
    }

    /** Drops the retry hosts (the test config's clearNetRetry). */
    public static synchronized void refreshHosts() {
        retryHosts.clear();
    }
}

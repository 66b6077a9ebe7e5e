// Stand-in for Tencent Matrix, the APM library (not served here): the trace plugin. Its native tracers are not available here, so starting it
// only marks it started.
package com.tencent.matrix.trace;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.trace.config.TraceConfig;

public class TracePlugin extends Plugin {
    private final TraceConfig config;

    public TracePlugin(TraceConfig config) {
        this.config = config;
    }
}

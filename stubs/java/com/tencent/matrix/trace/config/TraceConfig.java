// Stand-in for Tencent Matrix, the APM library (not served here): which tracers are on and where trace files go.
package com.tencent.matrix.trace.config;

public final class TraceConfig {
    public boolean touchEventTrace;
    public boolean evilMethodTrace;
    public boolean signalAnrTrace;
    public boolean debug;
    public String anrTracePath;
    public String printTracePath;

    public boolean isTouchEventTraceEnable() {
        return touchEventTrace;
    }

    public static final class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder enableTouchEventTrace(boolean enable) {
            config.touchEventTrace = enable;
            return this;
        }

        public Builder enableEvilMethodTrace(boolean enable) {
            config.evilMethodTrace = enable;
            return this;
        }

        public Builder enableSignalAnrTrace(boolean enable) {
            config.signalAnrTrace = enable;
            return this;
        }

        public Builder isDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder anrTracePath(String path) {
            config.anrTracePath = path;
            return this;
        }

        public Builder printTracePath(String path) {
            config.printTracePath = path;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}

// Stand-in for Tencent Matrix, the APM library (not served here): a monitoring plugin that can be started and stopped; its listener hears each step.
package com.tencent.matrix.plugin;

public abstract class Plugin {
    private PluginListener listener;
    private volatile boolean started;

    public void init(PluginListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onInit(this);
        }
    }

    public void start() {
        started = true;
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void stop() {
        started = false;
        if (listener != null) {
            listener.onStop(this);
        }
    }

    public boolean isPluginStarted() {
        return started;
    }
}

// Stand-in for Tencent Matrix, the APM library (not served here): the plugin registry. init keeps one instance; with() returns it.
package com.tencent.matrix;

import android.app.Application;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;

import java.util.ArrayList;
import java.util.List;

public final class Matrix {
    private static volatile Matrix sInstance;

    private final Application application;
    private final List<Plugin> plugins;

    private Matrix(Application application, PluginListener listener, List<Plugin> plugins) {
        this.application = application;
        this.plugins = plugins;
        for (Plugin plugin : plugins) {
            plugin.init(listener);
        }
    }

    /**
     * A null argument is stored here unchecked; Matrix's own init throws on null.
     */
    public static Matrix init(Matrix matrix) {
        synchronized (Matrix.class) {
            if (sInstance == null) {
                sInstance = matrix;
            }
        }
        return sInstance;
    }

    public static Matrix with() {
        if (sInstance == null) {
            throw new RuntimeException("you must init Matrix sdk first");
        }
        return sInstance;
    }

    public Application getApplication() {
        return application;
    }

    public void startAllPlugins() {
        for (Plugin plugin : plugins) {
            plugin.start();
        }
    }

    public void stopAllPlugins() {
        for (Plugin plugin : plugins) {
            plugin.stop();
        }
    }

    public static final class Builder {
        private final Application application;
        private PluginListener listener;
        private final List<Plugin> plugins = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder pluginListener(PluginListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Matrix build() {
            // With no listener set this passes null; Matrix's builder supplies a default listener
            // instead.
            return new Matrix(application, listener, plugins);
        }
    }
}

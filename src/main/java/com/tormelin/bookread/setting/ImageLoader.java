package com.tormelin.bookread.setting;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads grid thumbnails off the main thread: a callback decodes its bitmap in the background and
 * gets it back on the main thread, unless a newer load took its view in the meantime (recycled
 * grid cells). release drops the pending loads.
 */
public final class ImageLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService executor;

    private ImageLoader() {
    }

    public static synchronized void load(final LoadCallback<?, ?> callback) {
        callback.start();
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        executor.execute(callback::run);
    }

    public static synchronized void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** One load of url into view; V is the target view, D the caller's extra data type. */
    public abstract static class LoadCallback<V extends android.view.View, D> {
        private final String url;
        private final V view;

        public LoadCallback(String url, V view) {
            this.url = url;
            this.view = view;
        }

        protected void onPrepare(V view, String url) {
        }

        public abstract Bitmap loadBitmap(V view, String url);

        public abstract void onLoaded(V view, String url, Bitmap data);

        void start() {
            view.setTag(url);
            onPrepare(view, url);
        }

        void run() {
            final Bitmap bitmap = loadBitmap(view, url);
            MAIN.post(() -> {
                if (url.equals(view.getTag())) {
                    onLoaded(view, url, bitmap);
                }
            });
        }
    }
}
